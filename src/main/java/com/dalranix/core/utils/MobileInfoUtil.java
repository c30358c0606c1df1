package com.dalranix.core.utils;

import android.os.Build;

public class MobileInfoUtil {

	/**
	 * The device, one "name: value" line each, separated by "\r\n".
	 */
	public static String GetMobileInfo() {
		return "MODEL: " + Build.MODEL + "\r\nBRAND: " + Build.BRAND + "\r\nDEVICE: " + Build.DEVICE
				+ "\r\nRELEASE: " + Build.VERSION.RELEASE + "\r\nSDK: " + Build.VERSION.SDK_INT;
	}
}
