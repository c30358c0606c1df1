/*
 * Runs PubUserToKnow.execute on a bare Robolectric activity and checks the notice against the
 * value stored under the PubUserToKnow preference key. The first run stores "3|1" and the second
 * stores "3|2". A third run shows nothing and leaves the value as it is. A stored "4|0" keeps the
 * notice from showing at all.
 */
package com.dalranix.core.agent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalranix.core.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.dalranix.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PubUserToKnowTest {

	private Activity host = Robolectric.buildActivity(Activity.class).setup().get();
	private SharedPreferences sp = SharedPreferencesUtils.getMinJieKaiFaPreferences(host);

	/** The notice shown by execute, or null when none shows. */
	private AlertDialog execute() throws Exception {
		// The latest-dialog record is cleared first, so a dialog from an earlier call is not
		// mistaken for a new one. The loop then polls for up to 1.5 seconds, and null after that
		// means no notice was shown.
		ShadowAlertDialog.reset();
		PubUserToKnow.execute(host);
		long end = System.currentTimeMillis() + 1500;
		while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
			waitFor(() -> true);
			Thread.sleep(50);
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aNewNoticeShowsAsOftenAsTheServerSaysAndItsButtonsOpenTheirUris() throws Exception {
		AlertDialog notice = execute();
		assertEquals("用户须知", shadowOf(notice).getTitle().toString());
		assertEquals("3|1", sp.getString("PubUserToKnow", null));
		// The negative button opens the uri configured for it, which the host's shadow records as
		// the next started activity.
		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals("http://www.dalranix.example/foodlist", open.getData().toString());

		execute();
		assertEquals("3|2", sp.getString("PubUserToKnow", null));
		// The third call returns null: after two showings nothing more is shown and the stored
		// count stays at 2.
		assertNull(execute());
		assertEquals("3|2", sp.getString("PubUserToKnow", null));
	}

	@Test
	public void anOlderNoticeNeverShows() throws Exception {
		// commit writes synchronously, so the value is in place before execute reads it.
		sp.edit().putString("PubUserToKnow", "4|0").commit();
		assertNull(execute());
	}
}
