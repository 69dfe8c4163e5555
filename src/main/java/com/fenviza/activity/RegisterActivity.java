/*
 * Runs the sign-up screen: the user asks for an SMS code, then submits a nickname, phone, code and
 * password, and on success the account's uid is stored and used to log into the chat server.
 * Clicks go through onClick to sendMessage or register, and each starts an AsyncTask that posts a
 * form and reads a JSON reply with "code" and "msg" on the UI thread. register_send is shared by
 * sendMessage, httpGetTask and handler, which in turn set its label and whether it can be clicked.
 * The uid must be set on BvinApp's user before isFirst runs, because isFirst builds the chat login
 * from it.
 */
package com.fenviza.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.action.JumpActivity;
import com.fenviza.app.BvinApp;
import com.fenviza.net.AppUtils;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Preferences file where saveUid stores the new uid under "uid".
	 */
	private final static String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * Preferences file that isFirst reads for "isFirstIn"; a missing key counts as true, so that
	 * path leads to GuideActivity.
	 */
	private final static String SHAREDPREFERENCES_NAME1 = "first_in";

	private EditText register_name;
	/**
	 * 手机号
	 */
	private EditText register_phone;
	/**
	 * 验证码
	 */
	private EditText register_verification;

	private EditText register_psw;

	/**
	 * Acts both as the send-code button and as its status label: "正在发送", then a countdown, then
	 * "发送验证码" again.
	 */
	private TextView register_send;

	private ImageView titlebar_left;

	private TextView titlebar_right;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_layout);
		// Must run after setContentView, because findViewById only finds views once the layout is
		// inflated.
		initViews();
		initData();
	}

	@Override
	public void initViews() {
		super.initViews();

		register_name = (EditText) findViewById(R.id.register_name);
		register_phone = (EditText) findViewById(R.id.register_phone);
		register_send = (TextView) findViewById(R.id.register_send);

		register_verification = (EditText) findViewById(R.id.register_verification);
		register_psw = (EditText) findViewById(R.id.register_psw);

		titlebar_left = (ImageView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);

		register_send.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		titlebar_left.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.register_send:
			sendMessage();
			break;
		case R.id.titlebar_left:
			finish();
			// Called after finish so that this slide pair replaces the default exit animation.
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.titlebar_right:
			register();
			break;

		}
	}

	/**
	 * 异步 获取验证码
	 */
	private void sendMessage() {

		String phoneNumber;
		if (!TextUtils.isEmpty(register_phone.getEditableText().toString())) {
			if (AppUtils.checkNetWork(this)) {

				HashMap<String, String> data = new HashMap<String, String>();
				phoneNumber = register_phone.getEditableText().toString()
						.trim();
				// The token is the MD5 of a fixed string ending in the endpoint path, so it is the
				// same on every request.
				String token = Tool
						.getMD5("<TOKEN_SALT>user/regcode");

				data.put("token", token);

				data.put("mobile", phoneNumber);

				// Every branch of httpGetTask.onPostExecute replaces this label.
				register_send.setText("正在发送");
				new httpGetTask(data).execute(Config.BASEURL_SENDMESSAGE);
			} else {
				Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Posts the send-code form off the UI thread; onPostExecute reads the reply and, on success,
	 * starts the resend countdown.
	 */
	class httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		protected String doInBackground(String... params) {

			String result = null;
			try {

				// Any exception is swallowed and leaves result null, which onPostExecute reports
				// as a network problem.
				result = NetWork.submitPostData(data, "utf-8", params[0]);

			} catch (Exception e) {

			}

			return result;
		}

		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {

				// Starts non-zero, so a reply that fails to parse goes to the failure branch with
				// an empty message.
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
					Toast.makeText(RegisterActivity.this,
							Tool.unicodeToString(msg), Toast.LENGTH_SHORT)
							.show();
					// Blocks repeat requests until the countdown thread posts what=2.
					register_send.setClickable(false);
					// 开启线程改变时间
					new Thread(new Runnable() {

						@Override
						public void run() {

							// i only advances after a full sleep, so an interrupted sleep repeats
							// the same second rather than skipping it.
							for (int i = 0; i < 60;) {
								Message msg = new Message();
								msg.what = 1;
								// Counts down: the first message carries 60, shown as "60s后重发",
								// and the last carries 1.
								msg.obj = 60 - i;
								handler.sendMessage(msg);

								try {
									Thread.sleep(1000);
									i++;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// Sent once after all 60 ticks, so the button becomes usable again.
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}).start();
				} else {
					Toast.makeText(RegisterActivity.this,
							Tool.unicodeToString(msg), Toast.LENGTH_SHORT)
							.show();
					register_send.setText("发送验证码");
				}
			} else {
				Toast.makeText(RegisterActivity.this, "请检查网络",
						Toast.LENGTH_SHORT).show();
				register_send.setText("发送验证码");
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * can update register_send for the background countdown thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (msg.what == 1) {
				register_send.setText(msg.obj.toString() + "s后重发");
			} else if (msg.what == 2) {
				register_send.setClickable(true);

				register_send.setText("发送验证码");
			}

		}
	};

	/**
	 * Checks the fields in order and shows only the first failure; the password is rejected below
	 * 6 characters, so 5 fails and 6 passes.
	 */
	private void register() {
		String name = register_name.getEditableText().toString();
		String phone = register_phone.getEditableText().toString();
		String verification = register_verification.getEditableText().toString();
		String psw = register_psw.getEditableText().toString();

		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (phone.length() != 11) {
			Toast.makeText(this, " 手机号格式不正确", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(verification)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(psw)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (phone.length() != 11) {
			Toast.makeText(this, " 手机号格式不正确", Toast.LENGTH_SHORT).show();
		} else if (psw.length() < 6) {
			Toast.makeText(this, "密码长度必须大于6位", Toast.LENGTH_SHORT).show();
		} else {
			if (AppUtils.checkNetWork(this)) {
				// The nickname is written to the shared user before the server confirms the
				// registration.
				BvinApp.getInstance().getUser_2().setNickname(name);
				HashMap<String, String> data = new HashMap<String, String>();
				String token = Tool.getMD5("<TOKEN_SALT>user/reg");
				data.put("uid", "0");
				data.put("token", token);
				data.put("nickname", name);
				data.put("mobile", phone);
				data.put("password", psw);
				data.put("code", verification);
				new httpGetTask1(data).execute(Config.BASEURL_REGISTER);
			} else {
				Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 异步 注册用户基本信息
	 */
	class httpGetTask1 extends AsyncTask<String, Integer, String> {
		/**
		 * Posts the registration form; on success it stores the uid, then hands off to isFirst.
		 */
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data) {
			this.data = data;
		}

		protected String doInBackground(String... params) {

			String result = null;
			try {

				result = NetWork.submitPostData(data, "utf-8", params[0]);

			} catch (Exception e) {

			}

			return result;
		}

		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {

				int code = 1000;
				String msg = "";
				try {
					JSONObject jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 注册成功时 code 为新用户的 uid
				if (code != 0 && "操作成功".equals(Tool.unicodeToString(msg))) {
					saveUid(code);
					// Must come before isFirst, which reads this uid to build the chat
					// credentials.
					BvinApp.getInstance().getUser_2().setUid(code);
					Toast.makeText(RegisterActivity.this,
							Tool.unicodeToString(msg), Toast.LENGTH_SHORT)
							.show();
					isFirst(RegisterActivity.this);
				} else {
					Toast.makeText(RegisterActivity.this,
							Tool.unicodeToString(msg), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(RegisterActivity.this, "请检查网络",
						Toast.LENGTH_SHORT).show();
			}
	
		}

		/**
		 * commit writes synchronously, so the uid is on disk before isFirst starts the chat login.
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

	// 登录聊天服务器，再进入引导页或完善资料（LoginActivity 也用）
	static void isFirst(final Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences(SHAREDPREFERENCES_NAME1,
				MODE_PRIVATE);
		final boolean isFirstIn = sp.getBoolean("isFirstIn", true);

		// Credentials come from the uid: uid 123 gives "iclosettclient123" and "client123".
		String currentUsername = "iclosettclient"
				+ BvinApp.getInstance().getUser_2().getUid();
		String currentPassword = "client" + BvinApp.getInstance().getUser_2().getUid();

		EMChatManager.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {// 回调
					@Override
					public void onSuccess() {

						// The callback moves to the UI thread before touching conversations,
						// activities or toasts.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								Log.e("main", "登陆聊天服务器成功！");
								// A welcome message is seeded only when the "admin2" conversation
								// is empty, so later logins do not add duplicates.
								if (EMChatManager.getInstance()
										.getConversation("admin2").getMsgCount() == 0) {
									EMMessage welcomeMsg = createReceivedTextMsg(activity, "admin2");
									EMChatManager.getInstance().importMessage(
											welcomeMsg, true);
								}

								// 加载所有会话
								EMChatManager.getInstance()
										.loadAllConversations();
								// Returning users go to JumpActivity.goOther. First-timers open
								// GuideActivity, and this path finishes both the given activity
								// and the static LoginActivity.loginActivity.
								if (!isFirstIn) {
									new JumpActivity(activity)
											.goOther();
								} else {
									Intent intent = new Intent(
											activity,
											GuideActivity.class);
									activity
											.startActivity(intent);
									activity.finish();
									LoginActivity.loginActivity.finish();
								}
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						// On failure only a toast appears, and the user stays on the current
						// screen.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(activity, "登录失败，请重新登录",
										3000).show();
							}
						});
					}
				});
	}

	/**
	 * Builds an incoming text message from `from` to the current chat username, with the text of
	 * R.string.content and the current time; isFirst imports it into local storage.
	 */
	private static EMMessage createReceivedTextMsg(Activity activity, String from) {
		String currentUsername = "iclosettclient"
				+ BvinApp.getInstance().getUser_2().getUid();
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		TextMessageBody body = new TextMessageBody(activity.getResources().getString(
				R.string.content));
		msg.addBody(body);
		msg.setFrom(from);
		msg.setTo(currentUsername);
		msg.setMsgTime(System.currentTimeMillis());
		return msg;
	}

}
