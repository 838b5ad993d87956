/*
 * Logs blocked calls into the harassnumber table with a timestamp, and lists or deletes them. Each
 * call opens and closes its own database connection.
 */
package com.zhy.mobileDefender.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zhy.mobileDefender.bean.HarassNumber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HarassNumberDao {
	private DBOpenHelper helper;

	public HarassNumberDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * 记录骚扰号码及当前时间
	 */
	public void add(String number) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("number", number);
		// The text is in the device's local time, and the fixed-width pattern makes string order
		// match time order.
		values.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date()));
		db.insert("harassnumber", null, values);
		db.close();
	}

	public void delete(String number) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes every log entry for that number at once, not only the latest one.
		db.delete("harassnumber", "number = ?", new String[] { number });
		db.close();
	}

	public List<HarassNumber> list() {
		List<HarassNumber> numbers = new ArrayList<HarassNumber>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// There is no ORDER BY, so rows come back in SQLite's storage order.
		Cursor c = db.rawQuery("select number , date from harassnumber", null);
		while (c.moveToNext()) {
			HarassNumber harassNumber = new HarassNumber();
			harassNumber.setNumber(c.getString(0));
			harassNumber.setDate(c.getString(1));
			numbers.add(harassNumber);
		}
		c.close();
		db.close();
		return numbers;
	}
}
