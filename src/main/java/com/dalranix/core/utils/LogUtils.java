/*
 * Writes debug-level logs under the tag "mjkf"; String.valueOf turns a null message into "null".
 */
package com.dalranix.core.utils;

import android.util.Log;

public class LogUtils {

	public static void log(String msg) {
		Log.d("mjkf", String.valueOf(msg));
	}
}
