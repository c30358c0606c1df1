package com.dalranix;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dalranix.core.app.ExApplication;
import com.dalranix.core.utils.FileUtils;
import com.dalranix.core.utils.PinyinUtil;
import com.dalranix.foodlist.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class TestHelper {

	/**
	 * Runs the main looper until condition holds, while background threads work; fails after 10 s.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Installs pack at versionCode, with a launcher activity.
	 */
	public static void install(String pack, int versionCode) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pack;
		info.versionCode = versionCode;
		pm.installPackage(info);
		ComponentName main = new ComponentName(pack, pack + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	/**
	 * The file that PinyinUtil reads (copied from res/raw once per process), put back in place:
	 * each test has a files folder of its own.
	 */
	public static File pinyinTable() throws Exception {
		Field field = PinyinUtil.class.getDeclaredField("file");
		field.setAccessible(true);
		File file = (File) field.get(null);
		file.getParentFile().mkdirs();
		FileUtils.copyToFile(ExApplication.Get().getResources().openRawResource(R.raw.tn_pinyin), file);
		return file;
	}

	/**
	 * Makes the stub server answer api (or "soku", the video search) with body, or with 503 for
	 * "DOWN"; "reset" restores all.
	 */
	public static void stub(String api, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:18089/control/" + api).openConnection();
		conn.setDoOutput(true);
		OutputStream os = conn.getOutputStream();
		os.write(body.getBytes("UTF-8"));
		os.close();
		if (conn.getResponseCode() != 200) {
			fail("stub server: " + conn.getResponseCode());
		}
	}
}
