/*
 * Logs a user in by phone and password, or sends them to registration or guest mode. login checks
 * both fields and the network, then builds the form and posts it on an httpGetTask. The form holds
 * uid 0 and a token hashed from a fixed string plus the endpoint path. On a code-0 reply,
 * onPostExecute turns the JSON in msg into a User, saves its uid to first_pref, stores the user on
 * BvinApp and hands off to RegisterActivity.isFirst. Any other code shows msg as a toast. The
 * static loginActivity holds the most recently created instance.
 */
package com.fenviza.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.action.JumpActivity;
import com.fenviza.app.BvinApp;
import com.fenviza.entity.User;
import com.fenviza.net.AppUtils;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private final static String SHAREDPREFERENCES_NAME = "first_pref";

	/**
	 * Set in onCreate to the latest instance and never cleared in this class.
	 */
	public static LoginActivity loginActivity;

	/**
	 * 手机号
	 */
	private EditText login_phone;

	private EditText login_psw;

	private Button logion_login;

	private TextView login_register;

	private TextView login_tourists;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginActivity = this;

		setContentView(R.layout.login_layout);
		// initViews must run after setContentView because it looks up views in login_layout.
		initViews();
		initData();
	}

	@Override
	public void initViews() {
		super.initViews();

		login_phone = (EditText) findViewById(R.id.login_phone);
		login_psw = (EditText) findViewById(R.id.login_psw);
		logion_login = (Button) findViewById(R.id.logion_login);
		login_register = (TextView) findViewById(R.id.login_register);
		login_tourists = (TextView) findViewById(R.id.login_tourists);

		logion_login.setOnClickListener(this);
		login_register.setOnClickListener(this);
		login_tourists.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.logion_login:
			login();
			break;
		case R.id.login_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_tourists:// 游客
			JumpActivity jumpActivity = new JumpActivity(this);
			// Guest entry needs no input, so only the flag is set on the JumpActivity before
			// jumping.
			jumpActivity.setTourists(1);
			jumpActivity.goTourists();
			break;

		}
	}

	private void login() {
		String phone = login_phone.getEditableText().toString();
		String psw = login_psw.getEditableText().toString();

		// The phone is checked first, so when both fields are empty only the phone prompt appears.
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(psw)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			if (AppUtils.checkNetWork(this)) {
				HashMap<String, String> data = new HashMap<String, String>();
				// The token does not depend on the user: uid is sent as 0, and the hash covers
				// only a fixed string and the endpoint path.
				String token = Tool.getMD5("<TOKEN_SALT>user/login");
				data.put("uid", "0");
				data.put("token", token);
				data.put("mobile", phone);
				data.put("password", psw);
				// The post runs off the UI thread, and its result comes back to onPostExecute on
				// the UI thread.
				new httpGetTask(data).execute(Config.BASEURL_LOGIN);
			} else {
				Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 异步 登录
	 */
	class httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		protected String doInBackground(String... params) {

			String result = null;
			try {

				// Any exception is swallowed and leaves result null, which onPostExecute treats
				// like an empty reply and ignores without a message.
				result = NetWork.submitPostData(data, "utf-8", params[0]);

			} catch (Exception e) {

			}

			return result;
		}

		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {

				// Starts at 1000, so a reply whose code can't be read never counts as success and
				// falls through to the toast branch.
				int code = 1000;
				String msg = "";
				try {
					JSONObject jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 登录成功时 msg 为用户信息
				if (code == 0) {
					try {
						// On success msg is itself a JSON object string. Every key read here is
						// required, and a missing one throws JSONException, which skips saving and
						// publishing the user entirely.
						JSONObject jobj1 = new JSONObject(msg);
						User user = new User();
						user.setUser_type(jobj1.getString("user_type"));
						user.setNickname(jobj1.getString("nickname"));
						user.setPhoto(jobj1.getString("photo"));
						user.setSex(jobj1.getString("sex"));
						user.setBirth_year(jobj1.getString("birth_year"));
						user.setBirth_month(jobj1.getString("birth_month"));
						user.setBirth_day(jobj1.getString("birth_day"));
						user.setStar(jobj1.getString("star"));
						user.setBoold(jobj1.getString("blood"));
						user.setLasttest_time(jobj1.getString("lasttest_time"));
						user.setHeight(jobj1.getString("height"));
						user.setWeight(jobj1.getString("weight"));
						user.setComplexion(jobj1.getString("complexion"));
						user.setUid(Integer.valueOf(jobj1.getString("uid")));
						// styletype is the only optional key: when reading it fails, it defaults
						// to "0".
						try {
							user.setStyletype(jobj1.getString("styletype"));
						} catch (Exception e) {
							user.setStyletype("0");
						}
						// The uid is persisted and userIsLoad reset to 0 before the user is
						// published on BvinApp and the next screen is chosen.
						saveUid(user.getUid());
						BvinApp.getInstance().userIsLoad = 0;
						BvinApp.getInstance().setUser(user);
						RegisterActivity.isFirst(LoginActivity.this);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(LoginActivity.this,
							Tool.unicodeToString(msg), Toast.LENGTH_SHORT)
							.show();
				}
			}

		}

		/**
		 * Writes key uid into first_pref. commit is synchronous, so the value is stored before
		 * isFirst runs.
		 */
		private void saveUid(int uid) {

			SharedPreferences preferences = getSharedPreferences(
					SHAREDPREFERENCES_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// 存入数据
			editor.putInt("uid", uid);
			// 提交修改
			editor.commit();

		}

		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}
