/*
 * Stand-in for the ad service's full-screen ad. There is no ad network here, so every load
 * fails with a network error and there is never an ad to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		if (adListener != null) {
			// Fails at once, inside loadAd, whereas the SDK reports a failed load later, through a
			// callback.
			adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		}
	}

	public void show() {
	}
}
