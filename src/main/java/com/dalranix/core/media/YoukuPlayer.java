/*
 * Plays a Flash movie in a WebView by filling an embed-tag template with the movie URL and an
 * autoplay flashvar and loading it as inline HTML. setAutoPlay must be called before play to take
 * effect, since the flag is read only while building the page. pause and resume call the WebView's
 * onPause and onResume by reflection and switch the process-wide timers. play first checks for the
 * plugin package and, if it is missing, shows dialogs that offer a download or finish the hosting
 * Activity.
 */
package com.dalranix.core.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalranix.core.utils.NetUtils;
import com.dalranix.core.utils.PackageManagerUtil;
import com.dalranix.core.utils.RUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class YoukuPlayer extends WebView {

	private boolean autoPlay = false;
	/**
	 * Template with two placeholders: #swf_url# for the movie and #auto_play# inside flashvars,
	 * which becomes isAutoPlay=true or isAutoPlay=false.
	 */
	private String baseData = "<embed "
			+ "type=\"application/x-shockwave-flash\" "
			+ "src=\"#swf_url#\"" + " "
            + "id=\"movie_player\" "
            + "name=\"movie_player\" "
            + "bgcolor=\"#FFFFFF\" "
            + "quality=\"high\" "
            + "allowfullscreen=\"true\" " 
            + "flashvars=\"isShowRelatedVideo=false&showAd=0&show_pre=1&show_next=1&#auto_play#"
            + "&isDebug=false&UserID=&winType=interior&playMovie=true&MMControl=false&MMout=false&RecordCode=1001,1002,1003,1004,1005,1006,2001,3001,3002,3003,3004,3005,3007,3008,9999\" "
            + "pluginspage=\"http://www.macromedia.com/go/getflashplayer\" "
            + "width=\"100%\" "
            + "height=\"100%\">"
            + "</embed>";

	public YoukuPlayer(Context context) {
		this(context, null);
	}

	public YoukuPlayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public YoukuPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		WebSettings mWebSettings = getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setPluginsEnabled(true);
	}

	public void setAutoPlay(boolean flag) {
		this.autoPlay = flag;
	}

	public void play(String swfUrl) {
		if (checkInstalledAdobeFlashPlayer()) {
			String data = baseData.replace("#swf_url#", swfUrl);
			data = data.replace("#auto_play#", autoPlay ? "isAutoPlay=true"
					: "isAutoPlay=false");
			// Loaded from memory with about:blank as the base URL, so no page file is written.
			loadDataWithBaseURL("about:blank", data, "text/html", "utf-8", null);
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		// pauseTimers pauses the timers of every WebView in the process, not just this one.
		callHiddenWebViewMethod("onPause");
		pauseTimers();
	}
	
	/**
	 * 继续播放
	 */
	public void resume() {
		callHiddenWebViewMethod("onResume");
		resumeTimers();
	}
	
	/**
	 * 通过反射调用方法
	 */
	private void callHiddenWebViewMethod(String name){
    	try {
			// Only public no-argument methods are found; any failure is printed to standard output
			// and otherwise ignored.
			Method method = WebView.class.getMethod(name);
			method.invoke(this);
		} catch (NoSuchMethodException e) {
			System.out.println("No such method: " + name  + e);
		} catch (IllegalAccessException e) {
			System.out.println("Illegal Access: " + name  + e);
		} catch (InvocationTargetException e) {
			System.out.println("Invocation Target Exception: " + name + e);
		}
    }
	
	/**
	 * 取消播放
	 */
	public void blank() {
		// Replacing the movie page stops playback along with the page.
		loadUrl("about:blank");
	}
	
	/**
	 * 检测手机中是否有AdobeFlashPlayer
	 */
    private boolean checkInstalledAdobeFlashPlayer(){
    	boolean installed=false;
    	// A -1 result means the package is missing; the method then returns false immediately
    	// while the non-cancelable dialog waits, so play loads nothing.
    	if(-1==PackageManagerUtil.contains(getContext().getPackageManager(), "com.adobe.flashplayer")){
			new AlertDialog.Builder(getContext())
			.setMessage(RUtils.getRString(getContext(), "mjkf_no_adobe_flash_player_in_your_mobile"))
			.setNeutralButton(RUtils.getRString(getContext(), "mjkf_download"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String url="http://www.downloads.example/resource/adobe_flash_player.apk";
					onGetSwfPlayerDownloadUrl(url);
				}
			})
			.setNegativeButton(RUtils.getRString(getContext(), "mjkf_cancel"), new DialogInterface.OnClickListener() {
				// Cancel finishes the host, so the context must be an Activity.
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((Activity)getContext()).finish();
				}
			})
			.setCancelable(false)
			.create()
			.show();
		}else{
			installed=true;
		}
		return installed;
    }
    
    private void onGetSwfPlayerDownloadUrl(String url){
    	// Rechecks the package, since it may have been installed between the two dialogs; if it is
    	// present, nothing is shown.
    	if(-1==PackageManagerUtil.contains(getContext().getPackageManager(),
				"com.adobe.flashplayer")){
    		new AlertDialog.Builder(getContext())
			.setMessage(RUtils.getRString(getContext(), "mjkf_after_install_afp_some_mobile_need_restart_mobile"))
			.setNeutralButton(RUtils.getRString(getContext(), "mjkf_start_download"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					NetUtils.downloadAndSetupApk(url, true, getContext(),new NetUtils.DownLoadListener() {
						@Override
						public void onSuccess() {
						}
						// Cancelling the download finishes the host Activity; success does
						// nothing.
						@Override
						public void onCancel() {
							((Activity)getContext()).finish();
						}
					});
				}
			})
			.setNegativeButton(RUtils.getRString(getContext(), "mjkf_cancel"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((Activity)getContext()).finish();
				}
			})
			.setCancelable(false)
			.create()
			.show();
		}
    }
}
