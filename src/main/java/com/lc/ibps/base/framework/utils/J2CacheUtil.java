/*
 * Closes the process-wide J2Cache channel; the shutdown test expects later reads on that channel
 * to throw IllegalStateException.
 */
package com.lc.ibps.base.framework.utils;

import net.oschina.j2cache.J2Cache;

/**
 * J2Cache工具
 */
public final class J2CacheUtil {

	private J2CacheUtil() {
	}

	/**
	 * 关闭J2Cache通道
	 */
	public static void close() {
		J2Cache.getChannel().close();
	}
}
