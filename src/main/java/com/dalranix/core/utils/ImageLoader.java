/*
 * Keeps each URL's image in the cache directory, downloading it only when the file is absent. A
 * reused or newly downloaded file is then reported through a callback posted to the main looper.
 */
package com.dalranix.core.utils;

import android.os.Handler;
import android.os.Looper;

import com.dalranix.core.app.ExApplication;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片下载：在后台线程把图片存入缓存文件，再在主线程回调。
 */
public class ImageLoader {

	public interface Callback {
		void onLoad(String filepath, Object data);
	}

	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * data is handed back to the callback unchanged; a failed download calls nothing.
	 */
	public static void load(final String url, final Object data, final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The file name depends only on url.hashCode in hex, so a URL seen before is found
				// again without a download.
				final File file = new File(ExApplication.Get().getCacheDir(), "img_" + Integer.toHexString(url.hashCode()));
				if (!file.exists()) {
					InputStream is = null;
					try {
						is = new URL(url).openStream();
						// The download goes to a _temp file that is renamed only after a full
						// copy, so a partial file never sits under the name that the exists check
						// trusts.
						File temp = new File(file.getPath() + "_temp");
						if (!FileUtils.copyToFile(is, temp) || !temp.renameTo(file)) {
							// On a failed copy or rename the method returns without calling the
							// callback.
							return;
						}
					} catch (Exception e) {
						LogUtils.log("load image " + url + " failed: " + e.getMessage());
						return;
					} finally {
						StreamUtil.CloseInputStream(is);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onLoad(file.getAbsolutePath(), data);
					}
				});
			}
		}).start();
	}
}
