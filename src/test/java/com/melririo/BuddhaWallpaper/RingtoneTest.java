/*
 * Tests setting the second clip as ringtone, notification, alarm or contact ringtone from the
 * player's dialog. Each choice should copy raw r2 into its own folder under external storage, add
 * one media store row flagged for that type, and point the matching system setting at that row. A
 * failed copy or a refused insert should toast failure and leave the setting unset. The contact
 * path also runs ChooseContactActivity with the intent the player starts.
 */
package com.melririo.BuddhaWallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.melririo.BuddhaWallpaper.host.Device;
import com.melririo.BuddhaWallpaper.host.MemoryProvider;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
	private PlayActivity play;

	/** A media store that refuses every new row. */
	public static class RefusingProvider extends MemoryProvider {
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}
	}

	/** Opens the player on the second clip the way the main screen's thumbnail tap does. */
	@Before
	public void setUp() throws Exception {
		Device.setUp();
		play = PlayActivityTest.openFromMain(1);
	}

	/**
	 * Item indexes follow the dialog's order: 0 ringtone, 1 notification, 2 alarm, 3 contact.
	 */
	private void choose(int item) {
		play.findViewById(R.id.btn_set_ringtone).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private Cursor rows(String path) {
		// Finds the media store rows whose DATA column is the copied file's path.
		return play.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
	}

	private static File copy(String directory) {
		// The copy is named 2.mp3 for the second clip, whose raw resource is r2.
		return new File(Environment.getExternalStorageDirectory(), "WallpaperAndRing/" + directory + "/2.mp3");
	}

	private byte[] clip() throws Exception {
		try (InputStream in = play.getResources().openRawResource(R.raw.r2)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void eachTypeGetsItsFileRowAndDefault() throws Exception {
		String[] directories = { "Ringtone", "Notification", "Alarm" };
		String[] settings = { Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT };
		String[] flags = { MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION,
				MediaStore.Audio.Media.IS_ALARM };
		// The three choices run in turn on one player, each into its own folder.
		for (int item = 0; item < 3; item++) {
			choose(item);
			assertEquals(play.getString(R.string.tip_set_success), ShadowToast.getTextOfLatestToast());
			File file = copy(directories[item]);
			assertArrayEquals(clip(), Files.readAllBytes(file.toPath()));
			try (Cursor row = rows(file.getPath())) {
				assertTrue(row.moveToFirst());
				for (int flag = 0; flag < 3; flag++) {
					// Only the flag of the chosen type is 1; the other two are 0.
					assertEquals(flags[flag], flag == item ? 1 : 0, row.getInt(row.getColumnIndexOrThrow(flags[flag])));
				}
				// The setting holds the file's media store Uri: the content Uri for its path with
				// the row's _ID appended.
				assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(file.getPath()),
						row.getLong(row.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))).toString(),
						Settings.System.getString(play.getContentResolver(), settings[item]));
			}
		}
	}

	@Test
	public void settingTheSameClipAgainKeepsOneRow() {
		choose(0);
		choose(0);
		try (Cursor row = rows(copy("Ringtone").getPath())) {
			// Choosing the same type twice must not add a second row for the same path.
			assertEquals(1, row.getCount());
		}
	}

	@Test
	public void failedCopyOrRefusedRowToastsFailure() throws Exception {
		// A file where the Ringtone folder should be: the clip can't be copied.
		File folder = copy("Ringtone").getParentFile();
		// Creates the WallpaperAndRing folder so that Ringtone can be made as a plain file inside
		// it.
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		choose(0);
		assertEquals(play.getString(R.string.tip_set_fail), ShadowToast.getTextOfLatestToast());
		try (Cursor row = rows(copy("Ringtone").getPath())) {
			assertEquals(0, row.getCount());
		}
		assertNull(Settings.System.getString(play.getContentResolver(), Settings.System.RINGTONE));

		// From here every media store insert returns null, so the notification choice fails even
		// though its folder is fine.
		Robolectric.setupContentProvider(RefusingProvider.class, MediaStore.AUTHORITY);
		choose(1);
		assertEquals(play.getString(R.string.tip_set_fail), ShadowToast.getTextOfLatestToast());
		assertNull(Settings.System.getString(play.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
	}

	@Test
	public void contactPickedGetsTheClipAsItsRingtone() {
		ContentValues contact = new ContentValues();
		contact.put(Contacts.DISPLAY_NAME, "Ananda");
		play.getContentResolver().insert(Contacts.CONTENT_URI, contact);
		contact.put(Contacts.DISPLAY_NAME, "Sariputta");
		Uri sariputta = play.getContentResolver().insert(Contacts.CONTENT_URI, contact);

		choose(3);
		ShadowActivity.IntentForResult request = shadowOf(play).getNextStartedActivityForResult();
		// Request code 2 and ACTION_EDIT are what the player uses to start the contact chooser.
		assertEquals(2, request.requestCode);
		assertEquals(Intent.ACTION_EDIT, request.intent.getAction());
		// The clip is copied to a Contact folder and flagged as a ringtone before the chooser
		// opens.
		try (Cursor row = rows(copy("Contact").getPath())) {
			assertTrue(row.moveToFirst());
			assertEquals(1, row.getInt(row.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)));
		}

		Activity choose = Robolectric.buildActivity(ChooseContactActivity.class, request.intent).setup().get();
		ListView list = choose.findViewById(android.R.id.list);
		shadowOf(list).populateItems();
		// Rows keep insertion order, so the second contact inserted is at position 1.
		assertEquals("Sariputta", ((TextView) list.getChildAt(1)).getText().toString());
		shadowOf(list).performItemClick(1);
		assertTrue(choose.isFinishing());
		try (Cursor picked = play.getContentResolver().query(sariputta, null, null, null, null)) {
			assertTrue(picked.moveToFirst());
			// The chooser wrote the intent's data Uri into that contact's custom ringtone.
			assertEquals(request.intent.getDataString(),
					picked.getString(picked.getColumnIndexOrThrow(Contacts.CUSTOM_RINGTONE)));
		}
		// The chooser sets no result, so the player gets the default cancelled code.
		shadowOf(play).receiveResult(request.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}
}
