/*
 * Builds an outfit list from the top, bottom and shoes chosen earlier, lets the user swipe entries
 * away, and saves what remains to the wardrobe. Three requests run in a chain. initData sends the
 * three choices to the wlist endpoint; on code 0, httpGetTask starts httpGetTask1, which reads the
 * wardrobe list into the shared item list and a SwipeAdapter. Tapping add_text sends the remaining
 * ids through httpGetTask2, which on success closes this activity and every activity in
 * BvinApp.activitys. Each token is the MD5 of the uid, a fixed suffix and the endpoint path.
 */
package com.fenviza.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.fenviza.adapter.SwipeAdapter;
import com.fenviza.app.BvinApp;
import com.fenviza.entity.CutItem;
import com.fenviza.fragment.Main4Fragment;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;
import com.fenviza.view.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddToMyDaPei extends BaseActivity implements View.OnClickListener {

	private ImageView home_title_left;
	private ImageView home_title_right;
	private TextView home_title_mid;
	private TextView add_text;
	private SwipeListView slideCutListView_add;

	private SwipeAdapter adapter;
	/**
	 * Filled by httpGetTask1, shrunk by swipe deletes, and read by the add_text handler to build
	 * the ids sent to the server.
	 */
	private ArrayList<CutItem> item;
	private LinearLayout main_title_ll;
	private String selectShang, selectXia, selectXie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtonystyle_layout);
		// These are the raw intent extras; any that is missing is null and is put into the request
		// as str1, str2 or str3 unchanged.
		selectShang = getIntent().getStringExtra("shangyi");
		selectXia = getIntent().getStringExtra("xiayi");
		selectXie = getIntent().getStringExtra("xie");
		// The list must exist before initData starts the chain that appends to it. Views are found
		// in initViews, which runs after initData. That is enough, because the tasks'
		// onPostExecute runs on the main thread only after onCreate returns.
		item = new ArrayList<CutItem>();
		initData();
		initViews();
	}

	@Override
	public void initData() {
		super.initData();
		HashMap<String, String> data = new HashMap<String, String>();
		String token = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid()
				+ "TOKEN_SALT_PLACEHOLDER" + "user/wardrobe_wlist");
		data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
		data.put("token", token);
		// str1 上衣 str2 下衣 str3 鞋
		data.put("str1", selectShang);
		data.put("str2", selectXia);
		data.put("str3", selectXie);
		new httpGetTask(data).execute(new String[] { Config.BASEURL_WODARESULT });

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initViews() {
		super.initViews();
		home_title_left = (ImageView) findViewById(R.id.home_title_left);
		home_title_left.setImageResource(R.drawable.home_title_icon_back);
		home_title_mid = (TextView) findViewById(R.id.home_title_mid);
		home_title_mid.setText("我来搭配");
		home_title_right = (ImageView) findViewById(R.id.home_title_right);
		home_title_right.setImageResource(R.drawable.delecte);
		home_title_right.setOnClickListener(this);
		add_text = (TextView) findViewById(R.id.add_text);
		add_text.setOnClickListener(this);
		home_title_left.setOnClickListener(this);
		slideCutListView_add = (SwipeListView) findViewById(R.id.slideCutListView_add);
		main_title_ll = (LinearLayout) findViewById(R.id.main_title_ll);

		// 0 为空 1为男 2为女
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
			main_title_ll.setBackgroundResource(R.drawable.famale_home_title_bg);
			add_text.setBackgroundResource(R.color.bg_red);
		} else {
			main_title_ll.setBackgroundResource(R.drawable.male_home_title_bg);
			add_text.setBackgroundResource(R.color.bg_green);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_text:
			// 网络接口，保存衣柜
			HashMap<String, String> data = new HashMap<String, String>();
			String token = Tool.getMD5(BvinApp.getInstance().getUser_2()
					.getUid()
					+ "TOKEN_SALT_PLACEHOLDER" + "user/wardrobe_wedit");
			data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
			data.put("token", token);
			// Joins the remaining item ids with commas: items with ids 1, 2 and 4 give "1,2,4",
			// and an empty list sends "".
			String ids = "";
			for (int i = 0; i < item.size(); i++) {
				if ("".equals(ids)) {
					ids = item.get(i).getId();
				} else {
					ids += "," + item.get(i).getId();
				}
			}
			// ids:1,2,4 逗号隔开
			data.put("ids", ids);
			new httpGetTask2(data)
					.execute(new String[] { Config.BASEURL_UPWODARESULT });

			// Both static flags are set as soon as the save request is sent, not when its reply
			// arrives.
			MainActivity.fragment = 41;
			Main4Fragment.needReload = true;
			break;
		case R.id.home_title_left:
			finish();
			break;
		case R.id.home_title_right:
			// Confirm only finishes this activity; cancel just closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确定清空并返回？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					})
					.create().show();
			break;
		}

	}

	/**
	 * 第一次进入，根据选择显示的数据
	 * 
	 */
	class httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {

			String data2 = null;
			try {
				data2 = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {

			}

			return data2;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// Starting code at 1000 means a reply that fails to parse falls into the error
				// branch and shows a toast built from msg.
				int code = 1000;
				String msg = "";
				try {
					JSONObject jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A success reply from the wlist endpoint only triggers the list fetch; its msg is
				// not read in this branch.
				if (code == 0) {
					HashMap<String, String> data = new HashMap<String, String>();
					String token = Tool.getMD5(BvinApp.getInstance().getUser_2()
							.getUid()
							+ "TOKEN_SALT_PLACEHOLDER" + "user/wardrobe_glist");
					data.put("uid",BvinApp.getInstance().getUser_2().getUid() + "");
					data.put("token", token);

					new httpGetTask1(data)
							.execute(new String[] { Config.BASEURL_GETWODALIST });

				} else {
					Toast.makeText(AddToMyDaPei.this, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();

				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	}

	/**
	 * 获取衣柜中已有的搭配数据
	 * 
	 * 
	 */
	class httpGetTask1 extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {

			String data2 = null;
			try {
				data2 = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {

			}

			return data2;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (!TextUtils.isEmpty(result)) {
				// The raw reply is logged at error level before it is parsed.
				Log.e("result", result);
				int code = 1000;
				String msg = "";
				try {
					JSONObject jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (code == 0) {
					CutItem listitem;
					try {
						// On success, msg holds a JSON array text whose objects carry id, pic1,
						// pic2 and pic3, and each becomes one CutItem appended to item. A
						// JSONException partway through keeps the items already added, but the
						// adapter is never set.
						JSONArray array = new JSONArray(msg);
						for (int i = 0; i < array.length(); i++) {
							listitem = new CutItem();
							JSONObject jobj = new JSONObject(array.getString(i));
							listitem.setImg1(jobj.getString("pic1"));
							listitem.setId(jobj.getString("id"));
							listitem.setImg2(jobj.getString("pic2"));
							listitem.setImg3(jobj.getString("pic3"));
							item.add(listitem);
						}

						// The list's right-view width is passed so the adapter can size the
						// swipe-revealed delete area.
						adapter = new SwipeAdapter(AddToMyDaPei.this, item,slideCutListView_add.getRightViewWidth());
						slideCutListView_add.setAdapter(adapter);
						adapter.setOnRightItemClickListener(new SwipeAdapter.onRightItemClickListener() {
							@Override
							public void onRightItemClick(View v, int position) {
								// Removal changes only the local list; the server sees it when
								// add_text sends the ids that remain.
								item.remove(position);
								adapter.notifyDataSetChanged();
							}

						});

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				} else {
					Toast.makeText(AddToMyDaPei.this, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();

				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	}

	/**
	 * 上传数据到服务器，ids逗号隔开
	 * 
	 * 
	 */
	class httpGetTask2 extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask2(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {

			String data2 = null;
			try {
				data2 = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {

			}

			return data2;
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

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (code == 0) {
					// On a saved wardrobe, showJiepai is cleared, then this activity and every
					// activity in BvinApp.activitys are finished, in list order.
					Main4Fragment.showJiepai = false;
					AddToMyDaPei.this.finish();
					for (int i = 0; i < BvinApp.activitys.size(); i++) {
						BvinApp.activitys.get(i).finish();
					}
				} else {
					Toast.makeText(AddToMyDaPei.this, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();

				}
			} else {
				// An empty or null reply comes from doInBackground's swallowed exception; only
				// this task warns about the network, while the other two tasks silently ignore
				// empty replies.
				Toast.makeText(AddToMyDaPei.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	}

}
