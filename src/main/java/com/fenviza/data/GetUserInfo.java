/*
 * Fetches one user's profile from the server and publishes it app-wide. getUserAndSave checks
 * connectivity on a new thread, then starts httpGetTask with the uid and an MD5 token. The task's
 * onPostExecute parses the JSON reply into the shared user object and hands it to the application
 * singleton. It then sends a broadcast whose action depends on UpPic. The handler only reacts, by
 * toasting, when the network is down, and savedb mirrors the user into the local user table,
 * replacing any row with the same uid.
 */
package com.fenviza.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenviza.activity.BaseActivity;
import com.fenviza.app.BvinApp;
import com.fenviza.db.DatabaseHelper;
import com.fenviza.entity.User;
import com.fenviza.net.AppUtils;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfo {
	// 上传照片防止广播的type
	public boolean UpPic = false;
	private Context context;
	private User user;
	private BaseActivity baseActivity;
	/**
	 * Created without a Looper, so it runs messages on the thread that built this object; only
	 * what values 1 and 2 have cases, and 1 does nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 请求中
				break;
			case 2:
				Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};
	private int uid;
	public GetUserInfo(Context context, int uid) {
		this.context = context;
		this.uid = uid;
		baseActivity = new BaseActivity();
		// One User instance is filled by every successful response, so repeated loads overwrite
		// the object already handed to the app.
		user = new User();
	}

	public void getUserAndSave() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// 先判断网络是否连接
				if (AppUtils.checkNetWork(context)) {
					handler.sendEmptyMessage(1);
					// http获取
					HashMap<String, String> data = new HashMap<String, String>();
					// 参数加密
					String token = Tool.getMD5(uid
							+ "YOUR_TOKEN_SALT" + "user/info");
					data.put("token", token);
					data.put("uid", uid + "");
					new httpGetTask(data).execute(Config.BASEURL_GETUSERINFO2);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();

	}


	// http GET请求
	class httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Any exception yields null, which onPostExecute treats like an empty reply and
			// ignores.
			String result = null;
			try {
				result = NetWork.sendGetRequest(params[0], data, "utf-8");
				return result;
			} catch (Exception e) {
				return result;
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Log.e("getget",result+"");
			 if(!TextUtils.isEmpty(result)){
				 try {
					JSONObject jobj = new JSONObject(result);
					int code = jobj.getInt("code");
					String msg = jobj.getString("msg");
					// Only code 0 is acted on; any other code leaves the user and the broadcasts
					// untouched.
					if (code==0) {
						handler.sendEmptyMessage(3);
						// Set before the fields are read, so it stays 1 even if a later getString
						// throws on a missing key.
						BvinApp.getInstance().userIsLoad = 1;
						// The msg field carries the profile as a nested JSON string, so it is
						// parsed a second time.
						JSONObject jobject = new JSONObject(msg);
						user.setUser_type(jobject.getString("user_type"));
						user.setNickname(jobject.getString("nickname"));
						user.setPhoto(jobject.getString("photo"));
						user.setSex(jobject.getString("sex"));
						user.setBirth_year(jobject.getString("birth_year"));
						user.setBirth_month(jobject.getString("birth_month"));
						user.setBirth_day(jobject.getString("birth_day"));
						user.setStar(jobject.getString("star"));
						user.setBoold(jobject.getString("blood"));
						user.setLasttest_time(jobject.getString("lasttest_time"));
						user.setHeight(jobject.getString("height"));
						user.setWeight(jobject.getString("weight"));
						user.setComplexion(jobject.getString("complexion"));
						user.setUid(Integer.valueOf(jobject.getString("uid")));
						try {
							// styletype alone is optional: a missing key falls back to "0", while
							// any other missing field aborts the load through the outer catch.
							user.setStyletype(jobject.getString("styletype"));
						} catch (Exception e) {
							user.setStyletype("0");
						}
						BvinApp.getInstance().setUser(user);
						// 判断途径
						Intent intent = new Intent();
						if (!UpPic) {
							intent.setAction("cn.abel.action.getuser");
						}else{
							intent.setAction("cn.abel.action.getuserok");
							UpPic = false;
						}
						context.sendBroadcast(intent);
					}	
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
			 }
		}

		private void savedb() {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			SQLiteDatabase sdb = dbHelper.getWritableDatabase();
			// Deleting by uid before inserting keeps at most one row per user.
			dbHelper.delProduct(sdb, user.getUid());
			ContentValues cv = new ContentValues();
			cv.put("user_type", user.getUser_type());
			cv.put("nickname", user.getNickname());
			cv.put("photo", user.getPhoto());
			cv.put("sex", user.getSex());
			cv.put("birth_year", user.getBirth_year());
			cv.put("birth_month", user.getBirth_month());
			cv.put("birth_day", user.getBirth_day());
			cv.put("star", user.getStar());
			cv.put("blood", user.getBoold());
			cv.put("lasttest_time", user.getLasttest_time());
			cv.put("height", user.getHeight());
			cv.put("weight", user.getWeight());
			cv.put("complexion", user.getComplexion());
			cv.put("uid", user.getUid() + "");
			sdb.insert("user", null, cv);
		}
		
	}

}
