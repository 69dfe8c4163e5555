/*
 * Shows today's weather and a six-day forecast from values stored in the "first_pref" shared
 * preferences, with a title built from the app's city name. onCreate runs initViews to bind views
 * and the font, then initData, which tints the screen for male users and sets the city title.
 * initData then calls getWeather to rebuild temperToday and tem from preferences, fills today's
 * views and passes tem to the list adapter. getWeatherIcon maps the weather text to a drawable by
 * substring match.
 */
package com.fenviza.myproj;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.entity.Temperature;
import com.fenviza.photoaibum.adapter.WehtherAdappter;

import java.util.ArrayList;
import java.util.List;

public class WeatherShowActivity extends Activity implements ActivityInit,
		View.OnClickListener {

	private Context context;
	/**
	 * Holds days 1 to 6, in order, as read by getWeather.
	 */
	private List<Temperature> tem;
	private Temperature temperToday;
	private RelativeLayout rice_weather_back;
	private TextView rice_weather_city;
	private TextView weather_wendu;// 温度
	private TextView weather_tianqi;// 天气
	private ImageView weather_icon;// icon
	private TextView weather_wenduqj;// 温度区间
	private TextView weather_fengli;// 风力
	private ListView weather_listview;// 7天
	private WehtherAdappter weatherAdappter;

	private TextView du;// 度

	private LinearLayout weather_layout_ll1;

	private String sex = "";
	private String SHAREDPREFERENCES_NAME = "first_pref";

	/**
	 * Only index 1 is ever read, as the city shown in the title.
	 */
	private String[] cityParts = new String[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weathershow);
		context = this;
		initViews();
		initData();
	}

	@Override
	public void initData() {
		// Sex "1" gives a green background; sex is also passed to the list adapter.
		sex = BvinApp.getInstance().getUser_2().getSex();// 1：男性
		if (sex != null && sex.equals("1")) {
			// 显示男性
			weather_layout_ll1
					.setBackgroundColor(getResources().getColor(R.color.bg_green));

		}

		if (BvinApp.getInstance().cityname != null
				&& !BvinApp.getInstance().cityname.equals("")) {

			// A name without a dot is shown whole. With a dot, the part after the first dot is
			// shown, e.g. "a.b" gives cityParts ["a", "b"]. A name like "a." splits to one element,
			// so cityParts[1] throws.
			if (!BvinApp.getInstance().cityname.contains(".")) {
				// Fills both slots, so index 1 holds the whole city name.
				cityParts[0] = "kong";
				cityParts[1] = BvinApp.getInstance().cityname;
			} else {
				if (BvinApp.getInstance().cityname != null
						&& BvinApp.getInstance().cityname.length() > 0) {
					// 城市名以 . 分隔
					cityParts = BvinApp.getInstance().cityname.split("\\.");
				}
			}
			rice_weather_city.setText("未来七天" + "·" + cityParts[1]);

		}
		getWeather();
		// getWeather always assigns a new Temperature, so this branch runs on every call.
		if (temperToday != null) {
			if (temperToday.getDwendu() != null)
				weather_wendu.setText(temperToday.getDwendu());
			if (temperToday.getTianqi() != null) {
				weather_tianqi.setText(temperToday.getTianqi());
				weather_icon
						.setImageResource(getWeatherIcon(temperToday.getTianqi()));
			}

			if (temperToday.getDiwen() != null
					&& temperToday.getGaowen() != null)
				weather_wenduqj.setText(temperToday.getDiwen() + "~"
						+ temperToday.getGaowen());
			if (temperToday.getFengli() != null)
				weather_fengli.setText(temperToday.getFengli());

		}
		weatherAdappter = new WehtherAdappter(context, tem, sex);
		weather_listview.setAdapter(weatherAdappter);
	}

	@Override
	public void initViews() {
		weather_layout_ll1 = (LinearLayout) findViewById(R.id.weather_layout_ll1);
		rice_weather_back = (RelativeLayout) findViewById(R.id.rice_weather_back);
		rice_weather_city = (TextView) findViewById(R.id.rice_weather_city);
		weather_wendu = (TextView) findViewById(R.id.weather_wendu);
		weather_tianqi = (TextView) findViewById(R.id.weather_tianqi);
		weather_icon = (ImageView) findViewById(R.id.weather_icon);
		weather_wenduqj = (TextView) findViewById(R.id.weather_wenduqj);
		weather_fengli = (TextView) findViewById(R.id.weather_fengli);
		weather_listview = (ListView) findViewById(R.id.weather_listview);
		du = (TextView) findViewById(R.id.du);
		rice_weather_back.setOnClickListener(this);

		// The thin font is applied only to the temperature and the degree sign.
		Typeface tf = Typeface.createFromAsset(
				context.getAssets(), "fonts/HelveticaNeueLTPro-Th.otf");
		weather_wendu.setTypeface(tf);
		du.setTypeface(tf);

	}

	/**
	 * 读取SharedPreferences 取出需要显示的天气值
	 * */
	private void getWeather() {
		SharedPreferences pref = context.getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);

		tem = new ArrayList<Temperature>();
		temperToday = new Temperature();
		// Missing keys default to "0" for temperatures and "" for text fields.
		temperToday.setDwendu(pref.getString("dwendu", "0"));
		temperToday.setFengli(pref.getString("fengli", ""));
		temperToday.setTianqi(pref.getString("tianqi", ""));
		temperToday.setGaowen(pref.getString("gaowen", "0"));
		temperToday.setDiwen(pref.getString("diwen", "0"));

		// i runs from 1 to 6 and reads keys with the day number appended, from "diwen1" up to
		// "week6"; the week value becomes the date, so tem index 0 is day 1.
		for (int i = 1; i < 7; i++) {
			Temperature temper1 = new Temperature();
			temper1.setDiwen(pref.getString("diwen" + i, "0"));
			temper1.setGaowen(pref.getString("gaowen" + i, "0"));
			temper1.setTianqi(pref.getString("tianqi" + i, ""));
			temper1.setDate(pref.getString("week" + i, ""));
			tem.add(temper1);
		}
	}

	private int getWeatherIcon(String tianqi) {
		// Order matters: compound phrases are tested before their parts, so "晴转多云" gets its own
		// icon instead of the "晴" one. "阴" is tested last, so text that contains both "多云" and "阴"
		// gets the cloudy icon.
		if (tianqi.contains("晴转多云"))
			return R.drawable.home_cleartoovercast;// 晴转多云
		else if (tianqi.contains("雨转阴"))
			return R.drawable.home_turntherain;// 雨转阴
		else if (tianqi.contains("晴"))
			return R.drawable.home_sun;// 晴
		else if (tianqi.contains("多云"))
			return R.drawable.home_cloudy;// 多云
		else if (tianqi.contains("小雨"))
			return R.drawable.home_spit;// 小雨
		else if (tianqi.contains("中雨"))
			return R.drawable.home_middlerain;// 中雨
		else if (tianqi.contains("大雨"))
			return R.drawable.home_heavyrain;// 大雨
		else if (tianqi.contains("雷阵雨"))
			return R.drawable.home_thundershower;// 雷阵雨
		else if (tianqi.contains("小雪"))
			return R.drawable.home_lightsnow;// 小雪
		else if (tianqi.contains("中雪"))
			return R.drawable.home_middlesnow;// 中雪
		else if (tianqi.contains("大雪"))
			return R.drawable.home_heavysnow;// 大雪
		else if (tianqi.contains("雨夹雪"))
			return R.drawable.home_snowrain;// 雨夹雪
		else if (tianqi.contains("扬沙"))
			return R.drawable.home_tornado;// 扬沙
		else if (tianqi.contains("沙尘暴"))
			return R.drawable.home_duststorm;// 沙尘暴
		else if (tianqi.contains("雾霾"))
			return R.drawable.home_haze;// 雾霾
		else if (tianqi.contains("阴"))
			return R.drawable.home_cloudytoovercast;// 阴
		else
			// 不确定
			return R.drawable.home_sun;// 晴
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rice_weather_back:
			finish();
			break;
		}
	}
}
