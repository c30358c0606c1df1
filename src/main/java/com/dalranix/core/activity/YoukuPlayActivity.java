/*
 * Plays a URL from the SWF_URL extra in a full-screen, untitled YoukuPlayer that starts
 * automatically. Resume and pause are forwarded to the player and to ExActivity's wake lock, so
 * the lock is held only while the activity is in the foreground. The player is blanked only when
 * finishing.
 */
package com.dalranix.core.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dalranix.core.media.YoukuPlayer;

public class YoukuPlayActivity extends ExActivity {
	YoukuPlayer yp;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String swfURL = getIntent().getStringExtra(SWF_URL);
		yp = new YoukuPlayer(this);
		yp.setAutoPlay(true);
		yp.play(swfURL);
		setContentView(yp);
	}

	/**
	 * The intent extra key that callers must use to pass the URL to play.
	 */
	public final static String SWF_URL = "SwfURL";

	@Override
	protected void onResume() {
		super.onResume();
		yp.resume();
		this.startWakeLock();
	}

	@Override
	protected void onPause() {
		super.onPause();
		yp.pause();
		if (this.isFinishing())
			yp.blank();
		this.pauseWakeLock();
	}
}
