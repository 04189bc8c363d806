/*
 * Lazily creates one process-wide fixed pool of 1024 threads and returns that same instance on
 * every later call.
 */
package com.lc.ibps.base.framework.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共享线程池
 */
public final class ExecutorServiceFactory {

	private static final int DEFAULT_THREADS = 1024;

	private static ExecutorService defaultSharedExecutorService;

	private ExecutorServiceFactory() {
	}

	/**
	 * 默认共享线程池，首次使用时创建
	 */
	public static synchronized ExecutorService getDefaultSharedExecutorService() {
		if (defaultSharedExecutorService == null) {
			// A fixed pool starts a new thread for each submitted task until it holds 1024, so it
			// grows only as work arrives.
			defaultSharedExecutorService = Executors.newFixedThreadPool(DEFAULT_THREADS);
		}
		return defaultSharedExecutorService;
	}
}
