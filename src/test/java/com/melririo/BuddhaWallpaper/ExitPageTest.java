/*
 * Drives the dialog that ExitPage shows on setup. Its positive button only finishes the page; its
 * negative button opens the app's store listing and finishes.
 */
package com.melririo.BuddhaWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitPageTest {
	private ExitPage exitPage;

	/**
	 * Each test starts here: building the page must already leave a dialog titled txt_quit_title
	 * on screen.
	 */
	private AlertDialog failedAdDialog() {
		exitPage = Robolectric.buildActivity(ExitPage.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(exitPage.getString(R.string.txt_quit_title), shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void quitFinishes() {
		failedAdDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted to the main looper before the result is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(exitPage).getNextStartedActivity());
		assertTrue(exitPage.isFinishing());
	}

	@Test
	public void rateOpensTheListingAndFinishes() {
		failedAdDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The listing Uri names the app's own package.
		assertEquals("market://details?id=com.melririo.BuddhaWallpaper",
				shadowOf(exitPage).getNextStartedActivity().getDataString());
		assertTrue(exitPage.isFinishing());
	}
}
