/*
 * Shows the audio player's preference screen, built from the XML resource found by name through
 * RUtils.
 */
package com.dalranix.core.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.dalranix.core.utils.RUtils;

public class AudioPlayerSettingActivity extends PreferenceActivity {
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		addPreferencesFromResource(RUtils.getRXmlID(this, "mjkf_audio_player_setting"));
	}
}
