/*
 * Offers several share targets, with one click listener that dispatches on the view id. The
 * content and image path come from intent extras. On a click, missing values default to a string
 * resource and to a file copy of a raw icon. QQ weibo first runs an OAuth connect and then shares
 * text and image. Contact book, email and Sina open an editable dialog and then send an intent.
 * Renren and Kaixin only show a toast.
 */
package com.dalranix.core.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalranix.core.third.qq.weibo.QQWeiboAuthUtils;
import com.dalranix.core.third.qq.weibo.ShareQQWeiboUtils;
import com.dalranix.core.utils.FileUtils;
import com.dalranix.core.utils.LogUtils;
import com.dalranix.core.utils.NetUtils;
import com.dalranix.core.utils.PackageManagerUtil;
import com.dalranix.core.utils.RUtils;
import com.tencent.weibo.beans.OAuth;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 功能：分享界面
 */
public class ShareActivity extends ExActivity {
	/**
	 * 跳转QQ微博去认证
	 */
	private final static int QQ_WEIBO = 1;
	/**
	 * 跳转通讯录
	 */
	private final static int CONTACT_BOOK = 2;
	/**
	 * 跳转EMIAL
	 */
	private final static int EMAIL = 3;
	/**
	 * 跳转新浪,图文分享
	 */
	private final static int SINA_WEIBO = 4;
	/**
	 * 跳转人人,图片分享
	 */
	private final static int RENREN = 5;
	/**
	 * 跳转开心网
	 */
	private final static int KAIXIN = 6;

	/**
	 * Null when the starting intent has no such extra; the click listener then fills in a default.
	 */
	private String shareContent;
	private String shareImagePath;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			// Defaults are applied at click time, so a value passed through the intent always
			// takes priority.
			if (shareContent == null)
				shareContent = getRString("mjkf_share_def_content");// content
																	// of sharing
																	// default
			if (shareImagePath == null) {
				// The raw icon is copied once per activity. If the copy fails, this stays null and
				// the next click tries again.
				shareImagePath = getShareIconPath(ShareActivity.this);
			}
			// Ids come from name lookups through getRID rather than constants, so the dispatch is
			// an if chain instead of a switch.
			if (id == getRID("share_qq_weibo")) {
				// share to qq weibo
				LogUtils.log("Start connect QQ weibo...");
				// Sharing happens only in the auth callback, which reads shareContent and
				// shareImagePath at that time.
				QQWeiboAuthUtils.connect(ShareActivity.this,
						new QQWeiboAuthUtils.OnAuthListener() {
							@Override
							public void onAuth(OAuth oauth) {
								LogUtils.log("Already get QQ weibo Auth.");
								ShareQQWeiboUtils.shareQQWeibo(
										ShareActivity.this, oauth,
										shareContent, shareImagePath);
							}
						});// link the authority to send weibo
			} else if (id == getRID("share_contact_book")) {// share to contact
															// book
				String title = getRString("mjkf_share_to_contact_book");
				shareWithDialog(title, shareContent, CONTACT_BOOK);
			} else if (id == getRID("share_email")) {// share to e-mail
				String title = getRString("mjkf_share_to_email");
				shareWithDialog(title, shareContent, EMAIL);
			} else if (id == getRID("share_sina_weibo")) {// share to sina
															// weibo
				String title = getRString("mjkf_share_to_sina_weibo");
				shareWithDialog(title, shareContent, SINA_WEIBO);
			} else if (id == getRID("share_renren")) {// Share to Renren
				showToast(getRString("mjkf_deving"));// being developed...
			} else if (id == getRID("share_kaixin")) {// share to Kaixin001
				showToast(getRString("mjkf_deving"));// being developed...
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareContent = this.getIntent().getStringExtra("shareContent");
		shareImagePath = this.getIntent().getStringExtra("shareImagePath");
		this.setContentView(getRLayoutID("mjkf_share"));
		findViewById(getRID("share_qq_weibo"))
				.setOnClickListener(onClickListener);
		findViewById(getRID("share_contact_book"))
				.setOnClickListener(onClickListener);
		findViewById(getRID("share_email")).setOnClickListener(onClickListener);
		findViewById(getRID("share_sina_weibo"))
				.setOnClickListener(onClickListener);
		findViewById(getRID("share_renren"))
				.setOnClickListener(onClickListener);
		findViewById(getRID("share_kaixin"))
				.setOnClickListener(onClickListener);
	}

