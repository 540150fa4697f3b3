/*
 * Manages a local SQLite database with one table of programme reminders, wrapping query, insert,
 * delete and count. On first open, SQLiteOpenHelper creates the table. When DB_VERSION changes,
 * onUpgrade drops and recreates it, losing stored rows.
 */
package com.solsano.own.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 节目预约提醒数据库
 */
public class YGDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "yg.db";
	private static final int DB_VERSION = 1;
	public static final String TABLE_NAME = "programnotify";

	public YGDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_NAME + " (_id integer primary key autoincrement, program text, datetime text, notifytime text, station text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + TABLE_NAME);
		onCreate(db);
	}

	/**
	 * 查询提醒
	 */
	public Cursor select(String where, String[] args) {
		// Each ? in where takes the next element of args, and a null where matches every row. The
		// caller must close the returned cursor.
		return getReadableDatabase().query(TABLE_NAME, null, where, args, null, null, null);
	}

	/**
	 * 插入一条，失败返回-1
	 */
	public Long insert(String table, ContentValues values) {
		// Unlike the other methods, insert takes the table name from the caller instead of using
		// TABLE_NAME.
		return getWritableDatabase().insert(table, null, values);
	}

	/**
	 * 删除
	 */
	public int delete(String where, String[] args) {
		return getWritableDatabase().delete(TABLE_NAME, where, args);
	}

	/**
	 * 符合条件的条数
	 */
	public int getCount(String where, String[] args) {
		// Runs a full query and counts the cursor's rows, closing the cursor before returning.
		Cursor cursor = select(where, args);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

}
