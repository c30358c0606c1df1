/*
 * Splits the raw text into lines, takes the text before the first colon as the category and the
 * comma-separated rest as dish names, and makes one Food per non-blank name, with pinyin for both
 * category and name. Lines without a colon are skipped.
 */
package com.dalranix.foodlist;

import com.dalranix.core.utils.PinyinUtil;
import com.dalranix.core.utils.RawUtil;
import com.dalranix.core.utils.StringUtil;
import com.dalranix.foodlist.dto.Food;

import java.util.ArrayList;

/**
 * 菜名列表，读自res/raw/food_list。语法：每行 类别:菜名,菜名,...
 */
public class FoodListData {

	/**
	 * @throws PinyinUtil.PinyinNotFoundException when the pinyin table can't be read
	 */
	public static ArrayList<Food> findAllFoodList() {
		ArrayList<Food> foods = new ArrayList<Food>();
		for (String line : RawUtil.GetString(R.raw.food_list).split("\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String type = line.substring(0, colon).trim();
			// The category pinyin is computed once per line and shared by all of that line's
			// dishes.
			String tPy = PinyinUtil.toPinyin(type);
			for (String name : line.substring(colon + 1).split(",")) {
				if (StringUtil.isNotEmpty(name)) {
					// trim also drops a trailing "\r" left by splitting on "\n" alone.
					foods.add(new Food(type, tPy, name.trim(), PinyinUtil.toPinyin(name.trim())));
				}
			}
		}
		return foods;
	}
}
