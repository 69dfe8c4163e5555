/*
 * Shows and edits the signed-in user's profile: nickname, sex, birth date, star sign, blood type,
 * skin tone and head photo. Every value is read from the shared user held by BvinApp. onCreate
 * registers a receiver for the "cn.abel.action.getuserok" action and then builds the views,
 * including a popup of three wheels whose scroll listener keeps the y, m and d fields in step with
 * the chosen date. Saving happens only in onDestroy: changed fields are packed into a map and
 * posted by httpGetTask. On success that task copies the view values back into the shared user and
 * broadcasts the same action so its listeners can refresh.
 */
package com.fenviza.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.entity.User;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.tools.GetNetBitmap;
import com.fenviza.tools.Tool;
import com.fenviza.view.CircularImage;
import com.fenviza.view.MyTextView;
import com.fenviza.view.NumericWheelAdapter;
import com.fenviza.view.OnWheelChangedListener;
import com.fenviza.view.OnWheelScrollListener;
import com.fenviza.view.WheelView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements OnClickListener {

	private AutoCompleteTextView info_blood;

	private ImageView home_title_left;
	private ImageView home_title_right;
	private TextView home_title_mid;

	private EditText info_name;

	private EditText info_sex;

	private EditText info_brith;

	private AutoCompleteTextView info_star;

	private AutoCompleteTextView info_skin;
	private CircularImage info_head;

	private LinearLayout userinfo_title;

	private MyTextView info_fuse;

	/**
	 * Set to the running instance in onCreate, so other code can reach this screen through the
	 * class.
	 */
	public static UserInfoActivity activity;
	private User user;
	private ImageLoader mImageLoader;

	private ImageView info_sex_img;
	private LinearLayout main_title_ll;
	private LinearLayout info_ll_bg;
	private String[] stars = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	private String[] bloods = { "O型", "AB型", "A型", "B型" };
	private String[] skinColor = { "白皙", "偏红", "黄色", "偏黑" };
	private PopupWindow timepopWindow;
	private TextView pop_c, pop_e;
	/**
	 * y, m and d hold the birth year, month and day that drive the wheels, the birth text and the
	 * upload; they stay 0 when the stored value is null, the text "null" or empty.
	 */
	private int y;
	private int curyear;
	private int m;
	private int curMonth;
	private int d;
	private int dayNum;
	private int minYear;
	private MyBroadcastReciver1 receiver;
	private NumericWheelAdapter dadapter;
	private FinalBitmap finalBitmap;
	private NumericWheelAdapter madapter;
	private NumericWheelAdapter yadapter;
	private int which;
	/**
	 * First value of the day wheel; it is always 1, so day index i means day i + 1.
	 */
	private int curDays = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finalBitmap = FinalBitmap.create(this);
		finalBitmap.configBitmapLoadThreadSize(3);

		setContentView(R.layout.person_info_layout);

		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.abel.action.getuserok");
		receiver = new MyBroadcastReciver1();
		// Registered before initViews so a profile broadcast arriving at any time can reload the
		// head image; onDestroy unregisters it as its last step.
		registerReceiver(receiver, filter);

		activity = this;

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

		home_title_left = (ImageView) findViewById(R.id.home_title_left);
		home_title_left.setImageResource(R.drawable.home_title_icon_back);
		home_title_mid = (TextView) findViewById(R.id.home_title_mid);
		home_title_mid.setText("个人资料");
		home_title_right = (ImageView) findViewById(R.id.home_title_right);
		home_title_right.setVisibility(View.INVISIBLE);

		home_title_left.setOnClickListener(this);

		info_sex_img = (ImageView) findViewById(R.id.info_sex_img);
		info_ll_bg = (LinearLayout) findViewById(R.id.info_ll_bg);

		main_title_ll = (LinearLayout) findViewById(R.id.main_title_ll);

		info_name = (EditText) findViewById(R.id.info_name);
		info_name.setText(BvinApp.getInstance().getUser_2().getNickname());

		info_sex = (EditText) findViewById(R.id.info_sex);

		userinfo_title = (LinearLayout) findViewById(R.id.userinfo_title);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 失先隐藏软键盘

		// Sex code "2" shows the female text and icon and "1" the male text, icon and green title;
		// any other code leaves the sex field empty.
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
			info_sex.setText("女");
			info_sex_img.setImageResource(R.drawable.personaldata_girl);
		} else if ("1".equals(BvinApp.getInstance().getUser_2().getSex())) {
			info_sex.setText("男");
			info_sex_img.setImageResource(R.drawable.personaldata_boy);
			userinfo_title.setBackgroundResource(R.color.bg_green);
		}

		info_brith = (EditText) findViewById(R.id.info_brith);
		info_brith.setOnClickListener(this);

		info_brith.setText(BvinApp.getInstance().getUser_2().getBirth_year()
				+ "年" + BvinApp.getInstance().getUser_2().getBirth_month()
				+ "月" + BvinApp.getInstance().getUser_2().getBirth_day() + "日");

		// Each birth part is parsed only when it is non-null, not the literal "null" and
		// non-empty; otherwise its field keeps the default 0.
		if (BvinApp.getInstance().getUser_2().getBirth_year()!=null&&!BvinApp.getInstance().getUser_2().getBirth_year()
				.equals("null")&&BvinApp.getInstance().getUser_2().getBirth_year().length()>0) {
			y = Integer.parseInt(BvinApp.getInstance().getUser_2()
					.getBirth_year());
		}
		if (BvinApp.getInstance().getUser_2().getBirth_month()!=null&&!BvinApp.getInstance().getUser_2().getBirth_month()
				.equals("null")&&BvinApp.getInstance().getUser_2().getBirth_month().length()>0) {
			m = Integer.parseInt(BvinApp.getInstance().getUser_2()
					.getBirth_month());
		}
		if (BvinApp.getInstance().getUser_2().getBirth_day()!=null&&!BvinApp.getInstance().getUser_2().getBirth_day()
				.equals("null")&&BvinApp.getInstance().getUser_2().getBirth_day().length()>0) {
			d = Integer.parseInt(BvinApp.getInstance().getUser_2()
					.getBirth_day());
		}
		
		info_star = (AutoCompleteTextView) findViewById(R.id.info_star);
		// The literal text "null" is treated as no stored star and leaves the field blank.
		if (!"null".equals(BvinApp.getInstance().getUser_2().getStar())) {
			info_star.setText(BvinApp.getInstance().getUser_2()
					.getStar());
		}
		
		info_blood = (AutoCompleteTextView) findViewById(R.id.info_blood);
		info_blood.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh adapter is attached on every tap and the list is opened at once, so the
				// field acts as a pick list without typing.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						UserInfoActivity.this,
						android.R.layout.simple_dropdown_item_1line, bloods);
				info_blood.setAdapter(adapter);
				info_blood.showDropDown();
			}
		});

		info_skin = (AutoCompleteTextView) findViewById(R.id.info_skin);
		info_skin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						UserInfoActivity.this,
						android.R.layout.simple_dropdown_item_1line, skinColor);
				info_skin.setAdapter(adapter);
				info_skin.showDropDown();
			}
		});

		info_blood.setText(BvinApp.getInstance().getUser_2().getBoold());

		info_head = (CircularImage) findViewById(R.id.info_head);

		info_skin.setText(BvinApp.getInstance().getUser_2().getComplexion());

		// Tapping the head opens OpenDoorActivity with the "head" extra; a new photo is expected
		// back through the getuserok broadcast handled by MyBroadcastReciver1.
		info_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this,
						OpenDoorActivity.class);
				intent.putExtra("head", "head");
				startActivity(intent);
			}
		});
		// The loading image and disk cache path are set before display so the default head shows
		// while the stored photo URL loads into the app's files directory.
		finalBitmap.configLoadingImage(R.drawable.defaulthead);
		finalBitmap.configDiskCachePath(getApplicationContext().getFilesDir()
				.toString());
		finalBitmap.display(info_head, BvinApp.getInstance().getUser_2()
				.getPhoto());

		// Only code "2" picks the female backgrounds; every other value, including a missing sex,
		// gets the male ones.
		if ("2".equals(BvinApp.getInstance().getUser_2().getSex())) {
			main_title_ll.setBackgroundResource(R.drawable.famale_home_title_bg);
			info_ll_bg
					.setBackgroundResource(R.drawable.famale_home_viewpage_bg);
		} else {
			main_title_ll.setBackgroundResource(R.drawable.male_home_title_bg);
			info_ll_bg.setBackgroundResource(R.drawable.male_home_viewpage_bg);
		}

		if (timepopWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			// 时间选择控件的布局
			View timemorenview = inflater.inflate(R.layout.timepick, null);
			timepopWindow = new PopupWindow(timemorenview,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			pop_c = (TextView) timemorenview.findViewById(R.id.pop_c);
			pop_e = (TextView) timemorenview.findViewById(R.id.pop_e);

			pop_c.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel only hides the popup; y, m and d already hold whatever the wheels
					// were scrolled to, and onDestroy compares those fields, not the birth text.
					timepopWindow.dismiss();
				}
			});

			pop_e.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirm writes the unpadded date, e.g. y=1990, m=3, d=5 gives "1990年3月5日",
					// and recomputes the star from m and d.
					info_brith.setText(y
							+ "年"
							+ m
							+ "月"
							+ d + "日");
					info_star.setText(getConstellation(m, d));
					timepopWindow.dismiss();
				}
			});
			timepopWindow.setFocusable(true);
			timepopWindow.setOutsideTouchable(true);
			// A background drawable is set so the focusable popup can be dismissed by an outside
			// touch or the back key.
			timepopWindow.setBackgroundDrawable(new BitmapDrawable());

			Calendar c = Calendar.getInstance();

			Calendar.getInstance();

			WheelView year = (WheelView) timemorenview.findViewById(R.id.year);
			// Years run from 1950 to the current year, so index = y - 1950; for y=1990 the wheel
			// starts at index 40.
			yadapter = new NumericWheelAdapter(1950, c.get(Calendar.YEAR));
			year.setAdapter(yadapter);
			year.setLabel("年");
			year.setCyclic(false);
			int yearIndex = y - 1950;
			year.setCurrentItem(yearIndex);

			WheelView month = (WheelView) timemorenview.findViewById(R.id.month);
			madapter = new NumericWheelAdapter(1, 12, "%02d");
			month.setAdapter(madapter);
			month.setLabel("月");
			month.setCyclic(false);
			int monthIndex = m - 1;
			month.setCurrentItem(monthIndex);

			WheelView day = (WheelView) timemorenview.findViewById(R.id.day);
			// The day range depends on the stored year and month, e.g. y=2000, m=2 gives days 1 to
			// 29.
			dayNum = daysOfMonth(y, m);
			dadapter = new NumericWheelAdapter(curDays, dayNum, "%02d");
			day.setAdapter(dadapter);
			day.setLabel("日");
			day.setCyclic(false);
			day.setCurrentItem(d - 1);

			addChangingListener(month, "月");
			addChangingListener(year, "年");

			addChangingListener(day, "日");

			OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

				@Override
				public void onScrollingStarted(WheelView wheel) {

				}

				@Override
				public void onScrollingFinished(WheelView wheel) {

					// Only onScrollingFinished changes state: the year or month wheel rebuilds the
					// day adapter with the new month length, and the day wheel sets d = index + 1.
					if (wheel.getId() == R.id.year) {
						y = year.getCurrentItem() + 1950;
						dayNum = daysOfMonth(y, m);
						dadapter = new NumericWheelAdapter(curDays, dayNum,
								"%02d");
						day.setAdapter(dadapter);
					} else if (wheel.getId() == R.id.month) {
						m = month.getCurrentItem() + 1;
						dayNum = daysOfMonth(y, m);
						day.setAdapter(new NumericWheelAdapter(1, dayNum,
								"%02d"));
					} else if (wheel.getId() == R.id.day) {
						d = day.getCurrentItem() + 1;
					}

				}
			};

			year.addScrollingListener(scrollListener);
			month.addScrollingListener(scrollListener);
			day.addScrollingListener(scrollListener);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each field is compared with the cached user, and only differing ones go into the request
		// map; sendHttpInfo records whether anything changed.
		HashMap<String, String> updateUserInfo = new HashMap<String, String>();
		boolean sendHttpInfo = false;
		// Built without zero padding, e.g. 1990-3-5, and sent only if one of y, m or d differs
		// from its stored text.
		String birthday = y + "-" + m + "-" + d;
		String nickname = info_name.getText().toString();
		String star = info_star.getText().toString();
		String blood=info_blood.getText().toString();
		String complexion=info_skin.getText().toString();
		if (!nickname.equals(BvinApp
				.getInstance().getUser_2().getNickname())) {
			sendHttpInfo = true;
			updateUserInfo.put("nickname", info_name.getText().toString());
		}
		
		if (!star.equals(BvinApp
				.getInstance().getUser_2().getStar())) {
			sendHttpInfo = true;
			updateUserInfo.put("star", info_star.getText().toString());
		}
		
		if (!blood.equals(BvinApp
				.getInstance().getUser_2().getBoold())) {
			sendHttpInfo = true;
			updateUserInfo.put("blood", info_blood.getText().toString());
		}
		
		if (!complexion.equals(BvinApp
				.getInstance().getUser_2().getComplexion())) {
			sendHttpInfo = true;
			updateUserInfo.put("complexion", info_skin.getText().toString());
		}
		
		
		if (!String.valueOf(y).equals(BvinApp
				.getInstance().getUser_2().getBirth_year())
				|| !String.valueOf(m).equals(BvinApp
						.getInstance().getUser_2().getBirth_month())
				|| !String.valueOf(d).equals(BvinApp
						.getInstance().getUser_2().getBirth_day())) {

			updateUserInfo.put("birthday", birthday.trim());
			sendHttpInfo = true;
		}

		if (sendHttpInfo) {

			// The request token is the MD5 of the uid, a fixed text and "user/info"; it is sent
			// with the uid alongside the changed fields.
			String token = Tool
					.getMD5(BvinApp
							.getInstance().getUser_2()
							.getUid()
							+ "TOKEN_SALT_PLACEHOLDER" + "user/info");

			updateUserInfo.put("token", token);
			updateUserInfo.put("uid", BvinApp
					.getInstance().getUser_2().getUid()
					+ "");

			new httpGetTask(updateUserInfo)
					.execute(Config.BASEURL_UPDATAUSER);
		}

		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_title_left:
			finish();
			break;

		case R.id.info_brith:
			 // The birth field's click opens the date popup docked at the bottom centre of the
			 // person_info view.
			 timepopWindow.showAtLocation((View) findViewById(R.id.person_info),
			 Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;

		default:
			break;
		}

	}

	// 更新日期
	private int daysOfMonth(int year, int month) {
		int day = 0;
		// Gregorian leap rule: 2000 is leap (divisible by 400), 1900 is not (divisible by 100
		// only), 2024 is.
		boolean leapYear = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
		switch (month) {
		case 2:
			day = leapYear ? 29 : 28;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			day = 30;
			break;
		// Any other month number, including 0 when no month is stored, yields 31.
		default:
			day = 31;
			break;
		}
		return day;
	}

	/**
	 * Attaches a changing listener that sets the wheel's label on every change.
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheel.setLabel(newValue != 1 ? label : label);
			}
		});
	}

	/**
	 * Posts the update map to the URL given to execute and reports the server answer on the UI
	 * thread.
	 */
	class httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... urls) {
			String result = null;
			try {
				// Any exception leaves result null, which onPostExecute treats as a network
				// failure.
				result = NetWork.submitPostData(data, "utf-8", urls[0]);

			} catch (Exception e) {
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String msg = "";
			// -888 marks no reply; code is set to 1000 before parsing, so a reply whose code
			// cannot be read ends in the default branch with whatever msg was parsed.
			int code = -888;
			if (!TextUtils.isEmpty(result)) {
				try {
					code = 1000;
					JSONObject jobj = new JSONObject(result);
					code = jobj.getInt("code");
					msg = jobj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Code -12 is passed over silently, with no toast and no update.
				if (code != -12) {
					switch (code) {
					case 0:
						// On code 0 the shared user takes the current view values and y, m, d as
						// strings, so later comparisons in onDestroy start from the saved state.
						BvinApp.getInstance().getUser_2()
								.setNickname(info_name.getText().toString());
						BvinApp.getInstance().getUser_2()
						.setStar(info_star.getText().toString());
						
						BvinApp.getInstance().getUser_2()
						.setBoold(info_blood.getText().toString());
						
						BvinApp.getInstance().getUser_2()
						.setComplexion(info_skin.getText().toString());
						
						BvinApp.getInstance().getUser_2()
								.setBirth_year(y + "");

						BvinApp.getInstance().getUser_2()
								.setBirth_month(m + "");

						BvinApp.getInstance().getUser_2()
								.setBirth_day(d + "");

						Toast.makeText(UserInfoActivity.this, "用户信息保存成功", Toast.LENGTH_SHORT)
								.show();

						Intent intent = new Intent();
						intent.putExtra("isName", true);
						intent.setAction("cn.abel.action.getuserok");//action与接收器相同
						UserInfoActivity.this.sendBroadcast(intent);
						break;

					default:
						Toast.makeText(UserInfoActivity.this,
								Tool.unicodeToString(msg), Toast.LENGTH_SHORT).show();
						break;
					}
				}
			} else {
				Toast.makeText(UserInfoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}



	// 用户信息更新
	private class MyBroadcastReciver1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The image loader is set up again on each broadcast with the current time in
			// milliseconds as its third argument, then the shared user's photo URL is shown in the
			// head view.
			mImageLoader = GetNetBitmap.getInstance().initImageLoader(
					UserInfoActivity.this, mImageLoader,
					System.currentTimeMillis() + "");
			mImageLoader.displayImage(BvinApp.getInstance()
					.getUser_2().getPhoto(), info_head);
		}

	}

	/**
	 * Returns the two-character star name for a month (1 to 12) and day from a packed string of
	 * thirteen names, where position 2·k holds the sign that starts in month k + 1.
	 */
	private String getConstellation(final Integer month,final Integer day    ) 
    {

        String constellation = "魔羯水瓶双鱼牡羊金牛双子巨蟹狮子处女天秤天蝎射手魔羯";

        // splitDate[month - 1] is the first day of that month that belongs to the next sign.
        Integer[] splitDate = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };

        // A day before the split steps back one name: month 3, day 25 gives 6 and "牡羊"; month 1,
        // day 10 gives 0 and "魔羯"; month 12, day 25 gives 24, the trailing "魔羯".
        Integer startPosition = month * 2 - (day < splitDate[month - 1] ? 2 : 0);

        Integer length = 2;

        return constellation.substring(startPosition, startPosition + length);

    }
}
