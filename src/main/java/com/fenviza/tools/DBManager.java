/*
 * Wraps the city table of the app's SQLite database. It opens a writable connection once at
 * construction, replaces the whole city list in one transaction, and offers a substring search and
 * a has-rows check; closeDB releases the connection.
 */
package com.fenviza.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenviza.db.DataDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private DataDatabaseHelper helper;

	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DataDatabaseHelper(context);
		db = helper.getWritableDatabase();
	}

	public void closeDB() {
		db.close();
	}
	public void add(List<String> citys) {
		// The delete runs inside the transaction, so a failed insert rolls the table back to its
		// previous rows.
		db.beginTransaction();
		db.execSQL("DELETE FROM city");
		try {
			for (String city : citys) {
				db.execSQL("INSERT INTO city VALUES(null, ?)", new Object[] { city});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	public List<String> query(String select) {
		ArrayList<String> citys = new ArrayList<String>();
		String current_sql_sel = "SELECT  * FROM city" + " where cityname like ?";
		// The term is wrapped in % for a substring match; a % or _ inside it also acts as a
		// wildcard.
		Cursor c = db.rawQuery(current_sql_sel, new String[] { "%" + select + "%" });
		while(c.moveToNext()) {
			String city = c.getString(c.getColumnIndex("cityname"));
			citys.add(city);
			Log.e("citycity", city+"s");
		}
		c.close();
		return citys;
	}
	
	public boolean  isHave() {
		String current_sql_sel = "SELECT  * FROM city";
		Cursor c = db.rawQuery(current_sql_sel, null);
		// Returns true on the first row found.
		while(c.moveToNext()) {
			c.close();
			return true;
		}
		c.close();
		return false;
	}
	
}
