/*
 * Stand-in for the Youmi ad SDK's banner view (net.youmi.android.AdView), which can't be had
 * here: a banner that shows its name and no ads.
 */
package net.youmi.android;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
		setMinimumHeight(50);
		setText("Youmi");
	}
}
