/*
 * Thin wrappers over the wall clock: the current epoch milliseconds, and the gap between two such
 * readings in seconds.
 */
package com.lc.ibps.base.framework.id;

/**
 * 系统时钟
 */
public final class SystemClock {

	private SystemClock() {
	}

	/**
	 * 当前时间（毫秒）
	 */
	public static long now() {
		return System.currentTimeMillis();
	}

	/**
	 * 两个毫秒时间之差的绝对值（秒）
	 */
	public static double absDiffSeconds(long start, long end) {
		// Dividing by 1000d keeps fractions: start 1000 and end 2500 give 1.5, and swapping them
		// gives the same result.
		return Math.abs(end - start) / 1000d;
	}
}
