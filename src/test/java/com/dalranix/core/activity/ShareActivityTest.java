/*
 * Exercises each share entry of ShareActivity under Robolectric. SMS and email send the text
 * edited in a dialog, Sina Weibo needs its client installed, and Renren and Kaixin only show a
 * toast. QQ Weibo runs its sign-in and post flow. A fresh activity is built before each test. The
 * QQ sign-in is kept as OAuth JSON in a private preferences file, which SharedPreferencesOAuth
 * reads and writes so that a test can put an account in place without the web page.
 */
package com.dalranix.core.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dalranix.foodlist.R;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.JSONObjectUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.dalranix.TestHelper.install;
import static com.dalranix.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	private ShareActivity share;

	@Before
	public void start() {
		share = Robolectric.buildActivity(ShareActivity.class).setup().get();
	}

	/** Taps the entry, puts text in the edit dialog that opens and confirms it. */
	private void shareEdited(int entry, String text) throws Exception {
		share.findViewById(entry).performClick();
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is the EditText itself, pre-filled with the default share text.
		EditText et = (EditText) shadowOf(edit).getView();
		assertEquals(share.getString(R.string.mjkf_share_def_content), et.getText().toString());
		et.setText(text);
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The condition is already true, so only waitFor's own waiting is wanted here; it lets
		// work posted by the confirm run.
		waitFor(() -> true);
	}

	private SharedPreferencesOAuth qq() {
		// Returns a new reader on each call. Its field initialiser reads share, so it must be
		// called after share is assigned.
		return new SharedPreferencesOAuth();
	}

	@Test
	public void smsAndEmailSendTheEditedText() throws Exception {
		shareEdited(R.id.share_contact_book, "回锅肉真好吃");
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("回锅肉真好吃", sms.getStringExtra("sms_body"));

		shareEdited(R.id.share_email, "麻婆豆腐");
		Intent chooser = shadowOf(share).getNextStartedActivity();
		// Email goes through a chooser, so the ACTION_SEND intent is unwrapped from EXTRA_INTENT.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("麻婆豆腐", email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sinaWeiboSendsToItsClientOrOffersTheDownload() throws Exception {
		shareEdited(R.id.share_sina_weibo, "水煮鱼");
		// Without the client package, an alert says that the client is missing.
		assertEquals(share.getString(R.string.mjkf_share_to_sina_no_client_in_your_mobile),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// With the package present, the same entry sends an intent bound to that package, again
		// inside a chooser.
		install("com.sina.weibo", 1);
		shareEdited(R.id.share_sina_weibo, "水煮鱼");
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.sina.weibo", send.getPackage());
		assertEquals("水煮鱼", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void renrenAndKaixinAreInDevelopmentAndTheDefaultPictureIsTheRawIcon() {
		share.findViewById(R.id.share_renren).performClick();
		assertEquals(share.getString(R.string.mjkf_deving), ShadowToast.getTextOfLatestToast());
		// Clearing the toasts makes the next assertion see Kaixin's own toast, not Renren's.
		ShadowToast.reset();
		share.findViewById(R.id.share_kaixin).performClick();
		assertEquals(share.getString(R.string.mjkf_deving), ShadowToast.getTextOfLatestToast());
		// The default picture path points at a file holding the raw icon bytes.
		File icon = new File(ShareActivity.getShareIconPath(share));
		assertTrue(icon.length() > 0);
	}

	@Test
	public void qqWeiboSignsInThenPostsTextAndPicture() throws Exception {
		share.findViewById(R.id.share_qq_weibo).performClick();
		// no sign-in yet: the user agrees, the SDK hands a request token, the authorization page loads
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> share.getString(R.string.mjkf_qq_weibo_loading_auth_page)
				.equals(String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage())));
		OAuth requested = qq().fetch();
		// A non-empty request token in storage shows that the sign-in reached the token step.
		assertTrue(requested.getOauth_token().length() > 0);

		// signed in: continue with that account, edit the post and send it
		OAuth signedIn = new OAuth(requested.getOauth_callback());
		// A signed-in account is made by storing an access token and secret under the request's
		// callback.
		signedIn.setOauth_token("access-token");
		signedIn.setOauth_token_secret("access-secret");
		qq().store(signedIn);
		// Reset so that getLatestAlertDialog returns only dialogs opened from here on.
		ShadowAlertDialog.reset();
		share.findViewById(R.id.share_qq_weibo).performClick();
		AlertDialog already = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(share.getString(R.string.mjkf_qq_weibo_you_have_on_auth_title), shadowOf(already).getTitle().toString());
		already.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming opens the post dialog; waiting for a different latest dialog avoids reading
		// the old one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != already);
		AlertDialog post = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(share.getString(R.string.mjkf_share_to_qq_weibo), shadowOf(post).getTitle().toString());
		post.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The post finishes later, so its success toast is awaited.
		waitFor(() -> share.getString(R.string.mjkf_share_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedQQWeiboPostClosesItsProgressAndIsTold() throws Exception {
		// The image path names no file, and with it the post fails.
		share = Robolectric.buildActivity(ShareActivity.class,
				new Intent().putExtra("shareImagePath", "/no/such.png")).setup().get();
		OAuth signedIn = new OAuth("callback");
		signedIn.setOauth_token("access-token");
		signedIn.setOauth_token_secret("access-secret");
		qq().store(signedIn);
		share.findViewById(R.id.share_qq_weibo).performClick();
		AlertDialog already = ShadowAlertDialog.getLatestAlertDialog();
		already.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != already);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The failure is reported by the error toast, and the progress dialog must not be left
		// showing.
		waitFor(() -> share.getString(R.string.mjkf_error_occur).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The sign-in that QQWeiboAuthUtils keeps. */
	private class SharedPreferencesOAuth {
		/**
		 * The file name and key must match the ones the app writes, or fetch and store would miss
		 * the sign-in.
		 */
		android.content.SharedPreferences sp = share.getSharedPreferences("open_qq_weibo.properties", Context.MODE_PRIVATE);

		OAuth fetch() throws Exception {
			// fetch expects a stored sign-in; with none, the empty default fails to parse as JSON.
			return JSONObjectUtils.Json2OAuth(new JSONObject(sp.getString("oauth_object", "")));
		}

		void store(OAuth oauth) throws Exception {
			// commit writes synchronously, so the next tap already sees the account.
			sp.edit().putString("oauth_object", JSONObjectUtils.OAuth2JSONObject(oauth).toString()).commit();
		}
	}
}
