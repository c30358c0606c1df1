package com.dalranix.core.utils;

import android.net.Uri;

public class URIUtils {

	/**
	 * null for an empty string, else the parsed uri
	 */
	public static Uri create(String uri) {
		return StringUtil.isEmpty(uri) ? null : Uri.parse(uri.trim());
	}
}
