/*
 * Opens SwfPlayActivity on a lesson address. Without the Adobe Flash Player package, an alert says
 * the player is missing. With the package, the activity loads a generated HTML page that embeds
 * the swf into a WebView and floats a play and pause icon over the window. Each click on that icon
 * swaps its drawable between play and pause.
 */
package com.dalranix.core.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalranix.foodlist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;

import static com.dalranix.TestHelper.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwfPlayActivityTest {

	private static final String SWF = "http://www.dalranix.example/lesson.swf";

	private SwfPlayActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwfPlayActivity.class).putExtra("uri", SWF);
		return Robolectric.buildActivity(SwfPlayActivity.class, intent).setup().get();
	}

	@Test
	public void withoutFlashPlayerTheDownloadIsOffered() {
		SwfPlayActivity swf = open();
		assertEquals(swf.getString(R.string.mjkf_no_adobe_flash_player_in_your_mobile),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void withFlashPlayerThePageEmbedsTheSwfUnderAPlayPauseIcon() throws Exception {
		install("com.adobe.flashplayer", 1);
		SwfPlayActivity swf = open();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		WebView page = (WebView) ((ViewGroup) swf.findViewById(android.R.id.content)).getChildAt(0);
		// The WebView loads a local file, so its URL is turned back into a path and read as UTF-8.
		String html = new String(Files.readAllBytes(new File(new URI(shadowOf(page).getLastLoadedUrl())).toPath()), "UTF-8");
		// The page embeds the swf by its exact address in a src attribute.
		assertTrue(html.contains("src=\"" + SWF + "\""));

		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// The icon is not part of the layout but is added through the window manager, so it is
		// looked for among the views that manager holds.
		List<View> floating = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm))
				.getViews();
		ImageView icon = null;
		for (View view : floating) {
			// Keeps the last ImageView among the window's views.
			icon = view instanceof ImageView ? (ImageView) view : icon;
		}
		// The icon starts by showing play; getCreatedFromResId tells which drawable it holds.
		assertEquals(R.drawable.mjkf_swf_play, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		assertEquals(R.drawable.mjkf_swf_pause, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		assertEquals(R.drawable.mjkf_swf_play, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
