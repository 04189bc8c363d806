/*
 * Formats the time between two timestamps as whole milliseconds followed by "ms".
 */
package com.lc.ibps.base.core.util.time;

import java.time.Duration;
import java.time.LocalDateTime;

/**
 * 时长工具
 */
public final class DurationUtil {

	private DurationUtil() {
	}

	/**
	 * 两个时间之间的时长，如37ms
	 */
	public static String createStr(LocalDateTime start, LocalDateTime end) {
		// toMillis drops sub-millisecond parts, and an end before the start gives a negative count
		// such as "-5ms".
		return Duration.between(start, end).toMillis() + "ms";
	}
}
