/*
 * Stand-in for the device's media store and contacts provider under Robolectric: rows kept in
 * memory, one table a path (less a trailing row id), with an _id each. A selection is either
 * none or "column=?"; a Uri that ends in a row id selects that row. The media store keeps one
 * table for all volumes: the host's external storage is not under /storage, so MediaStore names
 * files there "internal", where a device says "external_primary", seen under "external".
 */
package com.melririo.BuddhaWallpaper.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemoryProvider extends ContentProvider {
	private final Map<String, List<ContentValues>> tables = new HashMap<>();
	/**
	 * One counter serves every table, so ids are unique across tables, whereas each SQLite table
	 * numbers its own rows.
	 */
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put(BaseColumns._ID, nextId++);
		table(uri).add(row);
		return ContentUris.withAppendedId(uri, row.getAsLong(BaseColumns._ID));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// sortOrder is ignored, so rows come back in insertion order rather than sorted as a
		// SQLite-backed provider would sort them.
		List<ContentValues> rows = select(uri, selection, selectionArgs);
		if (projection == null) {
			Set<String> columns = new LinkedHashSet<>();
			for (ContentValues row : rows) {
				columns.addAll(row.keySet());
			}
			projection = columns.toArray(new String[0]);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				Object value = row.get(projection[i]);
				// Stored as SQLite stores booleans.
				values[i] = value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value;
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<ContentValues> rows = select(uri, selection, selectionArgs);
		for (ContentValues row : rows) {
			row.putAll(values);
		}
		return rows.size();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		List<ContentValues> rows = select(uri, selection, selectionArgs);
		table(uri).removeAll(rows);
		return rows.size();
	}

	@Override
	public String getType(Uri uri) {
		List<ContentValues> rows = select(uri, null, null);
		return rows.size() == 1 ? rows.get(0).getAsString(MediaStore.MediaColumns.MIME_TYPE) : null;
	}

	private List<ContentValues> table(Uri uri) {
		String path = uri.getPath();
		if (MediaStore.AUTHORITY.equals(uri.getAuthority())) {
			path = path.substring(path.indexOf('/', 1));
		}
		if (isRowUri(uri)) {
			path = path.substring(0, path.lastIndexOf('/'));
		}
		List<ContentValues> rows = tables.get(path);
		if (rows == null) {
			rows = new ArrayList<>();
			tables.put(path, rows);
		}
		return rows;
	}

	private List<ContentValues> select(Uri uri, String selection, String[] selectionArgs) {
		List<ContentValues> rows = new ArrayList<>();
		for (ContentValues row : table(uri)) {
			if (isRowUri(uri) && ContentUris.parseId(uri) != row.getAsLong(BaseColumns._ID)) {
				continue;
			}
			// Only the column before the first "=?" is compared, and only with selectionArgs[0],
			// so a selection such as "a=? AND b=?" is matched on column a alone.
			if (selection != null && !selectionArgs[0].equals(
					row.getAsString(selection.substring(0, selection.indexOf("=?")).trim()))) {
				continue;
			}
			rows.add(row);
		}
		return rows;
	}

	private static boolean isRowUri(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+");
	}
}
