/*
 * Settings screen with a link to an external Weibo page, an app-store rating intent, an update
 * check and logout. The update check sends a token-signed GET. The version in its reply is
 * compared with Config.version by compare, which walks dotted numeric segments. A newer server
 * version puts the download url on BvinApp and starts UpdateManager; otherwise a dialog reports
 * that the app is current. Logout goes through the EaseMob chat manager, and only on success does
 * it clear stored preferences, reset the user, close MainActivity and open LoginActivity.
 */
package com.fenviza.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.entity.User;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.GetUri;
import com.fenviza.tools.Tool;
import com.fenviza.tools.UpdateManager;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CommitPrefEdits")
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Name of the preference file whose keys are all cleared on logout.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	// salt mixed into the request token
	private static final String TOKEN_SALT = "YOUR_TOKEN_SALT";
	private TextView home_title_mid;
	private ImageView home_title_right, home_title_left;
	private LinearLayout main_title_ll;
	private LinearLayout setting_updata, setting_sina, setting_exit;
	private TextView setting_version,setting_pingjia;
	/**
	 * Download link from the latest update reply, also copied to BvinApp.downloadApkUrl.
	 */
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.othersetting_layout);
		initData();
		initViews();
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
		home_title_mid.setText("其他设置");
		main_title_ll = (LinearLayout) findViewById(R.id.main_title_ll);
		home_title_right = (ImageView) findViewById(R.id.home_title_right);
		// INVISIBLE hides the right button but keeps its space, so the title stays where it is.
		home_title_right.setVisibility(View.INVISIBLE);
		setting_sina = (LinearLayout) findViewById(R.id.setting_sina);
		setting_updata = (LinearLayout) findViewById(R.id.setting_updata);
		setting_exit = (LinearLayout) findViewById(R.id.setting_exit);
		setting_version = (TextView) findViewById(R.id.setting_version);
		setting_pingjia=(TextView) findViewById(R.id.setting_pingjia);
		setting_pingjia.setOnClickListener(this);
		setting_version.setText(Config.version+"");
		setting_sina.setOnClickListener(this);
		setting_updata.setOnClickListener(this);
		home_title_left.setOnClickListener(this);
		setting_exit.setOnClickListener(this);
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
			main_title_ll.setBackgroundResource(R.drawable.famale_home_title_bg);

		} else {
			main_title_ll.setBackgroundResource(R.drawable.male_home_title_bg);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_title_left:
			finish();
			break;
		case R.id.setting_sina:
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://weibo.com/example_app");
			intent.setData(content_url);
			startActivity(intent);
			break;
		case R.id.setting_updata:
			checkupdata();
			break;
		case R.id.setting_pingjia:
			Intent i = GetUri.getIntent(this);
			// The rating intent starts only when GetUri.judge returns false. Otherwise a toast
			// asks the user to install an app store.
			if(!GetUri.judge(this, i)){
			startActivity(i);
			}else{
				Toast.makeText(SettingActivity.this, "请下载应用商店类软件", 3000).show();
			}
			break;
		case R.id.setting_exit:
			// Only onSuccess acts. On error or progress the user stays logged in on this screen.
			EMChatManager.getInstance().logout(new EMCallBack() {
				
				@Override
				public void onSuccess() {
					 Intent intent=new Intent(SettingActivity.this,LoginActivity.class);
					    MainActivity.selectIndex=0;
						SharedPreferences preferences = getSharedPreferences(
								SHAREDPREFERENCES_NAME, MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						// commit() writes synchronously, so the keys are gone before the login
						// screen opens.
						editor.clear().commit();
						// The current user is replaced with a fresh User only when one is set.
						if (BvinApp.getInstance().getUser_2() != null) {
							BvinApp.getInstance().setUser(new User());
						}
					    // Uses the static MainActivity reference to drop its fragments and finish
					    // it, then opens login and closes this screen.
					    MainActivity.activity.removeFragment();
					    MainActivity.activity.finish();

					    startActivity(intent);
					    SettingActivity.this.finish();
				}
				
				@Override
				public void onProgress(int progress, String status) {
					
				}
				
				@Override
				public void onError(int code, String message) {
					
				}
			});
			break;
		}
	}

	private void checkupdata() {
		HashMap<String, String> data = new HashMap<String, String>();
		// Signed like other anonymous calls: MD5 of "0" + salt + "version/check".
		String token = Tool.getMD5("0" + TOKEN_SALT + "version/check");
		data.put("token", token);
		new httpGetTask1(data).execute(Config.BASEURL_UPDATA);
	}

	/**
	 * Returns -1, 0 or 1 by comparing dot-separated integer segments from left to right. It throws
	 * IllegalArgumentException on null or empty input, and parseInt throws on a non-numeric
	 * segment. Example: "1.2.10" vs "1.2.9" compares 1=1, 2=2, then 10>9 and returns 1.
	 */
	public static int compare(String version1, String version2) {
		if (version1 == null || version1.length() == 0 || version2 == null
				|| version2.length() == 0) {
			throw new IllegalArgumentException("Invalid parameter!");
		}

		int index1 = 0;
		int index2 = 0;
		while (index1 < version1.length() && index2 < version2.length()) {
			int[] number1 = getValue(version1, index1);
			int[] number2 = getValue(version2, index2);

			if (number1[0] < number2[0]) {
				return -1;
			} else if (number1[0] > number2[0]) {
				return 1;
			} else {
				// Moves each index one past the '.' that ended the segment, or one past the end of
				// the string.
				index1 = number1[1] + 1;
				index2 = number2[1] + 1;
			}
		}
		// step back over the separator skipped after the last segment
		index1--;
		index2--;
		if (index1 == version1.length() && index2 == version2.length()) {
			return 0;
		}
		// The version with segments left over is the larger, so "1.2.1" vs "1.2" returns 1.
		if (index1 < version1.length()) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * Returns {segment value, index of the '.' or end that stopped the scan}. An empty segment, as
	 * in "1..2", makes parseInt("") throw NumberFormatException.
	 */
	public static int[] getValue(String version, int index) {
		int[] value_index = new int[2];
		StringBuilder sb = new StringBuilder();
		while (index < version.length() && version.charAt(index) != '.') {
			sb.append(version.charAt(index));
			index++;
		}
		value_index[0] = Integer.parseInt(sb.toString());
		value_index[1] = index;

		return value_index;
	}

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

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				Log.e("result", result);
				int code = 1000;
				String msg = "";
				try {
					JSONObject jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (0 == code) {
					try {
						JSONObject jobj = new JSONObject(msg);
						// The server's version string is stored on MainActivity before it is
						// compared.
						MainActivity.version = jobj.getString("version");
						url = jobj.getString("url");
						
						// Only a strictly newer server version (result 1) starts an update. An
						// equal or older one shows the "already latest" dialog.
						if (compare(MainActivity.version,Config.version) == 1) {
							BvinApp.getInstance().downloadApkUrl = url;
							UpdateManager updateManager = new UpdateManager(
									SettingActivity.this);
							updateManager.checkUpdate();
						}else {
							// The dialog cannot be cancelled and is closed only with its button,
							// which does nothing more.
							new AlertDialog.Builder(SettingActivity.this)
							.setMessage("当前已为最新版本")
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
										
										}
									}).create().show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A non-zero code shows the server's message after it is decoded by
					// unicodeToString.
					Toast.makeText(SettingActivity.this,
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
