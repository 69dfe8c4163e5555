/*
 * Shows a fullscreen splash screen for two seconds, then sends the user to login, a
 * profile-completion step or the main screen. A stored integer uid decides the branch. With no
 * uid, login follows. With one, the profile is either fetched from the server by an AsyncTask or,
 * when offline, rebuilt from the local "userinfo" preferences. Both paths fill the shared user
 * object held by BvinApp and then post a delayed message to mHandler, whose goOther checks the
 * profile fields in a fixed order and opens the first screen whose field is missing. Every route
 * finishes this activity after starting the next one.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.myproj.ClothStyle;
import com.fenviza.net.AppUtils;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	private static final long SPLASH_DELAY_MILLIS = 2000;// 闪屏界面的停留时间
	
	/**
	 * Preferences holding the logged-in uid as an int; goOther clears them when the chat session
	 * is not logged in.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * Preferences caching the profile as strings, written after a successful fetch and read back
	 * when offline.
	 */
	private static final String SHAREDPREFERENCES_NAME2 = "userinfo";
	/**
	 * Handler:跳转到不同界面
	 */
	private static final int GO_GUIDE = 1001;
	private static final int GO_LOGIN = 1000;
	int uid;

	/**
	 * Runs on the main thread, so the navigation methods it calls can start activities; messages
	 * arrive only after the delay posted by init or by the task.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_LOGIN:
				goLogin();
				break;
			case GO_GUIDE:
				goOther();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws, so
		// this order is required.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		init();
	}

	private void init() {
		SharedPreferences pre = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
	   // A missing key yields -1, which is the "no saved login" marker checked below.
	   uid= pre.getInt("uid", -1);
	   
	   if (uid==-1) {
		
		   // Example: a fresh install has no uid, so after 2000 ms the handler opens
		   // LoginActivity.
		   mHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
	   }else {
		   if (uid!=-1) {
			   if (AppUtils.checkNetWork(getApplicationContext()))
			   {
					HashMap<String, String> data = new HashMap<String, String>();
					// The token is the MD5 of the uid, a fixed string and "user/info" joined
					// together; for uid 42 the hashed input begins with "42".
					String token = Tool.getMD5(uid+"YOUR_TOKEN_SALT"+"user/info");
					data.put("token", token);   
					data.put("uid",uid + "");
					// The delay starts only once the response is handled, so the splash stays up
					// for the network time plus two seconds.
					new httpGetTask(data).execute(Config.BASEURL_GETUSERINFO2);
			   }else {
				   //无网络 加载本地保存 用户信息
				   SharedPreferences pre2 = getSharedPreferences(SHAREDPREFERENCES_NAME2, MODE_PRIVATE);
				   // Offline, the profile comes from the cached strings; a field that was never
				   // cached reads as null, which goOther treats as missing.
				   BvinApp.getInstance().getUser_2().setUid(uid);
				   BvinApp.getInstance().getUser_2().setUser_type(pre2.getString("user_type", null));
					BvinApp.getInstance().getUser_2().setNickname(pre2.getString("nickname", null));
					BvinApp.getInstance().getUser_2().setPhoto(pre2.getString("photo", null));
					BvinApp.getInstance().getUser_2().setSex(pre2.getString("sex", null));
					BvinApp.getInstance().getUser_2().setBirth_year(pre2.getString("birth_year", null));
					BvinApp.getInstance().getUser_2().setBirth_month(pre2.getString("birth_month", null));
					BvinApp.getInstance().getUser_2().setBirth_day(pre2.getString("birth_day", null));
					BvinApp.getInstance().getUser_2().setStar(pre2.getString("star", null));
					BvinApp.getInstance().getUser_2().setBoold(pre2.getString("blood", null));
					BvinApp.getInstance().getUser_2().setLasttest_time(pre2.getString("lasttest_time", null));
					BvinApp.getInstance().getUser_2().setHeight(pre2.getString("height", null));
					BvinApp.getInstance().getUser_2().setWeight(pre2.getString("weight", null));
					BvinApp.getInstance().getUser_2().setComplexion(pre2.getString("complexion", null));
					BvinApp.getInstance().getUser_2().setStyletype(pre2.getString("styletype", null));
					
					// Marks the profile as loaded from the cache; goOther diverts to login only on
					// -1, so with this value routing continues.
					BvinApp.getInstance().userIsLoad=-2;
			
					mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
			   }
			
			}
	   }
	   
	  
	}

	/**
	 * finish removes the splash from the back stack, so pressing Back on the login screen does not
	 * return here.
	 */
	private void goLogin() {
 		Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到...
	 */
	private void goOther() {	
		// 闪屏的停留时间已由 mHandler 的延时等过，这里不再让主线程睡眠
		if (EMChat.getInstance().isLoggedIn()) {
			// 免登陆情况 加载所有本地群和会话

			EMChatManager.getInstance().loadAllConversations();
			
			// A value of -1 sends the user back to login. Otherwise the profile fields are checked
			// in the order sex, birth year, blood, complexion, style type, and the first missing
			// one picks the screen.
			if (BvinApp.getInstance().userIsLoad==-1) {
				Toast.makeText(this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
	 		Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}else {
			//未完善信息则完善信息
			if ("null".equals(BvinApp.getInstance().getUser_2().getSex())||
					"".equals(BvinApp.getInstance().getUser_2().getSex())
					||BvinApp.getInstance().getUser_2().getSex()==null
					||BvinApp.getInstance().getUser_2().getSex().equals("0"))
			{
				// Sex counts as missing when it is null, empty, the text "null" or "0"; the text
				// "null" is matched for the other fields too.
				Intent intent = new Intent(SplashActivity.this, ChoiceSexActivity.class);
				startActivity(intent);
				finish();
			}else {
				if ("null".equals(BvinApp.getInstance().getUser_2().getBirth_year())||
						"".equals(BvinApp.getInstance().getUser_2().getBirth_year())
						||BvinApp.getInstance().getUser_2().getBirth_year()==null)
				{
					Intent intent = new Intent(SplashActivity.this, ChoiceBirthActivity.class);
					startActivity(intent);
					finish();
				}else {
					if ("null".equals(BvinApp.getInstance().getUser_2().getBoold())||
							"".equals(BvinApp.getInstance().getUser_2().getBoold())
							||BvinApp.getInstance().getUser_2().getBoold()==null)
					{
						Intent intent = new Intent(SplashActivity.this, ChoiceBloodActivity.class);
						startActivity(intent);
						finish();
					}else {
						if ("null".equals(BvinApp.getInstance().getUser_2().getComplexion())||
								"".equals(BvinApp.getInstance().getUser_2().getComplexion())
								||BvinApp.getInstance().getUser_2().getComplexion()==null)
							{
								Intent intent = new Intent(SplashActivity.this, ChoicecomActivity.class);
								startActivity(intent);
								finish();
							}else {
								// Style type counts as missing for null, "null" or "0", but unlike
								// the others not for an empty string; "0" is also what the fetch
								// stores when the key is absent.
								if ("null".equals(BvinApp.getInstance().getUser_2().getStyletype())||
										"0".equals(BvinApp.getInstance().getUser_2().getStyletype())
										||BvinApp.getInstance().getUser_2().getStyletype()==null)
								{
									Intent intent = new Intent(SplashActivity.this, ClothStyle.class);
									startActivity(intent);
									finish();
								}else {
									// Every field is present, so the main screen opens.
									Intent intent = new Intent(SplashActivity.this, MainActivity.class);
									startActivity(intent);
									finish();
								}
								
							}
					}
				}
			}
			
			
			}

		

		} else {
			// Without a chat login the stored uid is wiped, so the next launch takes the no-uid
			// branch straight to login.
			SharedPreferences pre = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = pre.edit();
			prefEditor.clear().commit();
			startActivity(new Intent(SplashActivity.this, LoginActivity.class));
			finish();
		}

	}
	
	
	/**
	 * Fetches the profile off the main thread and applies it in onPostExecute, which runs on the
	 * main thread and so may touch the preferences and the handler.
	 */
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
			String result = null;
			try {
				// params[0] is the URL given to execute; any exception leaves result null, which
				// onPostExecute handles like an empty reply.
				result = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("spspspsp", result+"hhh");
			if (!TextUtils.isEmpty(result)) {
				
				try {

					JSONObject jobj = new JSONObject(result);
					int code = jobj.getInt("code");
					String msg = jobj.getString("msg");
					// Code 0 means success, and msg then holds the profile as a JSON string that
					// is parsed again below.
					if (code == 0) {
						BvinApp.getInstance().userIsLoad=0;
						JSONObject jobj1 = new JSONObject(msg);
						
						BvinApp.getInstance().getUser_2().setUser_type(jobj1.getString("user_type"));
						BvinApp.getInstance().getUser_2().setNickname(jobj1.getString("nickname"));
						BvinApp.getInstance().getUser_2().setPhoto(jobj1.getString("photo"));
						BvinApp.getInstance().getUser_2().setSex(jobj1.getString("sex"));
						BvinApp.getInstance().getUser_2().setBirth_year(jobj1.getString("birth_year"));
						BvinApp.getInstance().getUser_2().setBirth_month(jobj1.getString("birth_month"));
						BvinApp.getInstance().getUser_2().setBirth_day(jobj1.getString("birth_day"));
						BvinApp.getInstance().getUser_2().setStar(jobj1.getString("star"));
						BvinApp.getInstance().getUser_2().setBoold(jobj1.getString("blood"));
						BvinApp.getInstance().getUser_2().setLasttest_time(jobj1.getString("lasttest_time"));
						BvinApp.getInstance().getUser_2().setHeight(jobj1.getString("height"));
						BvinApp.getInstance().getUser_2().setWeight(jobj1.getString("weight"));
						BvinApp.getInstance().getUser_2().setComplexion(jobj1.getString("complexion"));
						
						// The uid is taken from the server reply rather than from the stored
						// value.
						BvinApp.getInstance().getUser_2().setUid(Integer.valueOf(jobj1.getString("uid")));
						// getString throws when styletype is absent, so "0" is stored instead and
						// goOther later routes to ClothStyle.
						try {
							BvinApp.getInstance().getUser_2().setStyletype(jobj1.getString("styletype"));
					    	} catch (Exception e) {
							BvinApp.getInstance().getUser_2().setStyletype("0");
					   }
					 	Intent mintent = new Intent();
						
						//将个人信息保存
						SharedPreferences pre = getSharedPreferences(SHAREDPREFERENCES_NAME2, MODE_PRIVATE);
						SharedPreferences.Editor prefEditor = pre.edit();

						prefEditor.putString("user_type", jobj1.getString("user_type"));
						prefEditor.putString("nickname", jobj1.getString("nickname"));
						prefEditor.putString("photo", jobj1.getString("photo"));
						prefEditor.putString("sex", jobj1.getString("sex"));
						prefEditor.putString("birth_year", jobj1.getString("birth_year"));
						prefEditor.putString("birth_month", jobj1.getString("birth_month"));
						prefEditor.putString("birth_day", jobj1.getString("birth_day"));
						prefEditor.putString("star", jobj1.getString("star"));
						prefEditor.putString("blood", jobj1.getString("blood"));
						prefEditor.putString("lasttest_time", jobj1.getString("lasttest_time"));
						prefEditor.putString("height", jobj1.getString("height"));
						prefEditor.putString("weight", jobj1.getString("weight"));
						prefEditor.putString("complexion", jobj1.getString("complexion"));
						// Here uid goes into the cache as a string, while the first preferences
						// hold it as an int.
						prefEditor.putString("uid", jobj1.getString("uid"));
						try {
	    						prefEditor.putString("styletype", jobj1.getString("styletype"));
	    					} catch (Exception e) {
	    						prefEditor.putString("styletype", "0");
	    				}

					     	// commit writes synchronously, so the cache is on disk before the
					     	// broadcast and the navigation.
					     	prefEditor.commit();
						mintent.setAction("cn.abel.action.getuserok");
						
						// Announces the fresh profile to receivers registered for this action.
						getApplicationContext().sendBroadcast(mintent);
						
						mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
					}else {
						// A non-zero code still continues to goOther with whatever the shared user
						// object already holds.
						mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				
					
					// If parsing fails partway, userIsLoad and the fields already assigned keep
					// their new values, and routing still continues.
					mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
				}
			}else {
				
				// An empty or null reply also continues, without changing userIsLoad.
				mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
			}

		}

	}

}
