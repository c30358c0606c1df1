/*
 * Fetches a notice from a remote service on a background thread, then shows it as an alert dialog
 * on the thread that called execute. Whether it is shown depends on a record kept in preferences
 * as "id|count": a newer notice id resets the count, and the same id is shown again only while the
 * server's allowed count is higher than the stored one. Each dialog button, if its URI is valid,
 * opens that URI with a view intent and then closes the dialog.
 */
package com.dalranix.core.agent;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.dalranix.core.dto.UserToKnow;
import com.dalranix.core.remote.NetResult;
import com.dalranix.core.remote.RemoteAccess;
import com.dalranix.core.utils.AppkeyUtils;
import com.dalranix.core.utils.HandlerUtil;
import com.dalranix.core.utils.SharedPreferencesUtils;
import com.dalranix.core.utils.URIUtils;

public class PubUserToKnow {

	/**
	 * Preference key whose value has the form "id|count"; when absent it reads as "0|0".
	 */
	private static final String PUB_USER_TO_KNOW = "PubUserToKnow"; 
	
	public static void execute(final Context context){
		// The no-argument Handler binds to the calling thread's Looper, so execute needs a thread
		// with a Looper, such as the main thread; the dialog is built on that thread.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 200 is the code that the worker thread below passes to HandlerUtil.send together
				// with the fetched notice.
				case 200:
					UserToKnow utk = (UserToKnow)msg.obj;
					showUserToKnowWithControl(context, utk);
					break;
				default:
					break;
				}
			}
		};
		final String appkey = AppkeyUtils.Get(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetResult<UserToKnow> result = RemoteAccess.findUserToKnow(appkey);
				// When the fetch fails, no message is sent and no dialog appears.
				if(result.isSuccess()){
					HandlerUtil.send(handler, 200, result.getResult());
				}
			}
		}).start();
	}
	
	/**
	 * Example: with "5|2" stored, notice id 5 with showCount 3 is shown and "5|3" is saved, and
	 * the next time 3 > 3 fails so it is skipped. Notice id 6 is shown and "6|1" is saved. A lower
	 * id is never shown.
	 */
	private static void showUserToKnowWithControl(final Context context, final UserToKnow utk){
		SharedPreferences sp = SharedPreferencesUtils.getMinJieKaiFaPreferences(context);
		// The pipe is escaped because split takes a regular expression.
		String[] states = sp.getString(PUB_USER_TO_KNOW, "0|0").split("\\|");
		int id = Integer.valueOf(states[0]);
		int showCount = Integer.valueOf(states[1]);
		SharedPreferences.Editor editor = sp.edit();
		if(utk.getId() == id && utk.getShowCount() > showCount){
			// Pre-increment, so the stored count includes this showing.
			editor.putString(PUB_USER_TO_KNOW,  id+"|"+(++showCount) );
			showUserToKnow(context, utk);
			editor.commit();
		}else if(utk.getId() > id){
			editor.putString(PUB_USER_TO_KNOW,  utk.getId()+"|"+1);
			showUserToKnow(context, utk);
			editor.commit();
		}
	}
	
	/**
	 * Builds a dialog with one to three buttons and renders the notice body as HTML.
	 */
	private static void showUserToKnow(final Context context,  final UserToKnow utk){
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
		.setTitle(utk.getTitle())
		.setMessage(Html.fromHtml( utk.getContent() ))
		.setPositiveButton(utk.getBtnOneText(), new DialogInterface.OnClickListener() {
			 
		    public void onClick(DialogInterface dialog, int which) {
		    	 Uri uri = URIUtils.create(utk.getBtnOneUri());
					// URIUtils.create can return null here; in that case the button only closes
					// the dialog.
					if(uri != null){
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						try {
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {// no app for the uri: the dialog only closes
						}
					}
		    	dialog.cancel();
		    }
		});
		if(utk.hasBtnTwo()){
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
				 
			    public void onClick(DialogInterface dialog, int which) {
			    	 Uri uri = URIUtils.create(utk.getBtnTwoUri());
						if(uri != null){
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							try {
								context.startActivity(intent);
							} catch (ActivityNotFoundException e) {
							}
						}
			    	dialog.cancel();
			    }
			};
			// With three buttons, the second button takes the neutral slot so the third can use
			// the negative slot; otherwise the second button is the negative one.
			if(utk.hasBtnThree()){
				builder.setNeutralButton(utk.getBtnTwoText(), clickListener);
			}else{
				builder.setNegativeButton(utk.getBtnTwoText(), clickListener);
			}
		}
		if(utk.hasBtnThree()){
			builder.setNegativeButton(utk.getBtnThreeText(), new DialogInterface.OnClickListener() {
				 
			    public void onClick(DialogInterface dialog, int which) {
			    	 Uri uri = URIUtils.create(utk.getBtnThreeUri());
						if(uri != null){
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							try {
								context.startActivity(intent);
							} catch (ActivityNotFoundException e) {
							}
						}
			    	dialog.cancel();
			    }
			});
		}
		
		builder.create().show();
	}
}
