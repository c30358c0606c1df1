/*
 * Drives a Runnable that re-posts itself on a main-looper handler. start posts it; while a
 * listener is set and the player is playing, it reports the position and posts itself again after
 * 200 ms. pause, stop and completion remove it. The completion listener is installed only by
 * setRyanMediaPlayerListener, so that method must be called for onCompleted to fire.
 */
package com.dalranix.core.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * MediaPlayer that reports, on the main thread, the play position while it plays (as a progress
 * out of 200, the seek bar's scale) and the end of the track.
 */
public class RyanMediaPlayer extends MediaPlayer {

	private static final int MAX_POSITION = 200;
	private static final int INTERVAL = 200;

	public interface RyanMediaPlayerListener {
		void onPositionChanged(MediaPlayer mp, int position);

		void onCompleted(MediaPlayer mp);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private RyanMediaPlayerListener listener;

	private final Runnable positionRunnable = new Runnable() {
		@Override
		public void run() {
			if (listener != null && isPlaying()) {
				int duration = getDuration();
				listener.onPositionChanged(RyanMediaPlayer.this,
						duration > 0 ? (int) ((long) getCurrentPosition() * MAX_POSITION / duration) : 0);
				handler.postDelayed(this, INTERVAL);
			}
		}
	};

	public void setRyanMediaPlayerListener(final RyanMediaPlayerListener listener) {
		this.listener = listener;
		setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				handler.removeCallbacks(positionRunnable);
				// Uses the listener passed to this call, not the field.
				listener.onCompleted(mp);
			}
		});
	}

	@Override
	public void start() {
		super.start();
		// Removing before posting means that repeated start calls never run two reporting loops at
		// once.
		handler.removeCallbacks(positionRunnable);
		handler.post(positionRunnable);
	}

	@Override
	public void pause() {
		handler.removeCallbacks(positionRunnable);
		super.pause();
	}

	@Override
	public void stop() {
		handler.removeCallbacks(positionRunnable);
		super.stop();
	}
}
