/*
 * Lets the user pick a height on a seek bar and posts it as a profile update. On success it stores
 * the value in the cached user, refreshes the saved user info and moves on to
 * ChoiceWeightActivity. The seek bar listener keeps lastHeight current, and the button handler
 * reads it when building the request.
 */
package com.fenviza.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.data.GetUserInfo;
import com.fenviza.net.AppUtils;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;
import com.fenviza.view.MySeekBar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceHightActivity extends BaseActivity {

	private MySeekBar height_seekbar;
	private TextView height_text;
	private TextView height_next;
	/**
	 * Must equal the initial progress 25 plus 150. setProgress runs before the listener is
	 * attached, so it does not update this field.
	 */
	private int lastHeight = 175;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choiceheight_layout);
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
		height_seekbar = (MySeekBar) findViewById(R.id.height_seekbar);
		height_text = (TextView) findViewById(R.id.height_text);
		height_next = (TextView) findViewById(R.id.height_next);

		// Progress 0 to 50 maps to 150 to 200 cm; the starting progress of 25 shows 175cm.
		height_seekbar.setMax(50);
		height_seekbar.setProgress(25);
		height_text.setText("175cm");
		height_seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);

		height_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends only when a connection is available; otherwise the user gets a toast.
				if (AppUtils.checkNetWork(ChoiceHightActivity.this)) {
					HashMap<String, String> data = new HashMap<String, String>();
					// The token is the MD5 of the uid, a fixed salt and the endpoint path
					// "user/info".
					String token = Tool.getMD5(BvinApp.getInstance()
							.getUser_2().getUid()
							+ "YOUR_TOKEN_SALT" + "user/info");
					data.put("token", token);
					data.put("uid", BvinApp.getInstance().getUser_2().getUid()
							+ "");
					data.put("height", lastHeight + "");
					new httpGetTask(data).execute(Config.BASEURL_UPDATAUSER);
				} else {
					Toast.makeText(ChoiceHightActivity.this, "网络未连接",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	private MySeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new MySeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(MySeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(MySeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(MySeekBar seekBar, int progress,
				boolean fromUser) {
			// Offsets progress by 150, so progress 32 gives 182cm.
			lastHeight = progress + 150;
			height_text.setText(lastHeight + "cm");

		}
	};
	
	class httpGetTask extends AsyncTask<String, Integer, String> {

		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String res = null;
			try {
				// Post请求
				res = NetWork.submitPostData(data, "utf-8",
						params[0]);
			} catch (Exception e) {
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// code starts at 1000, so an unparsable reply skips the -12 branch.
				int code = 1000;
				String msg = "";
				try {
					JSONObject jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A code of -12 ends handling with no message and no navigation.
				if (code == -12) {
				} else if ("操作成功".equals(Tool.unicodeToString(msg))) {
					BvinApp.getInstance().getUser_2()
							.setHeight(lastHeight + "");
					new GetUserInfo(ChoiceHightActivity.this,BvinApp.getInstance().getUser_2()
							.getUid()).getUserAndSave();
					Intent intent = new Intent(ChoiceHightActivity.this,
							ChoiceWeightActivity.class);
					startActivity(intent);
					// Finishes this screen so that going back from the weight step skips it.
					finish();
				} else {
					Toast.makeText(ChoiceHightActivity.this,
							Tool.unicodeToString(msg), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(ChoiceHightActivity.this, "请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
