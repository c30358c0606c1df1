/*
 * Sends an error report to the remote service and then opens ExitActivity. onCreate reads the
 * excMsg extra and starts a thread that runs sendRunnable. The runnable builds the title from
 * device info and makes HTML content from it plus the message. On success it posts
 * WHAT_FOR_SEND_COMPLETE to the local handler, which starts ExitActivity. On failure it posts a
 * failure string under 4445 to the inherited exHandler.
 */
package com.dalranix.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.dalranix.core.app.ExApplication;
import com.dalranix.core.remote.NetResult;
import com.dalranix.core.remote.RemoteAccess;
import com.dalranix.core.utils.AppkeyUtils;
import com.dalranix.core.utils.HandlerUtil;
import com.dalranix.core.utils.MobileInfoUtil;

public class SendErrorActivity extends ExActivity {

	private String excMsg;
	private Runnable sendRunnable = new Runnable() {
		@Override
		public void run() {
			String appkey = AppkeyUtils.Get(SendErrorActivity.this);
			String title = MobileInfoUtil.GetMobileInfo().toString();
			// CRLF breaks in the device info become HTML breaks, and excMsg is appended unchanged.
			// For example, "A\r\nB" becomes "<p>A<br/>B</p>" followed by the message.
			String content = "<p>" + title.replace("\r\n", "<br/>") + "</p>"
					+ excMsg;
			NetResult<Boolean> result = RemoteAccess.sendError(appkey, title,
					content);
			if (result.isSuccess())
				HandlerUtil.send(handler, WHAT_FOR_SEND_COMPLETE);
			else
				HandlerUtil.send(exHandler, 4445,
						getRString("mjkf_send_error_report_failure"));// Send
																		// the
																		// failed
																		// report
																		// of
																		// error
		}
	};
	public final static int WHAT_FOR_SEND_COMPLETE = 342;
	/**
	 * Built on the main thread, so ExitActivity is started from the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_FOR_SEND_COMPLETE:
				Intent exitIntent = new Intent(ExApplication.Get(),
						ExitActivity.class);
				SendErrorActivity.this.startActivity(exitIntent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(getRLayoutID("mjkf_send_error"));

		this.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				android.R.drawable.ic_dialog_info);
		this.setTitle(getRString("mjkf_error_occur"));
		// excMsg is read before the thread starts so the runnable sees it.
		excMsg = this.getIntent().getStringExtra("excMsg");
		new Thread(sendRunnable).start();
	}
}
