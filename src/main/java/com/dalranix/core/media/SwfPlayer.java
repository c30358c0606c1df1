/*
 * Plays a SWF in a WebView by writing a small HTML page that embeds the given URL to the app file
 * "swf_player.html" and loading that file, and shows a floating play/pause icon in its own system
 * window at the bottom-right corner. The icon's click handler and the public pause and resume
 * share isPlay and isUserAction: a click marks the next pause or resume as user-driven, while
 * lifecycle calls without a click resume only a player that was playing and take the icon off
 * screen on pause. onStart and onStop attach and detach the icon. play loads only once the plugin
 * package check passes; otherwise dialogs offer a download or finish the hosting Activity.
 */
package com.dalranix.core.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalranix.core.utils.FileUtils;
import com.dalranix.core.utils.NetUtils;
import com.dalranix.core.utils.PackageManagerUtil;
import com.dalranix.core.utils.RUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

public class SwfPlayer extends WebView {
	
	/**
	 * Page template whose only placeholder, #swf_url#, is replaced verbatim by play.
	 */
	private static final String baseData=
	"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\r\n" + 
	"<html xmlns=\"http://www.w3.org/1999/xhtml\">\r\n" + 
	"<body>\r\n" + 
	"<embed height=\"100%\" width=\"100%\" src=\"#swf_url#\" type=\"application/x-shockwave-flash\" quality=\"high\" wmode=\"opaque\"  align=\"middle\" allowScriptAccess=\"sameDomain\">\r\n" + 
	"<param name=\"wmode\" value=\"opaque\" />\r\n" + 
	"</embed>\r\n" + 
	"</body>\r\n" + 
	"</html>";
	
	/**
	 * True while the icon shows the play image; flipped only by the click handler, after it has
	 * called pause or resume.
	 */
	private boolean isPlay=true;
	
	/**
	 * One-shot flag set by a click and cleared at the end of every pause and resume.
	 */
	boolean isUserAction=false;
	
	private WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(
			Context.WINDOW_SERVICE);
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	
	private ImageView iv;

	public SwfPlayer(Context context) {
		this(context,null);
	}
	
	public SwfPlayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
    public SwfPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A separate TYPE_PHONE window that is not focusable and not touch-modal, so touches
        // outside the icon reach the windows behind it.
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		wmParams.x = 0;
		wmParams.y = 0;

		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		iv=new ImageView(getContext());
		int id=RUtils.getRDrawableID(getContext(), "mjkf_swf_play");
		iv.setImageResource(id);
		// The icon is on screen from construction on; a later onStart that adds the same view
		// again has its failure ignored.
		wm.addView(iv, wmParams);
		
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isUserAction=true;
				if(isPlay){
					iv.setImageResource(RUtils.getRDrawableID(getContext(), "mjkf_swf_pause"));
					pause();
					isPlay=false;
				}else{
					iv.setImageResource(RUtils.getRDrawableID(getContext(), "mjkf_swf_play"));
					resume();
					isPlay=true;
				}
			}
		});
		
        WebSettings mWebSettings = getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setPluginsEnabled(true);
    }

    public void play(String swfUrl){
    	if(checkInstalledAdobeFlashPlayer()){
    		String data=baseData.replace("#swf_url#", swfUrl);
    		File file=getContext().getFileStreamPath("swf_player.html");
    		FileUtils.copyToFile(data, file);
    		try {
				loadUrl(file.toURL().toString());
			} catch (MalformedURLException e) {
			}
    	}
    }
    
    public void onStart(){
    	try {
			wm.addView(iv, wmParams);
		} catch (Exception e) {
		}
    }
    
    public void resume(){
    	// Trace: the user pauses, then the host calls resume; isPlay is false and isUserAction was
    	// cleared, so playback stays paused.
    	if(isPlay||isUserAction){
    		callHiddenWebViewMethod("onResume");
    		iv.setImageResource(RUtils.getRDrawableID(getContext(), "mjkf_swf_play"));
        	resumeTimers();
    	}
    	isUserAction=false;
    }
    
    public void pause(){
    	callHiddenWebViewMethod("onPause");
    	iv.setImageResource(RUtils.getRDrawableID(getContext(), "mjkf_swf_pause"));
    	pauseTimers();
    	// A pause without a click, such as from the host's own pause, also removes the icon until
    	// onStart adds it back.
    	if(!isUserAction){
    		try {
        		wm.removeView(iv);
    		} catch (Exception e) {
    		}
    	}
    	isUserAction=false;
    }
    
    public void onStop(){
    	try {
    		wm.removeView(iv);
		} catch (Exception e) {
		}
    }
    
    private void callHiddenWebViewMethod(String name){
    	try {
			// getMethod finds only public no-argument methods; failures are only printed to
			// standard output.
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
    
    public void blank(){
    	try {
			// pauseTimers acts on every WebView in the process, so timers are resumed before the
			// blank page loads.
			resumeTimers();
    	} catch (Exception e) {
		}
		loadUrl("about:blank");
    }

    /**
	 * 检测手机中是否有AdobeFlashPlayer
	 */
    private boolean checkInstalledAdobeFlashPlayer(){
    	boolean installed=false;
    	// A -1 from PackageManagerUtil.contains means the package is missing; the method then
    	// returns false at once while the dialog stays open, so this play call loads nothing.
    	if(-1==PackageManagerUtil.contains(getContext().getPackageManager(), "com.adobe.flashplayer")){
			new AlertDialog.Builder(getContext())
			.setMessage(RUtils.getRString(getContext(), "mjkf_no_adobe_flash_player_in_your_mobile"))
			.setNeutralButton(RUtils.getRString(getContext(), "mjkf_download"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String url="https://www.downloads.example/resource/adobe_flash_player.apk";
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
    	// Checks again, so if the package appeared in the meantime no dialog is shown and nothing
    	// further happens.
    	if(-1==PackageManagerUtil.contains(getContext().getPackageManager(),
				"com.adobe.flashplayer")){
    		new AlertDialog.Builder(getContext())
			.setMessage(RUtils.getRString(getContext(), "mjkf_after_install_afp_some_mobile_need_restart_mobile"))
			.setNeutralButton(RUtils.getRString(getContext(), "mjkf_start_download"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A cancelled download finishes the host Activity; success does nothing here.
					NetUtils.downloadAndSetupApk(url, true, getContext(),new NetUtils.DownLoadListener() {
						@Override
						public void onSuccess() {
						}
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
