/*
 * Builds the library's custom views on a bare Robolectric activity and inspects the child trees
 * they create. MenuView keeps a panel container at child 0 and a bottom bar at child 1. Tapping a
 * bar item calls the listener, hides panel 0 and shows the tapped panel. RoundListLayout, once
 * measured and laid out, moves its children into one column and gives each row a background chosen
 * by its position.
 */
package com.dalranix.core.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalranix.core.activity.adapter.LrcAdapter;
import com.dalranix.core.dto.LrcSentence;
import com.dalranix.foodlist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void menuViewShowsItsItemsAndTheTappedPanel() {
		// The attributes are built in code: count 3, a bar height, '|'-separated labels and icon
		// names, and a normal text colour. The item at index 1 ends up with the second icon name,
		// mjkf_swf_pause.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.count, "3")
				.addAttribute(R.attr.bottom_height, "60dip").addAttribute(R.attr.bottoms_text, "菜谱|视频|设置")
				.addAttribute(R.attr.bottoms_textNormalColor, "#ff888888")
				.addAttribute(R.attr.bottoms_normal_icon, "mjkf_swf_play|mjkf_swf_pause").build();
		MenuView menu = new MenuView(activity, attrs);
		final List<Integer> selected = new ArrayList<Integer>();
		menu.setMenuItemSelectedListener(new MenuView.MenuItemSelectedListener() {
			public void onSelected(int index) {
				selected.add(index);
			}
		});
		ViewGroup panels = (ViewGroup) menu.getChildAt(0);
		ViewGroup bar = (ViewGroup) menu.getChildAt(1);
		assertEquals(3, bar.getChildCount());
		TextView video = (TextView) ((ViewGroup) bar.getChildAt(1)).getChildAt(0);
		assertEquals("视频", video.getText().toString());
		assertEquals(Color.parseColor("#ff888888"), video.getCurrentTextColor());
		// Index 1 of getCompoundDrawables is the top drawable, so the icon sits above the label.
		assertEquals(R.drawable.mjkf_swf_pause, shadowOf(video.getCompoundDrawables()[1]).getCreatedFromResId());
		assertEquals(View.VISIBLE, panels.getChildAt(0).getVisibility());

		TextView page = new TextView(activity);
		// setPanel puts the given view into panel slot 2, which the tap below then reveals.
		menu.setPanel(page, 2);
		((ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
		assertEquals(2, (int) selected.get(0));
		assertEquals(View.GONE, panels.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, panels.getChildAt(2).getVisibility());
		assertEquals(panels.getChildAt(2), page.getParent());
		// On the tapped item, the second child of the bar item becomes visible.
		assertEquals(View.VISIBLE, ((ViewGroup) bar.getChildAt(2)).getChildAt(1).getVisibility());
	}

	@Test
	public void menuViewInCodeHasThreeItemsAndAVisibleBar() {
		// The constructor without attributes still gives three items, a bar with a positive
		// height, and grey text of non-zero size.
		ViewGroup bar = (ViewGroup) new MenuView(activity).getChildAt(1);
		assertEquals(3, bar.getChildCount());
		assertTrue(bar.getLayoutParams().height > 0);
		TextView first = (TextView) ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
		assertTrue(first.getTextSize() > 0);
		assertEquals(Color.GRAY, first.getCurrentTextColor());
	}

	@Test
	public void lrcListViewWithAStyleTakesItsRows() {
		// Built with a null AttributeSet and style 0, the list must still take an adapter; the
		// count is the one sentence loaded.
		AudioPlayerLrcListView lrc = new AudioPlayerLrcListView(activity, null, 0);
		LrcAdapter rows = new LrcAdapter(activity);
		rows.loadData(java.util.Arrays.asList(new LrcSentence(0, "a", "甲")));
		lrc.setAdapter(rows);
		assertEquals(1, lrc.getCount());
	}

	/**
	 * measure and layout trigger the regrouping, so children are read only afterwards. Child 0 is
	 * the column the rows were moved into.
	 */
	private static ViewGroup laidOut(RoundListLayout rows) {
		rows.measure(0, 0);
		rows.layout(0, 0, 100, 100);
		return (ViewGroup) rows.getChildAt(0);
	}

	private static int background(View row) {
		return shadowOf(row.getBackground()).getCreatedFromResId();
	}

	@Test
	public void roundListLayoutWrapsItsRowsBySeat() {
		RoundListLayout three = new RoundListLayout(activity);
		for (int i = 0; i < 3; i++) {
			three.addView(new TextView(activity));
		}
		ViewGroup column = laidOut(three);
		assertEquals(1, three.getChildCount());
		// Three rows give five column children, with a divider at index 1 between the top row and
		// the centre row. For example, the middle row at index 2 gets the centre selector.
		assertEquals(5, column.getChildCount());
		assertEquals(R.drawable.mjkf_rll_top_bg_selector, background(column.getChildAt(0)));
		assertEquals(R.drawable.mjkf_rll_fgx, background(column.getChildAt(1)));
		assertEquals(R.drawable.mjkf_rll_center_bg_selector, background(column.getChildAt(2)));
		assertEquals(R.drawable.mjkf_rll_bottom_bg_selector, background(column.getChildAt(4)));

		RoundListLayout one = new RoundListLayout(activity);
		one.addView(new LinearLayout(activity));
		column = laidOut(one);
		assertEquals(1, column.getChildCount());
		// A lone row gets the one-row selector instead of a top or bottom one.
		assertEquals(R.drawable.mjkf_rll_one_bg_selector, background(column.getChildAt(0)));
	}
}
