/*
 * Tests the full-size picture screen reached by tapping the player. It covers the image at its own
 * size, dragging to scroll, the wallpaper menu and question, and freeing the bitmap on Back.
 */
package com.melririo.BuddhaWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melririo.BuddhaWallpaper.host.Device;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ImgViewLargeTest {
	private ImgViewLarge large;
	private ImageView image;

	/** Opens the large view the way a tap on the player of the first clip does. */
	@Before
	public void setUp() throws Exception {
		Device.setUp();
		PlayActivity play = PlayActivityTest.openFromMain(0);
		// ACTION_UP at (160, 200) goes straight to onTouchEvent, and the intent it starts is used
		// to build the large view.
		play.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 200, 0));
		large = Robolectric.buildActivity(ImgViewLarge.class, shadowOf(play).getNextStartedActivity())
				.setup().get();
		image = large.findViewById(R.id.imgv_single_large);
	}

	/**
	 * Stamps the event with the current uptime, which Robolectric's idleFor advances, so the 200
	 * ms rule can be tested.
	 */
	private void move(float x, float y) {
		long now = SystemClock.uptimeMillis();
		large.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
	}

	@Test
	public void showsThePictureAtItsOwnSize() {
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(Color.rgb(0x8B, 0x1A, 0x1A), shown.getPixel(0, 0));
		// The layout params equal the picture's 480 x 800, not the screen size.
		assertEquals(480, image.getLayoutParams().width);
		assertEquals(800, image.getLayoutParams().height);
	}

	@Test
	public void dragScrollsThePictureWithTheFinger() {
		// The first move only sets the anchor and hides the tap hint.
		move(100, 100);
		assertEquals(View.GONE, large.findViewById(R.id.tv_click_screen).getVisibility());
		assertEquals(0, image.getScrollX());
		move(80, 70);
		// The finger went from (100, 100) to (80, 70), so the picture scrolls by the opposite
		// amounts, 20 and 30.
		assertEquals(20, image.getScrollX());
		assertEquals(30, image.getScrollY());
		// A jump of more than 50 px is ignored, but moves the anchor.
		move(20, 70);
		move(30, 80);
		// (20, 70) was 60 px left of the anchor and was ignored. From there, (30, 80) scrolls back
		// 10 on each axis, to 10 and 20.
		assertEquals(10, image.getScrollX());
		assertEquals(20, image.getScrollY());
		// A move more than 200 ms after the last only moves the anchor.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(201));
		move(0, 0);
		assertEquals(10, image.getScrollX());
		move(10, 10);
		// The anchor is now (0, 0), so moving to (10, 10) takes the x scroll from 10 to 0.
		assertEquals(0, image.getScrollX());
	}

	@Test
	public void menuSetsTheWallpaper() throws Exception {
		assertTrue(shadowOf(large).clickMenuItem(2101));
		Bitmap wallpaper = PlayActivityTest.awaitWallpaper(large);
		// The wallpaper is 320 x 470 rather than the picture's 480 x 800, so it is scaled before
		// being set.
		assertEquals(320, wallpaper.getWidth());
		assertEquals(470, wallpaper.getHeight());
		assertEquals(Color.rgb(0x8B, 0x1A, 0x1A), wallpaper.getPixel(10, 10));
	}

	@Test
	public void backFreesThePictureAndCloses() {
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		large.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shown.isRecycled());
		assertTrue(large.isFinishing());
	}

	@Test
	public void wallpaperIsSetOnlyWhenTheQuestionIsAnsweredOk() throws Exception {
		WallpaperManager manager = WallpaperManager.getInstance(large);
		large.showInfoWallPaper("Wallpaper", "Set it?");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Leaves time for any wallpaper work off the main thread to finish, so the null check
		// would catch a wallpaper set after the negative answer.
		Thread.sleep(200);
		assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));

		large.showInfoWallPaper("Wallpaper", "Set it?");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(320, PlayActivityTest.awaitWallpaper(large).getWidth());
	}
}
