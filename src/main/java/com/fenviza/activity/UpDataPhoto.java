/*
 * Shows one wardrobe picture given by the url and id extras and lets the user replace or delete
 * it. onCreate starts httpGetTask1, which loads the picture's attributes into picAttribute; the
 * replace button passes that object on to NewpLoadActivity, and the default empty instance is sent
 * if the fetch has not finished or failed. Delete asks for confirmation and then posts through
 * httpGetTask. On success, the local database row keyed by url is removed, a refresh broadcast is
 * sent and the activity finishes. The loading dialog shown in initViews is dismissed when the info
 * fetch returns.
 */
package com.fenviza.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.app.Constants2;
import com.fenviza.db.DataDatabaseHelper;
import com.fenviza.myproj.NewpLoadActivity;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.netbean.NoDrPicAttribute;
import com.fenviza.tools.Tool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpDataPhoto extends BaseActivity implements View.OnClickListener {
	private String url;
	private String id;
	private ImageView home_title_left, home_title_right, photo_bg;
	private ImageView photo_updata;
	private ImageView photo_del;
	private TextView home_title_mid;
	private LinearLayout main_title_ll;
	private ProgressDialog progressDialog;
	private Bitmap bitmap;
	/**
	 * Starts as a fresh instance so it is never null, and is replaced as a whole by the Gson
	 * result on a successful fetch.
	 */
	private NoDrPicAttribute picAttribute = new NoDrPicAttribute();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dressupdata);
		url = getIntent().getStringExtra("url");
		id = getIntent().getStringExtra("id");
		HashMap<String, String> data = new HashMap<String, String>();
		String token = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid()
				+ "YOUR_TOKEN_SALT" + "user/wardrobe_info");
		data.put("token", token);
		data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
		data.put("id", id);
		// It is safe to start the task before initViews: onPostExecute runs on the UI thread, so
		// it cannot run until onCreate has returned and progressDialog exists.
		httpGetTask1 task = new httpGetTask1(data);
		task.execute(Config.BASEURL_GETDRESSINFO2);
		initViews();
		initData();
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initViews() {
		super.initViews();
		home_title_left = (ImageView) findViewById(R.id.home_title_left);
		home_title_left.setImageResource(R.drawable.home_title_icon_back);
		home_title_mid = (TextView) findViewById(R.id.home_title_mid);
		home_title_mid.setText("");
		main_title_ll = (LinearLayout) findViewById(R.id.main_title_ll);
		home_title_right = (ImageView) findViewById(R.id.home_title_right);
		home_title_right.setVisibility(View.INVISIBLE);
		home_title_left.setOnClickListener(this);
		photo_bg = (ImageView) findViewById(R.id.photo_bg);
		photo_updata = (ImageView) findViewById(R.id.photo_updata);
		photo_updata.setOnClickListener(this);
		photo_del = (ImageView) findViewById(R.id.photo_del);
		photo_del.setOnClickListener(this);
		// This dialog can't be dismissed by touch; only httpGetTask1.onPostExecute closes it,
		// including when the result is empty.
		progressDialog = ProgressDialog.show(this, "", "正在加载...", false);
		progressDialog.setCanceledOnTouchOutside(false);
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {// 女
			main_title_ll.setBackgroundResource(R.drawable.famale_home_title_bg);
		} else {// 男
			main_title_ll.setBackgroundResource(R.drawable.male_home_title_bg);
		}
		Constants2.imageLoader.displayImage(url, photo_bg,
				Constants2.image_display_options2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_updata:
			Intent intent = new Intent(UpDataPhoto.this, NewpLoadActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("id", id);
			intent.putExtra("picAttribute", picAttribute);
			startActivity(intent);
			finish();
			break;
		case R.id.photo_del:
			// The positive button is labelled cancel and does nothing, while the negative button
			// confirms the delete; setCancelable(false) forces a choice between the two.
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setMessage("确认要删除该张图片？")
					.setCancelable(false)
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							})
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									HashMap<String, String> data = new HashMap<String, String>();
									// Same token recipe as the info request in onCreate, with
									// "user/wardrobe_del" as the path part.
									String token = Tool
											.getMD5(BvinApp.getInstance()
													.getUser_2().getUid()
													+ "YOUR_TOKEN_SALT"
													+ "user/wardrobe_del");
									data.put("token", token);
									data.put("uid", BvinApp.getInstance()
											.getUser_2().getUid()
											+ "");
									data.put("id", id);
									httpGetTask task = new httpGetTask(data);
									task.execute(Config.BASEURL_DELMYDRESS);
								}
							}).create();
			alertDialog.show();
			break;
		case R.id.home_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press finishes the activity directly; repeated key events go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * GET task for the picture info; a swallowed exception returns null, and then only the dialog
	 * dismissal takes effect.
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
				result = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
			}
			return result;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is checked, so a failed request still
			// clears it.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (!TextUtils.isEmpty(result)) {
				Log.e("hhhhhhhhhhhh", result);
				try {
					JSONObject jobj = new JSONObject(result);
					int code = jobj.getInt("code");
					// A non-zero code is ignored without a message, and picAttribute keeps its
					// previous value.
					if (code == 0) {
						String msg = jobj.getString("msg");
						Type type = new TypeToken<NoDrPicAttribute>() {
						}.getType();
						Gson gson = new Gson();
						picAttribute = gson.fromJson(msg, type);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Despite its name, this task sends a POST through NetWork.submitPostData; it is used only for
	 * the delete request.
	 */
	class httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = NetWork.submitPostData(data, "utf-8", params[0]);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// If the body cannot be parsed, code stays 1000 and the error toast shows msg,
				// which may be "".
				int code = 1000;
				String msg = "";
				try {
					JSONObject jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (code == 0) {
					Toast.makeText(UpDataPhoto.this,
							Tool.unicodeToString(msg), Toast.LENGTH_SHORT)
							.show();
					// The local row is deleted by url rather than by id, then the broadcast tells
					// listeners for "cn.dress.action.shuayigui" to refresh.
					DataDatabaseHelper dHelper1 = new DataDatabaseHelper(
							UpDataPhoto.this);
					SQLiteDatabase sqliteDatabase1 = dHelper1
							.getWritableDatabase();
					dHelper1.delType(url, sqliteDatabase1);
					Intent intent = new Intent();
					intent.setAction("cn.dress.action.shuayigui");
					UpDataPhoto.this.sendBroadcast(intent);
					UpDataPhoto.this.finish();
					// finish only schedules destruction, so the database can still be closed after
					// it.
					sqliteDatabase1.close();
					dHelper1.close();
				} else {
					Toast.makeText(UpDataPhoto.this,
							Tool.unicodeToString(msg), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}
