package com.dalranix.core.utils;

public class ChannelUtils {

	/**
	 * The action that RecommendSoftActivity answers (see the manifest).
	 */
	public static final String RECOMMEND_SOFT = "com.dalranix.core.action.RECOMMEND_SOFT";
}
