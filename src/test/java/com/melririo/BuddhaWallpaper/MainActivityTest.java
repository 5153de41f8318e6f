/*
 * Exercises the main screen as reached through SplashActivity: the clip row and its captions, the
 * more and cut buttons, the ad banner, Back, the rate prompt and setSuccess. Each test starts from
 * a fresh MainActivity built with the intent the splash started, after checking that the splash
 * finished.
 */
package com.melririo.BuddhaWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.melririo.BuddhaWallpaper.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertTrue(splash.isFinishing());
		main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	@Test
	public void launcherOpensMainScreen() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(main.getPackageName());
		// The launcher entry is resolved through the manifest and must be SplashActivity, not
		// MainActivity.
		ResolveInfo launcher = main.getPackageManager().queryIntentActivities(launch, 0).get(0);
		assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);
		assertTrue(main.findViewById(R.id.btn_cut).isShown());
	}

	@Test
	public void rowShowsEachClipWithItsLengthAndOpensThePlayer() {
		ViewGroup row = main.findViewById(R.id.row);
		assertEquals(3, row.getChildCount());
		// Each caption is the clip number, counting from 1, with its length as mm:ss.
		assertEquals("1 ( 00:03 s )", caption(row, 0));
		assertEquals("2 ( 00:05 s )", caption(row, 1));
		assertEquals("3 ( 00:07 s )", caption(row, 2));

		// Clicking the second thumbnail passes its zero-based index 1 as cur_pos and the clip
		// count as total.
		row.getChildAt(1).findViewById(R.id.iv).performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("cur_pos", -1));
		assertEquals(3, play.getIntExtra("total", 0));
	}

	@Test
	public void moreOpensPublisherSearch() {
		main.findViewById(R.id.btn_more).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("pub:Example Publisher", more.getData().getQueryParameter("q"));
	}

	@Test
	public void cutShowsSpinnerUntilTheSelectedAudioComesBack() {
		ContentValues audio = new ContentValues();
		audio.put(MediaStore.Audio.Media.TITLE, "chant");
		// A row is put in the media store first, so the picker list has one entry to tap.
		Uri added = main.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio);

		main.findViewById(R.id.btn_cut).performClick();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		assertFalse(shadowOf(spinner).isCancelable());
		// The picker is started for a result with request code 0, and that intent is reused below
		// to build the picker itself.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(0, request.requestCode);

		Activity select = Robolectric.buildActivity(NewRingdroidSelectActivity.class, request.intent)
				.setup().get();
		ListView list = select.findViewById(android.R.id.list);
		// populateItems makes the ListView create its rows, so the first can be read and clicked.
		shadowOf(list).populateItems();
		assertEquals("chant", ((TextView) list.getChildAt(0)).getText().toString());
		shadowOf(list).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals(ContentUris.parseId(added), ContentUris.parseId(shadowOf(select).getResultIntent().getData()));

		// Feeding the picker's result back to main is what dismisses the spinner.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertFalse(spinner.isShowing());
	}

	@Test
	public void bannerIsAddedToAdLayout() {
		ViewGroup adlayout = main.findViewById(R.id.adlayout);
		assertEquals(1, adlayout.getChildCount());
		// adlayout holds exactly one child, the AdView.
		assertTrue(adlayout.getChildAt(0) instanceof AdView);
	}

	@Test
	public void backOpensExitPageAndFinishes() {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ExitPage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void quitSystemAsksToRateAndRateOpensTheListing() {
		main.quitSystem(main);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.txt_rate), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the click's posted work before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.melririo.BuddhaWallpaper",
				shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void setSuccessReturnsOkForSplash() {
		main.setSuccess();
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		// The result intent points at SplashActivity, the activity that starts main.
		assertEquals(SplashActivity.class.getName(), shadowOf(main).getResultIntent().getComponent().getClassName());
	}

	private static String caption(ViewGroup row, int index) {
		return ((TextView) row.getChildAt(index).findViewById(R.id.tv_desc)).getText().toString();
	}
}
