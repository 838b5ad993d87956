/*
 * Exposes the applock table as a ContentProvider. Query, insert and delete pass their arguments
 * straight to SQLite and ignore the uri path, and update is refused.
 */
package com.zhy.mobileDefender.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the applock table as content://z_applock/applock and tells observers of that uri about
 * every change, so AppLockService can reload its list.
 */
public class AppLockProvider extends ContentProvider {

	private DBOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new DBOpenHelper(getContext());
		// Returning true reports a successful setup; the database itself is opened only when it is
		// first used.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query("applock", projection,
				selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert("applock", null, values);
		// The notification comes after the write, so an observer that reloads in onChange sees the
		// new row.
		getContext().getContentResolver().notifyChange(uri, null);
		// The result is the request uri plus the new row id, e.g. .../applock/5; a failed insert
		// yields -1 as the id.
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete("applock", selection,
				selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException("applock rows are only added or deleted");
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is declared for any uri.
		return null;
	}
}