	/**
	 * 弹出界面共使用,修改共享的文字的dialog
	 * 
	 * @param title
	 *            界面显示的标题
	 * @param content
	 *            共享文字的内容
	 * @param action
	 *            执行的动作
	 */
	public void shareWithDialog(String title, String content, final int action) {
		// content must not be null because setSelection reads its length. The click listener
		// always passes the already defaulted shareContent. The cursor starts at the end of the
		// text.
		final EditText et = new EditText(this);
		et.setMinLines(8);
		et.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		et.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE
				| InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
				| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		et.setGravity(Gravity.TOP | Gravity.LEFT);
		et.setText(content);
		et.setSelection(content.length());
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(et)
				.setPositiveButton(getRString("mjkf_share"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The text as edited in the dialog is shared, not the original
								// content. An action that is not one of the three handled cases
								// does nothing.
								String content = et.getText().toString();
								switch (action) {
								case CONTACT_BOOK:
									onShareToContactBook(content);
									break;
								case EMAIL:
									onShareToEmail(content);
									break;
								case SINA_WEIBO:
									onShareToSina(content);
									break;
								default:
									break;
								}
							}
						})
				.setNegativeButton(getRString("mjkf_cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create().show();
	}

	/**
	 * 跳转到短信通讯录
	 * 
	 * @param content
	 *            短信内容
	 */
	private void onShareToContactBook(String content) {
		// smsto: with no number lets the user pick the recipient in the SMS app, and sms_body
		// prefills the message.
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", content);
		startActivity(mIntent);
	}

	/**
	 * 跳转到email
	 * 
	 * @param content
	 *            email内容
	 */
	private void onShareToEmail(String content) {
		// A plain-text ACTION_SEND wrapped in a chooser lets the user pick which app sends it.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				getRString("mjkf_share_to_email_title"));// email的title
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				getRString("mjkf_share_to_email_title"));// email的title
		emailIntent.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(Intent.createChooser(emailIntent,
				getRString("mjkf_share_to_chooser_title")));
	}

	/**
	 * 图片分享―――去新浪发布分享
	 * 
	 * @param content
	 *            微博内容
	 */
	private void onShareToSina(String content) {
		// A result of -1 is treated as the Sina client not being installed, so a download prompt
		// is shown instead of sharing.
		if (-1 == PackageManagerUtil.contains(getPackageManager(),
				"com.sina.weibo")) {
			new AlertDialog.Builder(this)
					.setTitle(getRString("mjkf_alert_title"))
					.setMessage(
							getRString("mjkf_share_to_sina_no_client_in_your_mobile"))// un
																						// installed
																						// of
																						// sina
					.setPositiveButton(getRString("mjkf_download"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The client APK is downloaded and installed from a fixed URL.
									String url = "http://203.0.113.10/release/sina_weibo.apk";
									NetUtils.downloadAndSetupApk(url, true,
											ShareActivity.this);
								}
							})
					.setNegativeButton(getRString("mjkf_cancel"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create().show();
		} else {
			Intent weiboIntent = new Intent(android.content.Intent.ACTION_SEND);
			// setPackage restricts the send to the Sina client, although it still goes through a
			// chooser.
			weiboIntent.setPackage("com.sina.weibo");
			weiboIntent.setType("text/plain");
			weiboIntent.putExtra(Intent.EXTRA_EMAIL,
					getRString("mjkf_share_to_email_title"));// email的title
			weiboIntent.putExtra(Intent.EXTRA_SUBJECT,
					getRString("mjkf_share_to_email_title"));// email的title
			weiboIntent.putExtra(Intent.EXTRA_TEXT, content);
			startActivity(Intent.createChooser(weiboIntent,
					getRString("mjkf_share_to_chooser_title")));
		}
	}

	/**
	 * Copies the raw resource mjkf_share_icon into an app-private file of the same name. It
	 * returns that file's absolute path, or null if the copy reports failure. Each call copies
	 * again, and the stream is closed in finally with any close error ignored.
	 */
	public static String getShareIconPath(Context context) {
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(
					RUtils.getRRawID(context, "mjkf_share_icon"));
			File shareFile = context.getFileStreamPath("mjkf_share_icon");
			if (FileUtils.copyToFile(is, shareFile)) {
				return shareFile.getAbsolutePath();
			}
			return null;
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
	}
}
