/*
 * Stand-in for the ad service's banner view: an empty view that takes its size, unit id and
 * request and shows nothing, as no ad network is reached here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Sends no request and calls no listener, where the SDK fetches an ad and shows it in the
	 * view.
	 */
	public void loadAd(AdRequest request) {
	}
}
