/*
 * Lists audio titles from the external media store and returns the tapped clip's content Uri with
 * RESULT_OK.
 */
package com.melririo.BuddhaWallpaper;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the audio that the media store holds, a title a row. A pick returns its content Uri as
 * the result; Back returns cancelled.
 */
public class NewRingdroidSelectActivity extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// _ID is queried because the cursor adapter requires an _id column, and it becomes the id
		// passed to onListItemClick.
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
				getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE },
						null, null, null),
				new String[] { MediaStore.Audio.Media.TITLE }, new int[] { android.R.id.text1 }, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent data = new Intent();
		// For a row with _ID 42, the result is EXTERNAL_CONTENT_URI with /42 appended.
		data.setData(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
		setResult(RESULT_OK, data);
		finish();
	}
}
