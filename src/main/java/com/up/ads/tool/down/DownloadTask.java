/*
 * Downloads request.url into request.savepath through a DownloadConnection that stores byte ranges
 * and progress so work can resume. startDownload runs its setup on the taskExecutor: it either
 * builds one fresh range from request.fileSize or reuses saved progress, and startThreads then
 * starts one DownloadWorker per unfinished range. Workers report back through the synchronized
 * onBytesRead and onThreadFinished methods. These update the counters, save the connection state
 * about once a second and forward progress, success or failure to request.processCallback.
 * taskExecutor must be set before a start; listener may stay null.
 */
package com.up.ads.tool.down;

import java.io.File;
import java.util.Vector;

public class DownloadTask implements ThreadCallback {
	private boolean cancelled;
	/**
	 * Holds the workers from the latest startThreads; cancel terminates each of them and then
	 * empties the list.
	 */
	private Vector<DownloadWorker> threads = new Vector<DownloadWorker>();
	private File saveFile;
	protected DownloadListener listener;
	protected TaskExecutor taskExecutor;
	protected ResQuest request;
	private DownloadConnection connection;
	private static boolean paused = false;
	/**
	 * Zero means no read has happened since the last start or cancel, so the next onBytesRead only
	 * stamps the time; after that, state is saved once at least 1000 ms have passed.
	 */
	private long lastNotifyTime = 0;
	private long totalSize = 0;
	private long downloadedSize = 0;

	/**
	 * bytesRead and startTime are reset together by resetStartTime, so the speed is an average
	 * since the latest start or resume, not since the first download.
	 */
	private long bytesRead;
	private long startTime;

	/**
	 * Set by the first onThreadFinished call that acts, so reports from the remaining workers are
	 * ignored until resume or startDownload clears it.
	 */
	private boolean finished;

	public DownloadTask(ResQuest request) {
		this.request = request;
		cancelled = false;
	}

	private void resetStartTime() {
		startTime = System.currentTimeMillis();
		bytesRead = 0;
	}

