/*
 * Concatenates any number of values into one string, appending each to a StringBuilder in argument
 * order; for example, build("a", null, 3) gives "anull3".
 */
package com.lc.ibps.base.core.util.string;

/**
 * 字符串工具
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * 拼接参数，null拼为"null"
	 */
	public static String build(Object... objects) {
		StringBuilder builder = new StringBuilder();
		for (Object object : objects) {
			builder.append(object);
		}
		return builder.toString();
	}
}
