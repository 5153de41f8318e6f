/*
 * Stand-in for the device under Robolectric: mounted external storage, the media store and the
 * contacts provider (each an in-memory MemoryProvider), and the audio decoder's lengths, read
 * from each of the app's raw MP3 files. Tests and the start command call setUp() first.
 */
package com.melririo.BuddhaWallpaper.host;

import android.content.Context;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.melririo.BuddhaWallpaper.R;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class Device {
	private Device() {
	}

	public static void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MemoryProvider.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(MemoryProvider.class, ContactsContract.AUTHORITY);
		Context context = RuntimeEnvironment.getApplication();
		for (Field field : R.raw.class.getFields()) {
			int resId = field.getInt(null);
			File file = File.createTempFile("raw-" + field.getName(), null);
			file.deleteOnExit();
			try (InputStream in = context.getResources().openRawResource(resId)) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			Mp3File mp3;
			try {
				mp3 = new Mp3File(file);
			} catch (Exception notAudio) {
				continue;
			}
			DataSource source = DataSource.toDataSource(
					"android.resource://" + context.getPackageName() + "/" + resId);
			// Registers the MP3's length as the duration, with no preparation delay; on a device
			// the decoder reads this from the stream itself.
			ShadowMediaPlayer.addMediaInfo(source,
					new ShadowMediaPlayer.MediaInfo((int) mp3.getLengthInMilliseconds(), 0));
		}
	}
}
