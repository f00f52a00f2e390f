/*
 * Lazily creates a fixed pool of two threads on the first execute and runs each submitted task on
 * it, so any extra tasks wait in the queue.
 */
package com.up.ads.tool.down;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
	private ExecutorService executor = null;

	/**
	 * Synchronized, so concurrent first calls create one pool.
	 */
	private synchronized void ensurePool() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(2);
		}
	}

	public void execute(Runnable command) {
		ensurePool();
		executor.execute(command);
	}
}
