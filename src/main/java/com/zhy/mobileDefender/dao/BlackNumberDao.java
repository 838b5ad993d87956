/*
 * Adds, finds, updates, lists and deletes rows of the blacknumber table, opening and closing the
 * database around each call. isExists is just queryIdByNumber compared with -1, so every lookup is
 * an exact string match on the stored number.
 */
package com.zhy.mobileDefender.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BlackNumberDao {
	private DBOpenHelper helper;

	public BlackNumberDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void add(String number) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("number", number);
		// There is no duplicate check, so the same number can be inserted more than once.
		db.insert("blacknumber", null, values);
		db.close();
	}

	public void delete(String number) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("blacknumber", "number = ?", new String[] { number });
		db.close();
	}

	public boolean isExists(String number) {
		// Autoincrement ids start at 1, so -1 never matches a real row.
		return queryIdByNumber(number) != -1;
	}

	/**
	 * 返回号码所在行的_id，不存在返回-1
	 */
	public int queryIdByNumber(String number) {
		int id = -1;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select _id from blacknumber where number = ?",
				new String[] { number });
		// When there are duplicate rows, the id of the first row returned is used.
		if (c.moveToFirst()) {
			id = c.getInt(0);
		}
		c.close();
		db.close();
		return id;
	}

	public void update(int id, String number) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("number", number);
		// Rewrites the number of the row with this id; an unknown id changes nothing.
		db.update("blacknumber", values, "_id = ?",
				new String[] { String.valueOf(id) });
		db.close();
	}

	public List<String> list() {
		List<String> numbers = new ArrayList<String>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select number from blacknumber", null);
		while (c.moveToNext()) {
			numbers.add(c.getString(0));
		}
		c.close();
		db.close();
		return numbers;
	}
}
