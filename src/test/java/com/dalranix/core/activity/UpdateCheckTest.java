/*
 * Launches the app's launcher activity and checks its reaction to the newest-version answer. A
 * higher version shows a titled offer, and the offer's positive button leads to an ACTION_VIEW of
 * a downloaded foodlist.apk. An equal version shows no offer. The offer is found by matching its
 * title among all shown dialogs, so other start-up dialogs do not get in the way.
 */
package com.dalranix.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.dalranix.foodlist.R;
import com.dalranix.foodlist.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.dalranix.TestHelper.stub;
import static com.dalranix.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	/**
	 * Runs after every test, so a stub set inside one test is followed by a reset before the next
	 * test starts.
	 */
	@After
	public void reset() throws Exception {
		stub("reset", "");
	}

	/** The update offer among the dialogs shown, or null. */
	private static AlertDialog offer(Activity activity) {
		// Every shown dialog is scanned, not just the latest, because another start-up dialog may
		// appear after the offer.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && activity.getString(R.string.mjkf_version_new_found)
					.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndOpened() throws Exception {
		final Activity main = StartApp.launch();
		waitFor(() -> offer(main) != null);
		assertEquals("版本：1.1\n新增视频搜索", shadowOf(offer(main)).getMessage().toString());
		offer(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent setup = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, setup.getAction());
		assertEquals("foodlist.apk", new File(setup.getData().getPath()).getName());
	}

	@Test
	public void theSameVersionOffersNothing() throws Exception {
		stub("newestVersion", "{\"code\":0,\"result\":{\"versionCode\":1,\"versionName\":\"1.0\"}}");
		Activity main = StartApp.launch();
		// A null offer found right after launch would prove nothing, so the test gives the version
		// check a second to answer before looking.
		Thread.sleep(1000);
		waitFor(() -> true);
		assertNull(offer(main));
	}
}
