/*
 * Stand-in for the AdMob SDK's banner sizes (com.google.ads.AdSize).
 */
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize(50);

	private final int height;

	private AdSize(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
