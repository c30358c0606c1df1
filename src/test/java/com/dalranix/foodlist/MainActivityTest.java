package com.dalranix.foodlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dalranix.foodlist.dto.ReFood;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsRecommendedDishesInsideTheAdLayout() throws Exception {
		Activity activity = StartApp.launch();
		assertTrue(activity instanceof MainActivity);

		GridView grid = (GridView) activity.findViewById(R.id.recommend_food);
		assertEquals(View.VISIBLE, grid.getVisibility());
		ArrayList<ReFood> dishes = RecommendData.getReFoods();
		assertEquals(dishes.size(), grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(3, null, grid);
		assertEquals(dishes.get(3).name, ((TextView) cell.findViewById(R.id.tv)).getText().toString());

		// AdActivity: the screen and its banner in one vertical layout
		ViewGroup wrapper = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, wrapper.getChildCount());
		int screen = wrapper.getChildAt(0).findViewById(R.id.recommend_food) != null ? 0 : 1;
		assertTrue(wrapper.getChildAt(screen).findViewById(R.id.recommend_food) == grid);
		View banner = wrapper.getChildAt(1 - screen);
		assertTrue(banner instanceof net.youmi.android.AdView || banner instanceof com.google.ads.AdView);
	}
}
