/*
 * Checks that the AdMob and Youmi base activities wrap whatever content a subclass sets in a group
 * that also holds the banner. The AdMob subclass asks for TOP and gets its banner first; the Youmi
 * subclass gives no position and gets its banner after the content.
 */
package com.dalranix.core.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdBaseActivitiesTest {

	public static class AdmobScreen extends AdmodActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// TOP is given before the content is set, and the wrapper then holds the AdView first
			// and the TextView second.
			setAdPosition(TOP);
			setContentView(new TextView(this));
		}
	}

	public static class YoumiScreen extends YoumiActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(new TextView(this));
		}
	}

	/**
	 * Returns the wrapper, the single child of the content frame, which holds both banner and
	 * content.
	 */
	private static ViewGroup wrapper(ExActivity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void theBannerWrapsTheContentAtItsPlace() {
		ViewGroup admob = wrapper(Robolectric.buildActivity(AdmobScreen.class).setup().get());
		assertTrue(admob.getChildAt(0) instanceof com.google.ads.AdView && admob.getChildAt(1) instanceof TextView);
		// The banner shows the static AdActivity.ADMOB_Publisher_ID, which AdActivityTest puts
		// back after each of its cases.
		assertEquals("AdMob " + AdActivity.ADMOB_Publisher_ID, ((TextView) admob.getChildAt(0)).getText().toString());
		ViewGroup youmi = wrapper(Robolectric.buildActivity(YoumiScreen.class).setup().get());
		View content = youmi.getChildAt(0);
		assertTrue(content instanceof TextView && youmi.getChildAt(1) instanceof net.youmi.android.AdView);
	}
}
