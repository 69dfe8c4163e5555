/*
 * Drives a three-step outfit picker that launches itself once per step. The whichPage extra picks
 * the step: page 1 lists tops, page 2 bottoms and page 3 shoes. Each instance fetches the user's
 * wardrobe items of one type code, shows them in a grid and records taps in the parallel lists
 * select and selectId. The title-bar right button joins the chosen ids and picture URLs into
 * comma-separated strings and starts the next step, carrying everything collected so far as
 * extras. With a startTime present, the last step saves the outfit and trip to preferences,
 * finishes every registered activity and opens TripShowActivity; otherwise it opens AddToMyDaPei.
 */
package com.fenviza.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.entity.Wardrobe_list;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.GetNetBitmap;
import com.fenviza.tools.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceDressActivity extends BaseActivity implements
		View.OnClickListener {

	private GridView choice_grid;

	private ImageView home_title_left;
	private TextView home_title_mid;
	private LinearLayout main_title_ll;
	private ImageView home_title_right;

	/**
	 * Wardrobe entries parsed from the server reply, in grid order; grid positions index straight
	 * into this list.
	 */
	private List<Wardrobe_list> item;

	private int whichPage = 1;
	/**
	 * Last tapped grid position, or -1 before any tap. A tap that deselects does not reset it, so
	 * the next-step checks only test that something was tapped at least once.
	 */
	private int selected = -1;
	private FinalBitmap finalBitmap;
	private Myadapter adapter;
	private ImageLoader mImageLoader;
	/**
	 * Kept parallel with selectId: entry i here is the item at grid position selectId.get(i), so
	 * both lists must be added to and removed from together.
	 */
	private ArrayList<Wardrobe_list> select = new ArrayList<Wardrobe_list>();
	private ArrayList<Integer> selectId = new ArrayList<Integer>();

	// 上装、下装、鞋子的类型编号
	private int shangzhuang = 0;
	private int xiazhuang = 0;
	private int xiezi = 0;

	/**
	 * Ids and picture strings chosen on earlier steps, received as extras and forwarded unchanged
	 * to later steps.
	 */
	private String selectShang;
	private String selectShangpic;
	private String selectXia;
	private String selectXiapic;
	private String selectXie;

	/**
	 * Trip fields. A non-empty startTime switches page 1 to multi-select and makes the last step
	 * end with the trip screen.
	 */
	private String startTime;
	private String stopTime;
	private String city;
	private String weather;

	private String selectXiepic;
	/**
	 * Preferences file that setHasCity writes the finished outfit and trip into.
	 */
	private static final String SHAREDPREFERENCES_NAME = "dapei";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choicedress_layout);
		item = new ArrayList<Wardrobe_list>();
		finalBitmap = FinalBitmap.create(this);
		finalBitmap.configBitmapLoadThreadSize(3);
		// A missing extra starts at page 1.
		whichPage = getIntent().getIntExtra("whichPage", 1);
		selectShang = getIntent().getStringExtra("shangyi");
		selectShangpic = getIntent().getStringExtra("shangyipic");
		selectXia = getIntent().getStringExtra("xiayi");
		selectXiapic = getIntent().getStringExtra("xiayipic");
		selectXie = getIntent().getStringExtra("xie");
		selectXiepic = getIntent().getStringExtra("xiepic");

		startTime = getIntent().getStringExtra("startTime");
		stopTime = getIntent().getStringExtra("stopTime");
		city = getIntent().getStringExtra("city");
		weather = getIntent().getStringExtra("weather");

		// Registered so that the final trip step can finish every activity in this list, this one
		// included.
		BvinApp.activitys.add(this);

		// initViews must run first, because it sets the type codes that initData sends in the
		// request.
		initViews();
		initData();
	}

	@Override
	public void initData() {
		super.initData();
		HashMap<String, String> data = new HashMap<String, String>();
		// The token is the MD5 of the uid, a fixed salt and the endpoint path
		// "user/wardrobe_list".
		String token = Tool
				.getMD5(BvinApp.getInstance().getUser_2().getUid()
						+ "YOUR_TOKEN_SALT" + "user/wardrobe_list");
		data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
		data.put("token", token);
		// Only the current page's type code is sent; a whichPage outside 1 to 3 sends no type at
		// all.
		switch (whichPage) {
		case 1:
			data.put("type", shangzhuang + "");
			break;
		case 2:
			data.put("type", xiazhuang + "");
			break;
		case 3:
			data.put("type", xiezi + "");
			break;
		default:
			break;
		}
		// Always asks for page "0"; no later page is requested.
		data.put("page", "0");
		new httpGetTask(data).execute(Config.BASEURL_GETLIST);
	}

	@Override
	public void initViews() {
		super.initViews();
		home_title_left = (ImageView) findViewById(R.id.home_title_left);
		home_title_left.setImageResource(R.drawable.home_title_icon_back);
		home_title_mid = (TextView) findViewById(R.id.home_title_mid);
		main_title_ll = (LinearLayout) findViewById(R.id.main_title_ll);
		home_title_right = (ImageView) findViewById(R.id.home_title_right);
		choice_grid = (GridView) findViewById(R.id.choice_grid);

		home_title_right.setOnClickListener(this);
		home_title_left.setOnClickListener(this);

		if (whichPage == 1) {
			home_title_mid.setText("上装选择");
			home_title_right
					.setImageResource(R.drawable.choosingclothes_nextstep);
		} else if (whichPage == 2) {
			home_title_mid.setText("下装选择");
			home_title_right
					.setImageResource(R.drawable.choosingclothes_nextstep);
		} else if (whichPage == 3) {
			home_title_mid.setText("鞋子选择");
			home_title_right.setImageResource(R.drawable.home_title_icon_ok);
		}

		// Sex "2" selects the famale title background and type codes 104, 105 and 103. Any other
		// value, null included, gets 5, 7 and 2.
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
			main_title_ll.setBackgroundResource(R.drawable.famale_home_title_bg);
			shangzhuang = 104;
			xiazhuang = 105;
			xiezi = 103;
		} else {
			main_title_ll.setBackgroundResource(R.drawable.male_home_title_bg);
			shangzhuang = 5;
			xiazhuang = 7;
			xiezi = 2;
		}

		choice_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selected = position;
				switch (whichPage) {
				case 1:
					// In trip mode, page 1 toggles: a position already in selectId is removed from
					// both lists, otherwise it is appended to both.
					if (!"".equals(startTime) && startTime != null) {
						int count = 0;
						for (int i = 0; i < selectId.size(); i++) {
							if (selectId.get(i) == position) {
								count++;
								selectId.remove(i);
								select.remove(i);
							}
						}
						if (count == 0) { // 点击时候的状态原本没有被选择
							select.add(item.get(position));
							selectId.add(position);
						}
					} else {
						select.add(item.get(position));
					}

					break;
				case 2:
				// Pages 2 and 3 always toggle, using the same logic as trip-mode page 1.
				case 3:
					int count = 0;
					for (int i = 0; i < selectId.size(); i++) {
						if (selectId.get(i) == position) {
							count++;
							selectId.remove(i);
							select.remove(i);
						}
					}
					if (count == 0) { // 点击时候的状态原本没有被选择
						select.add(item.get(position));
						selectId.add(position);
					}
					break;
				default:
					break;
				}
				// Redraws the grid so getView can update the check marks from the new selection
				// state.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_title_left:
			finish();
			break;
		case R.id.home_title_right:
			switch (whichPage) {
			case 1:
				if (selected == -1) {
					Toast.makeText(this, " 请选择一件上衣", Toast.LENGTH_SHORT).show();
				} else {
					if (!"".equals(startTime) && startTime != null) {
						Intent intent = new Intent(this,
								ChoiceDressActivity.class);
						// Joins the selections in tap order. For example, items with ids 12 and 15
						// give "12,15", and their picture URLs are joined the same way.
						String name = "";
						String pic = "";
						for (int i = 0; i < select.size(); i++) {
							if ("".equals(name)) {
								name = select.get(i).getId().toString();
								pic = select.get(i).getPic().toString();
							} else {
								name = name + ("," + select.get(i).getId());
								pic = pic + ("," + select.get(i).getPic());
							}
						}
						intent.putExtra("shangyi", name);
						intent.putExtra("shangyipic", pic);

						intent.putExtra("whichPage", 2);

						intent.putExtra("startTime", startTime);
						intent.putExtra("stopTime", stopTime);
						intent.putExtra("city", city);
						intent.putExtra("weather", weather);
						startActivity(intent);
					} else {
						// Single-choice path: only the item at the last tapped position is passed
						// on as the top.
						Intent intent = new Intent(this,
								ChoiceDressActivity.class);
						intent.putExtra("shangyi", item.get(selected).getId());
						intent.putExtra("shangyipic",
								item.get(selected).getPic());

						intent.putExtra("whichPage", 2);

						intent.putExtra("startTime", startTime);
						intent.putExtra("stopTime", stopTime);
						intent.putExtra("city", city);
						intent.putExtra("weather", weather);
						startActivity(intent);
					}
				}
				break;
			case 2:
				if (selected == -1) {
					Toast.makeText(this, " 请选择至少一件下衣", Toast.LENGTH_SHORT).show();
				} else {
					// Forwards the top strings received as extras and adds the joined bottom ids
					// and pictures for page 3.
					Intent intent = new Intent(this, ChoiceDressActivity.class);
					String name = "";
					String pic = "";

					for (int i = 0; i < select.size(); i++) {
						if ("".equals(name)) {
							name = select.get(i).getId().toString();
							pic = select.get(i).getPic().toString();
						} else {
							name = name + ("," + select.get(i).getId());
							pic = pic + ("," + select.get(i).getPic());
						}
					}
					intent.putExtra("shangyi", selectShang);
					intent.putExtra("shangyipic", selectShangpic);
					intent.putExtra("xiayi", name);
					intent.putExtra("xiayipic", pic);
					Log.e("pic", pic);
					intent.putExtra("whichPage", 3);
					intent.putExtra("startTime", startTime);
					intent.putExtra("stopTime", stopTime);
					intent.putExtra("city", city);
					intent.putExtra("weather", weather);
					startActivity(intent);
				}
				break;
			case 3:
				if (selected == -1) {
					Toast.makeText(this, " 请选择至少一双鞋", Toast.LENGTH_SHORT).show();
				} else {
					if (!"".equals(startTime) && startTime != null) {
						// Trip ending: rebuilds selectXiepic as the comma-joined shoe pictures so
						// setHasCity can save it.
						String name = "";
						selectXiepic = "";
						for (int i = 0; i < select.size(); i++) {
							if ("".equals(name)) {
								name = select.get(i).getId().toString();
								selectXiepic = select.get(i).getPic().toString();
							} else {
								name = name + ("," + select.get(i).getId());
								selectXiepic = selectXiepic
										+ ("," + select.get(i).getPic().toString());
							}
						}

						// 跳转
						for (int i = 0; i < BvinApp.activitys.size(); i++) {
							BvinApp.activitys.get(i).finish();
						}
						setHasCity();
						Intent intent = new Intent(this, TripShowActivity.class);
						intent.putExtra("hasself", "1");
						intent.putExtra("isone", "1");
						startActivity(intent);
						finish();

					} else {
						// Sends the top and bottom strings from the extras plus the joined shoe
						// ids.
						Intent intent = new Intent(this, AddToMyDaPei.class);
						String name = "";
						selectXiepic = "";
						for (int i = 0; i < select.size(); i++) {
							if ("".equals(name)) {
								name = select.get(i).getId().toString();
								selectXiepic = select.get(i).getPic().toString();
							} else {
								name = name + ("," + select.get(i).getId());
								selectXiepic = selectXiepic + ("," + select.get(i).getPic());
							}
						}

						intent.putExtra("shangyi", selectShang);
						intent.putExtra("shangyipic", selectShangpic);
						intent.putExtra("xiayi", selectXia);
						intent.putExtra("xiayipic", selectXiapic);
						intent.putExtra("xie", name);
						startActivity(intent);
					}
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Grid adapter over item. It is created only after a successful reply has been parsed, so it
	 * never sees an unfilled list.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return item.size();
		}

		@Override
		public Object getItem(int position) {
			return item.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled cell when one is given and inflates a new one only otherwise.
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(ChoiceDressActivity.this).inflate(
						R.layout.pull_to_refresh_gridview_item, null);
			}
			ImageView image = (ImageView) view.findViewById(R.id.imageView);
			ImageView choice_choice = (ImageView) view
					.findViewById(R.id.choice_choice);

			mImageLoader = GetNetBitmap.getInstance().initImageLoader(
					ChoiceDressActivity.this, mImageLoader,
					System.currentTimeMillis() + "");

			// Shows the loading placeholder until the item's picture has been fetched.
			finalBitmap.configLoadingImage(R.drawable.loaddefault_2);
			finalBitmap.display(image, item.get(position).getPic());
			// Shows the check-mark overlay from selection state. Page 1 outside trip mode compares
			// against selected; every other case looks the position up in selectId.
			switch (whichPage) {
			case 1:
				if (!"".equals(startTime) && startTime != null) {
					int count = 0;
					for (int i = 0; i < selectId.size(); i++) {
						if (selectId.get(i) == position) {
							count++;

							choice_choice.setVisibility(View.VISIBLE);
						}
					}
					if (count == 0) {
						choice_choice.setVisibility(View.GONE);
					}
				}else {
					if (selected == position) {
						choice_choice.setVisibility(View.VISIBLE);
					} else {
						choice_choice.setVisibility(View.GONE);
					}
				}
				break;
			case 2:
				int count = 0;
				for (int i = 0; i < selectId.size(); i++) {
					if (selectId.get(i) == position) {
						count++;

						choice_choice.setVisibility(View.VISIBLE);
					}
				}
				if (count == 0) {
					choice_choice.setVisibility(View.GONE);
				}
				break;
			case 3:
				// Hidden by default, then shown if any selectId entry matches this position.
				choice_choice.setVisibility(View.GONE);
				for (int i = 0; i < selectId.size(); i++) {
					if (selectId.get(i) == position) {
						choice_choice.setVisibility(View.VISIBLE);
					}
				}

				break;
			default:
				break;
			}

			return view;
		}

	}

	/**
	 * Stores the picture lists and trip fields under fixed keys. commit writes synchronously,
	 * before the activity switch that follows.
	 */
	private void setHasCity() {
		SharedPreferences sp = this.getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("shangyipic", selectShangpic);
		edit.putString("xiayipic", selectXiapic);
		edit.putString("selectXiepic", selectXiepic);
		edit.putString("startTime", startTime);
		edit.putString("stopTime", stopTime);
		edit.putString("city", city);
		edit.putString("weather", weather);

		edit.commit();
	}

	/**
	 * Runs one GET to the URL given as the first execute argument, sending the fields in data, and
	 * fills the grid from the reply.
	 */
	class httpGetTask extends AsyncTask<String, Integer, String> {

		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String res = null;
			try {
				// Get请求
				res = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("idididii", String.valueOf(result));
			if (!TextUtils.isEmpty(result)) {
				// code starts at 1000, so a reply that fails to parse never counts as success.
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
					try {
						// msg json格式 json数组
						JSONArray array = new JSONArray(msg);

						for (int i = 0; i < array.length(); i++) {
							Wardrobe_list listitem = new Wardrobe_list();

							JSONObject jobj = new JSONObject(array.getString(i));

							listitem.setId(jobj.getString("id"));
							listitem.setUid(jobj.getString("uid"));
							listitem.setPic(jobj.getString("pic"));

							listitem.setType(jobj.getString("type"));
							listitem.setSubtype(jobj.getString("subtype"));
							item.add(listitem);
						}
						// A fresh adapter is attached once all entries are in item.
						adapter = new Myadapter();
						choice_grid.setAdapter(adapter);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else if ("查询失败".equals(Tool.unicodeToString(msg))) {
					Toast.makeText(ChoiceDressActivity.this, "您没有衣服，先去添加吧！",
							Toast.LENGTH_LONG).show();
				} else {
					// Any other failure shows the server's decoded message.
					Toast.makeText(ChoiceDressActivity.this,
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
