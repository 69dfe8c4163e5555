/*
 * Owns the data.db SQLite file with city, city-history and yigui tables, and offers small query
 * and delete helpers on yigui by type or pic. Callers open the database themselves and pass it
 * into each helper.
 */
package com.fenviza.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataDatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "data.db";
	private static final int version = 2;

	public DataDatabaseHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table city(_id INTEGER PRIMARY KEY AUTOINCREMENT, cityname VARCHAR);";
		db.execSQL(sql);
		String sql2 = "create table historycity(cityname varchar(50),lasttime integer);";
		db.execSQL(sql2);
		String sql4 = "create table yigui(id varchar(50),uid varchar(50),pic varchar(50),type varchar(50),subtype varchar(50));";
		db.execSQL(sql4);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	public void delCreate(SQLiteDatabase db) {
		String sql = "delete from user;";
		db.execSQL(sql);
	}
	/**
	 * Returns an open cursor over matching rows; the caller must close it.
	 */
	public Cursor queryType(String type, SQLiteDatabase db) {
		String sql = "select * from yigui where type = ?;";
		Cursor cursor = db.rawQuery(sql, new String[] { type });
		return cursor;
	}
	public void delType(String pic, SQLiteDatabase db){
		String sql = "delete from yigui where pic = ?;";
		db.execSQL(sql, new Object[] { pic });
	}
	public void delAllType(int type, SQLiteDatabase db){
		// type is a text column, so the int is quoted, e.g. 3 becomes '3'.
		String sql = "delete from yigui where type = '" + type + "';";
		db.execSQL(sql);
	}
	
	public boolean isHave(String pic, SQLiteDatabase db) {
		String sql = "select * from yigui where pic = ?;";
		Cursor cursor = db.rawQuery(sql, new String[] { pic });
		// True when at least one row has this pic.
		if (cursor.getCount() > 0)
			return true;
		else
			return false;
	}
	
	public void delProduct(SQLiteDatabase db, int id) {
		String sql = "delete from user where uid = '" + id + "';";
		db.execSQL(sql);
	}
}
