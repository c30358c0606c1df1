package com.dalranix.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a lyric row (layout mjkf_audio_player_lrc_list_entity): child 0 the line, child 1 its
 * translation.
 */
public class AudioPlayerLrcEntityLayout extends LinearLayout {

	public AudioPlayerLrcEntityLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
