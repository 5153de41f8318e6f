/*
 * Exit screen that tries to load an interstitial ad as the app closes. If the ad loads, the
 * activity finishes and the ad is shown; if it fails, a rate-or-quit dialog appears instead. Both
 * dialog buttons finish the activity, and one of them first opens the app's store page.
 */
package com.melririo.BuddhaWallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ExitPage extends Activity { 
	private static final String LOG_TAG = "ExitPage";
	private InterstitialAd interstitialAd;
    public void onCreate(Bundle savedInstanceState) { 
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.exit);
    	interstitialAd = new InterstitialAd(this);
    	interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    	// The listener is set before loadAd, so whichever callback fires decides how the screen
    	// closes.
    	interstitialAd.setAdListener(new AdListener() {
    		
    		@Override
    		public void onAdLoaded() {
    			Log.d(LOG_TAG, "onAdLoaded");
    			// finish() is called before show(), so the ad appears over whatever screen is
    			// behind this one.
    			ExitSystem();
    			interstitialAd.show();
    		}

    		@Override
    		public void onAdFailedToLoad(int errorCode) {
    			quitSystem();
    		}
    	});
    	AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    
    private void ExitSystem()
    {
    	 ExitPage.this.finish();
    }
    
    public void quitSystem()
    {
    	// Captured as final so the anonymous button listener can build the store link from it.
    	final String packageName = getPackageName();  
    	new AlertDialog.Builder(this)
    	.setTitle(getResources().getString(R.string.txt_quit_title))
    	.setMessage(getResources().getString(R.string.txt_rate))
    	.setIcon(R.drawable.ic_launcher)
    	.setPositiveButton(getResources().getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener()
    	{
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			ExitSystem();
    		}
    		
    	})
    	.setNegativeButton(getResources().getString(R.string.btn_rate), new DialogInterface.OnClickListener()
    	{
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// Opens the store page for this package through the market: scheme, then closes
    			// the screen.
    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    			startActivity(intent);
    			ExitSystem();
    		}
    		
    	})
    	.show();
    }
   
}
