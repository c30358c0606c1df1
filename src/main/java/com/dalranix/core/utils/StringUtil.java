package com.dalranix.core.utils;

public class StringUtil {

	/**
	 * null, "" and blank text are empty.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}
}
