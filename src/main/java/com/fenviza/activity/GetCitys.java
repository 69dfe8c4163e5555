/*
 * Fetches the city list from the server once and caches the raw reply as a private file, running
 * as an unbound service. onCreate starts a thread that only posts message 1 to the handler. The
 * handler checks the network and launches httpGetTask1, which posts the signed form in the
 * background. On a non-empty reply, httpGetTask1 writes the "citys" file, sets the "city" flag in
 * first_pref and stops the service. Message 2 shows the decoded text of msg.obj as a toast.
 */
package com.fenviza.activity;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenviza.db.DatabaseHelper;
import com.fenviza.net.AppUtils;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class GetCitys extends Service {
	private static GetCitys instance = null;
	private Context ctx;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can be started but never bound.
		return null;
	}

	

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = this;
		downloadData();
	}

	/**
	 * 加载数据
	 */
	private void downloadData() {
		new Thread(new Runnable() {// 开启线程加载数据

					@Override
					public void run() {

						// The thread does no loading itself. It only posts message 1, so the
						// handler, created with the service on the main thread, does the network
						// check and calls execute there, where AsyncTask requires it.
						handler.sendEmptyMessage(1);
					}
				}).start();
	}

	/**
	 * 下载城市
	 */
	class httpGetTask1 extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = NetWork.submitPostData(data, "utf-8",
						params[0]);
			} catch (Exception e) {
			}
			// This is null when the request throws, and onPostExecute treats null and an empty
			// reply the same way.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				writeFileData("citys", result);
				// Stopping waits for a non-empty reply, so with no network or a failed request the
				// service keeps running and nothing retries.
				GetCitys.this.stopSelf();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	class httpGetTask2 extends AsyncTask<String, Integer, String> {
		String msg;

		private httpGetTask2(String msg) {
			this.msg = msg;
		}

		@Override
		protected String doInBackground(String... params) {
			String[] str = Tool.unicodeToString(msg).split(",");
			DatabaseHelper helper = new DatabaseHelper(ctx);
			SQLiteDatabase db = helper.getWritableDatabase();
			for (int i = 0; i < str.length; i++) {
				ContentValues cv = new ContentValues();
				cv.put("cityname", str[i]);
				db.insert("city", null, cv);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	public void writeFileData(String fileName, String message) {

		String name = ctx.getPackageName();

		String path = "/data/data/" + name + "/files/";

		File pathFile = new File(path);
		if (!pathFile.exists())
			pathFile.mkdirs();
		try {
			File file = new File(path, fileName);
			FileOutputStream fout = new FileOutputStream(file);
			byte[] bytes = message.getBytes("utf-8");
			fout.write(bytes);
			fout.close();
			// The "city" flag is set only after the file has been written and closed. An
			// IOException jumps past it, so a failed write never sets the flag.
			SharedPreferences preferences = ctx.getSharedPreferences(
					SHAREDPREFERENCES_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("city", true);
			editor.commit();
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (AppUtils.checkNetWork(ctx)) {
					HashMap<String, String> data = new HashMap<String, String>();
					String token = Tool.getMD5("0" + "YOUR_TOKEN_SALT"
							+ "city/list");
					data.put("token", token);
					data.put("uid", "0");
					new httpGetTask1(data).execute(Config.BASEURL_GETCITYNAME);
				}
			} else if (msg.what == 2) {
				Toast.makeText(ctx, Tool.unicodeToString((String) msg.obj), Toast.LENGTH_SHORT)
						.show();
			}

		}
	};
}
