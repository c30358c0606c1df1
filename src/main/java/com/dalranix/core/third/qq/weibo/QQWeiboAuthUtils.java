/*
 * Runs a request-token/access-token authorization against QQ Weibo from an Activity and hands the
 * stored token to a listener. connect either offers to reuse a token saved in private preferences
 * or, after confirmation, fetches a request token on a worker thread, opens the authorize page in
 * a WebView, and exchanges the callback's verifier on another worker thread. Worker threads report
 * only through integer messages to a Handler built in connect, which does all dialog, toast and
 * view work. One static progress dialog and one cached preferences instance serve every call.
 */
package com.dalranix.core.third.qq.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalranix.core.utils.RUtils;
import com.dalranix.core.utils.StringUtil;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;
import com.tencent.weibo.utils.ExOAuthClient;
import com.tencent.weibo.utils.JSONObjectUtils;
import com.tencent.weibo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ微博认证工具类
 * 
 * 
 */
public class QQWeiboAuthUtils {

	private static ProgressDialog pd;
	
	/**
	 * QQ微博开放平台应用的key、secret和回调地址
	 */
	public static String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	public static String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	public static String CALLBACK = "com.dalranix.core.third.qq.weibo://AuthActivity";
	
	/**
	 * 连接QQ微博，并获取认证uri
	 * @param context
	 * @param listener
	 */
	public static void connect(final Activity context, final OnAuthListener listener) {

		// Created with the no-argument constructor, so it binds to the looper of the thread
		// calling connect, normally the UI thread, which must have one.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				// Every message ends the current progress dialog, including 80666, which then
				// opens a new one while the page loads.
				QQWeiboAuthUtils.closeProgressDialog();

				switch ( msg.what ) {

					// Reached from the continue button or after a new access token is stored; the
					// listener gets the token read back from preferences.
					case 88888:
						if ( listener != null ) {
							try {
								OAuth oauth = TokenStoreUtil.fetchOAuth(context);
								listener.onAuth(oauth);
							} catch (JSONException e) {
								Toast.makeText(context, RUtils.getRString(context, "mjkf_qq_weibo_auth_failure"), Toast.LENGTH_LONG).show();
							}
						}
						break;
					case 90444:
						Toast.makeText(context, RUtils.getRString(context, "mjkf_qq_weibo_auth_failure"), Toast.LENGTH_LONG).show();
						break;
					case 80666:
						
						final String url = (String)msg.obj;
						
						showProgressDialog(context, RUtils.getRString(context, "mjkf_qq_weibo_loading_auth_page"));
						
						final WebView wv = new WebView(context);
						WebSettings mWebSettings = wv.getSettings();
						mWebSettings.setJavaScriptEnabled(true);
				        mWebSettings.setPluginsEnabled(true);
						wv.loadUrl(url);

						wv.setLayoutParams(new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
						wv.setWebChromeClient(new WebChromeClient(){
							// Makes the WebView be added only once, on the first load reaching 100
							// with a known URL; later loads in it change nothing. Until then the
							// user sees only the progress dialog.
							boolean alert = false;
							@Override
							public void onProgressChanged(WebView view, int newProgress) {
								super.onProgressChanged(view, newProgress);
								if ( newProgress > 99 && !alert && view.getUrl() != null ) {
									alert = true;
									QQWeiboAuthUtils.closeProgressDialog();
									wv.setFocusable(true);
									wv.requestFocus();
									LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
									layoutParams.weight = 1.0f;
									context.addContentView(wv, layoutParams);
								}
							}
						});

						wv.setWebViewClient(
								new WebViewClient() {

									@Override
									public boolean shouldOverrideUrlLoading(WebView view, final String url) {
										// A URL containing the callback string ends the flow, and
										// any other URL is loaded in this same WebView. Returning
										// true stops the default handling in both cases.
										if ( url.contains(CALLBACK) ) {
											// the access token is asked for off the UI thread
											new Thread(new Runnable() {
												public void run() {
													try {
														Uri uri = Uri.parse(url);
														String oauth_verifier = uri.getQueryParameter("oauth_verifier");
														String oauth_token = uri.getQueryParameter("oauth_token");

														// The request token saved before the page opened is
														// completed with the verifier and token from the
														// callback query, then exchanged for an access
														// token.
														OAuth oauth = TokenStoreUtil.fetchOAuth(context);
														oauth.setOauth_verifier(oauth_verifier);
														oauth.setOauth_token(oauth_token);

														oauth = ExOAuthClient.accessToken(oauth);

														// A status of 2 is sent as failure and nothing is
														// stored; otherwise the access token overwrites the
														// saved request token.
														if ( oauth.getStatus() == 2 ) {
															sendEmptyMessage(90444);
														} else {
															TokenStoreUtil.storeOAuth(context, oauth);
															sendEmptyMessage(88888);
														}
													} catch ( Exception e2 ) {
														sendEmptyMessage(90444);
													}
												}
											}).start();
										} else {
											view.loadUrl(url);
										}
										return true;
									}
								});
						break;
					default:
						break;
				}
			}
		};

