/*
 * Checks PinyinUtil after the helper's pinyinTable call. Characters map to lowercase pinyin, Latin
 * letters are lowercased and whole strings are converted as a unit. Deleting the file that
 * pinyinTable returns makes conversion throw PinyinNotFoundException.
 */
package com.dalranix.core.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dalranix.TestHelper.pinyinTable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PinyinUtilTest {

	@Test
	public void charactersLettersAndOthers() throws Exception {
		pinyinTable();
		assertEquals("guo", PinyinUtil.toPinyin('锅'));
		assertEquals("nv", PinyinUtil.toPinyin('女'));
		assertEquals("q", PinyinUtil.toPinyin('Q'));
		assertEquals("ling", PinyinUtil.toPinyin('〇'));
		// letters run together, characters are separated, anything else is dropped
		assertEquals("ahui guo rou ling", PinyinUtil.toPinyin("A回锅-肉〇!"));
	}

	@Test
	public void noTableNoPinyin() throws Exception {
		pinyinTable().delete();
		try {
			PinyinUtil.toPinyin("回锅肉");
			fail();
		} catch (PinyinUtil.PinyinNotFoundException expected) {
		}
	}
}
