/*
 * Launches the main screen through StartApp.launch and drives it as a user would: the
 * recommended-dish grid, pinyin suggestions, the search-type chooser, voice input, the back key
 * and settings. Searches load pages into one of two WebViews, so results are checked by the last
 * URL each one loaded. The search word in that URL is percent-encoded in UTF-8. The pinyin table
 * is prepared before every launch because the suggestions depend on it.
 */
package com.dalranix.foodlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalranix.core.activity.SettingActivity;
import com.dalranix.core.widget.ClickIconEditView;
import com.dalranix.foodlist.dto.Food;
import com.dalranix.foodlist.dto.ReFood;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.dalranix.TestHelper.pinyinTable;
import static com.dalranix.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Activity activity;
	private ClickIconEditView searchEdit;

	@Before
	public void start() throws Exception {
		// The table must exist before the launch, since the screen reads it while starting.
		pinyinTable();
		activity = StartApp.launch();
		searchEdit = (ClickIconEditView) activity.findViewById(R.id.search_edit);
	}

	private WebView web(int id) {
		return (WebView) activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsRecommendedDishesInsideTheAdLayout() throws Exception {
		GridView grid = (GridView) activity.findViewById(R.id.recommend_food);
		assertEquals(View.VISIBLE, grid.getVisibility());
		ArrayList<ReFood> dishes = RecommendData.getReFoods();
		assertEquals(dishes.size(), grid.getAdapter().getCount());
		// getView builds cell 3 straight from the adapter, so the name check does not depend on
		// how many cells the grid has laid out.
		View cell = grid.getAdapter().getView(3, null, grid);
		assertEquals(dishes.get(3).name, ((TextView) cell.findViewById(R.id.tv)).getText().toString());
		// each shown cell's picture, fetched from the stand-in server
		assertTrue(grid.getChildCount() > 0);
		waitFor(() -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (((ImageView) grid.getChildAt(i).findViewById(R.id.iv)).getDrawable() == null) {
					return false;
				}
			}
			return true;
		});

		// AdActivity: the screen and its banner in one vertical layout
		ViewGroup wrapper = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The order of screen and banner is not fixed. The screen's index is found by looking up
		// the grid, and the banner is whichever child is left.
		assertEquals(2, wrapper.getChildCount());
		int screen = wrapper.getChildAt(0).findViewById(R.id.recommend_food) != null ? 0 : 1;
		assertTrue(wrapper.getChildAt(screen).findViewById(R.id.recommend_food) == grid);
		View banner = wrapper.getChildAt(1 - screen);
		// Either of two ad SDK views is accepted as the banner.
		assertTrue(banner instanceof net.youmi.android.AdView || banner instanceof com.google.ads.AdView);
	}

	@Test
	public void pinyinSuggestionIsSearchedWhenChosen() throws Exception {
		final AutoCompleteTextView edit = (AutoCompleteTextView) searchEdit.getTextView();
		// The test waits for the dish list to load, so that all, the unfiltered count, is known
		// before filtering.
		waitFor(() -> edit.getAdapter().getCount() > 0);
		final int all = edit.getAdapter().getCount();
		edit.setText("hui");
		// Typing hui must shrink the list, and the wait ends once filtering has run.
		waitFor(() -> edit.getAdapter().getCount() < all);
		ArrayList<String> shown = new ArrayList<String>();
		for (int i = 0; i < edit.getAdapter().getCount(); i++) {
			Food food = (Food) edit.getAdapter().getItem(i);
			shown.add(((TextView) edit.getAdapter().getView(i, null, null)).getText().toString());
			// A row matches when a word of food.nPy or food.tPy starts with hui. The leading space
			// lets the first word match too.
			assertTrue(food.nPy, (" " + food.nPy + " " + food.tPy).contains(" hui"));
		}
		assertTrue(shown.toString(), shown.contains("回锅肉(猪肉)"));

		// the dropdown's tap on that row
		android.widget.ListView dropDown = new android.widget.ListView(activity);
		dropDown.setAdapter(edit.getAdapter());
		int row = shown.indexOf("回锅肉(猪肉)");
		edit.getOnItemClickListener().onItemClick(dropDown, null, row, row);
		// Choosing the row puts only the dish name in the field, without the bracketed part. That
		// name is then searched, and its UTF-8 percent-encoding appears in the URL.
		assertEquals("回锅肉", edit.getText().toString());
		assertEquals(View.VISIBLE, web(R.id.web_view).getVisibility());
		assertTrue(shadowOf(web(R.id.web_view)).getLastLoadedUrl().contains("word=%E5%9B%9E%E9%94%85%E8%82%89&"));
	}

	@Test
	public void textTypedWhileTheDishesLoadIsSuggestedOnceTheyAre() throws Exception {
		// Only create() is run on this screen, and text is set straight away.
		MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).create().get();
		final AutoCompleteTextView edit = (AutoCompleteTextView) ((ClickIconEditView) main.findViewById(R.id.search_edit)).getTextView();
		edit.setText("hui");// before the dishes are read
		// typing on filters what has been read by then
		waitFor(() -> {
			// Each poll switches the text between hui and huig so the field keeps filtering. The
			// wait ends once a filter run finds rows, so it fails if text typed before loading
			// never gets suggestions.
			edit.setText(edit.getText().length() == 3 ? "huig" : "hui");
			return edit.getAdapter().getCount() > 0;
		});
	}

	@Test
	public void missingPinyinTableIsTold() throws Exception {
		// The launch in start() has already read the table, so a second launch is made after the
		// delete, and that launch must toast the not-found message.
		pinyinTable().delete();
		StartApp.launch();
		waitFor(() -> activity.getString(R.string.mjkf_tn_pinyin_raw_not_found).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchTypeChooserPicksImageSearch() {
		activity.findViewById(R.id.search_type_btn).performClick();
		// Item 1 of the chooser is image search, and choosing it also changes the label beside the
		// button.
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("图片", chooser.getItems()[1].toString());
		chooser.clickOnItem(1);
		assertEquals("图片", text(R.id.search_type_txt));

		searchEdit.setText("麻婆豆腐");
		activity.findViewById(R.id.search_btn).performClick();
		assertEquals(View.VISIBLE, web(R.id.image_result).getVisibility());
		assertEquals(View.GONE, web(R.id.web_view).getVisibility());
		// Image search shows image_result, hides web_view and appends a further encoded word after
		// the dish.
		assertTrue(shadowOf(web(R.id.image_result)).getLastLoadedUrl()
				.contains("word=%E9%BA%BB%E5%A9%86%E8%B1%86%E8%85%90+%E7%BE%8E%E9%A3%9F"));
	}

	@Test
	public void emptySearchOnlyAsksForText() {
		// With an empty field the button only toasts: nothing is loaded and the grid stays
		// visible.
		activity.findViewById(R.id.search_btn).performClick();
		assertEquals(activity.getString(R.string.please_input_search_text), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(web(R.id.web_view)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.recommend_food).getVisibility());
	}

	@Test
	public void recommendedDishTapSearchesItAndBackWalksTheHistory() {
		// BackProbe records onBackPressed. This test therefore builds its own screen instead of
		// using the one from start(), and points the helpers at it.
		BackProbe activity = org.robolectric.Robolectric.buildActivity(BackProbe.class).setup().get();
		searchEdit = (ClickIconEditView) activity.findViewById(R.id.search_edit);
		this.activity = activity;
		GridView grid = (GridView) activity.findViewById(R.id.recommend_food);
		// Item 5 is clicked with a null view, and the search word comes from RecommendData at the
		// same position.
		grid.performItemClick(null, 5, 5);
		String dish = RecommendData.getReFoods().get(5).name;
		assertEquals(dish, searchEdit.getTextView().getText().toString());
		assertEquals(View.VISIBLE, web(R.id.web_view).getVisibility());
		assertTrue(shadowOf(web(R.id.web_view)).getLastLoadedUrl().startsWith("http://wapbaike.baidu.com/search?word="));

		// The first back press walks back out of the results: the web view hides and the grid
		// returns.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, web(R.id.web_view).getVisibility());

		// no history left: confirm, then leave
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The confirm's negative button is Cancel and its neutral button leaves. After the looper
		// idles, onBackPressed has been reached.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.mjkf_confirm_exit), shadowOf(confirm).getMessage().toString());
		assertEquals(activity.getString(R.string.mjkf_cancel), confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(activity.backPressed);
	}

	@Test
	public void voiceInputFillsTheFieldOrSaysThereIsNoRecognizer() {
		View icon = searchEdit.getChildAt(1);
		// checkActivities(true) makes starting an unresolvable intent fail, as on a phone without
		// a recognizer, so the tap must toast instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		icon.performClick();
		assertEquals("您的手机没有安装语音输入，请安装后再试。", ShadowToast.getTextOfLatestToast());

		// With the check off, the recognizer intent is recorded, and its result is fed back
		// through receiveResult.
		shadowOf(activity.getApplication()).checkActivities(false);
		icon.performClick();
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		ArrayList<String> heard = new ArrayList<String>();
		heard.add("宫保鸡丁");
		heard.add("宫保鸡");
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		// Of the two results, only the first goes into the field.
		assertEquals("宫保鸡丁", searchEdit.getTextView().getText().toString());
	}

	@Test
	public void settingsOpenTheLibraryScreens() {
		activity.findViewById(R.id.topbar_btn_setting).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		SettingActivity settings = org.robolectric.Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		android.preference.PreferenceScreen screen = settings.getPreferenceScreen();
		// The order must match: the title at index i goes with the core.activity class named at
		// the same index, and there are no extra preferences.
		String[] targets = { "AboutActivity", "FaqActivity", "RecommendSoftActivity", "ShareActivity", "ExitActivity" };
		int[] titles = { com.dalranix.foodlist.R.string.mjkf_setting_about, R.string.mjkf_setting_faq,
				R.string.mjkf_setting_recommend_soft, R.string.mjkf_setting_share, R.string.mjkf_setting_exit };
		assertEquals(targets.length, screen.getPreferenceCount());
		for (int i = 0; i < targets.length; i++) {
			assertEquals(activity.getString(titles[i]), screen.getPreference(i).getTitle().toString());
			assertEquals("com.dalranix.core.activity." + targets[i],
					screen.getPreference(i).getIntent().getComponent().getClassName());
		}
	}

	/**
	 * Records whether onBackPressed ran, then keeps the normal behaviour by calling super.
	 */
	public static class BackProbe extends MainActivity {
		boolean backPressed;

		@Override
		public void onBackPressed() {
			backPressed = true;
			super.onBackPressed();
		}
	}
}
