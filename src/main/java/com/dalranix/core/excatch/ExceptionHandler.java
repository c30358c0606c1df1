/*
 * Routes each uncaught throwable either to an error-report screen or to the default handler
 * installed before this one. When isSendError allows a report, the stack trace is rendered to text
 * and posted to uiHandler, whose onException starts SendErrorActivity with it as the "excMsg"
 * extra; a reported throwable is not passed on.
 */
package com.dalranix.core.excatch;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalranix.core.activity.SendErrorActivity;
import com.dalranix.core.app.ExApplication;
import com.dalranix.core.dto.AppConfig;
import com.dalranix.core.utils.AppConfigUtils;
import com.dalranix.core.utils.HandlerUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常捕捉处理器
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler handler;
	private static final int WHAT_FOR_ON_EXCEPTION = 245;

	public ExceptionHandler() {
		this.handler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * Bound to the looper of the creating thread, so the activity starts there, not on the
	 * crashing thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_FOR_ON_EXCEPTION:
				onException(((String) msg.obj));
				break;

			default:
				break;
			}
		}
	};

	private void onException(String excMsg) {
		Intent intent = new Intent();
		// Required because the start goes through the application context, not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ExApplication.Get(), SendErrorActivity.class);
		intent.putExtra("excMsg", excMsg);

		ExApplication.Get().startActivity(intent);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		if (isSendError(ex)) {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			HandlerUtil.send(uiHandler, WHAT_FOR_ON_EXCEPTION, trace.toString());
		} else if (handler != null) {
			handler.uncaughtException(thread, ex);
		}

	}

	/**
	 * 是否需要发送错误
	 */
	private static boolean isSendError(Throwable ex) {
		// No config, blank or "none" reports all; "refuse" reports none; "ex[A,B]" reports all but
		// listed classes; "in[A,B]" reports only listed ones; any other value reports.
		AppConfig appConfig = AppConfigUtils.Get(ExApplication.Get());
		if (appConfig == null) {
			return true;
		}

		String errorRecTactics = appConfig.getErrorRecTactics();
		if (errorRecTactics == null) {
			errorRecTactics = "";
		}

		errorRecTactics = errorRecTactics.trim();
		if ("".equals(errorRecTactics) || errorRecTactics.equals("none")) {
			return true;
		}

		if ("refuse".equals(errorRecTactics)) {
			return false;
		}

		if (errorRecTactics.matches("^ex\\[.*?]$")) {
			// Strips the three-character prefix and the closing bracket; names are split on commas
			// and loaded as is, and unknown ones are skipped.
			String[] exs = errorRecTactics.substring(3, errorRecTactics.length() - 1).trim().split(",");
			for (String exName : exs) {
				try {
					Class<?> exClass = Class.forName(exName);
					// Exact class match: "ex[java.lang.RuntimeException]" still reports a thrown
					// IllegalStateException.
					if (ex.getClass().equals(exClass)) {
						return false;
					}
				} catch (ClassNotFoundException e) {
				}
			}
			return true;
		}

		if (errorRecTactics.matches("^in\\[.*?]$")) {
			String[] exs = errorRecTactics.substring(3, errorRecTactics.length() - 1).trim().split(",");
			for (String exName : exs) {
				try {
					Class<?> exClass = Class.forName(exName);
					if (ex.getClass().equals(exClass)) {
						return true;
					}
				} catch (ClassNotFoundException e) {
				}
			}
			return false;
		}

		return true;
	}
}
