/*
 * Shows one street-snap ("时拍") entry, given by the "id" and "url" intent extras, and lets the user
 * delete it. initData sends a signed GET for the entry's details, and the JSON reply fills the
 * address text. initViews wires the title bar and starts a plain thread that downloads the image
 * bytes from url. The thread's result reaches the main thread through the handler: message 1 sets
 * the stored bitmap, and message 2 shows a failure toast. The delete button sends a second signed
 * GET. On code 0 the activity finishes and broadcasts "cn.dress.action.getjiepai".
 */
package com.fenviza.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class JiePaiInfoActivity extends BaseActivity {
	private ImageView home_title_left;
	private TextView home_title_mid;
	private LinearLayout main_title_ll;
	private ImageView home_title_right;
	private ImageView photo_updata;
	private ImageView photo_del;
	private ProgressDialog progressDialog;
	private ImageView jiepai_bg;
	private TextView jiepai_loc;
	private ImageLoader mImageLoader;
	private String url;
	private Bitmap bitmap;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipaiinfo_layout);
		id = getIntent().getStringExtra("id");
		url = getIntent().getStringExtra("url");
		// jiepai_loc is assigned in initViews after the details request has started. This works
		// because onPostExecute runs on the main thread only after onCreate has returned.
		initData();
		initViews();

	}

	@Override
	public void initData() {
		super.initData();
		HashMap<String, String> data = new HashMap<String, String>();
		// The token is the MD5 of the user's uid, a constant string and the endpoint path
		// "user/jiepai_info". The delete request repeats this with "user/jiepai_del", so each
		// token matches one endpoint and the uid sent beside it.
		String token = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid()+"YOUR_TOKEN_SALT"+"user/jiepai_info");
		data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
		data.put("token", token);
		// Concatenating with "" turns a missing "id" extra into the text "null" instead of
		// throwing.
		data.put("id", id+"");
		new httpGetTask(data).execute(Config.BASEURL_DOWNJIEPAIINFO);

	}

	@Override
	public void initViews() {
		super.initViews();
		home_title_left = (ImageView) findViewById(R.id.home_title_left);
		home_title_left.setImageResource(R.drawable.home_title_icon_back);
		home_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		home_title_mid = (TextView) findViewById(R.id.home_title_mid);
		home_title_mid.setText("时拍详情");
		main_title_ll = (LinearLayout) findViewById(R.id.main_title_ll);

		home_title_right = (ImageView) findViewById(R.id.home_title_right);
		home_title_right.setImageResource(R.drawable.detail_delect);

		// A sex of "2" selects the female title background; any other value, null included, gets
		// the male one.
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
			main_title_ll
					.setBackgroundResource(R.drawable.famale_home_title_bg);

		} else
			main_title_ll.setBackgroundResource(R.drawable.male_home_title_bg);
		jiepai_bg = (ImageView) findViewById(R.id.jiepai_bg);
		jiepai_loc = (TextView) findViewById(R.id.jiepai_loc);

		home_title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> data = new HashMap<String, String>();
				String token = Tool.getMD5(BvinApp.getInstance().getUser_2()
						.getUid()
						+ "YOUR_TOKEN_SALT" + "user/jiepai_del");
				data.put("uid", BvinApp.getInstance().getUser_2().getUid()
						+ "");
				data.put("token", token);
				data.put("id", id + "");
				new httpGetTask1(data).execute(Config.BASEURL_JIEPAIDEL);

			}

		
		});
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The bitmap field is written here on the worker thread and read by the handler on
				// the main thread. On failure, downloadImage posts message 2 and returns null, and
				// message 1 still follows but changes nothing because bitmap is null.
				bitmap = downloadImage(url);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	private Bitmap downloadImage(String url) {
		Bitmap bmp = null;
		HttpURLConnection http_conn = null;
		URL myFileURL;

		try {
			myFileURL = new URL(url);
			http_conn = (HttpURLConnection) myFileURL.openConnection();
			// 5 * 1000 gives 5000 ms, which limits only the connect phase.
			http_conn.setConnectTimeout(5 * 1000);
			InputStream is = new BufferedInputStream(
					http_conn.getInputStream());

			// The buffer starts at 50 bytes and grows as the stream is copied one byte at a time
			// until read returns -1.
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = is.read()) != -1) {
				baf.append((byte) current);
			}
			byte[] b = baf.toByteArray();
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			bmpFactoryOptions.inJustDecodeBounds = false;
			bmp = BitmapFactory.decodeByteArray(b, 0, b.length,
					bmpFactoryOptions);
		} catch (Exception e) {
			e.printStackTrace();
			// Posting message 2 lets the failure toast be shown from the main thread instead of
			// this worker thread.
			handler.sendEmptyMessage(2);
		} finally {
			if (null != http_conn) {
				http_conn.disconnect();
			}
		}
		return bmp;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (bitmap != null) {
					jiepai_bg.setImageBitmap(bitmap);

					if (null != progressDialog && progressDialog.isShowing())
						progressDialog.dismiss();
				}
			} else if (msg.what == 2) {

				if (null != progressDialog && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(JiePaiInfoActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	class httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = NetWork.sendGetRequest(params[0], data,
						"utf-8");
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jobj = null;
				// code starts at 1000 so a reply that is not valid JSON falls into the error
				// branch. For example, a plain HTML error page leaves code at 1000 and msg at "",
				// and an empty toast results.
				int code = 1000;
				String msg = "";
				try {
					jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (0 == code) {
					JSONObject userInfo;
					try {
						// The "msg" field carries the entry as a JSON object encoded in a string,
						// so it is parsed a second time to read "address".
						userInfo = new JSONObject(msg);
						jiepai_loc.setText(userInfo.getString("address"));

					} catch (JSONException e) {

						e.printStackTrace();
					}

				} else {
					Toast.makeText(JiePaiInfoActivity.this,
							Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/***
	 * 删除时拍
	 * 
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
				result = NetWork.sendGetRequest(params[0], data,
						"utf-8");
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jobj = null;
				int code = 1000;
				String msg = "";
				try {
					jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (0 == code) {
					// finish only schedules the teardown, so the broadcast below is still sent
					// from this activity.
					finish();
					Intent intent = new Intent();
					intent.setAction("cn.dress.action.getjiepai");
					sendBroadcast(intent);
				} else {
					Toast.makeText(JiePaiInfoActivity.this,
							Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this handling to the first press of a held back key; repeats
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
