/*
 * Application subclass that keeps a static reference to itself once created, starts a background
 * HandlerThread with its own Handler, and installs ExceptionHandler as the default handler for
 * uncaught exceptions. It can also report whether an AlertDialogActivity is among the activities
 * tracked in ExitActivity.activitys.
 */
package com.dalranix.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.dalranix.core.activity.AlertDialogActivity;
import com.dalranix.core.activity.ExitActivity;
import com.dalranix.core.excatch.ExceptionHandler;

public final class ExApplication extends Application {

	private static ExApplication application;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		registerExceptionHandler();
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static ExApplication Get() {
		return application;
	}

	HandlerThread taoNanHandlerThread;
	Handler handler;

	private void registerExceptionHandler() {
		taoNanHandlerThread = new HandlerThread("xgnenglish");
		taoNanHandlerThread.start();
		handler = new Handler(taoNanHandlerThread.getLooper());
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
	}
	
	/**
	 * Returns true at the first AlertDialogActivity it finds, and false when the list is empty.
	 */
	public boolean alreadyAlertDialog(){
		boolean already = false;
		for (Activity activity : ExitActivity.activitys) {
			if(activity instanceof AlertDialogActivity){
				already = true;
				break;
			}
		}
		return already;
	}
}
