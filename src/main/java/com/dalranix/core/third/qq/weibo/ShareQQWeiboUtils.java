/*
 * Shows an editable dialog prefilled with text. On confirm, a worker thread posts that text with
 * an image through T_API and then reports success or error by toast. The caller must supply an
 * authorized OAuth, and the IP sent is Configuration.wifiIp, which QQWeiboAuthUtils sets during
 * authorization.
 */
package com.dalranix.core.third.qq.weibo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalranix.core.activity.ShareActivity;
import com.dalranix.core.utils.RUtils;
import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;

/**
 * 分享到QQ，需要获得用户验证后调用此方法
 * 请在使用前，先进行角色授权管理，或者确保本地已拥有用户授权
 */
public class ShareQQWeiboUtils {

	public static void shareQQWeibo(final Context context, final OAuth oauth, final String content, final String shareImagePath) {

		final String title = RUtils.getRString(context, "mjkf_share_to_qq_weibo");		//分享到QQ微博

		final EditText et = new EditText(context);
		et.setMinLines(8);
		et.setLayoutParams(new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		et.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		et.setGravity(Gravity.TOP | Gravity.LEFT);
		et.setText(content);
		// Places the cursor after the prefilled text; content must be non-null, since its length
		// is read.
		et.setSelection(content.length());

		new AlertDialog.Builder(context).setTitle(title).setView(et)
		.setPositiveButton(RUtils.getRString(context, "mjkf_share"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				showProgressDialog(context, RUtils.getRString(context, "mjkf_qq_weibo_sending_share"));	//正在发布

				// Built inside the click callback on the UI thread, so the toasts run there even
				// though the post runs on a worker thread.
				final Handler handler = new Handler(){
					public void handleMessage(Message msg) {

						// Only 74643 counts as success. 74644, sent after any exception, and every
						// other value show the error toast.
						if(msg.what == 74643){
							ShareQQWeiboUtils.closeProgressDialog();
							Toast.makeText(context, RUtils.getRString(context, "mjkf_share_success"), Toast.LENGTH_LONG).show();
						}else{
							ShareQQWeiboUtils.closeProgressDialog();
							Toast.makeText(context, RUtils.getRString(context, "mjkf_error_occur"), Toast.LENGTH_LONG).show();
						}
					};
				};
				
				new Thread(new Runnable() {
					public void run() {
						try {
							String path;
							
							// Without an explicit image, the share icon path from ShareActivity is
							// posted.
							if(shareImagePath != null){
								path = shareImagePath;
							}else{
								path = ShareActivity.getShareIconPath(context);
							}
							// The text is read from the field at send time, so edits made in the
							// dialog are included.
							new T_API().add_pic(oauth, "json", et.getText().toString(), Configuration.wifiIp, path);
							handler.sendEmptyMessage(74643);
						} catch (Exception e) { e.printStackTrace(); handler.sendEmptyMessage(74644); }
					}
				}).start();
			}
		}).setNegativeButton(RUtils.getRString(context, "mjkf_cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		}).create().show();
	}
	
	/**
	 * Separate from the one in QQWeiboAuthUtils; showing a new dialog here closes only this
	 * class's previous one.
	 */
	protected static ProgressDialog pd;
	
	protected static void showProgressDialog(Context context, String msg){
		closeProgressDialog();
		pd = new ProgressDialog(context);
		pd.setMessage(msg);
		pd.show();
	}

	protected static void closeProgressDialog(){
		if(pd != null){
			try{
				pd.dismiss();
				pd.cancel();
			}catch(Exception e){
				
			}finally{
				pd = null;
			}
		}
	}
}
