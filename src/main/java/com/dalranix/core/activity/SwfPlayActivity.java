/*
 * Hosts an SwfPlayer that fills the screen and plays the URI from the uri extra. Each lifecycle
 * step (start, resume, pause, stop) is forwarded to the player. The player is blanked only when
 * the activity is finishing. A failure to start playback is printed, and the activity stays open.
 */
package com.dalranix.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dalranix.core.media.SwfPlayer;

public class SwfPlayActivity extends Activity {
	private SwfPlayer swfPlayer;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String uri = getIntent().getStringExtra("uri");
		swfPlayer = new SwfPlayer(this);
		swfPlayer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(swfPlayer);

		try {
			swfPlayer.play(uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		swfPlayer.onStart();
		super.onStart();

	}

	@Override
	protected void onResume() {
		swfPlayer.resume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		swfPlayer.pause();
		// isFinishing is true only when the activity is closing, so an ordinary pause keeps the
		// player's content.
		if (this.isFinishing())
			swfPlayer.blank();
		super.onPause();
	}

	@Override
	protected void onStop() {
		swfPlayer.onStop();
		super.onStop();
	}
}
