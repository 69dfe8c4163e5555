/*
 * Shows a trip in one of two modes chosen by intent extras: mode 1 rebuilds a saved outfit
 * selection from the "dapei" preferences and shows it in a grid, and mode 2 fetches a per-day list
 * from the server and shows it in a list. whichpage holds the current mode, and the right title
 * button switches between the modes. httpGetTask fills the shared item list on the UI thread, and
 * MyAdapter reads that list to build the rows. initViews must run before initData, because both
 * modes write into the views it looks up.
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.adapter.PullToRefreshGridViewAdapter;
import com.fenviza.app.BvinApp;
import com.fenviza.entity.MyTripShowitem;
import com.fenviza.entity.Wardrobe_list;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.Tool;
import com.fenviza.view.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripShowActivity extends BaseActivity implements
		View.OnClickListener {
	
	private ImageView home_title_left;
	private TextView home_title_mid, home_title_right;
	private TextView trip_add_text, trip_date, trip_tem;  //添加
	private GridView trip_gridview;
	private LinearLayout main_title_ll,trip_ll;
	private ListView tripListView;
	private FinalBitmap finalBitmap;
	/**
	 * Filled by httpGetTask.onPostExecute and read by MyAdapter; it is cleared before each
	 * successful refill, so switching modes back and forth does not duplicate rows.
	 */
	private ArrayList<MyTripShowitem> item = new ArrayList<MyTripShowitem>();
	/**
	 * Set from intent extras and compared with "1".equals / "2".equals, so a missing extra (null)
	 * simply fails the comparison.
	 */
	private String hasself="";
	private String hasauto="";
	private ImageView trip_null;
	private String isOne;
	private String right;
	private String startTime = "";
	private String stopTime = "";
	/**
	 * Stays 0 when neither extra matches, and in that case the right title button does nothing.
	 */
	private int whichpage = 0;   //0:没有数据   1:手动搭配   2:自动推荐
	private ImageLoader mImageLoader;
	public static final String DAPEI = "dapei";
	private static final String SHAREDPREFERENCES_NAME = "dapei";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tripshow_layout);
		finalBitmap = FinalBitmap.create(this);
		finalBitmap.configBitmapLoadThreadSize(3);
		hasself=getIntent().getStringExtra("hasself");
		hasauto=getIntent().getStringExtra("hasauto");
		isOne = getIntent().getStringExtra("isone");
		right = getIntent().getStringExtra("right");
		// Both fields start as an empty string, so on creation they are always loaded from
		// preferences; a missing key leaves them empty.
		if ("".equals(this.startTime)) {
			this.startTime = getSharedPreferences(DAPEI, MODE_PRIVATE)
					.getString("start_date", "");
		}
		if ("".equals(this.stopTime)) {
			this.stopTime = getSharedPreferences(DAPEI, MODE_PRIVATE)
					.getString("end_date", "");
		}
		
		// initData may call getData, which writes to trip_ll, trip_date and trip_tem, so the views
		// must already be looked up.
		initViews();
		initData();
	}
	
	/**
	 * hasself is checked first, so hasself "1" wins even when hasauto is also "2"; if neither
	 * matches, nothing is loaded.
	 */
	public void initData() {
		super.initData();
		if("1".equals(hasself)){
			whichpage = 1;
			setHasCity();
			getData();
		}else if("2".equals(hasauto)){
			whichpage = 2;
			HashMap<String, String> data1 = new HashMap<String, String>();
			String token = "";
			// The token is the MD5 of the uid, a fixed literal and the path "chuchai/list"; the
			// request carries both the uid and this token.
			token = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid()
					+ "YOUR_TOKEN_SALT" + "chuchai/list");
			data1.put("uid",
					BvinApp.getInstance().getUser_2().getUid() + "");
			data1.put("token", token);
			httpGetTask task1 = new httpGetTask(data1);
			task1.execute(Config.BASEURL_CHUCHAILIST);
			
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		home_title_left=(ImageView)findViewById(R.id.home_title_left);
		home_title_left.setImageResource(R.drawable.home_title_icon_back);
		home_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		home_title_mid = (TextView) findViewById(R.id.home_title_mid);
		home_title_mid.setText("");
		home_title_right = (TextView) findViewById(R.id.home_title_right);
		home_title_right.setOnClickListener(this);
		main_title_ll = (LinearLayout)findViewById(R.id.main_title_ll);
		trip_add_text = (TextView) findViewById(R.id.trip_add_text);
		trip_add_text.setOnClickListener(this);
		trip_gridview = (GridView) findViewById(R.id.trip_gridview);
		tripListView = (ListView) findViewById(R.id.newtriplist);
		
		trip_date = (TextView) findViewById(R.id.trip_date);
		trip_ll = (LinearLayout) findViewById(R.id.trip_ll);
		trip_tem = (TextView) findViewById(R.id.trip_tem);
		trip_null = (ImageView) findViewById(R.id.trip_null);
		// With isone "1", the add text is shown as a non-clickable prompt instead of a button.
		if("1".equals(isOne)){
			trip_add_text.setClickable(false);
			trip_add_text.setText("开始放入旅行箱吧");
		}
		
		// The label follows the right extra or the mode extras; if none of them match, the label
		// stays as the layout defines it.
		if("1".equals(right) || "1".equals(hasself)){
			home_title_right.setText("自动推荐");
		}else if("2".equals(right) || "2".equals(hasauto)){
			home_title_right.setText("手动搭配");
		}
		
		// Any sex value other than "2", including null, takes the else branch.
		if("2".equals(BvinApp.getInstance().getUser_2().getSex())){//女-红色
			main_title_ll.setBackgroundResource(R.drawable.famale_home_title_bg);
			trip_add_text.setBackgroundResource(R.color.bg_red);
		}else{//男-绿色
			main_title_ll.setBackgroundResource(R.drawable.male_home_title_bg);
			trip_add_text.setBackgroundResource(R.color.bg_green);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_title_left:
			finish();
			break;
		case R.id.home_title_right:
			// Mode 1 to mode 2: the local grid section is hidden at once, but the list becomes
			// visible only after a successful fetch, so a failed fetch leaves neither on screen.
			if(whichpage == 1){
				whichpage = 2;
				trip_ll.setVisibility(View.GONE);
				trip_gridview.setVisibility(View.GONE);
				home_title_right.setText("手动推荐");
				whichpage = 2;
				HashMap<String, String> data = new HashMap<String, String>();
				String token = "";
				token = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid()
						+ "YOUR_TOKEN_SALT" + "chuchai/list");
				data.put("uid",
						BvinApp.getInstance().getUser_2().getUid() + "");
				data.put("token", token);
				httpGetTask task = new httpGetTask(data);
				task.execute(Config.BASEURL_CHUCHAILIST);
			}else if(whichpage == 2){
				tripListView.setVisibility(View.GONE);
				whichpage = 1;
				getData();
				home_title_right.setText("自动搭配");
			}
			break;
		case R.id.trip_add_text:
			// Finishing here means Back from NewTripActivity does not return to this screen.
			Intent intent_addtrip = new Intent(TripShowActivity.this, NewTripActivity.class);
			startActivity(intent_addtrip);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * One-shot GET task; doInBackground swallows every exception and returns null, and
	 * TextUtils.isEmpty treats null as empty, so a network failure makes onPostExecute do nothing.
	 */
	class httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				Log.e("result", result);
				// If the body is not JSON or lacks code, code stays 1000 and the else branch shows
				// msg, which is "" when it was never read.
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
					item.clear();
					try {
						// msg is itself a JSON string holding city_name and a dates array; each
						// entry supplies pic1 to pic3, date, and the weather fields combined
						// below.
						JSONObject jobj = new JSONObject(msg);
						String city_name = jobj.getString("city_name");
						home_title_mid.setText(city_name);
						String dates = jobj.getString("dates");
						JSONArray jsonArray = new JSONArray(dates);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jobj2 = new JSONObject(jsonArray.get(i)
									.toString());
							MyTripShowitem myTripShowitem = new MyTripShowitem();
							myTripShowitem.setPic1(jobj2.getString("pic1"));
							myTripShowitem.setPic2(jobj2.getString("pic2"));
							myTripShowitem.setPic3(jobj2.getString("pic3"));
							myTripShowitem.setDate(jobj2.getString("date"));
							// For example, tianqi "A", diwen "10" and gaowen "18" give "A10~18℃".
							String tep = jobj2.getString("tianqi") +jobj2.getString("diwen")+"~"+jobj2.getString("gaowen")+"℃";
							myTripShowitem.setTep(tep);
							item.add(myTripShowitem);
						}
						// This runs only after every entry parses; a JSONException partway through
						// skips the flag and leaves the list hidden, while item keeps the rows
						// added so far.
						SharedPreferences mSharedPreferences= getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
						SharedPreferences.Editor edit = mSharedPreferences.edit();
						edit.putString("hasauto", "2");
						edit.commit();
						tripListView.setVisibility(View.VISIBLE);
						tripListView.setAdapter(new MyAdapter());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(TripShowActivity.this, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Reads the outer item list through TripShowActivity.this.item, because getView's local view
	 * variable named item shadows the field.
	 */
	class MyAdapter extends BaseAdapter{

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
			// A new row is inflated on every call and convertView is ignored, so rows are never
			// recycled.
			View item = LayoutInflater
					.from(TripShowActivity.this).inflate(
							R.layout.newtripshowitem, null);
			TextView trip_date = (TextView) item.findViewById(R.id.trip_date);
			TextView trip_tem = (TextView) item.findViewById(R.id.trip_tem);
			
			LinearLayout trip_pics = (LinearLayout) item
					.findViewById(R.id.trip_pics);
			RoundAngleImageView img1 = (RoundAngleImageView) item.findViewById(R.id.cut_list_img1);
			RoundAngleImageView img2 = (RoundAngleImageView) item.findViewById(R.id.cut_list_img2);
			RoundAngleImageView img3 = (RoundAngleImageView) item.findViewById(R.id.cut_list_img3);
			ImageView null_bg = (ImageView) item.findViewById(R.id.trip_null);
			// The loading and failure images are set on the shared FinalBitmap before each row's
			// three display calls.
			finalBitmap.configLoadingImage(R.drawable.loaddefault_2);
			finalBitmap.configLoadfailImage(R.drawable.loaddefault_2);
			
			finalBitmap.display(img1, TripShowActivity.this.item.get(position).getPic1());
			finalBitmap.display(img2, TripShowActivity.this.item.get(position).getPic2());
			finalBitmap.display(img3, TripShowActivity.this.item.get(position).getPic3());
			// Only pic1 is checked: an empty pic1 shows the trip_null placeholder and hides the
			// whole picture strip, even if pic2 or pic3 is set.
			if ("".equals(TripShowActivity.this.item.get(position).getPic1())) {
				null_bg.setVisibility(View.VISIBLE);
				trip_pics.setVisibility(View.GONE);
			}else{
				null_bg.setVisibility(View.GONE);
				trip_pics.setVisibility(View.VISIBLE);
			}
			trip_date.setText(TripShowActivity.this.item.get(position).getDate());
			trip_tem.setText(TripShowActivity.this.item.get(position).getTep());
			
			return item;
		}
		
	}

	/**
	 * 从本地加载数据
	 */
	private void getData() {
		// Reads the dates, city, weather and picture lists from the "dapei" preferences, then
		// either fills the grid or hands off to NewtripWeatherActivity.
		trip_ll.setVisibility(View.VISIBLE);
		String startTime = TripShowActivity.this.getSharedPreferences(DAPEI, MODE_PRIVATE)
				.getString("startTime","");
		// Drops everything up to and including the first '-', so "a-b-c" becomes "b-c"; with no
		// '-', indexOf returns -1 and the whole string is kept.
		startTime = startTime.substring(startTime.indexOf("-")+1);
		String stopTime = TripShowActivity.this.getSharedPreferences(DAPEI, MODE_PRIVATE)
				.getString("stopTime","");
		stopTime = stopTime.substring(stopTime.indexOf("-")+1);
		trip_date.setText(startTime+"-"+stopTime);
		
		String city = TripShowActivity.this.getSharedPreferences(DAPEI, MODE_PRIVATE)
				.getString("city","");
		home_title_mid.setText(city);
		String weather =  TripShowActivity.this.getSharedPreferences(DAPEI, MODE_PRIVATE)
				.getString("weather","");
		trip_tem.setText(weather);
		ArrayList<Wardrobe_list> arrayList = new ArrayList<Wardrobe_list>();
		String pics = TripShowActivity.this.getSharedPreferences(DAPEI, MODE_PRIVATE)
				.getString("shangyipic", "");
		// split on "a,b" gives two entries, but split on "" gives one empty entry, so an empty
		// value still adds one item.
		for (int i = 0; i < pics.split(",").length; i++) {
			Wardrobe_list info = new Wardrobe_list();
			info.setPic(pics.split(",")[i]);
			arrayList.add(info);
		}

		// With a non-empty shangyipic, the xiayipic and then the selectXiepic entries are appended
		// in that order; with an empty one, the trimmed dates and the city are passed on and this
		// activity finishes.
		if (!"".equals(pics)) {
			String xiayipic = TripShowActivity.this.getSharedPreferences(DAPEI, MODE_PRIVATE)
					.getString("xiayipic", "");
			for (int i = 0; i < xiayipic.split(",").length; i++) {
				Wardrobe_list info2 = new Wardrobe_list();
				info2.setPic(xiayipic.split(",")[i]);
				arrayList.add(info2);
			}
			String selectXiepic = TripShowActivity.this.getSharedPreferences(DAPEI, MODE_PRIVATE)
					.getString("selectXiepic", "");
			for (int i = 0; i < selectXiepic.split(",").length; i++) {
				Wardrobe_list info3 = new Wardrobe_list();
				info3.setPic(selectXiepic.split(",")[i]);
				arrayList.add(info3);
			}

			trip_null.setVisibility(View.GONE);
			trip_gridview.setVisibility(View.VISIBLE);
			trip_gridview.setAdapter(new PullToRefreshGridViewAdapter(
					TripShowActivity.this, arrayList));
		} else {
			Intent intent = new Intent(TripShowActivity.this,
					NewtripWeatherActivity.class);
			intent.putExtra("startTime", startTime);
			intent.putExtra("stopTime", stopTime);
			intent.putExtra("city", city);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * SHAREDPREFERENCES_NAME has the same value as DAPEI, so this flag goes into the same
	 * preferences file that getData reads; commit writes synchronously.
	 */
	private void setHasCity() {
    	SharedPreferences mSharedPreferences= getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
    	SharedPreferences.Editor edit = mSharedPreferences.edit();
    	edit.putString("hasself", "1");
    	edit.commit();
    }
}
