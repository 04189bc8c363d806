package com.lc.ibps.base.core.util;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * 定时任务工具
 */
public final class ScheduledUtil {

	private ScheduledUtil() {
	}

	/**
	 * 创建线程池，延迟执行一次任务后关闭
	 *
	 * @param corePoolSize 线程数
	 * @param name 线程名
	 * @param delay 延迟
	 * @param unit 延迟单位
	 * @param function 任务
	 */
	public static void createAndRunningOnceThreadPoolExecutor(int corePoolSize, String name, long delay, TimeUnit unit,
			Function<Void, Void> function) {
		AtomicInteger index = new AtomicInteger();
		// Each thread is named name-1, name-2 and so on from a counter of its own; this pool
		// serves only the one task scheduled below.
		ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(corePoolSize,
				r -> new Thread(r, name + "-" + index.incrementAndGet()));
		// The task is passed null and its result is dropped; an exception it throws stays in the
		// discarded future and is never reported.
		executor.schedule(() -> function.apply(null), delay, unit);
		// Delayed tasks already scheduled still run after shutdown.
		executor.shutdown();
	}
}
