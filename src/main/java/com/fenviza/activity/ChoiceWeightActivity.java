/*
 * Lets the user pick a body weight on a seek bar, posts it to the user-update endpoint and, when
 * the server answers with its success text, stores the weight on the in-memory user, refreshes the
 * saved profile and moves on to ChoiceBloodActivity. Bar progress maps to kilograms through an
 * offset of 40 and is kept in lastWeight, which both the label and the request read. The request
 * runs in httpGetTask off the UI thread, and its onPostExecute decides whether to advance or to
 * show the server's message.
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

public class ChoiceWeightActivity extends BaseActivity{

	private MySeekBar weight_seekbar;
	private TextView weight_text;
	private TextView weight_next;
	/**
	 * Starts at 95 to match the initial progress of 55 plus the offset of 40, so pressing next
	 * without touching the bar sends 95.
	 */
	private int lastWeight=95;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choiceweight_layout);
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
		weight_seekbar=(MySeekBar)findViewById(R.id.weight_seekbar);
		weight_text=(TextView)findViewById(R.id.weight_text);
		weight_next=(TextView)findViewById(R.id.weight_next);
		// A maximum of 110 plus the offset of 40 gives a selectable range of 40 to 150 kg.
		weight_seekbar.setMax(110);
		weight_seekbar.setProgress(55);
		weight_text.setText("95kg");
		weight_seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		weight_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AppUtils.checkNetWork(ChoiceWeightActivity.this)){
					HashMap<String,String> data = new HashMap<String,String>();
					// The token is the MD5 digest of the uid joined with a fixed salt and a route
					// string, and it is sent together with the uid.
					String token = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid()+"YOUR_TOKEN_SALT"+"user/info");
					data.put("token", token);
					data.put("uid", BvinApp.getInstance().getUser_2().getUid()+"");
					data.put("weight", lastWeight+"");
					new httpGetTask(data).execute(Config.BASEURL_UPDATAUSER);
				}else{
					Toast.makeText(ChoiceWeightActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	 private MySeekBar.OnSeekBarChangeListener onSeekBarChangeListener=new MySeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(MySeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(MySeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(MySeekBar seekBar, int progress, boolean fromUser) {
			// For example, progress 30 becomes 70 kg in both the label and the value that will be
			// posted.
			lastWeight=40+progress;
			weight_text.setText(lastWeight+"kg");			
		}
	};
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
			String result=null;
			try {
				result = NetWork.submitPostData(data, "utf-8", params[0]);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(!TextUtils.isEmpty(result)){
				String msg="";
				// Starts at 1000 so that unparseable JSON falls into the default branch with an
				// empty msg, which never matches the success text and shows an empty toast.
				int code=1000;
				JSONObject jobj;
				try {
					jobj=new JSONObject(result);
					code=jobj.getInt("code");
					msg=jobj.getString("msg");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (code) {
				// Code -12 is ignored silently: there is no toast and no navigation.
				case -12:
					break;
				default:
					// Success is judged by comparing the decoded msg with fixed success text, not
					// by the numeric code.
					if("操作成功".equals(Tool.unicodeToString(msg))){
						BvinApp.getInstance().getUser_2().setWeight(lastWeight+"");
						new GetUserInfo(ChoiceWeightActivity.this, BvinApp.getInstance().getUser_2().getUid()).getUserAndSave();
						Intent intent=new Intent(ChoiceWeightActivity.this,ChoiceBloodActivity.class);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(ChoiceWeightActivity.this, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}else{
				Toast.makeText(ChoiceWeightActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
