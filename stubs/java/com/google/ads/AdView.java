/*
 * Stand-in for the AdMob SDK's banner view (com.google.ads.AdView), which can't be had here: a
 * banner that shows its name and loads no ads.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setMinimumHeight(adSize.getHeight());
		setText("AdMob " + adUnitId);
	}

	/** The stand-in fetches nothing. */
	public void loadAd(AdRequest request) {
	}
}
