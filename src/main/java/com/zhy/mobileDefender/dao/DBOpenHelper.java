/*
 * Creates mobilesafe.db with three tables the first time it is opened. Each DAO and
 * AppLockProvider builds its own helper on this same file.
 */
package com.zhy.mobileDefender.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One database for the blacklist, the harassment log and the locked apps.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "mobilesafe.db";
	/**
	 * onCreate runs only when no database file exists yet; raising VERSION triggers onUpgrade,
	 * which leaves the schema as it is.
	 */
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// BlackNumberDao.queryIdByNumber and update rely on these autoincrement _id keys.
		db.execSQL("create table blacknumber (_id integer primary key autoincrement, number varchar(20))");
		db.execSQL("create table harassnumber (_id integer primary key autoincrement, number varchar(20), date varchar(20))");
		db.execSQL("create table applock (_id integer primary key autoincrement, packageName varchar(100))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
