/*
 * Gives direct SQLite access to the applock table through DBOpenHelper, and each method opens the
 * database, runs one statement and closes it. Writes here go around AppLockProvider, so they send
 * no change notification to content observers.
 */
package com.zhy.mobileDefender.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The applock table, also served to other callers as content://z_applock/applock.
 */
public class AppLockDao {
	private DBOpenHelper helper;

	public AppLockDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void add(String packageName) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("packageName", packageName);
		// There is no uniqueness check, so adding the same package twice stores two rows, and
		// delete removes all of them.
		db.insert("applock", null, values);
		db.close();
	}

	public void delete(String packageName) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("applock", "packageName = ?", new String[] { packageName });
		db.close();
	}

	public List<String> list() {
		List<String> packageNames = new ArrayList<String>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select packageName from applock", null);
		while (c.moveToNext()) {
			packageNames.add(c.getString(0));
		}
		c.close();
		db.close();
		return packageNames;
	}

	public boolean isLocked(String packageName) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select _id from applock where packageName = ?",
				new String[] { packageName });
		// moveToFirst is true when at least one row matched.
		boolean locked = c.moveToFirst();
		c.close();
		db.close();
		return locked;
	}
}
