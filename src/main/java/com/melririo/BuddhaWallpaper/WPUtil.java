/*
 * Scales a bitmap to the current display's pixel size.
 */
package com.melririo.BuddhaWallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Fits wallpapers to the phone's screen.
 */
public class WPUtil {
	private Context context;

	public WPUtil(Context context) {
		this.context = context;
	}

	/**
	 * Scales the bitmap to the screen's width and height in pixels.
	 */
	public Bitmap resizeBitmapByPhone(Bitmap bitmap) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height are scaled separately, so the aspect ratio is not kept: a 600 x 400
		// picture on a 320 x 470 screen is stretched taller.
		return Bitmap.createScaledBitmap(bitmap, dm.widthPixels, dm.heightPixels, true);
	}
}
