/*
 * Covers the clip player: its letterboxed background, the arrows at the ends of the list, play and
 * pause on one MediaPlayer, the seek bar and wallpaper, and the tap into the large view. Every
 * MediaPlayer the code creates is recorded through Robolectric's create listener, so tests can
 * read the newest one's source and state. openFromMain and awaitWallpaper are shared with other
 * test classes.
 */
package com.melririo.BuddhaWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.melririo.BuddhaWallpaper.host.Device;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
	/**
	 * Each test instance gets a fresh list, filled in creation order, so the last entry is the
	 * current player.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		// The listener is registered before any activity is built, so no player is missed.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** Opens the player the way the main screen's thumbnail tap does. */
	static PlayActivity openFromMain(int index) {
		// Main is built without the splash intent; only the thumbnail click and the intent it
		// starts matter here.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup row = main.findViewById(R.id.row);
		row.getChildAt(index).findViewById(R.id.iv).performClick();
		return Robolectric.buildActivity(PlayActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowMediaPlayer lastPlayer() {
		return players.get(players.size() - 1);
	}

	@Test
	public void backgroundIsThePictureLetterboxedToTheScreen() {
		PlayActivity play = openFromMain(1);
		Bitmap background = ((BitmapDrawable) play.getWindow().getDecorView().getBackground()).getBitmap();
		assertEquals(320, background.getWidth());
		assertEquals(470, background.getHeight());
		// r2 is 600 x 400: scaled to 320 x 213 and centred on black, with bars above and below.
		String drawn = shadowOf(background).getDescription();
		// The description records draw calls in order, black fill first and the picture last. 320
		// / 600 scales the height of 400 to 213, and (470 - 213) / 2 = 128.5 truncates to the top
		// offset 128.
		assertTrue(drawn, drawn.startsWith("Bitmap (320 x 470)draw color " + Color.BLACK));
		assertTrue(drawn, drawn.endsWith("drawable/r2 scaled to 320 x 213 at (0,128)"));
	}

	@Test
	public void arrowsShowWhereThereIsAClipToGoTo() {
		assertEquals("prev gone, next shown", arrows(0, 3));
		assertEquals("prev shown, next shown", arrows(1, 3));
		assertEquals("prev shown, next gone", arrows(2, 3));
		assertEquals("prev gone, next gone", arrows(0, 1));
	}

	/**
	 * Builds the player with explicit extras instead of going through the main screen, reads both
	 * arrows, then pauses it before the next case is built.
	 */
	private static String arrows(int curPos, int total) {
		Intent intent = new Intent().putExtra("cur_pos", curPos).putExtra("total", total);
		ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
		String arrows = "prev " + (shown(controller.get(), R.id.btn_prev) ? "shown" : "gone")
				+ ", next " + (shown(controller.get(), R.id.btn_next) ? "shown" : "gone");
		controller.pause();
		return arrows;
	}

	@Test
	public void playPausesAndResumesTheClip() {
		PlayActivity play = openFromMain(0);
		click(play, R.id.btn_play);
		ShadowMediaPlayer player = lastPlayer();
		// Counting players here lets the second play prove that the paused player is resumed
		// rather than replaced.
		int created = players.size();
		assertEquals(R.raw.r1, player.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertTrue(shown(play, R.id.btn_pause));
		assertFalse(shown(play, R.id.btn_play));

		click(play, R.id.btn_pause);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		assertTrue(shown(play, R.id.btn_play));

		click(play, R.id.btn_play);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(created, players.size());
	}

	@Test
	public void nextAndPrevSwitchTheClipAndPlayIt() {
		// From index 1, next reaches the last clip and hides next; two prevs reach the first clip
		// and hide prev.
		PlayActivity play = openFromMain(1);
		click(play, R.id.btn_next);
		assertEquals(R.raw.r3, lastPlayer().getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
		assertFalse(shown(play, R.id.btn_next));

		click(play, R.id.btn_prev);
		click(play, R.id.btn_prev);
		assertEquals(R.raw.r1, lastPlayer().getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
		assertFalse(shown(play, R.id.btn_prev));
		assertTrue(shown(play, R.id.btn_next));
	}

	@Test
	public void seekBarFollowsPlaybackAndADragSeeks() throws Exception {
		PlayActivity play = openFromMain(2);
		click(play, R.id.btn_play);
		ShadowMediaPlayer player = lastPlayer();
		// Advances the simulated clock 3.5 s, so the started player's position moves past 3500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		SeekBar seekBar = play.findViewById(R.id.seekbar);
		// The timer posts the progress from its own thread once a second.
		for (int i = 0; i < 50 && seekBar.getProgress() == 0; i++) {
			// 50 rounds of 100 ms bound the wait at 5 s, and each round runs what the timer posted
			// to the main looper.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(player.getCurrentPositionRaw() >= 3500);
		// Progress is position * 100 / 7027, the clip's length in ms. At 3500 ms that gives 350000
		// / 7027 = 49.
		assertEquals(player.getCurrentPositionRaw() * 100 / 7027, seekBar.getProgress());

		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 20, true);
		shadowOf(Looper.getMainLooper()).idle();
		// A user drag to 20 seeks to 20 * 7027 / 100 = 1405 ms, truncated.
		assertEquals(20 * 7027 / 100, player.getCurrentPositionRaw());
		assertEquals(20, seekBar.getProgress());
	}

	@Test
	public void withoutAPositionNothingPlaysAndNoWallpaperIsSet() throws Exception {
		PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
		click(play, R.id.btn_play);
		assertEquals(play.getString(R.string.tip_no_play), ShadowToast.getTextOfLatestToast());
		assertTrue(players.isEmpty());

		play.findViewById(R.id.btn_set_wallpaper).performClick();
		assertNull(awaitWallpaper(play));
	}

	@Test
	public void setWallpaperSetsThePictureAtScreenSize() throws Exception {
		PlayActivity play = openFromMain(2);
		play.findViewById(R.id.btn_set_wallpaper).performClick();
		// A progress dialog shows at once, before the wallpaper work ends.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Bitmap wallpaper = awaitWallpaper(play);
		assertEquals(320, wallpaper.getWidth());
		assertEquals(470, wallpaper.getHeight());
		assertEquals(Color.rgb(0x1A, 0x23, 0x7E), wallpaper.getPixel(10, 10));
	}

	@Test
	public void tapOpensTheLargeView() {
		PlayActivity play = openFromMain(1);
		long now = SystemClock.uptimeMillis();
		play.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 200, 0));
		// ACTION_DOWN alone starts nothing; the large view opens on ACTION_UP.
		assertNull(shadowOf(play).getNextStartedActivity());
		play.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 160, 200, 0));
		Intent large = shadowOf(play).getNextStartedActivity();
		assertEquals(ImgViewLarge.class.getName(), large.getComponent().getClassName());
		// This screen passes the position under curPos, while the main screen uses cur_pos.
		assertEquals(1, large.getIntExtra("curPos", -1));
		assertEquals(3, large.getIntExtra("total", 0));
	}

	/** The wallpaper is set on a background thread, which then takes its progress dialog down. */
	static Bitmap awaitWallpaper(Activity activity) throws InterruptedException {
		// Takes the latest dialog as the progress dialog, so this must be called right after the
		// action that showed it.
		Dialog progress = ShadowDialog.getLatestDialog();
		// Polls up to 100 times at 50 ms each, 5 s in all, idling the main looper each time so the
		// thread's posted dismiss can run.
		for (int i = 0; i < 100 && progress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
		// Reads the system wallpaper from the shadow manager; it is null when none was set.
		return shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}
}
