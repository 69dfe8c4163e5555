/*
 * Lets the user choose one of four complexion options by tapping images. The choice is kept in
 * fuse, and the tapped image switches to its selected drawable while the other three reset.
 * Tapping next requires a choice, writes it onto the in-memory user, opens ClothStyle and closes
 * this screen. httpGetTask posts form data and, when the server returns its success text, opens
 * MainActivity and sets userIsLoad to 1.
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
import com.fenviza.myproj.ClothStyle;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoicecomActivity extends BaseActivity implements View.OnClickListener{

	private ImageView fuse_bai;
	private ImageView fuse_huang;
	private ImageView fuse_hong;
	private ImageView fuse_hei;
	private TextView next;
	/**
	 * Holds the chosen complexion label. It stays null until an image is tapped, and the
	 * next-button check relies on that.
	 */
	private String fuse;
	private int uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choicecomplexion_layout);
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
		fuse_bai=(ImageView) findViewById(R.id.fuse_bai);
		fuse_huang=(ImageView) findViewById(R.id.fuse_huang);
		fuse_hong=(ImageView) findViewById(R.id.fuse_hong);
		fuse_hei=(ImageView) findViewById(R.id.fuse_hei);
		next=(TextView) findViewById(R.id.fuse_next);
		
		// All the option images and the next button share this activity's onClick, which
		// dispatches by view id.
		fuse_bai.setOnClickListener(this);
		fuse_huang.setOnClickListener(this);
		fuse_hong.setOnClickListener(this);
		fuse_bai.setOnClickListener(this);
		fuse_hei.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fuse_next:
			// TextUtils.isEmpty also covers the initial null, so tapping next before choosing only
			// shows a toast and stays on this screen.
			if(TextUtils.isEmpty(fuse)){
				Toast.makeText(this, "请选择您的肤色", Toast.LENGTH_SHORT).show();
			}else{
				uid=BvinApp.getInstance().getUser_2().getUid();
				// The complexion is set only on the in-memory user object here; this branch sends
				// no request.
				BvinApp.getInstance().getUser_2().setComplexion(fuse);
				Intent intent=new Intent(this,ClothStyle.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.fuse_hei:
			// Each option branch sets all four images explicitly, so exactly one shows its
			// selected drawable whatever was chosen before.
			fuse="偏黑";
			fuse_bai.setImageResource(R.drawable.fuse_baixi);
			fuse_hei.setImageResource(R.drawable.fuse_hei_select);
			fuse_hong.setImageResource(R.drawable.fuse_hong);
			fuse_huang.setImageResource(R.drawable.fuse_huang);
			break;
		case R.id.fuse_huang:
			fuse="偏黄";
			fuse_bai.setImageResource(R.drawable.fuse_baixi);
			fuse_hei.setImageResource(R.drawable.fuse_hei);
			fuse_hong.setImageResource(R.drawable.fuse_hong);
			fuse_huang.setImageResource(R.drawable.fuse_huang_select);
			break;
		case R.id.fuse_hong:
			fuse="偏红";
			fuse_bai.setImageResource(R.drawable.fuse_baixi);
			fuse_hei.setImageResource(R.drawable.fuse_hei);
			fuse_hong.setImageResource(R.drawable.fuse_hong_select);
			fuse_huang.setImageResource(R.drawable.fuse_huang);
			break;
		case R.id.fuse_bai:
			fuse="白皙";
			fuse_bai.setImageResource(R.drawable.fuse_baixi_select);
			fuse_hei.setImageResource(R.drawable.fuse_hei);
			fuse_hong.setImageResource(R.drawable.fuse_hong);
			fuse_huang.setImageResource(R.drawable.fuse_huang);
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
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result=null;
			try {
				// Exceptions are swallowed, and a null result makes onPostExecute do nothing,
				// because it has no branch for an empty reply.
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
				// Defaults to 1000 so that a JSON parse failure still reaches the default branch,
				// where the empty msg is shown as a toast.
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
				case -12:
					break;
				default:
					if("操作成功".equals(Tool.unicodeToString(msg))){
						Toast.makeText(ChoicecomActivity.this, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(ChoicecomActivity.this,MainActivity.class);
						startActivity(intent);
						// userIsLoad is set to 1 only on the success path, after MainActivity has
						// been started.
						BvinApp.getInstance().userIsLoad=1;
						finish();
					}else{
						Toast.makeText(ChoicecomActivity.this, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
	}
}
