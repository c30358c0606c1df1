/*
 * Opens alerts the way the app does, by broadcasting an action code to GlobalReceiver and building
 * the activity it starts, then checks each alert's buttons. ExitActivity.activitys is emptied
 * before each test and between alerts, because while an alert is open a second broadcast starts
 * nothing.
 */
package com.dalranix.core.activity;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Button;

import com.dalranix.core.receiver.GlobalReceiver;
import com.dalranix.foodlist.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void noScreenOpen() {
		ExitActivity.activitys.clear();
	}

	/** The alert that a broadcast to GlobalReceiver opens, or null. */
	private AlertDialogActivity broadcast(int action) {
		// The explicit intent targets GlobalReceiver directly; idling the main looper then runs
		// its onReceive before the started activity is read.
		app.sendBroadcast(new Intent(app, GlobalReceiver.class).putExtra("action", action));
		shadowOf(app.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		// Null when the receiver started nothing, as happens while an alert is already open.
		return open == null ? null : Robolectric.buildActivity(AlertDialogActivity.class, open).setup().get();
	}

	private Button button(AlertDialogActivity alert, int id) {
		return (Button) alert.findViewById(id);
	}

	@Test
	public void networkAvailableOffersTheSettings() {
		AlertDialogActivity alert = broadcast(AlertDialogActivity.NETWORK_AVAILABLE);
		assertEquals(alert.getString(R.string.mjkf_sure), button(alert, R.id.alert_dialog_ok).getText().toString());
		assertEquals(alert.getString(R.string.mjkf_cancel), button(alert, R.id.alert_dialog_exit).getText().toString());
		// Back is consumed (true) and leaves the alert open, so the user has to pick a button.
		assertTrue(alert.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(alert.isFinishing());
		// one is open: no second one
		assertNull(broadcast(AlertDialogActivity.NETWORK_AVAILABLE));

		button(alert, R.id.alert_dialog_ok).performClick();
		// OK opens the wireless settings screen and then finishes the alert.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(alert).getNextStartedActivity().getAction());
		assertTrue(alert.isFinishing());
	}

	@Test
	public void exitButtonsCloseTheAlertOrTheApp() {
		AlertDialogActivity alert = broadcast(AlertDialogActivity.CHECKED_NEW_VERSION);
		button(alert, R.id.alert_dialog_exit).performClick();
		// For a new version, the exit button only closes the alert and starts nothing else.
		assertTrue(alert.isFinishing());
		assertNull(shadowOf(alert).getNextStartedActivity());
		// Emptied again so that the next broadcast can open an alert; otherwise it would yield
		// null, as the second broadcast above did.
		ExitActivity.activitys.clear();

		alert = broadcast(AlertDialogActivity.LOGIN_IN_OTHER_PLACE);
		// After a login elsewhere, the same button is labelled as app exit and starts
		// ExitActivity.
		assertEquals(alert.getString(R.string.mjkf_setting_exit), button(alert, R.id.alert_dialog_exit).getText().toString());
		button(alert, R.id.alert_dialog_exit).performClick();
		assertEquals(ExitActivity.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
	}
}
