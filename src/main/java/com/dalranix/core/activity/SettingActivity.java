/*
 * Shows a preference screen built from the XML resource named mjkf_setting, which RUtils looks up
 * by name.
 */
package com.dalranix.core.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.dalranix.core.utils.RUtils;

public class SettingActivity extends PreferenceActivity {
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		addPreferencesFromResource(RUtils.getRXmlID(this, "mjkf_setting"));
	}
}
