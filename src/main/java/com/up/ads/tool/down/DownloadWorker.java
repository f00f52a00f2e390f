package com.up.ads.tool.down;

import com.up.ads.tool.SdkLogger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one byte range into its place in the file, telling the callback each block written
 * and how the range ended.
 */
public class DownloadWorker implements Runnable {
	private final String url;
	private final ChunkInfo range;
	private final File saveFile;
	private final boolean useRange;
	private ThreadCallback callback;
	/**
	 * Set by terminate() from another thread and read before each block, so the copy stops at the
	 * next block boundary.
	 */
	private volatile boolean terminated;

	/**
	 * @param useRange ask the server for the range alone; without it the whole file is read from
	 *                 the start of the range.
	 */
	public DownloadWorker(String url, ChunkInfo range, File saveFile, boolean useRange) {
		this.url = url;
		this.range = range;
		this.saveFile = saveFile;
		this.useRange = useRange;
	}

	public void setCallback(ThreadCallback callback) {
		this.callback = callback;
	}

	public void terminate() {
		terminated = true;
	}

	@Override
	public void run() {
		// Bytes of this range written so far; every finish report carries it, including failed
		// ones.
		long received = 0;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(SdkLogger.toDebugServer(url)).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			if (useRange) {
				// HTTP ranges include both ends, so start 0 and end 99 ask for 100 bytes.
				connection.setRequestProperty("Range", "bytes=" + range.start + "-" + range.end);
			}
			int code = connection.getResponseCode();
			// Only 200 or 206 is accepted; any other status is passed to the callback as the error
			// code.
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				callback.onThreadFinished(false, new Exception("HTTP " + code + " for " + url), code, range, received);
				return;
			}
			InputStream in = connection.getInputStream();
			RandomAccessFile out = new RandomAccessFile(saveFile, "rw");
			try {
				// Writing starts at the range start; a 200 reply writes its whole body from there.
				out.seek(range.start);
				byte[] buffer = new byte[8192];
				int len;
				while (!terminated && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					received += len;
					callback.onBytesRead(len, range.id);
				}
			} finally {
				out.close();
				in.close();
			}
			// A terminated worker reports no finish at all.
			if (!terminated) {
				callback.onThreadFinished(true, null, 0, range, received);
			}
		} catch (Exception e) {
			// Any thrown failure, from connecting to writing, is reported as unsuccessful with the
			// bytes written so far.
			callback.onThreadFinished(false, e, 1003, range, received);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
