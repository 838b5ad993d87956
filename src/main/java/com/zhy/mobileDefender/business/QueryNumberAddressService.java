/*
 * Looks up a phone number's card type or city in an SQLite file, address.db, at the external
 * storage root. It opens the file read-only on every query and closes it before returning.
 */
package com.zhy.mobileDefender.business;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

public class QueryNumberAddressService {
	// 查询号码归属地，获取不到归属地时返回"未知号码"
	private static File addressDb = new File(
			Environment.getExternalStorageDirectory(), "address.db");

	public boolean isAddressFileExists() {
		return addressDb != null && addressDb.exists();
	}

	public String queryNumberAddress(String number) {
		String result = null;
		// openDatabase throws if the file cannot be opened; isAddressFileExists lets callers check
		// for it first.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				addressDb.getAbsolutePath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// 是否打开成功
		if (db.isOpen()) {
			String sql;
			String target;
			// 判断number 是手机号码还是地区电话:
			// 长度为11 且 符合正则表达式匹配 属于手机号码
			// 3个数字组成 属于紧急电话
			// 7、8个数字组成 属于本地电话
			// 手机号码查询卡类型，地区电话按区号查询城市名
			if (number.matches("^1[358]\\d{9}$")) {
				// For example, 13812345678 matches, and the prefix 1381234 is looked up in
				// mobileprefix.
				target = number.substring(0, 7);
				sql = "select cardtype from info where mobileprefix = ?";
			} else {
				sql = "select city from info where area = ?";
				switch (number.length()) {
				case 3:
					target = "紧急号码";
					db.close();
					return target;
				case 7:
				case 8:
					target = "本地号码";
					db.close();
					return target;
				case 10:
					// For example, 0201234567 has 10 digits, so 020 is looked up in area.
					target = number.substring(0, 3);
					break;
				case 11:
				case 12:
					// For example, 01012345678 has 11 digits but does not match the mobile
					// pattern, so 0101 is looked up in area.
					target = number.substring(0, 4);
					break;
				default:
					target = "未知号码";
					db.close();
					return target;
				}
			}

			Cursor c = db.rawQuery(sql, new String[] { target });
			// moveToFirst() 把游标移动到第一行，不存在 返回false
			if (c.moveToFirst()) {
				result = c.getString(0);
			}
			c.close();
			db.close();
		}
		// A missing row or a null column leaves result null.
		return result == null ? "未知号码" : result;
	}
}