		// With nothing saved, parsing the empty default throws JSONException, which leaves oAuth
		// null and leads straight to getNewAuth.
		OAuth oAuth = null;
		try {
			oAuth = TokenStoreUtil.fetchOAuth(context);
		} catch (JSONException e) { }
		
		// A saved token counts only when both token and secret are non-empty; the user may keep it
		// or authorize another account.
		if ( oAuth != null && StringUtil.isNotEmpty(oAuth.getOauth_token()) && StringUtil.isNotEmpty(oAuth.getOauth_token_secret()) ) {
			new AlertDialog.Builder(context).setTitle(RUtils.getRString(context, "mjkf_qq_weibo_you_have_on_auth_title"))
			.setMessage(RUtils.getRString(context, "mjkf_qq_weibo_you_have_on_auth_content"))
			.setPositiveButton(RUtils.getRString(context, "mjkf_qq_weibo_continue_sure"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handler.sendEmptyMessage(88888);
						}
					})
			.setNegativeButton(RUtils.getRString(context, "mjkf_qq_weibo_auth_other_account"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					getNewAuth(context, handler);
				}
			}).create().show();
		} else {

			getNewAuth(context, handler);
		}
	}


	//获取新的认证
	private static void getNewAuth(final Activity context, final Handler handler) {

		// Only the confirm button continues; cancel just closes the dialog and the listener is
		// never called.
		new AlertDialog.Builder(context).setTitle(RUtils.getRString(context, "mjkf_qq_weibo_waiting_auth"))
		.setMessage(RUtils.getRString(context, "mjkf_qq_weibo_user_need_to_know"))
		.setPositiveButton(RUtils.getRString(context, "mjkf_sure"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						QQWeiboAuthUtils.onUserSureToGetNewAuth(context, handler);
					}
				})
		.setNegativeButton(RUtils.getRString(context, "mjkf_cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		}).create().show();
	}

	/**
	 * 用户确认授权后的处理方法
	 * @param context
	 * @param handler
	 */
	public static void onUserSureToGetNewAuth(final Activity context, final Handler handler) {

		showProgressDialog(context, RUtils.getRString(context, "mjkf_qq_weibo_authing"));	//正在认证中...

		new Thread(new Runnable() {
			public void run() {

				try {
					// Stores the Wi-Fi address in the library's shared Configuration, where
					// ShareQQWeiboUtils reads it when posting.
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					int ipAddress = wifiInfo.getIpAddress();
					Configuration.wifiIp = Utils.intToIp(ipAddress);


					// A fresh OAuth carrying the callback and the app key and secret is exchanged
					// for a request token.
					OAuth oauth = new OAuth(CALLBACK);
					oauth.setOauth_consumer_key(CONSUMER_KEY);
					oauth.setOauth_consumer_secret(CONSUMER_SECRET);
					oauth = ExOAuthClient.requestToken(oauth);

					// A status of 1 is sent as failure. Otherwise the request token is saved so
					// the callback step can read it back, and the authorize URL goes to the
					// handler as the message object.
					if ( oauth.getStatus() == 1 ) {
						handler.sendEmptyMessage(90444);
					} else {
						try {

							String oauth_token = oauth.getOauth_token();
							String url = "https://open.t.qq.com/cgi-bin/authorize?oauth_token=" + oauth_token;		//授权页面地址
							
							TokenStoreUtil.storeOAuth(context, oauth);	//保存
							
							handler.sendMessage(handler.obtainMessage(80666, url));
						} catch (JSONException e) {
						}
					}
				} catch ( Exception e ) {
					// Any exception in the request step ends in the failure toast.
					handler.sendEmptyMessage(90444);
				}
			}
		}).start();
	}
	
	private static void showProgressDialog(Context context, String msg){
		closeProgressDialog();
		pd = new ProgressDialog(context);
		pd.setMessage(msg);
		pd.show();
	}

	/**
	 * Dismiss errors are ignored, and pd is cleared in finally, so a later show always starts from
	 * a null field.
	 */
	private static void closeProgressDialog(){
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
	
	public interface OnAuthListener{
		void onAuth(OAuth oauth);
	}
	
	/**
	 * Wiping the preferences makes the next connect find no token and ask for a new authorization.
	 */
	public synchronized static void clear(Context context){
		TokenStoreUtil.getSharedPreferences(context).edit().clear().commit();
	}
	
	static class TokenStoreUtil {
		
		/**
		 * Cached on first use from whichever context asks first; every later call reuses it.
		 */
		private static SharedPreferences spf;

		public static synchronized void storeOAuth(Context context, OAuth oauth) throws JSONException{
			SharedPreferences spf = getSharedPreferences(context);
			String data = JSONObjectUtils.OAuth2JSONObject(oauth).toString();
			spf.edit().putString("oauth_object", data).commit();
		}
		
		public static synchronized OAuth fetchOAuth(Context context) throws JSONException{
			String data = getSharedPreferences(context).getString("oauth_object", "");
			return JSONObjectUtils.Json2OAuth(new JSONObject(data));
		}

		private static SharedPreferences getSharedPreferences(Context context) {
			if ( spf == null ) {
				spf = context.getSharedPreferences("open_qq_weibo.properties", Context.MODE_PRIVATE);
			}
			return spf;
		}
	}
	
	

}
