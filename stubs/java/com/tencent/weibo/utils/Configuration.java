/*
 * Stand-in for the QQ Weibo SDK's settings (com.tencent.weibo.utils.Configuration): the client
 * address sent with each post.
 */
package com.tencent.weibo.utils;

public class Configuration {

	public static String wifiIp;
}
