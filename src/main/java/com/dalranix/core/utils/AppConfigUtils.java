package com.dalranix.core.utils;

import android.content.Context;

import com.dalranix.core.dto.AppConfig;
import com.dalranix.core.remote.NetResult;
import com.dalranix.core.remote.RemoteAccess;

public class AppConfigUtils {

	/**
	 * The app's config from its server, or null when it can't be had.
	 */
	public static AppConfig Get(Context context) {
		NetResult<AppConfig> result = RemoteAccess.loadAppConfig(AppkeyUtils.Get(context));
		return result.isSuccess() ? result.getResult() : null;
	}
}
