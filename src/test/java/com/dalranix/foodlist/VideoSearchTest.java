package com.dalranix.foodlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalranix.core.activity.YoukuPlayActivity;
import com.dalranix.core.widget.ClickIconEditView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalranix.TestHelper.install;
import static com.dalranix.TestHelper.stub;
import static com.dalranix.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoSearchTest {

	private Activity activity;
	private ListView videos;

	@Before
	public void start() throws Exception {
		activity = StartApp.launch();
		videos = (ListView) activity.findViewById(R.id.video_result);
		activity.findViewById(R.id.search_type_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
	}

	@After
	public void reset() throws Exception {
		stub("reset", "");
	}

	private void search(String dish) {
		((ClickIconEditView) activity.findViewById(R.id.search_edit)).setText(dish);
		activity.findViewById(R.id.search_btn).performClick();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchListsTheDishVideosWithThumbnailsAndPlayOpensThePlayer() throws Exception {
		search("回锅肉");
		assertEquals(View.VISIBLE, videos.getVisibility());
		waitFor(() -> videos.getAdapter().getCount() > 0);
		assertEquals(2, videos.getAdapter().getCount());
		final View row = videos.getAdapter().getView(1, null, videos);
		assertEquals("正宗四川回锅肉", text(row, R.id.title));
		assertEquals("播放：45,201", text(row, R.id.play_count));
		assertEquals("时长：08:45", text(row, R.id.play_time));
		waitFor(() -> ((ImageView) row.findViewById(R.id.pic)).getDrawable() != null);

		row.findViewById(R.id.play_btn).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(YoukuPlayActivity.class.getName(), play.getComponent().getClassName());
		String swf = "http://player.youku.com/player.php/sid/XMjk4NzU2MTI4/v.swf";
		assertEquals(swf, play.getStringExtra(YoukuPlayActivity.SWF_URL));

		// no flash player: the download dialog
		Robolectric.buildActivity(YoukuPlayActivity.class, play).setup();
		assertEquals(activity.getString(R.string.mjkf_no_adobe_flash_player_in_your_mobile),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// with it: the player page
		install("com.adobe.flashplayer", 1);
		ShadowAlertDialog.reset();
		YoukuPlayActivity player = Robolectric.buildActivity(YoukuPlayActivity.class, play).setup().get();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) player
				.findViewById(android.R.id.content)).getChildAt(0);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("src=\"" + swf + "\"") && page.contains("isAutoPlay=true"));
	}

	@Test
	public void aDishWithoutVideosGivesNoRows() throws Exception {
		search("回锅肉");
		waitFor(() -> videos.getAdapter().getCount() == 2);
		search("清炒苦瓜");
		waitFor(() -> videos.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, videos.getVisibility());
	}

	@Test
	public void aFailedFetchIsTold() throws Exception {
		stub("soku", "DOWN");
		search("回锅肉");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发生错误了"));
		assertEquals(0, videos.getAdapter().getCount());
	}
}