	/**
	 * 继续下载
	 */
	void resume() {
		// With a connection left from an earlier start, this either reports completion at once or
		// restarts the workers from the saved totals; without one it falls back to a full
		// startDownload, and failures here report code 1001.
		try {
			cancelled = false;
			finished = false;
			if (connection != null) {
				if (connection.isComplete()) {
					connection.finish();
					notifySuccess();
					if (listener != null) {
						listener.onDownEnd();
					}
				} else {
					// 初始化下载信息
					totalSize = connection.getTotalSize();
					downloadedSize = connection.getDownloadedSize();
					resetStartTime();
					notifyProgress(downloadedSize, totalSize, 0L);
					startThreads();
				}
			} else {
				startDownload();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			notifyFail(new Exception(e), 1001);
		}
	}

	/**
	 * 开始下载,如果已经有了下载信息，就直接处理
	 */
	void startDownload() {
		// All setup runs on the executor, so the caller returns before any network or file work; a
		// new DownloadConnection is built on every call, and failures in either branch report code
		// 1002.
		taskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				cancelled = false;
				finished = false;
				connection = new DownloadConnection(request.url, request.savepath);
				downloadedSize = 0;
				int state = -1;
				// 初始化下载信息
				if (!connection.resumable) {
					try {
						totalSize = request.fileSize;
						// 起始时间
						resetStartTime();
						// 通知开始下载
						notifyProgress(downloadedSize, totalSize, 0L);
						prepareRanges(totalSize);
						lastNotifyTime = 0;
						connection.save();
						startThreads();
					} catch (Throwable e) {
						e.printStackTrace();
						notifyFail(new Exception(e), 1002);
					}
				} else {
					// Saved progress exists, so a file that is already complete is reported as a
					// success without starting any workers.
					try {
						// 初始化下载信息
						totalSize = connection.getTotalSize();
						downloadedSize = connection.getDownloadedSize();
						if (connection.isComplete()) {
							connection.finish();
							notifySuccess();
							if (listener != null) {
								listener.onDownEnd();
							}
						} else {
							resetStartTime();
							notifyProgress(downloadedSize, totalSize, 0L);
							startThreads();
						}
					} catch (Throwable e) {
						e.printStackTrace();
						notifyFail(new Exception(e), 1002);
					}

				}
			}
		});
	}

	/**
	 * Splits the size into a single range that ends at totalSize - 1; for example, 5000 bytes
	 * gives range 0..4999 with id 0.
	 */
	private void prepareRanges(long totalSize) {
		connection.setFileSize(totalSize);

		long increaseSize = totalSize / 1;
		long startPos = 0;
		for (int i = 0; i < 1; i++) {
			long endPos = 0;
			if (i < 0) {
				endPos = startPos + increaseSize - 1;
			} else {// lastthread read it all
				endPos = totalSize - 1;
			}

			// Come to here, one range finished
			connection.addRange(startPos, endPos, i);
			// next range
			startPos += increaseSize;
		}
	}

	protected void stop() {
		cancel(false);
	}

	/**
	 * cancelled is set before the workers are terminated so that their late callbacks are ignored;
	 * delete=true finishes the connection and removes the partial file, while false saves progress
	 * for a later resume.
	 */
	private void cancel(boolean delete) {
		if (threads != null) {
			cancelled = true;
			for (DownloadWorker w : threads) {
				w.terminate();
			}
		} else {
			return;
		}
		if (connection != null) {
			lastNotifyTime = 0;
			if (delete) {
				connection.finish();
				if (saveFile != null && saveFile.exists()) {
					saveFile.delete();
				}
			} else {
				connection.save();
			}
		}
		threads.clear();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Creates the parent folder when the target file is missing, then builds a worker for each
	 * range whose start has not passed its end and submits the workers in reverse order.
	 */
	private void startThreads() {
		saveFile = new File(request.savepath);
		if (!saveFile.exists()) {
			if (!saveFile.getParentFile().exists()) {
				saveFile.getParentFile().mkdirs();
			}
		}
		int count = connection.getThreadCount();
		if (count > 0) {
			DownloadWorker t;
			Vector<DownloadWorker> newThreadList = new Vector<DownloadWorker>();
			for (int i = 0; i < count; i++) {
				ChunkInfo range = connection.getRange(i);
				// Ranges are inclusive: a one-byte range (start == end) still gets a worker, and only
				// a finished range (start past end) gets none.
				long len = range.end - range.start;
				if (len >= 0) {
					t = new DownloadWorker(request.url, range, saveFile, true);
					t.setCallback(this);
					newThreadList.add(t);
				}
			}
			for (int i = newThreadList.size() - 1; i >= 0; i--) {
				taskExecutor.execute(newThreadList.get(i));
			}
			// threads is replaced only when count > 0, so cancel always reaches the workers that
			// are currently running.
			threads = newThreadList;
		}
	}

	protected void notifyFail(Exception e, int state) {
		if (request != null && request.processCallback != null)
			request.processCallback.onDownFail(e, state, request);
	}

	private void notifySuccess() {
		if (request != null && request.processCallback != null)
			request.processCallback.onDownSuccess(request);
	}

	private void notifyProgress(long downloadedSize, long totalSize, long speed) {
		if (request != null && request.processCallback != null)
			request.processCallback.onReceive(downloadedSize, totalSize, speed);
	}

	/**
	 * Synchronized so that byte counts from concurrent workers add up one at a time; speed is
	 * bytes per second since resetStartTime, so 50000 bytes after 2000 ms gives 25000.
	 */
	@Override
	public synchronized void onBytesRead(long count, int id) {
		try {
			if (cancelled) {
				return;
			}
			DownQueue.DownCallback callback = request.processCallback;
			if (connection != null) {
				connection.addBytes(count, id);
				downloadedSize = connection.getDownloadedSize();
				if (lastNotifyTime == 0) {
					lastNotifyTime = System.currentTimeMillis();
				} else if (System.currentTimeMillis() - lastNotifyTime >= 1000) {
					lastNotifyTime = System.currentTimeMillis();
					connection.save();
				}
				bytesRead += count;
				long speed = 0;
				if (startTime > 0) {
					long currentTime = System.currentTimeMillis() - startTime;
					speed = bytesRead * 1000 / currentTime;
				} else {
					startTime = System.currentTimeMillis();
				}
				if (callback != null) {
					callback.onReceive(downloadedSize, totalSize, speed);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first report after a start is acted on. A failure saves progress, stops the other
	 * workers and reports hasReceived as the code, then calls onDownEnd only when hasNetwork is
	 * true. A success finishes the connection and notifies.
	 */
	@Override
	public synchronized void onThreadFinished(boolean isSuccess, Exception lastException, int hasReceived, ChunkInfo chunk, long totalReceived) {
		if (finished) {
			return;
		}
		if (cancelled) {
			return;
		}
		if (!isSuccess) {
			finished = true;
			connection.save();
			stop();
			notifyFail(lastException, hasReceived);
			if (hasNetwork()) {
				if (listener != null) {
					listener.onDownEnd();
				}
			}
		} else {
			connection.isComplete();
			finished = true;
			connection.finish();
			notifySuccess();
			if (listener != null) {
				listener.onDownEnd();
			}
		}
	}

	/**
	 * Stops the task and saves its progress, then drops the listener, executor and connection; no
	 * new start can run until taskExecutor is assigned again.
	 */
	protected void release() {
		try {
			stop();
			listener = null;
			taskExecutor = null;
			connection = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no listener, the network is assumed to be connected.
	 */
	public boolean hasNetwork() {
		if (listener != null) {
			return listener.isNetConnected();
		} else {
			return true;
		}
	}
}
