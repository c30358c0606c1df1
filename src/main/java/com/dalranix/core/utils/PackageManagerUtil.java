package com.dalranix.core.utils;

import android.content.pm.PackageManager;

public class PackageManagerUtil {

	/**
	 * The versionCode of the installed package pack, or -1 when it is not installed.
	 */
	public static int contains(PackageManager pm, String pack) {
		try {
			return pm.getPackageInfo(pack, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
