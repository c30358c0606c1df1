/*
 * Turns each broadcast into a launch of AlertDialogActivity unless the application reports one is
 * already shown. Cloning keeps the broadcast's action and extras.
 */
package com.dalranix.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalranix.core.activity.AlertDialogActivity;
import com.dalranix.core.app.ExApplication;

/**
 * 通过接受全局通知栏信息，当存在通知消息时，启动AlertDialogActivity来绘制通知消息
 * 
 * 
 */
public class GlobalReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ExApplication application = ExApplication.Get();
		if (!application.alreadyAlertDialog()) {
			Intent i = (Intent) intent.clone();
			// setFlags replaces the broadcast's own flags, and a new task is required to start an
			// activity from a receiver's non-Activity context.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClass(context, AlertDialogActivity.class);
			context.startActivity(i);
		}
	}

}
