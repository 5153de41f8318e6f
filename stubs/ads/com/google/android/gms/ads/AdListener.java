/*
 * Stand-in for the ad service's listener: the callbacks that the app overrides.
 */
package com.google.android.gms.ads;

/**
 * The real listener also has onAdOpened and onAdClosed.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
