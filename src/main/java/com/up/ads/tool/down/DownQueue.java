package com.up.ads.tool.down;

import com.up.ads.UPAdsSdk;
import com.up.channel.Util;

import java.util.LinkedList;

/**
 * Downloads queued files one at a time, each through a DownloadTask.
 */
public class DownQueue implements DownloadListener {

	/**
	 * Hears a download's progress and outcome.
	 */
	public interface DownCallback {
		void onReceive(long downLen, long totalLen, long speed);

		void onDownSuccess(ResQuest res);

		void onDownFail(Exception e, int errorCode, ResQuest res);
	}

	private final LinkedList<ResQuest> queue = new LinkedList<>();
	private final TaskExecutor executor = new TaskExecutor();
	private DownloadTask running;

	public synchronized void addDownResQuest(ResQuest request) {
		// Duplicates are judged by ResQuest.equals; an equal request is not queued twice.
		if (!queue.contains(request)) {
			queue.add(request);
		}
	}

	public synchronized void deleteDownRequest(String url) {
		// Iterates a copy so the queue can be changed inside the loop.
		for (ResQuest request : new LinkedList<>(queue)) {
			if (request.url != null && request.url.equals(url)) {
				queue.remove(request);
			}
		}
		if (running != null && running.request.url != null && running.request.url.equals(url)) {
			// Only frees the slot; the next download starts on the next start() call.
			running.release();
			running = null;
		}
	}

	/**
	 * Puts the request first, to start once the current download ends.
	 */
	public synchronized void start(ResQuest request) {
		// Removing first keeps a request that was already queued from being queued twice.
		queue.remove(request);
		queue.addFirst(request);
		start();
	}

	/**
	 * A task that failed is stopped and may never call onDownEnd (it does not while offline), so
	 * it no longer holds the queue.
	 */
	public synchronized void start() {
		// A cancelled task does not block the queue.
		if ((running != null && !running.isCancelled()) || queue.isEmpty()) {
			return;
		}
		running = new DownloadTask(queue.poll());
		running.listener = this;
		running.taskExecutor = executor;
		running.startDownload();
	}

	@Override
	public void onDownEnd() {
		synchronized (this) {
			// Cleared before start() runs, or start() would see this task and return.
			running = null;
		}
		start();
	}

	@Override
	public boolean isNetConnected() {
		return Util.isNetworkAvailable(UPAdsSdk.getContext());
	}
}
