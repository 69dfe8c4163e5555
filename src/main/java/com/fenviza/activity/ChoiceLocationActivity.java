/*
 * Lets the user pick a city, either from a fixed grid of popular cities or by typing into a search
 * box that filters a locally stored city list. On first use, when DBManager reports it has no
 * cities, initData downloads the full list through httpGetTask1 and hands it to DBManager. After
 * that, each keystroke queries DBManager and refreshes the suggestion list through the shared
 * cityData list. Either kind of pick closes the screen, collapses the main menu, records the city
 * in the historycity table, sets the app-wide city name, broadcasts it and saves it to
 * preferences; only typed picks are also posted to the server through uploadcity and httpGetTask2.
 */
package com.fenviza.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.db.DataDatabaseHelper;
import com.fenviza.net.AppUtils;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.photoaibum.adapter.ChoicCityLxAdapter;
import com.fenviza.tools.DBManager;
import com.fenviza.tools.Tool;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市页面
 * 
 *
 */
public class ChoiceLocationActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Preferences file that setHasCity writes the chosen city into, under the key hasCity.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private InputMethodManager imm;//调用系统键盘
	private ImageView home_title_left,home_title_right,location_edittext_im;
 	private TextView home_title_mid;
 	private EditText location_edittext;
 	private LinearLayout main_title_ll;
 	private GridView location_gridView;
	/**
	 * Grid entries in display order; the grid position is used directly as the index here. Index 0
	 * is a special entry: MyAdapter shows the left icon only for it, and the grid click handler
	 * does not save it to preferences.
	 */
	private String hotCity[] = { "定位", "北京", "上海", "广州", "深圳", "武汉", "南京", "杭州",
			"西安", "郑州", "成都", "沈阳", "天津", "长沙", "福州", "苏州", "重庆", "济南", "大连",
			"佛山", "厦门", "南昌", "太原", "长春", "合肥", "青岛" };
	private PopupWindow popWindow;
	private ListView autolist;
	private ListView choiccity_listview;
	private Context ctx;
	private DBManager dbManager;
	/**
	 * Holds the last non-empty search text passed to DBManager.query.
	 */
	private String citylx = "";
	private ChoicCityLxAdapter choicCityLxAdapter;
	/**
	 * Backing list shared by the suggestion adapter, the search watcher and httpGetTask1, which
	 * fills it with downloaded names and then clears it. onItemClick indexes into it, so its
	 * contents must match what the adapter currently shows.
	 */
	private List<String> cityData = new ArrayList<String>();
	 
	private int whichOne;

	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choicelocation_layout);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		ctx = this;
		// initViews must run first, because initData attaches an adapter to choiccity_listview and
		// a watcher to location_edittext, both of which are looked up in initViews.
		initViews();
		initData();
	}

	@Override
	public void initData() {
		super.initData();
		// Created before the isHave check; the text watcher uses it, and onDestroy closes it.
		dbManager = new DBManager(ctx);
		choicCityLxAdapter = new ChoicCityLxAdapter(ctx,cityData);
		choiccity_listview.setAdapter(choicCityLxAdapter);
		// The city list is downloaded only when the local store is empty; otherwise searching
		// relies on the rows already stored.
		if (!dbManager.isHave()) {
			//如果没网络获取不到
			if (AppUtils.checkNetWork(ctx)) {
				HashMap<String, String> data = new HashMap<String, String>();
				int uid = BvinApp.getInstance().getUser_2().getUid();
				// The request token is the MD5 of the user id followed by a fixed suffix and the
				// endpoint path, so the same uid yields a different token for each endpoint.
				String token = Tool.getMD5(uid + "TOKEN_SALT"+"city/list");
			 	data.put("token", token);
				data.put("uid", uid + "");
				// Runs asynchronously, so a search typed before it finishes queries a still-empty
				// store.
				new httpGetTask1(data).execute(Config.BASEURL_GETCITYNAME2);
			} else {
				Toast.makeText(ctx, "网络未连接", Toast.LENGTH_SHORT).show();
			}
	} 

		
		// Filters on every change. Non-empty text replaces cityData with the DBManager matches and
		// shows the list; empty text hides the list and empties cityData. Example: typing one
		// character shows its matches, and deleting it again hides the list and leaves cityData at
		// size 0.
		location_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
				cityData.clear();
				 
					citylx = s.toString();
					cityData.addAll(dbManager.query(citylx));
					choicCityLxAdapter.notifyDataSetChanged();
					choiccity_listview.setVisibility(View.VISIBLE);
				}else{
					choiccity_listview.setVisibility(View.GONE);
					cityData.clear();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
 				
			}
		});
		
	}

	@Override
	public void initViews() {
		super.initViews();
		choiccity_listview = (ListView) findViewById(R.id.choiccity_listview);
		home_title_left = (ImageView)findViewById(R.id.home_title_left); 
		home_title_left.setImageResource(R.drawable.home_title_icon_back);
		home_title_mid = (TextView)findViewById(R.id.home_title_mid);
		home_title_mid.setText("选择城市");
		home_title_right =(ImageView)findViewById(R.id.home_title_right);
		home_title_right.setVisibility(View.INVISIBLE);
		main_title_ll = (LinearLayout)findViewById(R.id.main_title_ll);
		location_edittext_im = (ImageView)findViewById(R.id.location_edittext_im);
		// A sex value of "2" selects the female title background. Any other value, including null,
		// falls to the male background and also swaps the search icon.
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
			main_title_ll.setBackgroundResource(R.drawable.famale_home_title_bg);
		} else {
			main_title_ll.setBackgroundResource(R.drawable.male_home_title_bg);
			location_edittext_im.setBackgroundResource(R.drawable.location_boysearchicon);
		}
		location_edittext = (EditText)findViewById(R.id.location_edittext);
		location_gridView = (GridView)findViewById(R.id.location_gridView);
		location_gridView.setAdapter(new MyAdapter());
		location_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// finish() only schedules the close, so the rest of this callback still runs. A new
		// database helper is opened for each click and closed at the end. Each pick inserts a new
		// historycity row stamped with the current time rather than updating an existing row.
		location_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				finish();
				// Relies on the static MainActivity.menu already being set when this screen is
				// shown.
				MainActivity.menu.toggle(false);
				DataDatabaseHelper helper = new DataDatabaseHelper(ChoiceLocationActivity.this);
				SQLiteDatabase db = helper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("cityname", hotCity[position]);
				cv.put("lasttime", System.currentTimeMillis());
				db.insert("historycity", null, cv);
				BvinApp.getInstance().cityname = hotCity[position];
				Intent intent = new Intent();
				intent.setAction("cn.abel.action.broadcast");
				intent.putExtra("author", hotCity[position]);
				sendBroadcast(intent);
				// Position 0 is broadcast and recorded in history like any other entry, but it is
				// not stored as hasCity.
				if (position != 0) {
					setHasCity(hotCity[position]);
				}
 				db.close();
				helper.close();
			}

		});
		home_title_left.setOnClickListener(this);
		choiccity_listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_title_left:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Downloads the full city list with a GET request built from the given parameters; the URL is
	 * the single argument passed to execute.
	 */
	@SuppressLint("NewApi")
	class httpGetTask1 extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();
		private httpGetTask1(HashMap<String, String> data) {
		 	this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Any exception leaves result null, which onPostExecute treats the same as an
				// empty reply.
				result = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
			}
 			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("ddidididi", String.valueOf(result));
			int code = 0;
			// Expects a JSON object with a code field equal to 0 on success and a msg field
			// holding an array of city-name strings. Any other code leaves the store untouched,
			// and a JSON error is only logged.
			if (!TextUtils.isEmpty(result)) {
 		     try {
				JSONObject jobj =  new JSONObject(result);
				code = jobj.getInt("code");
				JSONArray jsonArray = jobj.getJSONArray("msg");
				if (code == 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
 						 cityData.add(jsonArray.getString(i));
					}
				 		// cityData is borrowed as a staging list: it is filled, handed to
				 		// dbManager.add, then cleared so the search list starts empty. Example: a
				 		// reply with 300 names passes all 300 to dbManager.add and leaves cityData
				 		// at size 0.
				 		dbManager.add(cityData);
				 		cityData.clear();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
	// 把城市添加到memmber的historycity中
		private void uploadcity(String cityname) {
 			// uid,token,name(城市名称)
			if (AppUtils.checkNetWork(ctx)) {
				// Posts the chosen city name with uid and a token built the same way as the list
				// request, but from the user/city_edit path. Without a network it only shows a
				// toast, and the local save made by the caller still stands.
				HashMap<String, String> data = new HashMap<String, String>();
				int uid = BvinApp.getInstance().getUser_2().getUid();
				String token = Tool.getMD5(uid + "TOKEN_SALT"
						+ "user/city_edit");
				data.put("token", token);
				data.put("uid", uid + "");
				data.put("name", cityname);
 				new httpGetTask2(data).execute(Config.BASEURL_UPHISTORYCITY);
			} else {
				Toast.makeText(ctx, "网络未连接", Toast.LENGTH_SHORT).show();
			}
		}

	/**
	 * Sends the form as a POST and shows the server's msg, passed through Tool.unicodeToString, as
	 * a toast whatever the code is. A null or empty result shows nothing.
	 */
	class httpGetTask2 extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask2(HashMap<String, String> data) {
 			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;

			try {
			   result = NetWork.submitPostData(data, "utf-8",params[0]);
			} catch (Exception e) {
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			int code = 0;
			String msg = "";
			if (!TextUtils.isEmpty(result)) {
				JSONObject jobj;
				try {
					jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");
					if (code == 0) {
						Toast.makeText(ctx, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ctx, Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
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
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// When a touch reaches the activity itself and some view holds focus with a window
			// token, the soft keyboard is toggled with HIDE_NOT_ALWAYS.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				System.out.println("down");
				if (getCurrentFocus() != null)
					if (getCurrentFocus().getWindowToken() != null) {
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
			}
			return super.onTouchEvent(event);
		}
		
		private void setHasCity(String cityname) {
		 			// Overwrites any earlier hasCity value; commit writes synchronously on the
		 			// calling UI thread.
		 			SharedPreferences prefs = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE); 
					SharedPreferences.Editor editor = prefs.edit();
					//若无则创建，已有则修改
					editor.putString("hasCity", cityname);
					editor.commit();
		}

		// 读取应用私有文件内容
		private String readFileData(String fileName) {
			String result = "";
			try {
				FileInputStream fin = ctx.openFileInput(fileName);
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				result = EncodingUtils.getString(buffer, "utf-8");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}
	/**
	 * Backs the grid with hotCity. Each getView inflates a new item view without reusing
	 * convertView, shows the city name, and makes the left icon visible only at position 0.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
 			return hotCity.length;
		}

		@Override
		public Object getItem(int position) {
 			return hotCity[position];
		}

		@Override
		public long getItemId(int position) {
 			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater  = LayoutInflater.from(ChoiceLocationActivity.this);
			View view = inflater.inflate(R.layout.location_gridview_item_layout, null);
			TextView lg_mid = (TextView)view.findViewById(R.id.lg_mid);
			ImageView lg_left = (ImageView)view.findViewById(R.id.lg_left);
			ImageView lg_right = (ImageView)view.findViewById(R.id.lg_right);
			lg_mid.setText(hotCity[position]);
			if (position == 0) {
				lg_left.setVisibility(View.VISIBLE);
			} else {
				lg_left.setVisibility(View.INVISIBLE);
			}
			"2".equals(BvinApp.getInstance().getUser_2().getSex());
			return view;
		}
	}
		//自定义下拉框添加数据
		private static final int ADDSTRING = 1000;
		private String[] citys;
		private Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case ADDSTRING:
					@SuppressWarnings("unused")
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(ChoiceLocationActivity.this, android.R.layout.simple_dropdown_item_1line, citys);
				 
					break;
				default:
					break;
				}
			};
		};
		private String[] historyCitys;
		public String data_content;
	 
		@Override
		protected void onDestroy() {
			// Closes the DBManager opened in initData, which onCreate always calls before this
			// screen can be destroyed.
			dbManager.closeDB();
			cityData.clear();
			choiccity_listview.setVisibility(View.GONE);
			super.onDestroy();
		}
		/**
		 * Handles a tap on a search suggestion, where position indexes cityData. Unlike the grid
		 * path, it also uploads the city to the server and always stores it as hasCity.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			finish();
			MainActivity.menu.toggle(false);
			DataDatabaseHelper helper = new DataDatabaseHelper(ChoiceLocationActivity.this);
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("cityname", cityData.get(position));
			cv.put("lasttime", System.currentTimeMillis());
			db.insert("historycity", null, cv);
			BvinApp.getInstance().cityname = cityData.get(position);
			uploadcity(cityData.get(position));
			Intent intent = new Intent();
			intent.setAction("cn.abel.action.broadcast");
			intent.putExtra("author", cityData.get(position));
			sendBroadcast(intent);
			setHasCity(cityData.get(position));

			db.close();
			helper.close();
 		}
}
