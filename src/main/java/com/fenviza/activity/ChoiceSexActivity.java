/*
 * Asks the user to pick male or female, highlighting the tapped image and storing "1" or "2" in
 * sex; the next button refuses to continue without a choice. On next, the sex is written onto the
 * app's current user. Visitors, started with the tourists extra set to 1, first get a new User
 * with uid 0 and then go to ClothStyle; everyone else goes to ChoiceBirthActivity. httpGetTask
 * posts a form and, when the reply's message matches the success text, performs the same sex
 * update and move to ChoiceBirthActivity.
 */
package com.fenviza.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.entity.User;
import com.fenviza.myproj.ClothStyle;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceSexActivity extends BaseActivity implements View.OnClickListener {
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private ImageView male, famale;
	private TextView sex_next;
	private String sex;
	private int uid;
	/**
	 * A value of 1 marks a visitor. It is read from the tourists intent extra, which defaults to
	 * 0, or set through setTourists.
	 */
	private int tourists = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choicesex_layout);
		Intent intent = getIntent();
		tourists = intent.getIntExtra("tourists", 0);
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
		male = (ImageView) findViewById(R.id.sex_male);
		famale = (ImageView) findViewById(R.id.sex_famale);
		sex_next = (TextView) findViewById(R.id.sex_next);
		male.setOnClickListener(this);
		famale.setOnClickListener(this);
		sex_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sex_male:
			sex = "1";
			male.setBackgroundResource(R.drawable.male2);
			famale.setBackgroundResource(R.drawable.famale);
			break;
		case R.id.sex_famale:
			sex = "2";
			male.setBackgroundResource(R.drawable.male);
			famale.setBackgroundResource(R.drawable.famale2);
			break;
		case R.id.sex_next:
			// sex stays null until an image is tapped, so this check blocks continuing without a
			// choice. Because equals is called on the literal, a null sex does not throw.
			if ("".equals(sex) || sex == null || sex.length() < 1) {
				Toast.makeText(ChoiceSexActivity.this, "请选择您的性别",
						3000).show();
			} else {
				if (tourists == 1) {
					// Visitors get a new User with uid 0, installed before the sex is written
					// below.
					User user = new User();
					user.setUid(0);//设置UID为0
					BvinApp.getInstance().setUser(user);
				}
				BvinApp.getInstance().getUser_2().setSex(sex);
				if (tourists == 1) {
					Intent in = new Intent(ChoiceSexActivity.this, ClothStyle.class);
					in.putExtra("tourists", tourists);
					startActivity(in);
					// finish removes this screen so that Back does not return to it.
					finish();
				} else {
					Intent intent = new Intent(ChoiceSexActivity.this,
							ChoiceBirthActivity.class);
					startActivity(intent);
					finish();

				}
			}
			break;
		default:
			break;
		}
	}
 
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

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// code starts at 1000, so a reply that fails to parse still reaches the message check
			// with an empty msg. A code of -12 shows nothing. Any other code shows the message as
			// a toast, and the screen advances only when the message decodes to the fixed success
			// text.
			int code = 1000;
			String msg = "";
			if (!TextUtils.isEmpty(result)) {
				JSONObject jobj;
				try {
 					jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");
					} catch (JSONException e) {
 					e.printStackTrace();
				}

				if (code != -12) {
					if ("操作成功".equals(Tool.unicodeToString(msg))) {
						Toast.makeText(ChoiceSexActivity.this, Tool.unicodeToString(msg),
								Toast.LENGTH_SHORT).show();
						BvinApp.getInstance().getUser_2().setSex(String.valueOf(sex));
						Intent intent = new Intent(ChoiceSexActivity.this,
								ChoiceBirthActivity.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(ChoiceSexActivity.this, Tool.unicodeToString(msg),
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	public void setTourists(int tourists) {
		this.tourists = tourists;
	}

}
