/*
 * Owns users.db, whose single user table stores profile fields as keyless text columns, with
 * helpers to clear it, delete or query by uid, or drop it.
 */
package com.fenviza.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "users.db";
	private static final int version = 2;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No primary key or unique constraint, so one row per uid depends on callers deleting
		// before inserting.
		String sql = "create table user(uid varchar(50)  ,blood varchar(100)  , birthday varchar(200)  , star varchar(60) , nickname varchar(60) , photo varchar(200) , sex varchar(60)  , user_type varchar(60) , birth_year varchar(60) , birth_month varchar(60) , birth_day varchar(60) , lasttest_time varchar(60) , height varchar(60) , weight varchar(60) , complexion varchar(60));";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void delCreate(SQLiteDatabase db) {
		String sql = "delete from user;";
		db.execSQL(sql);
	}
	
	public void delProduct(SQLiteDatabase db, int id) {
		// uid is a text column, so the id is quoted to compare as text.
		String sql = "delete from user where uid = '" + id + "';";
		db.execSQL(sql);
	}

	public void dropProduct(SQLiteDatabase db) {
		// The table is not recreated here; onCreate runs only when the database file is first
		// created.
		String sql = "DROP TABLE user;";
		db.execSQL(sql);
	}

	public Cursor queryProduct(SQLiteDatabase db, int id) {
		String sql = "select * from user where uid = ?;";
		// The id is bound as a string to match the text uid column.
		Cursor cursor = db.rawQuery(sql, new String[] { id + "" });
		return cursor;
	}
}
