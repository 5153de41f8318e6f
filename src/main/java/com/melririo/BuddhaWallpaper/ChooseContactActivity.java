/*
 * Lists every contact by display name. A tap stores the launching intent's data Uri as that
 * contact's custom ringtone, then closes the screen.
 */
package com.melririo.BuddhaWallpaper;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the contacts, a display name a row. The one picked gets the ringtone Uri that this
 * screen was opened on as its custom ringtone; Back changes nothing.
 */
public class ChooseContactActivity extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The projection keeps _ID because the cursor adapter needs an _id column, and it passes
		// that value to onListItemClick as id.
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
				getContentResolver().query(Contacts.CONTENT_URI,
						new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, null, null, null),
				new String[] { Contacts.DISPLAY_NAME }, new int[] { android.R.id.text1 }, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ContentValues values = new ContentValues();
		// The launching intent must carry a data Uri; without one getData() is null and this line
		// throws.
		values.put(Contacts.CUSTOM_RINGTONE, getIntent().getData().toString());
		getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), values,
				null, null);
		// No result is set, so the caller gets RESULT_CANCELED.
		finish();
	}
}
