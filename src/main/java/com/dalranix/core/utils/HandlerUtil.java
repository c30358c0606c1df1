/*
 * Shorthands for posting a message with a what code, optionally carrying obj, to a Handler's
 * queue.
 */
package com.dalranix.core.utils;

import android.os.Handler;

public class HandlerUtil {

	public static void send(Handler handler, int what) {
		handler.sendEmptyMessage(what);
	}

	public static void send(Handler handler, int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}
}
