package com.up.ads.tool.down;

/**
 * Hears a DownloadWorker: the bytes it wrote, and how its range ended.
 */
public interface ThreadCallback {
	/**
	 * count is the size of one written block; id is the range's id.
	 */
	void onBytesRead(long count, int id);

	/**
	 * errorCode is the HTTP status for a rejected reply and 0 on success.
	 */
	void onThreadFinished(boolean isSuccess, Exception lastException, int errorCode, ChunkInfo chunk, long totalReceived);
}
