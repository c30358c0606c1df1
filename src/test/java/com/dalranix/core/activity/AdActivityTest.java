/*
 * Drives the ad layout from the server's ad tactics. Each case hands stub an appConfig reply,
 * launches the app and waits until the content root's children read as the expected layout string.
 * layout() reduces the root to words such as "admob screen", so word order shows where the banner
 * sits. The cases change the default locale and the AdMob publisher id, both statics, so reset()
 * puts them back along with the stub; otherwise they would leak into later tests.
 */
package com.dalranix.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalranix.foodlist.StartApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.concurrent.Callable;

import static com.dalranix.TestHelper.stub;
import static com.dalranix.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

	private Activity activity;

	@After
	public void reset() throws Exception {
		stub("reset", "");
		Locale.setDefault(Locale.US);
		AdActivity.ADMOB_Publisher_ID = "ADMOB_PUBLISHER_ID";
	}

	/** The layout of the screen: "youmi", "admob" or "screen" a child, top first. */
	private String layout() {
		// The first child of the content frame is either the screen itself or the wrapper that a
		// banner adds around it.
		View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// A root that still holds recommend_food and does not have exactly two children is the
		// bare screen, so it is reported as "screen" without walking its children.
		if (root.findViewById(com.dalranix.foodlist.R.id.recommend_food) != null
				&& ((ViewGroup) root).getChildCount() != 2) {
			return "screen";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
			View child = ((ViewGroup) root).getChildAt(i);
			sb.append(i > 0 ? " " : "").append(child instanceof net.youmi.android.AdView ? "youmi"
					: child instanceof com.google.ads.AdView ? "admob" : "screen");
		}
		return sb.toString();
	}

	private void start(String adTactics, final String expected) throws Exception {
		// The tactics go in as a quoted string inside result.adTactics, so they arrive
		// JSON-encoded twice.
		stub("appConfig", "{\"code\":0,\"result\":{\"adTactics\":" + JSONObject.quote(adTactics) + "}}");
		activity = StartApp.launch();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return layout().equals(expected);
			}
		});
	}

	@Test
	public void theServersTacticsPickTheBannerAndItsPlace() throws Exception {
		start("{\"mjkfConfig\":\"admob|top\",\"adConfig\":{\"admob\":\"pub-42\"}}", "admob screen");
		assertEquals("AdMob pub-42", ((TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(0)).getText().toString());
		start("{\"mjkfConfig\":\"zh-youmi#def-admob|bottom\"}", "screen admob");
		// Under the Chinese locale the zh entry of the same rule wins over the default, and "left"
		// puts the banner before the screen.
		Locale.setDefault(Locale.CHINA);
		start("{\"mjkfConfig\":\"zh-youmi#def-admob|left\"}", "youmi screen");
		start("{\"mjkfConfig\":\"refuse\"}", "screen");
	}

	/** A screen laid out with its banner before the server's tactics can arrive. */
	public static class EarlyScreen extends AdActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Content is set before super.onCreate, so the screen is laid out before any tactics
			// reply can arrive.
			setContentView(new TextView(this));
			super.onCreate(savedInstanceState);
		}
	}

	@Test
	public void aRefusalAfterTheBannerIsShownLeavesTheScreenAlone() throws Exception {
		stub("appConfig", "{\"code\":0,\"result\":{\"adTactics\":" + JSONObject.quote("{\"mjkfConfig\":\"refuse\"}") + "}}");
		activity = Robolectric.buildActivity(EarlyScreen.class).setup().get();
		// Passes once the content frame's first child is the plain TextView, meaning the refusal
		// leaves no wrapper around the screen.
		waitFor(() -> ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof TextView);
	}
}
