/*
 * Opens the FAQ screen under Robolectric and waits for its server fetch. With no stub set, the
 * list fills with two question-and-answer rows. With the faqs reply set to DOWN, a network toast
 * shows and the list stays empty. In both cases the progress dialog ends up dismissed, and reset()
 * clears the stubs after each test.
 */
package com.dalranix.core.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalranix.foodlist.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalranix.TestHelper.stub;
import static com.dalranix.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

	@After
	public void reset() throws Exception {
		stub("reset", "");
	}

	@Test
	public void listsTheServersFaqs() throws Exception {
		FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
		final ListView list = (ListView) faq.findViewById(R.id.faq_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Calling getView with no recycled view inflates a fresh row, so its text can be read
		// without laying out the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("怎样按拼音找菜？", ((TextView) row.findViewById(R.id.question)).getText().toString());
		assertEquals("在搜索框输入菜名的拼音，例如 hui，就会列出回锅肉等菜。",
				((TextView) row.findViewById(R.id.answer)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void serverDownIsTold() throws Exception {
		// Set before the activity starts, so its first fetch already fails.
		stub("faqs", "DOWN");
		FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(faq.getString(R.string.mjkf_your_network_unavailable), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ListView) faq.findViewById(R.id.faq_list)).getAdapter().getCount());
	}
}
