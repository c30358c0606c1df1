/*
 * Shows a dialog-style message with two buttons whose labels and effects depend on the integer
 * "action" extra of the starting intent. The back key cannot dismiss it, so the buttons are the
 * way out. Callers may replace the message with HTML, including remote images, through setHtmlMsg.
 */
package com.dalranix.core.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalranix.core.utils.StreamUtil;

import java.io.InputStream;
import java.net.URL;

public class AlertDialogActivity extends ExActivity {
	public static final int LOGIN_IN_OTHER_PLACE = 1;
	public static final int CHECKED_NEW_VERSION = 2;
	public static final int NETWORK_STATUS_CHANGE = 3;
	public static final int NETWORK_AVAILABLE = 4;
	public static final int YOUR_PASSWORD_ALREADY_MODIFYED = 5;

	private Integer action;
	private TextView msgView;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(getRLayoutID("mjkf_alert_dialog"));
		// A missing extra gives 0, which matches no case, so neither button does anything.
		action = getIntent().getIntExtra("action", 0);
		msgView = (TextView) findViewById(getRID("alert_dialog_msg"));
		// Works only because FEATURE_LEFT_ICON was requested above.
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				android.R.drawable.ic_dialog_info);
		init();
	}

	private void init() {
		Button okButton = (Button) findViewById(getRID("alert_dialog_ok"));
		Button exitButton = (Button) findViewById(getRID("alert_dialog_exit"));
		// Only NETWORK_AVAILABLE relabels the buttons; other actions keep the labels from the
		// layout.
		switch (action) {
		case LOGIN_IN_OTHER_PLACE:
			break;
		case CHECKED_NEW_VERSION:
			break;
		case NETWORK_STATUS_CHANGE:
			break;
		case NETWORK_AVAILABLE:
			okButton.setText(getRString("mjkf_sure"));
			exitButton.setText(getRString("mjkf_cancel"));
			break;
		case YOUR_PASSWORD_ALREADY_MODIFYED:
			break;
		}
		// NETWORK_AVAILABLE opens the wireless settings and closes, NETWORK_STATUS_CHANGE just
		// closes, and the other actions do nothing.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (action) {
				case LOGIN_IN_OTHER_PLACE:
					break;
				case CHECKED_NEW_VERSION:
					break;
				case NETWORK_STATUS_CHANGE:
					onNetworkStatusChange();
					break;
				case NETWORK_AVAILABLE:
					startActivity(new Intent(
							Settings.ACTION_WIRELESS_SETTINGS));
					finish();
					break;
				case YOUR_PASSWORD_ALREADY_MODIFYED:
					break;
				}
			}
		});
		// LOGIN_IN_OTHER_PLACE and YOUR_PASSWORD_ALREADY_MODIFYED call exitSystem; the other three
		// known actions only close this screen.
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (action) {
				case LOGIN_IN_OTHER_PLACE:
					exitSystem();
					break;
				case CHECKED_NEW_VERSION:
					finish();
					break;
				case NETWORK_STATUS_CHANGE:
					finish();
					break;
				case NETWORK_AVAILABLE:
					finish();
					break;
				case YOUR_PASSWORD_ALREADY_MODIFYED:
					exitSystem();
					break;
				}
			}
		});
	}

	public void setHtmlMsg(final String html) {
		// Looks up msgView if it has not been set yet. Any images in the HTML are loaded through
		// imgGetter, on a background thread; the text is set on the UI thread.
		if (msgView == null) {
			msgView = (TextView) findViewById(getRID("alert_dialog_msg"));
		}
		// Parsing happens off the UI thread because the image getter opens network streams, which
		// Android disallows on the main thread.
		new Thread(new Runnable() {
			public void run() {
				final CharSequence msg = Html.fromHtml(html, imgGetter, null);
				// Views may be changed only on the UI thread, so the parsed text is posted back to
				// it.
				runOnUiThread(new Runnable() {
					public void run() {
						msgView.setText(msg);
					}
				});
			}
		}).start();
	}

	private void onNetworkStatusChange() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so it never reaches the default handling that
			// would finish the activity.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Opens each image source as a URL and reads it synchronously on the thread that parses the
	 * HTML (a background thread, see setHtmlMsg). Any exception returns null.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Log.d("Image Path", source);
			URL url;
			Drawable drawable = null;
			InputStream is = null;
			try {
				url = new URL(source);
				is = url.openStream();
				drawable = Drawable.createFromStream(is, "");
				// Html draws an image within these bounds; without them it would have zero size.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			} catch (Exception e) {
				drawable = null;
			} finally {
				StreamUtil.CloseInputStream(is);
			}
			return drawable;
		}
	};

}
