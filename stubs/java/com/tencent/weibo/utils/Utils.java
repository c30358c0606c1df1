/*
 * Stand-in for the QQ Weibo SDK's helpers (com.tencent.weibo.utils.Utils).
 */
package com.tencent.weibo.utils;

public class Utils {

	/** WifiInfo's address (lowest byte first) in dotted form. */
	public static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
	}
}
