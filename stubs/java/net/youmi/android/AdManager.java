/*
 * Stand-in for the Youmi ad SDK's set-up (net.youmi.android.AdManager): it takes the app id and
 * key and reaches no ad server.
 */
package net.youmi.android;

public class AdManager {

	public static void init(String appId, String appSecret, int requestInterval, boolean testMode) {
	}
}
