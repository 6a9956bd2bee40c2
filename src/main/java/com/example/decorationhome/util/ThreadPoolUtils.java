/*
 * Runs background work on a single process-wide thread pool.
 */
package com.example.decorationhome.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务的线程池
 */
public class ThreadPoolUtils {

	/**
	 * A cached pool starts threads as needed and reuses idle ones with no upper limit. Submitted
	 * tasks may run in parallel, and their completion order is not guaranteed.
	 */
	private static ExecutorService pool = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
