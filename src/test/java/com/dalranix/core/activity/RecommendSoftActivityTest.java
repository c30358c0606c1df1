/*
 * Checks the button on each recommended-app row against what is installed. An app installed at
 * version code 5 offers open, one installed at 1 offers update, and a missing one offers download.
 * rows() waits until the server list has two entries and builds both row views straight from the
 * adapter.
 */
package com.dalranix.core.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalranix.foodlist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.dalranix.TestHelper.install;
import static com.dalranix.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendSoftActivityTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View[] rows(RecommendSoftActivity activity) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.recommend_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		return new View[] { list.getAdapter().getView(0, null, list), list.getAdapter().getView(1, null, list) };
	}

	@Test
	public void buttonsOpenTheInstalledAndUpdateTheOlder() throws Exception {
		// The english app is installed at version code 5 and recipes at 1, which gives one open
		// button and one update button.
		install("com.dalranix.english", 5);
		install("com.dalranix.recipes", 1);
		RecommendSoftActivity activity = Robolectric.buildActivity(RecommendSoftActivity.class).setup().get();
		View[] rows = rows(activity);
		assertEquals("英语口语", text(rows[0], R.id.name));
		assertEquals("版本：2.1", text(rows[0], R.id.version));
		assertEquals("下载次数：10234", text(rows[0], R.id.down_count));
		assertEquals("大小：1.2M", text(rows[0], R.id.size));
		assertEquals("打开", text(rows[0], R.id.down_btn));
		assertEquals("更新", text(rows[1], R.id.down_btn));

		rows[0].findViewById(R.id.down_btn).performClick();
		// Open launches the installed package.
		assertEquals("com.dalranix.english", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

		rows[1].findViewById(R.id.down_btn).performClick();
		// The update downloads the file first, so the install intent is awaited rather than read
		// at once.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent setup = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, setup.getAction());
		assertEquals("application/vnd.android.package-archive", setup.getType());
		File apk = new File(setup.getData().getPath());
		// The downloaded package file is named recipes.apk and already holds bytes when the
		// installer is asked to view it.
		assertEquals("recipes.apk", apk.getName());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void openingAnInstalledAppWithoutLauncherDoesNothing() throws Exception {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = "com.dalranix.english";
		info.versionCode = 5;
		// Only a PackageInfo is registered, with no launchable activity, so the app counts as
		// installed but has nothing to open.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		RecommendSoftActivity activity = Robolectric.buildActivity(RecommendSoftActivity.class).setup().get();
		View row = rows(activity)[0];
		assertEquals("打开", text(row, R.id.down_btn));
		row.findViewById(R.id.down_btn).performClick();
		// With no launch intent, the tap starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void notInstalledOffersTheDownload() throws Exception {
		// Nothing is installed, so both rows offer the download.
		View[] rows = rows(Robolectric.buildActivity(RecommendSoftActivity.class).setup().get());
		assertEquals("下载", text(rows[0], R.id.down_btn));
		assertEquals("下载", text(rows[1], R.id.down_btn));
	}
}
