/*
 * Checks under Robolectric that the about screen shows the configured version and the site
 * address. It also checks that tapping the recommended-software entry starts an intent that the
 * package manager resolves to RecommendSoftActivity.
 */
package com.dalranix.core.activity;

import android.content.Intent;
import android.widget.TextView;

import com.dalranix.core.config.Config;
import com.dalranix.core.utils.ChannelUtils;
import com.dalranix.foodlist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsTheVersionAndOpensRecommendedApps() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本：" + Config.VERSION_NAME, ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		assertEquals("www.dalranix.example", ((TextView) about.findViewById(R.id.mjkf_about_url)).getText().toString());
		about.findViewById(R.id.about_more_recommend_soft).performClick();
		// getNextStartedActivity removes the intent that the click recorded, so it is read once,
		// right after the tap.
		Intent more = shadowOf(about).getNextStartedActivity();
		assertEquals(ChannelUtils.RECOMMEND_SOFT, more.getAction());
		// The intent carries only an action, so resolving it proves that the manifest routes that
		// action to the recommend screen.
		assertEquals(RecommendSoftActivity.class.getName(),
				about.getPackageManager().resolveActivity(more, 0).activityInfo.name);
	}
}
