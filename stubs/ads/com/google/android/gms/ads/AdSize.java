/*
 * Stand-in for the ad service's banner size; the banner view shows nothing, so it carries nothing.
 */
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Carries no width or height, unlike the ads SDK's BANNER, which is 320 by 50 dp.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
