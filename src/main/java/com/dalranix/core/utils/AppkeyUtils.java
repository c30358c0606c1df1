/*
 * Reads the application's manifest meta-data; Get converts its MJKF_APPKEY entry to a string. A
 * NameNotFoundException for the app's own package is rethrown unchecked, so callers need no catch.
 */
package com.dalranix.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppkeyUtils {

	/**
	 * The app key: meta-data MJKF_APPKEY of the manifest's application.
	 */
	public static String Get(Context context) {
		return String.valueOf(getMetaData(context).get("MJKF_APPKEY"));
	}

	public static Bundle getMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
