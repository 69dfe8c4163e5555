/*
 * Shows a seven-day forecast for a trip's city, trimmed to the trip's dates, and lets the user go
 * on to ChoiceDressActivity. onCreate takes the start date, end date and city from the intent,
 * builds the views, then starts the request, so the list view already exists when results arrive.
 * httpGetTask1 fetches the forecast off the main thread, parses seven days into tem, copies the
 * trip's day range into temptem and sets weather. Myadapter then renders temptem, using
 * getWeatherIcon to pick each row's icon.
 */
package com.fenviza.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.entity.Temperature;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewtripWeatherActivity extends BaseActivity implements
		View.OnClickListener {
	// 标题初始化
	private ImageView home_title_left, home_title_right;
	/**
	 * Name of the shared preferences file that supplies the start date, end date and city when the
	 * intent passes them as empty strings.
	 */
	public static final String DAPEI = "dapei";
	private TextView home_title_mid;// title中间的文字
	private String startTime = "";
	private String stopTime = "";
	private String city;// 城市名字

	private List<Temperature> tem;// 没有筛选过的温度天气信息
	private List<Temperature> temptem;// 筛选过的温度天气信息
	private ListView newtrip_listview;
	private LinearLayout main_title_ll;
	/**
	 * Holds the "low~high℃" text of the last day copied into temptem, and is passed on as the
	 * "weather" extra; it stays null if no day was selected.
	 */
	private String weather;// 温度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newtripweather_layout);
		
		// Only an empty string triggers the preferences fallback below; an absent extra gives
		// null, which "".equals does not match.
		startTime = getIntent().getStringExtra("startTime");
		stopTime = getIntent().getStringExtra("stopTime");
		// 传入为空时从本地保存的数据中读取
		if ("".equals(startTime)) {
			startTime = getSharedPreferences(DAPEI, MODE_PRIVATE).getString(
					"start_date", "");
		}

		if ("".equals(stopTime)) {
			stopTime = getSharedPreferences(DAPEI, MODE_PRIVATE).getString(
					"end_date", "");
		}

		city = getIntent().getStringExtra("city");
		if ("".equals(city)) {
			city = getSharedPreferences(DAPEI, MODE_PRIVATE).getString(
					"city_name", "");
		}

		Log.e("startTime", startTime);
		Log.e("startTime", stopTime);
		// Must be created before initData, because the task's onPostExecute appends the parsed
		// days to this list.
		tem = new ArrayList<Temperature>();
		initViews();
		initData();
	}

	@Override
	public void initData() {
		super.initData();
		
		// 请求七天天气
		HashMap<String, String> data = new HashMap<String, String>();
		// 请求行程目的地的天气
		String token = Tool.getMD5("YOUR_API_TOKEN_SECRET");
		data.put("token", token);
		data.put("city_name", city);
		// The request runs asynchronously, so tem, temptem and weather are filled only later, in
		// onPostExecute.
		new httpGetTask1(data).execute(Config.BASEURL_GETSEVENWEATHER);
	}

	@Override
	public void initViews() {
		super.initViews();
		// 标题:title
		home_title_left = (ImageView) findViewById(R.id.home_title_left);
		// 返回
		home_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		home_title_left.setImageResource(R.drawable.home_title_icon_back);

		// title中间的文字设置
		home_title_mid = (TextView) findViewById(R.id.home_title_mid);
		home_title_mid.setText("手动搭配");

		home_title_right = (ImageView) findViewById(R.id.home_title_right);
		home_title_right.setOnClickListener(this);
		home_title_right
				.setImageResource(R.drawable.choosingclothes_nextstep);

		// listview控件
		newtrip_listview = (ListView) findViewById(R.id.newtrip_listview);
		main_title_ll = (LinearLayout) findViewById(R.id.main_title_ll);

		// 改变title的背景颜色

		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
			main_title_ll.setBackgroundResource(R.drawable.famale_home_title_bg);
		} else {
			main_title_ll.setBackgroundResource(R.drawable.male_home_title_bg);
		}

	}

	// 根据天气更换图标，组合天气先于单一天气判断
	private int getWeatherIcon(String tianqi) {
		// The first matching branch wins, so order matters: "多云转晴" contains "晴" and gets the sun
		// icon before the "多云" check is reached. Text matching no branch, including an empty
		// string, falls back to home_sun.
		if (tianqi.contains("晴转多云")) {
			return R.drawable.travel_cleartoovercast;
		} else if (tianqi.contains("雨转阴")) {
			return R.drawable.travel_turntherain;
		} else if (tianqi.contains("晴")) {
			return R.drawable.travel_sun;
		} else if (tianqi.contains("多云")) {
			return R.drawable.travel_cloudy;
		} else if (tianqi.contains("小雨")) {
			return R.drawable.travel_spit;
		} else if (tianqi.contains("中雨")) {
			return R.drawable.travel_middlerain;
		} else if (tianqi.contains("大雨")) {
			return R.drawable.travel_heavyrain;
		} else if (tianqi.contains("雷阵雨")) {
			return R.drawable.travel_thundershower;
		} else if (tianqi.contains("小雪")) {
			return R.drawable.travel_lightsnow;
		} else if (tianqi.contains("中雪")) {
			return R.drawable.travel_middlesnow;
		} else if (tianqi.contains("大雪")) {
			return R.drawable.travel_heavysnow;
		} else if (tianqi.contains("雨夹雪")) {
			return R.drawable.travel_snowrain;
		} else if (tianqi.contains("扬沙")) {
			return R.drawable.travel_tornado;
		} else if (tianqi.contains("沙尘暴")) {
			return R.drawable.travel_duststorm;
		} else if (tianqi.contains("雾霾")) {
			return R.drawable.travel_haze;
		} else if (tianqi.contains("阴")) {
			return R.drawable.travel_cloudytoovercast;
		} else {
			return R.drawable.home_sun;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_title_right:// 跳转到选择单品
			// Forwards the trip dates, the city and the weather text from the last selected day,
			// then finishes, so back navigation skips this screen.
			Intent intent = new Intent(this, ChoiceDressActivity.class);
			intent.putExtra("startTime", startTime);
			intent.putExtra("stopTime", stopTime);
			intent.putExtra("city", city);
			intent.putExtra("weather", weather);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	class httpGetTask1 extends AsyncTask<String, Integer, String> {
		/**
		 * The initializer is replaced by the map passed to the constructor.
		 */
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			// Any exception from the request is swallowed and yields null, which onPostExecute
			// treats like an empty reply and ignores.
			String result = null;
			try {
				result = NetWork.sendGetRequest(params[0], data, "utf-8");
				// 获取返回的result

			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Expects a JSON object with an int "code" and a string "msg"; on code 0, msg is
			// itself JSON text whose keys data0 to data6 each hold another JSON string for one
			// day.
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject jobj = new JSONObject(result);
					int code = jobj.getInt("code");
					String msg = jobj.getString("msg");
					if (code == 0) {
						JSONObject jobj1 = new JSONObject(msg);

						// Exactly seven days are read; a missing key throws JSONException, which
						// leaves tem partly filled and the list without an adapter.
						for (int j = 0; j < 7; j++) {
							Temperature temper = new Temperature();
							String data = jobj1.getString("data" + j);
							JSONObject userInfo = new JSONObject(data);
							temper.setDiwen(userInfo.getString("diwen"));
							temper.setGaowen(userInfo.getString("gaowen"));
							temper.setFengxiang(Tool.unicodeToString(userInfo
									.getString("fengxiang")));
							temper.setTianqi(Tool.unicodeToString(userInfo
									.getString("tianqi")));
							temper.setDate(userInfo.getString("date"));
							temper.setZiwaixian(Tool.unicodeToString(userInfo
									.getString("ziwaixian")));
							temper.setFengli(Tool.unicodeToString(userInfo
									.getString("fengli")));
							tem.add(temper);
						}

						// 筛选出自己需要的东西
						temptem = new ArrayList<Temperature>();

						int start = 0;
						int stop = 0;

						// Drops everything up to the first "-" and turns the remaining dashes into
						// slashes, so "yyyy-MM-dd" becomes "MM/dd", the form these comparisons
						// expect in each day's decoded date.
						String st = startTime.substring(
								startTime.indexOf("-") + 1).replace("-", "/");
						String sp = stopTime.substring(
								stopTime.indexOf("-") + 1).replace("-", "/");

						// start and stop stay 0 when nothing matches. A later match overwrites an
						// earlier one.
						for (int u = 0; u < tem.size(); u++) {
							Log.e("Tool.unicodeToString(tem.get(i).getDate())",
									Tool.unicodeToString(tem.get(u).getDate()));
							Log.e("st", st);
							if (st.equals(Tool.unicodeToString(tem.get(u)
									.getDate()))) {
								start = u;
							}
							if (sp.equals(Tool.unicodeToString(tem.get(
									u).getDate()))) {
								stop = u;
							}

						}

						// Inclusive range: with start 2 and stop 4, days 2, 3 and 4 are added, and
						// weather ends up with day 4's values. If stop is less than start, nothing
						// is added and weather keeps its previous value.
						for (int i = start; i <= stop; i++) {
							temptem.add(tem.get(i));
							weather = tem.get(i).getDiwen() + "~"
									+ tem.get(i).getGaowen() + "℃";
						}

						// 显示天气
						newtrip_listview.setAdapter(new Myadapter());

					} else {
						// A nonzero code means msg carries an error text, decoded before it is
						// shown.
						Toast.makeText(NewtripWeatherActivity.this,
								Tool.unicodeToString(msg), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	// 天气列表适配器
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			// temptem is non-null here because this adapter is only attached after temptem has
			// been built.
			return temptem.size();
		}

		@Override
		public Object getItem(int position) {
			return temptem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, ignoring convertView, so rows are never
			// recycled.
			convertView = LayoutInflater.from(NewtripWeatherActivity.this)
					.inflate(R.layout.newweather_item_layout, null);
			TextView neww_date = (TextView) convertView
					.findViewById(R.id.neww_date);
			ImageView neww_weather = (ImageView) convertView
					.findViewById(R.id.neww_weather);
			TextView neww_tem = (TextView) convertView
					.findViewById(R.id.neww_tem);

			// 绑定日期
			neww_date.setText(temptem.get(position).getDate());
			// 绑定温度
			neww_tem.setText(temptem.get(position).getDiwen() + "~"
					+ temptem.get(position).getGaowen() + "℃");

			// 绑定天气类型
			neww_weather.setImageResource(getWeatherIcon(temptem.get(position)
					.getTianqi()));

			return convertView;
		}

	}

}
