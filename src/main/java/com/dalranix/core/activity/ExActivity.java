/*
 * Base activity that adds itself to ExitActivity.activitys in onCreate and removes itself in
 * onDestroy, so that exitSystem can finish every open screen. It also looks up resources by name
 * through RUtils. At most one progress dialog is referenced from a field: showing a new one closes
 * the old one, and both exHandler and the update-check handler close it before acting on a
 * message. startCheckAndUpdate asks the server on a background thread and returns the answer
 * through Handlers to the thread that created them, where onNewVersion offers a download. The wake
 * lock is created on the first startWakeLock and reused after that.
 */
package com.dalranix.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import com.dalranix.core.dto.RecommendSoft;
import com.dalranix.core.remote.NetResult;
import com.dalranix.core.remote.RemoteAccess;
import com.dalranix.core.utils.AppkeyUtils;
import com.dalranix.core.utils.HandlerUtil;
import com.dalranix.core.utils.NetUtils;
import com.dalranix.core.utils.PackageManagerUtil;
import com.dalranix.core.utils.RUtils;
import com.dalranix.core.utils.StringUtil;

/**
 * 所有界面的基类：按名字取资源、进度框、提示、屏幕常亮、退出和版本检查。
 */
public class ExActivity extends Activity {

	private ProgressDialog progressDialog;
	private PowerManager.WakeLock wakeLock;

	/**
	 * 4444: obj is the server's error code; 4445: obj is the message to show.
	 */
	protected Handler exHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for every message, even one with an unknown what, so a failed
			// request never leaves the progress spinner showing.
			closeProgressDialog();
			switch (msg.what) {
			case 4444:
				// obj must be a non-null Integer here; anything else fails on the cast or the
				// unboxing.
				int code = (Integer) msg.obj;
				String err = NetResult.getErrString(ExActivity.this, code);
				if (StringUtil.isEmpty(err)) {
					// When NetResult has no text for the code, a network error shows the
					// unavailable-network text; any other error shows the generic text with the
					// code appended, e.g. code 123 gives the error text followed by "(123)".
					err = new NetResult<Object>(code).isNetworkError() ? getRString("mjkf_your_network_unavailable")
							: getRString("mjkf_error_occur") + "(" + code + ")";
				}
				showToast(err);
				break;
			case 4445:
				showToast((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts until onDestroy and is what lets ExitActivity find this screen.
		ExitActivity.activitys.add(this);
	}

	@Override
	protected void onDestroy() {
		ExitActivity.activitys.remove(this);
		closeProgressDialog();
		super.onDestroy();
	}

	public int getRLayoutID(String name) {
		return RUtils.getRLayoutID(this, name);
	}

	public int getRID(String name) {
		return RUtils.getRID(this, name);
	}

	public String getRString(String name) {
		return RUtils.getRString(this, name);
	}

	public int getRXmlID(String name) {
		return RUtils.getRXmlID(this, name);
	}

	public void showProgressDialog(String msg) {
		// Closing the previous dialog first matters because the field would otherwise be
		// overwritten, leaving the old dialog on screen with no way to dismiss it.
		closeProgressDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	protected void startWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
			// Because the lock is not reference-counted, repeated startWakeLock calls are all
			// undone by the single release in pauseWakeLock.
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}

	protected void pauseWakeLock() {
		// Release runs only while the lock is held, so pauseWakeLock can be called before any
		// start or more than once.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * 退出程序：ExitActivity关闭所有打开的界面
	 */
	public void exitSystem() {
		startActivity(new Intent(this, ExitActivity.class));
	}

	/**
	 * 向服务端查询最新版本，有新版本时提示更新；showProgress为true时显示检查进度和“已是最新版本”。
	 */
	public void startCheckAndUpdate(final boolean showProgress) {
		if (showProgress) {
			showProgressDialog(getRString("mjkf_version_checking"));
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				closeProgressDialog();
				RecommendSoft newest = (RecommendSoft) msg.obj;
				// Compares the server's versionCode with the installed one (-1 when not
				// installed); e.g. server 5 against installed 4 opens the dialog, while 4 against
				// 4 only shows the up-to-date toast when showProgress is set.
				if (newest.getVersionCode() > PackageManagerUtil.contains(getPackageManager(), getPackageName())) {
					onNewVersion(newest);
				} else if (showProgress) {
					showToast(getRString("mjkf_version_your_is_new"));
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread because it is blocking network work.
				NetResult<RecommendSoft> result = RemoteAccess.findNewestVersion(AppkeyUtils.Get(ExActivity.this));
				if (result.isSuccess()) {
					HandlerUtil.send(handler, 0, result.getResult());
				} else if (showProgress) {
					// A failed silent check (showProgress false) reports nothing, and there is no
					// dialog to close because none was shown.
					HandlerUtil.send(exHandler, 4444, result.getCode());
				}
			}
		}).start();
	}

	private void onNewVersion(final RecommendSoft newest) {
		new AlertDialog.Builder(this).setTitle(getRString("mjkf_version_new_found"))
				.setMessage(getRString("mjkf_version_label") + newest.getVersionName() + "\n" + newest.getIntro())
				.setPositiveButton(getRString("mjkf_version_update"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The positive button downloads and installs the apk from the server's
						// downUrl.
						NetUtils.downloadAndSetupApk(newest.getDownUrl(), true, ExActivity.this);
					}
				}).setNegativeButton(getRString("mjkf_cancel"), null).create().show();
	}
}
