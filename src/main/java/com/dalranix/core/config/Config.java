package com.dalranix.core.config;

public class Config {
	/**
	 * android:versionName of the manifest
	 */
	public static final String VERSION_NAME = "1.0";
}
