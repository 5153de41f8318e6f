/*
 * Checks Definition's static helpers: time and size formatting, the storage root, and the button
 * height taken from the display size.
 */
package com.melririo.BuddhaWallpaper;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefinitionTest {
	@Test
	public void formatTimeGivesMinutesAndSecondsWithinTheHour() {
		// 125000 ms is 2 min 5 s. 999 ms truncates to 0 s. 3665000 ms is 1 h 1 min 5 s, and the
		// hour is dropped.
		assertEquals("02:05", Definition.FormatTime(125000));
		assertEquals("00:00", Definition.FormatTime(999));
		assertEquals("01:05", Definition.FormatTime(3665000));
	}

	@Test
	public void formatFileSizeStepsBy1024() {
		assertEquals("1023B", Definition.FormatFileSize(1023));
		// 1536 bytes is 1.5 KB but prints as a whole 1KB, while MB and GB get two decimals.
		assertEquals("1KB", Definition.FormatFileSize(1536));
		assertEquals("1.50MB", Definition.FormatFileSize(1572864));
		assertEquals("2.00GB", Definition.FormatFileSize(2L * 1024 * 1024 * 1024));
	}

	@Test
	public void rootIsExternalStorageOnlyWhenMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(Environment.getDataDirectory().getAbsolutePath(), Definition.getRoot());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), Definition.getRoot());
	}

	@Test
	public void buttonHeightFollowsTheShorterSide() {
		// setDisplay updates the static iButtonHeight. A shorter side of 720 gives less than 480
		// does, so the height is not proportional to that side.
		Definition.setDisplay(480, 800);
		assertEquals(70, Definition.iButtonHeight);
		Definition.setDisplay(320, 240);
		assertEquals(20, Definition.iButtonHeight);
		Definition.setDisplay(720, 1280);
		assertEquals(50, Definition.iButtonHeight);
	}
}
