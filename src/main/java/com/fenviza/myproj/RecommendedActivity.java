/*
 * Shows a swipeable pager of outfit recommendations for the day chosen by the "pageindex" extra,
 * one four-, five- or six-piece fragment per RecommendBean passed in as "reconmendlist". Reaching
 * the last page asks the server for one more recommendation, which is appended to both dataList
 * and fragments unless its match_id is already listed. Like, dislike and wear ("chuan") marks are
 * tracked in islike, written into the bean for indexvp, and sent by setNetIsLike when the user
 * moves to another page or closes. A slide-up replace layer edits pieces through
 * Main2Fragment.replace and submits them with setReplace. When the activity finishes, the list is
 * trimmed to the pages actually viewed and written on a background thread to a SharedPreferences
 * file named after the numeric date.
 */
package com.fenviza.myproj;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.activity.LoginActivity;
import com.fenviza.activity.MainActivity;
import com.fenviza.app.BvinApp;
import com.fenviza.app.Constants2;
import com.fenviza.data.GetUserInfo;
import com.fenviza.fragment.FgFiveRecommend;
import com.fenviza.fragment.FgFourRecommend;
import com.fenviza.fragment.FgRecommendAdapter;
import com.fenviza.fragment.FgSixRecommend;
import com.fenviza.fragment.Main2Fragment;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.netbean.RecommendBean;
import com.fenviza.tools.FragmentCallback;
import com.fenviza.tools.Rotate3dAnimation;
import com.fenviza.tools.Rotate3dAnimation2;
import com.fenviza.tools.Tool;
import com.fenviza.view.CustomViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐搭配界面
 * 
 * @see 首页，搭配展开页，推荐位置通过pageindex传递
 */
public class RecommendedActivity extends FragmentActivity implements
		ActivityInit, ViewPager.OnPageChangeListener, View.OnClickListener,
		FragmentCallback.Callback, CustomViewPager.VpCallback {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 显示搭配三件套路的带滑动的布局
	 */
	private CustomViewPager recommend_viewpager;
	/**
	 * 四，五，六件套用的Adapter
	 */
	private FgRecommendAdapter fragmentPagerAdapter;
	/**
	 * 底部的checkbox
	 */
	private CheckBox recommend_nolike, recommend_like, recommend_chuan;
	/**
	 * 底部的textview
	 */
	private TextView recommend_savetv, recommend_cancletv, recommend_noliketv,
			recommend_liketv, recommend_chuantv;
	/**
	 * 底部一些小ICON也提示效果
	 */
	public static ImageView recommend_nlike_iv, recommend_like_iv,
			recommend_chuan_iv;
	/**
	 * 底部一些小ICON提醒
	 */
	public static ImageView recommend_huadong_iv;

	/**
	 * 存放ViewPager的视图，主要用于多件套的显示
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * 存放ViewPager加载的四，五，六件套Fragment
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Both animations are rebuilt on every show or hide, sliding the replace layer between y =
	 * height (off screen) and y = height minus the layer's measured height.
	 */
	private TranslateAnimation showAnimation;
	private TranslateAnimation goneAnimation;
	/**
	 * Set to true in onDestroy and never reset in this class; it is static, so it outlives this
	 * instance.
	 */
	public static boolean isClose = false;
	private RelativeLayout recommend_rr, recommend_replace;
	private RelativeLayout re_pro_rela;
	private ImageView re_progress_image;
	private ImageView imageview;
	private LinearLayout recommend_zrr;
	private LinearLayout reconmend_chuan_ll, reconmend_like_ll;
	private RelativeLayout recommend_back, recommend_relayout;
	private LinearLayout recommend_tj_choose;
	/**
	 * 替换层的取消和保存按钮
	 */
	private ImageView recommend_cancle, recommend_save;
	/**
	 * Filled by getWeatherinfo: sub holds the raw stored low temperature, diwen the value derived
	 * from it, and gaowen the high temperature.
	 */
	public static String sub, diwen, gaowen;
	/**
	 * 日期
	 */
	public static String date;
	/**
	 * When true, onPause skips sending the pending mark, trimming the list and saving the cache.
	 * This class never sets it.
	 */
	public static boolean isChoose = false;
	/**
	 * 当前页面位置标记
	 */
	public static int nowSelect = 0;
	/**
	 * 当前要替换的件号
	 */
	public static int frgIndex = 0;
	/**
	 * True while the replace layer is open. The back key and httpGetTask's success branch both use
	 * it to decide whether to close the layer.
	 */
	public static boolean isReplace = false;
	/**
	 * Set to true when cancel or back writes an entry from Main2Fragment.replace into the current
	 * outfit; it is static, so other classes can read it.
	 */
	public static boolean goneReplace = false;
	/**
	 * Screen height in pixels from onCreate, used as the off-screen start or end position for the
	 * replace layer.
	 */
	private int height;
	private int index;
	private DisplayMetrics dm;
	private int width;
	/**
	 * 推荐的搭配列表
	 */
	public static List<RecommendBean> dataList;
	/**
	 * 收到广播后刷新当前页面
	 */
	private MyBroadcastReciver reciver;
	private boolean isUp = false;

	public static RecommendBean recommendBeanTy;
	/**
	 * Cleared when the back key dismisses the progress dialog, so a late recommendation response
	 * is dropped. onPageSelected sets it again.
	 */
	private boolean loadRecommend = true;
	/**
	 * Temperature value sent as "temperature" in every recommendation request, read from the
	 * dwendu0 key or dwendu plus pageindex.
	 */
	private String wenTj;
	/**
	 * The like value the current page had when it was selected. A later difference from islike
	 * means the user changed the mark and it still has to be sent.
	 */
	private int nextIsLike = 0;
	/**
	 * Counts taps while the first-run guide is showing: 1 shows the like hint, 2 the dislike hint,
	 * and 3 ends the guide and stores pref "7".
	 */
	private int guideStep = 0;
	/**
	 * Read from pref "7" of the choiceweight file, which defaults to true, so the guide shows
	 * until setGuided stores false.
	 */
	private boolean showGuide;
	/**
	 * Set to 1 when the first like shows the wear hint. The next like tap then only hides the hint
	 * instead of toggling the mark.
	 */
	private int chuan = 0;
	/**
	 * True while the wear hint is showing. The next tap on the bottom bar or the buttons dismisses
	 * it instead of acting.
	 */
	private boolean ischuan;
	/**
	 * ================推荐缓存=====================
	 */
	private SharedPreferences.Editor editorTDTj;
	private int istoday = -1;

	/**
	 * Set by isTodayWear to the last index whose is_like is 2. It keeps its old value when no item
	 * matches, so read it only after isTodayWear returns true.
	 */
	private int todayWearIndex;
	private static final String SHAREDPREFERENCES_NAME1 = "choiceweight";// 记录引导提示是否显示过
	/**
	 * Holds the stored weather strings per day and the saved "uid".
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	private static final String READTODYTJ = "readtodaytis";

	/**
	 * Set to true in onCreate and cleared after the background save, so the cache is written at
	 * most once for each opening.
	 */
	public static boolean isSaveCache;

	/**
	 * "1" selects the green theme and the boy icons, and any other value the girl icons. It must
	 * not be null, because equals is called on it.
	 */
	private String sex;
	/**
	 * =========重新定义搭配
	 */
	private View replaceView;
	/**
	 * 标题显示
	 */
	private TextView recommend_daydp;
	/**
	 * 首页（0）、明日穿搭（1）、后天穿搭（2）的tageIndex
	 */
	private int pageindex;

	/**
	 * The stored date with "/" removed, parsed as an int; for example "12/34" becomes 1234. It
	 * names the cache file and its presence marker key.
	 */
	private int dateSave = 0;
	/**
	 * Highest page index selected so far. onPause drops every page after it, so recommendations
	 * fetched but never seen are not cached.
	 */
	private int lookindex = 0;
	/**
	 * Cleared when the server answers -4100 or returns a match_id that is already in the list.
	 * After that, reaching the last page shows a toast instead of requesting.
	 */
	private boolean isHaveTj = true;
	private boolean isScrolling = false;
	private int lastValue = -1;
	private boolean right = false;
	private boolean left = false;
	private Map<String, Boolean> isLoaded = new HashMap<String, Boolean>();
	/**
	 * Never changed from 0 in this class, so the guide check in onCreate always runs.
	 */
	private int showIndex = 0;
	private long exitTime = 0;
	/**
	 * Set when onPause sends a pending mark, so that response shows no toast after the screen is
	 * closing.
	 */
	private boolean isCloseA = false;
	public static String tianqi; // 天气字
	/**
	 * Created on the first setReplace and reused afterwards; httpGetTask dismisses it when any
	 * response arrives.
	 */
	private ProgressDialog progressDialog;
	/**
	 * 等待加载进度
	 */
	private Integer[] pic;
	/**
	 * A message with arg1 == 1 stops the flip animation, hides the loading overlay and lets the
	 * user swipe again.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == 1) {
				// Removes a Count that was posted but has not started yet, so the flip loop cannot
				// restart after the overlay is hidden.
				handler.removeCallbacks(countRun);
				re_pro_rela.setVisibility(View.GONE);
				isProgress = false;
				recommend_viewpager.setPagingEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 页面由 initData 按搭配重建，不让系统恢复旧的页面（FgFour/Five/SixRecommend 只能由本页带着衣服创建）
		super.onCreate(null);
		setContentView(R.layout.activity_recommend);
		context = this;

		// Any broadcast with this action redraws the current page. onDestroy unregisters the
		// receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.dress.action.wardrobeactivity");
		reciver = new MyBroadcastReciver();
		registerReceiver(reciver, intentFilter);

		// Read before the theme branch below, which depends on it.
		sex = BvinApp.getInstance().getUser_2().getSex();
		// A placeholder list so dataList is not null while the views are set up. The intent extra
		// replaces it a few lines further on.
		dataList = new ArrayList<RecommendBean>();
		initViews();

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		isSaveCache = true;

		if (sex.equals("1")) {
			int bgcolor = getResources().getColor(R.color.bg_green);
			recommend_relayout.setBackgroundColor(bgcolor);
			recommend_like
					.setBackgroundResource(R.drawable.selector_remmend_mlike);
			recommend_nolike
					.setBackgroundResource(R.drawable.selector_remmend_mlikeno);
			recommend_chuan
					.setBackgroundResource(R.drawable.selector_remmend_mchuan);
			recommend_noliketv.setTextColor(Color.BLACK);
			recommend_liketv.setTextColor(Color.BLACK);
			recommend_chuantv.setTextColor(Color.BLACK);
			recommend_cancle.setBackgroundResource(R.drawable.recommend_popboy);
			recommend_save
					.setImageResource(R.drawable.recommend_popboy_save);
			recommend_cancletv.setTextColor(Color.BLACK);
			recommend_savetv.setTextColor(Color.BLACK);
			pic = new Integer[] { R.drawable.boy_shangyi, R.drawable.boy_ku,
					R.drawable.boy_xiezi, R.drawable.boy_neiku,
					R.drawable.boy_yanjing };

		} else {

			pic = new Integer[] { R.drawable.girl_shangyi,
					R.drawable.girl_neiyi, R.drawable.girl_ku,
					R.drawable.girl_xie, R.drawable.girl_bao };
			recommend_cancle.setBackgroundResource(R.drawable.recommend_popgirl);
			recommend_save
					.setImageResource(R.drawable.recommend_popgirl_save);
		}
		// A missing extra gives -1, which falls into the last branch below and shows the
		// day-after-tomorrow title.
		pageindex = this.getIntent().getIntExtra("pageindex", -1);

		// Has to run after pageindex is read, because the preference keys it uses depend on
		// pageindex.
		dateSave = getWeatherinfo();
		// Page 0 keeps the title defined in the layout.
		if (pageindex == 0) {

		} else if (pageindex == 1) {
			recommend_daydp.setText("明天搭配");

		} else {
			recommend_daydp.setText("后天搭配");

		}
		if (dataList.size() > 0) {
			dataList.clear();
		}

		// The caller must supply this extra; if it is absent, dataList becomes null and the size
		// check below throws.
		dataList = (List<RecommendBean>) this.getIntent()
				.getSerializableExtra("reconmendlist");

		// The adapter keeps the fragments list itself, so adding a fragment and calling
		// notifyDataSetChanged adds a page.
		fragmentPagerAdapter = new FgRecommendAdapter(
				getSupportFragmentManager(), fragments);

		if (showIndex == 0) {
			SharedPreferences first = context.getSharedPreferences(
					SHAREDPREFERENCES_NAME1, Context.MODE_PRIVATE);
			showGuide = first.getBoolean("7", true);
			if (showGuide) {
				recommend_huadong_iv.setVisibility(View.VISIBLE);
			}
		}

		// With an empty list no pages are built and no request is made.
		if (dataList.size() > 0) {
			indexvp = dataList.size() - 1;
			// 当前页从最后一页开始：nowSelect 是静态的，不能沿用上次打开时的页码
			nowSelect = dataList.size() - 1;
			// Fragments have to exist before setAdapter, so the pager sees every page straight
			// away.
			initData();
			try {
				recommend_viewpager.setAdapter(fragmentPagerAdapter);
				// The listener is attached before setCurrentItem so that the jump to the last page
				// reaches onPageSelected, which requests the next recommendation.
				recommend_viewpager.setOnPageChangeListener(this);
				// The pager starts on page 0, so with three items this jump fires
				// onPageSelected(2). With one item the page does not change and no callback fires.
				recommend_viewpager.setCurrentItem(dataList.size() - 1);
				recommend_viewpager.setOffscreenPageLimit(1);
				// Restores the like and wear buttons for the last page, because onPageSelected
				// does not run for a single page.
				showLikeView();
				if (dataList.size() == 1) {
					// A one-item list triggers no page change, so the next recommendation is
					// requested here directly.
					initTodayDress(wenTj);
				}
			} catch (Exception e) {

			}
		}

	}

	/**
	 * 加载显示四，五，六件套
	 */
	@Override
	public void initData() {
		try {
			// Each fragment gets its list index. An outfit with a piece count other than 4, 5 or 6
			// gets no fragment, and fragments.get(nowSelect) then points to a different outfit
			// than dataList.get(nowSelect).
			for (int i = 0; i < dataList.size(); i++) {
				switch (dataList.get(i).getClothes().size()) {
				case 4:
					FgFourRecommend fgFourRecommend = new FgFourRecommend(
							dataList.get(i).getClothes(), pageindex,
							RecommendedActivity.this, i);
					fragments.add(fgFourRecommend);
					break;
				case 5:
					FgFiveRecommend fgFiveRecommend = new FgFiveRecommend(
							dataList.get(i).getClothes(), pageindex,
							RecommendedActivity.this, i);
					fragments.add(fgFiveRecommend);
					break;
				case 6:
					FgSixRecommend fgSixRecommend = new FgSixRecommend(dataList
							.get(i).getClothes(), pageindex,
							RecommendedActivity.this, i);
					fragments.add(fgSixRecommend);
					break;
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Loads the chosen day's weather into the static fields and wenTj, and returns the date as a
	 * number. Today uses the unsuffixed keys for the weather (but dwendu0 and date0), and other
	 * days add pageindex to each key.
	 */
	private int getWeatherinfo() {

		SharedPreferences first = context.getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		if (pageindex == 0) {
			tianqi = first.getString("tianqi", "");
			sub = first.getString("diwen", "0");
			// Only for today, the last character of the stored low temperature is dropped. A
			// stored empty string would make the end index -1 and throw.
			diwen = sub.substring(0, sub.length() - 1);
			gaowen = first.getString("gaowen", "0");

			wenTj = first.getString("dwendu0", "0");
			date = first.getString("date0", "0");

		} else {
			tianqi = first.getString("tianqi" + pageindex, "");
			sub = first.getString("diwen" + pageindex, "0");
			diwen = sub;
			gaowen = first.getString("gaowen" + pageindex, "0");
			wenTj = first.getString("dwendu" + pageindex, "0");
			date = first.getString("date" + pageindex, "0");
		}
		String savedate = date.replace("/", "");
		// Throws NumberFormatException if the date still contains characters other than digits
		// once "/" is removed.
		return Integer.parseInt(savedate);

	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initViews() {

		recommend_zrr = (LinearLayout) this.findViewById(R.id.recommend_zrr);
		recommend_rr = (RelativeLayout) this.findViewById(R.id.recommend_rr);

		recommend_tj_choose = (LinearLayout) findViewById(R.id.recommend_tj_choose);
		recommend_back = (RelativeLayout) this
				.findViewById(R.id.recommend_back);
		recommend_relayout = (RelativeLayout) this
				.findViewById(R.id.recommend_relayout);

		recommend_nolike = (CheckBox) this.findViewById(R.id.recommend_nolike);
		recommend_like = (CheckBox) this.findViewById(R.id.recommend_like);

		recommend_viewpager = (CustomViewPager) findViewById(R.id.recommend_viewpager);
		// The pager reports back through viewpageback, which starts a request at the last page.
		recommend_viewpager.setCallback(this);

		reconmend_chuan_ll = (LinearLayout) findViewById(R.id.reconmend_chuan_ll);
		recommend_chuan = (CheckBox) this.findViewById(R.id.recommend_chuan);
		// The wear row stays hidden until a like or a stored like mark shows it.
		reconmend_chuan_ll.setVisibility(View.INVISIBLE);
		reconmend_like_ll = (LinearLayout) findViewById(R.id.reconmend_like_ll);

		recommend_noliketv = (TextView) findViewById(R.id.recommend_noliketv);
		recommend_liketv = (TextView) findViewById(R.id.recommend_liketv);
		recommend_chuantv = (TextView) findViewById(R.id.recommend_chuantv);

		recommend_huadong_iv = (ImageView) findViewById(R.id.recommend_huadong_iv);
		recommend_like_iv = (ImageView) findViewById(R.id.recommend_like_iv);
		recommend_chuan_iv = (ImageView) findViewById(R.id.recommend_chuan_iv);
		recommend_nlike_iv = (ImageView) findViewById(R.id.recommend_nlike_iv);

		recommend_daydp = (TextView) findViewById(R.id.recommend_daydp);

		recommend_replace = (RelativeLayout) this
				.findViewById(R.id.recommend_replace);
		replaceView = findViewById(R.id.recommend_replacelayout);

		recommend_cancle = (ImageView) findViewById(R.id.recommend_cancle);
		recommend_save = (ImageView) findViewById(R.id.recommend_save);

		recommend_cancletv = (TextView) findViewById(R.id.recommend_cancletv);
		recommend_savetv = (TextView) findViewById(R.id.recommend_savetv);

		recommend_cancle.setOnClickListener(this);
		recommend_save.setOnClickListener(this);

		recommend_nolike.setOnClickListener(this);
		recommend_like.setOnClickListener(this);
		recommend_back.setOnClickListener(this);
		recommend_chuan.setOnClickListener(this);

		recommend_replace.setOnClickListener(this);
		// Each touch on the pager area advances the guide or dismisses the wear hint. Returning
		// false lets the pager still handle the swipe.
		recommend_zrr.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (showGuide) {
					guideStep++;
					if (guideStep == 1) {
						recommend_huadong_iv.setVisibility(View.GONE);
						recommend_like_iv.setVisibility(View.VISIBLE);
					} else if (guideStep == 2) {
						recommend_huadong_iv.setVisibility(View.GONE);
						recommend_like_iv.setVisibility(View.GONE);
						recommend_nlike_iv.setVisibility(View.VISIBLE);
					} else if (guideStep == 3) {
						showGuide = false;
						setGuided();
						recommend_huadong_iv.setVisibility(View.GONE);
						recommend_like_iv.setVisibility(View.GONE);
						recommend_nlike_iv.setVisibility(View.GONE);
					}
				} else if (ischuan) {
					recommend_chuan_iv.setVisibility(View.GONE);
					ischuan = false;
					chuan = 0;
				}
				return false;
			}
		});
		// Same guide and wear-hint handling as the pager area, so a tap anywhere on the bottom bar
		// moves the guide forward.
		recommend_tj_choose.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (showGuide) {
					guideStep++;
					if (guideStep == 1) {
						recommend_huadong_iv.setVisibility(View.GONE);
						recommend_like_iv.setVisibility(View.VISIBLE);
					} else if (guideStep == 2) {
						recommend_huadong_iv.setVisibility(View.GONE);
						recommend_like_iv.setVisibility(View.GONE);
						recommend_nlike_iv.setVisibility(View.VISIBLE);
					} else if (guideStep == 3) {
						showGuide = false;
						setGuided();
						recommend_huadong_iv.setVisibility(View.GONE);
						recommend_like_iv.setVisibility(View.GONE);
						recommend_nlike_iv.setVisibility(View.GONE);
					}
				} else if (ischuan) {
					recommend_chuan_iv.setVisibility(View.GONE);
					ischuan = false;
					chuan = 0;
				}
				return false;
			}
		});
		re_pro_rela = (RelativeLayout) this.findViewById(R.id.re_pro_rela);
		re_progress_image = (ImageView) findViewById(R.id.re_progress_image);
	}

	/**
	 * Stores pref "7" as false with a synchronous commit, so the swipe, like and dislike guide
	 * never shows again.
	 */
	private void setGuided() {
		SharedPreferences first = context.getSharedPreferences(
				SHAREDPREFERENCES_NAME1, Context.MODE_PRIVATE);// 设置一个共享参数对象，即：在程序不运行的时候也能使用该值

		SharedPreferences.Editor editor = first.edit();
		editor.putBoolean("7", false);
		editor.commit();
	}

	/**
	 * Stores pref "8" as false, so the wear hint shown on the first like appears only once.
	 */
	private void setGuided2() {
		SharedPreferences first = context.getSharedPreferences(
				SHAREDPREFERENCES_NAME1, Context.MODE_PRIVATE);// 设置一个共享参数对象，即：在程序不运行的时候也能使用该值

		SharedPreferences.Editor editor = first.edit();
		editor.putBoolean("8", false);
		editor.commit();
	}

	/**
	 * Matches the weather text in order, so compound phrases are checked before their parts:
	 * "晴转多云" wins over "晴", and "阴" comes last because "雨转阴" contains it. For example "多云转晴"
	 * matches "晴" first and gives the sun icon. Unknown text gives the sun icon, and a sex other
	 * than "1" or "2" always gives the girl sun icon.
	 */
	private int getWeatherIcon(String t, String sex) {
		// 晴，多云，小雨，中雨，大雨，雷阵雨，小雪，中雪，大雪，雨夹雪

		int id = 0;
		if (sex.equals("1")) {
			if (t.contains("晴转多云")) {
				id = R.drawable.rice_cleartoovercast_boy;
			} else if (t.contains("雨转阴")) {
				id = R.drawable.rice_turntherain_boy;
			} else if (t.contains("晴")) {
				id = R.drawable.rice_sun_boy;
			} else if (t.contains("多云")) {
				id = R.drawable.rice_cloudy_boy;
			} else if (t.contains("小雨")) {
				id = R.drawable.rice_spit_boy;
			} else if (t.contains("中雨")) {
				id = R.drawable.rice_middlerain_boy;
			} else if (t.contains("大雨")) {
				id = R.drawable.rice_heavyrain_boy;
			} else if (t.contains("雷阵雨")) {
				id = R.drawable.rice_thundershower_boy;
			} else if (t.contains("小雪")) {
				id = R.drawable.rice_lightsnow_boy;
			} else if (t.contains("中雪")) {
				id = R.drawable.rice_middlesnow_boy;
			} else if (t.contains("大雪")) {
				id = R.drawable.rice_heavysnow_boy;
			} else if (t.contains("雨夹雪")) {
				id = R.drawable.rice_snowrain_boy;
			} else if (t.contains("扬沙")) {
				id = R.drawable.rice_tornado_boy;
			} else if (t.contains("沙尘暴")) {
				id = R.drawable.rice_duststorm_boy;
			} else if (t.contains("雾霾")) {
				id = R.drawable.rice_haze_boy;
			} else if (t.contains("阴")) {
				id = R.drawable.rice_cloudytoovercast_boy;
			} else {
				id = R.drawable.rice_sun_boy;
			}
		} else if (sex.equals("2")) {
			if (t.contains("晴转多云")) {
				id = R.drawable.rice_cleartoovercast;
			} else if (t.contains("雨转阴")) {
				id = R.drawable.rice_turntherain;
			} else if (t.contains("晴")) {
				id = R.drawable.rice_sun;
			} else if (t.contains("多云")) {
				id = R.drawable.rice_cloudy;
			} else if (t.contains("小雨")) {
				id = R.drawable.rice_spit;
			} else if (t.contains("中雨")) {
				id = R.drawable.rice_middlerain;
			} else if (t.contains("大雨")) {
				id = R.drawable.rice_heavyrain;
			} else if (t.contains("雷阵雨")) {
				id = R.drawable.rice_thundershower;
			} else if (t.contains("小雪")) {
				id = R.drawable.rice_lightsnow;
			} else if (t.contains("中雪")) {
				id = R.drawable.rice_middlesnow;
			} else if (t.contains("大雪")) {
				id = R.drawable.rice_heavysnow;
			} else if (t.contains("雨夹雪")) {
				id = R.drawable.rice_snowrain;
			} else if (t.contains("扬沙")) {
				id = R.drawable.rice_tornado;
			} else if (t.contains("沙尘暴")) {
				id = R.drawable.rice_duststorm;
			} else if (t.contains("雾霾")) {
				id = R.drawable.rice_haze;
			} else if (t.contains("阴")) {
				id = R.drawable.rice_cloudytoovercast;
			} else {
				id = R.drawable.rice_sun;
			}
		} else {
			id = R.drawable.rice_sun;
		}
		return id;

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * 左右滑动回调
	 */
	@Override
	public void onPageSelected(int arg0) {
		try {
			// Arriving on the last page fetches one more outfit, so a new page is ready before the
			// user swipes again.
			if (arg0 == dataList.size() - 1) {
				if(isHaveTj){
					initTodayDress(wenTj);
				}else{
					Toast.makeText(context, "休息一会，今天操作很频繁哦！",
							3000).show();
				}
				
			}

			// nowSelect and lookindex are updated here, but indexvp still holds the previous page
			// until the end of this method.
			nowSelect = arg0;
			if (arg0 > lookindex) {
				lookindex = arg0;
			}
			loadRecommend = true;
			// Runs before indexvp, nextIsLike and islike are overwritten, so setNetIsLike sends
			// the mark of the page being left.
			if (nextIsLike != islike) {
				setNetIsLike();
			}
			if (arg0 < dataList.size()&&dataList.get(arg0)!=null) {
				if ((dataList.get(arg0).getIs_like() + "").length() > 0) {
					nextIsLike = dataList.get(arg0).getIs_like();
					islike = dataList.get(arg0).getIs_like();
				} else {
					nextIsLike = 0;
					islike = 0;
				}
				
				// is_like 1 means liked, -1 disliked, 2 liked and worn, and anything else no mark.
				// The wear row is shown only for 1 and 2.
				if (dataList.get(arg0).getIs_like() == 1) {
					recommend_like.setChecked(true);
					recommend_nolike.setChecked(false);
					recommend_chuan.setChecked(false);
					reconmend_chuan_ll.setVisibility(View.VISIBLE);

				} else if (dataList.get(arg0).getIs_like() == -1) {
					recommend_nolike.setChecked(true);
					recommend_chuan.setChecked(false);
					recommend_like.setChecked(false);
					reconmend_chuan_ll.setVisibility(View.INVISIBLE);

				} else if (dataList.get(arg0).getIs_like() == 2) {
					reconmend_chuan_ll.setVisibility(View.VISIBLE);
					recommend_like.setChecked(true);
					recommend_chuan.setChecked(true);
					recommend_nolike.setChecked(false);
				} else {
					reconmend_chuan_ll.setVisibility(View.INVISIBLE);
					recommend_nolike.setChecked(false);
					recommend_chuan.setChecked(false);
					recommend_like.setChecked(false);
				}
				// Updated last so that the setNetIsLike call above still targets the previous
				// page.
				indexvp = arg0;
			}

		} catch (Exception e) {

		}
	}

	private void initTodayDress(String wenduqj) {
		Log.e("netnet", "netnetnetnetnetnet");
		HashMap<String, String> data = new HashMap<String, String>();
		// A uid of -1 means no user is loaded, so the uid saved in first_pref is restored before
		// the token is built.
		if ("".equals(BvinApp.getInstance().getUser_2().getUid() + "")
				|| BvinApp.getInstance().getUser_2().getUid() == -1) {
			SharedPreferences first = context.getSharedPreferences(
					SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
			BvinApp.getInstance().getUser_2()
					.setUid(first.getInt("uid", -1));
			new GetUserInfo(context, BvinApp.getInstance().getUser_2().getUid());
		}

		// The token is the MD5 of the uid, a fixed salt and the endpoint path; the server checks
		// it together with "uid".
		String token = Tool.getMD5(BvinApp.getInstance().getUser_2().getUid()
				+ "YOUR_TOKEN_SALT" + "wardrobe/today");
		data.put("token", token);
		data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
		data.put("temperature", wenduqj);
		// uid 0 is the guest case, which also sends the device token and sex in place of an
		// account.
		if (BvinApp.getInstance().getUser_2().getUid() == 0) {
			data.put("device_token", MainActivity.device_token);
			data.put("sex", BvinApp.getInstance().getUser_2().getSex());
		}
		// The request runs off the main thread, and httpGetTodayTask appends the result on the
		// main thread.
		new httpGetTodayTask(data).execute(Config.BASEURL_MAINTODAYDRESS);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		// 只在离开本页时整理、缓存；打开登录、引导等页面后还会回来，页面与 dataList 须保持一致
		if (!isChoose && isFinishing()) {
			// Sends the mark still pending on the open page. isCloseA keeps that response from
			// showing a toast while the screen closes.
			if (nextIsLike != islike) {
				isCloseA = true;
				setNetIsLike();
			}
			// Drops pages the user never reached. For example, with size 5 and lookindex 2, items
			// 4 and 3 are removed.
			if ((dataList.size() - 1) > lookindex) {
				for (int i = dataList.size() - 1; i > lookindex; i--) {
					dataList.remove(i);
				}
			}
			if (pageindex == 0) {
				// For today, the worn outfit is moved to the end of the list, so it is cached last
				// and its index is stored as "istoday".
				if (isTodayWear()) {
					RecommendBean recommendSave = dataList.get(todayWearIndex);
					dataList.remove(todayWearIndex);
					dataList.add(recommendSave);
				}
			}
			// The preference writes run on a separate thread that reads the static dataList. This
			// thread never changes the list itself.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (isSaveCache) {
						if (pageindex == 0) {
							// Item i is written under keys ending in i. Each pass commits, and
							// "istoday" ends as the last index, which is the worn outfit when
							// there is one.
							for (int i = 0; i < dataList.size(); i++) {
								SharedPreferences first = context
										.getSharedPreferences(dateSave + "", Context.MODE_PRIVATE);
								editorTDTj = first.edit();
								editorTDTj.putInt("is_like" + i,
										dataList.get(i).getIs_like());

								editorTDTj.putString("match_id" + i, dataList
										.get(i).getMatch_id());
								StringBuffer bufferSave = new StringBuffer();
								for (int j = 0; j < dataList.get(i)
										.getClothes().size(); j++) {
									bufferSave.append(dataList.get(i)
											.getClothes().get(j).toString());
								}
								editorTDTj.putString("clothes" + i,
										bufferSave.toString());
								editorTDTj.putInt("istoday", i);
								// The key named after the date is set to 1 to mark that this
								// date's file holds a cache.
								editorTDTj.putInt(dateSave + "", 1);

								editorTDTj.putInt("uid", BvinApp.getInstance()
										.getUser_2().getUid());
								editorTDTj.putString("city",
										BvinApp.getInstance().cityname);
								editorTDTj.commit();
							}
						}

						// 推荐明天和后天数据的缓存回复
						if (pageindex > 0) {
							// For tomorrow or later, only the worn outfit is stored, as entry 0. A
							// file already marked with 1 is cleared first, so older entries with
							// higher indexes do not survive.
							if (isTodayWear()) {
								SharedPreferences first = context
										.getSharedPreferences(dateSave + "", Context.MODE_PRIVATE);

								SharedPreferences.Editor editorTDTj = first.edit();
								if (first.getInt(dateSave + "", 0) == 1) {
									editorTDTj.clear();
								}
								editorTDTj
										.putInt("is_like0",
												dataList.get(todayWearIndex)
														.getIs_like());

								editorTDTj.putString("match_id0",
										dataList.get(todayWearIndex).getMatch_id());
								StringBuffer bufferSave = new StringBuffer();
								for (int i = 0; i < dataList.get(todayWearIndex)
										.getClothes().size(); i++) {
									bufferSave.append(dataList.get(todayWearIndex)
											.getClothes().get(i).toString());
								}
								Log.e("bufferSave",
										bufferSave.toString() + "+");
								editorTDTj.putString("clothes0",
										bufferSave.toString());
								editorTDTj.putInt("istoday", 0);
								editorTDTj.putInt(dateSave + "", 1);
								editorTDTj.putInt("uid", BvinApp.getInstance()
										.getUser_2().getUid());
								editorTDTj.putString("city",
										BvinApp.getInstance().cityname);
								editorTDTj.commit();
							}
						}
						isSaveCache = false;
					}
				}
			}).start();

		}
		super.onPause();
	}

	private int rlH = 0;
	private int indexvp = 0;
	private int islike = 0;
	private boolean replaceShown = false;

	/**
	 * 设置喜欢传网络设置
	 */
	private void setNetIsLike() {
		// dataList.get throws if indexvp is out of range, so the null check only covers null
		// entries.
		if (dataList.get(indexvp) != null) {
			HashMap<String, String> data = new HashMap<String, String>();

			String token = Tool.getMD5(BvinApp.getInstance().getUser_2()
					.getUid()
					+ "YOUR_TOKEN_SALT" + "wardrobe/like");
			data.put("token", token);
			data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
			// Sends the mark for one outfit by match_id. like_type takes the values -1, 0, 1 or 2
			// used by the buttons.
			data.put("match_id", dataList.get(indexvp).getMatch_id());
			data.put("like_type", islike + "");

			new httpGetTask(data).execute(Config.BASEURL_ISLIKE2);
		}
	}

	/**
	 * 提交替换后的搭配
	 */
	private void setReplace() {
		// Sends the current outfit's piece ids with the same endpoint and token as setNetIsLike.
		// httpGetTask closes the replace layer if the server answers with code 0.
		if (dataList.get(indexvp) != null) {
			if (progressDialog != null) {
				progressDialog.show();
			} else {
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle("");
				progressDialog.setMessage("正在修改");
				progressDialog.setCanceledOnTouchOutside(true);
				progressDialog.show();
			}
			StringBuffer stringbuffer = new StringBuffer();
			for (int i = 0; i < dataList.get(indexvp).getClothes().size(); i++) {
				stringbuffer.append(dataList.get(indexvp).getClothes().get(i)
						.getId()
						+ ",");
			}
			// Joins the ids and trims the trailing comma, so ids 3, 7 and 9 become "3,7,9". An
			// outfit with no pieces makes the end index -1 and throws.
			String ids = stringbuffer.toString().substring(0,
					stringbuffer.toString().length() - 1);
			HashMap<String, String> data = new HashMap<String, String>();

			String token = Tool.getMD5(BvinApp.getInstance().getUser_2()
					.getUid()
					+ "YOUR_TOKEN_SALT" + "wardrobe/like");
			data.put("token", token);
			data.put("uid", BvinApp.getInstance().getUser_2().getUid() + "");
			data.put("ids", ids);
			data.put("like_type", islike + "");
			Log.e("ids", ids);
			new httpGetTask(data).execute(Config.BASEURL_ISLIKE2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommend_back:
			// finish() only schedules closing, so the replace-layer cleanup below still runs in
			// this same click.
			finish();
			if (replaceView.getVisibility() == View.VISIBLE) {

				int h = replaceView.getHeight();
				goneAnimation = new TranslateAnimation(0f, 0f, height - h,
						height);
				replaceShown = false;
				goneAnimation.setDuration(200);
				replaceView.startAnimation(goneAnimation);
				replaceView.setVisibility(View.GONE);
				isReplace = false;

				recommend_replace.setVisibility(View.VISIBLE);
				fragments.get(nowSelect).onResume();
				recommend_viewpager.setPagingEnabled(true);
				// Entries in Main2Fragment.replace are keyed by piece position as a string ("0",
				// "1", ...). Each one replaces the piece at that position in place, and then the
				// map is emptied.
				if (Main2Fragment.replace != null) {

					for (int i = 0; i < dataList.get(nowSelect).getClothes()
							.size(); i++) {

						if (Main2Fragment.replace.get(i + "") != null) {
							frgIndex = i;

							dataList.get(nowSelect).getClothes().remove(i);
							dataList.get(nowSelect)
									.getClothes()
									.add(i,
											Main2Fragment.replace.get(i + ""));
							goneReplace = true;
							fragments.get(nowSelect).onResume();
						}
					}
					Main2Fragment.replace.clear();
				}
			}

			break;
		case R.id.recommend_replace:// 替换
			// Guests (uid 0) are sent to login instead of opening the replace layer.
			if (BvinApp.getInstance().getUser_2().getUid() == 0) {
				startActivity(new Intent(context, LoginActivity.class));
				Toast.makeText(context, "请先登录哦!", 3000).show();
			} else {
				int h = replaceView.getHeight();
				// Slides the layer up from just below the screen to its resting position. Paging
				// is locked while it is open, so nowSelect cannot change under the edit.
				showAnimation = new TranslateAnimation(0f, 0f, height, height
						- h);
				replaceShown = true;
				showAnimation.setDuration(200);
				replaceView.setVisibility(View.VISIBLE);
				replaceView.startAnimation(showAnimation);

				recommend_replace.setVisibility(View.GONE);
				isReplace = true;
				recommend_viewpager.setPagingEnabled(false);
				fragments.get(nowSelect).onResume();
			}
			break;
		case R.id.recommend_nolike:
			if (BvinApp.getInstance().getUser_2().getUid() == 0) {
				recommend_nolike.setChecked(false);
				startActivity(new Intent(context, LoginActivity.class));
				Toast.makeText(context, "请先登录哦!", 3000).show();
			} else {

				// While the guide is showing, the tap only advances it and the checkbox is
				// unchecked again, so no mark is recorded.
				if (showGuide) {
					recommend_nolike.setChecked(false);
					guideStep++;
					if (guideStep == 1) {
						recommend_huadong_iv.setVisibility(View.GONE);
						recommend_like_iv.setVisibility(View.VISIBLE);
					} else if (guideStep == 2) {
						recommend_like_iv.setVisibility(View.GONE);
						recommend_nlike_iv.setVisibility(View.VISIBLE);
					} else if (guideStep == 3) {
						showGuide = false;
						setGuided();
						recommend_nlike_iv.setVisibility(View.GONE);
					}
				} else if (ischuan) {
					recommend_chuan_iv.setVisibility(View.GONE);
					if (islike == -1) {
						recommend_nolike.setChecked(true);
					} else {
						recommend_nolike.setChecked(false);
					}
					ischuan = false;
					chuan = 0;
				} else {
					// Toggles the dislike mark between -1 and 0. Disliking also clears like and
					// wear and hides the wear row.
					if (islike == -1) {
						recommend_nolike.setChecked(false);
						islike = 0;
					} else {
						recommend_nolike.setChecked(true);
						recommend_like.setChecked(false);
						recommend_chuan.setChecked(false);
						reconmend_chuan_ll.setVisibility(View.INVISIBLE);
						islike = -1;
					}
					dataList.get(indexvp).setIs_like(islike);
				}
			}
			break;
		case R.id.recommend_chuan:
			if (ischuan) {
				recommend_chuan_iv.setVisibility(View.GONE);
				recommend_chuan.setChecked(false);
				ischuan = false;
				chuan = 0;
			} else {
				// Toggles wear between 2 and 1, so removing wear keeps the like.
				if (islike == 2) {
					recommend_chuan.setChecked(false);
					islike = 1;
				} else {
					recommend_chuan.setChecked(true);// 穿
					islike = 2;
					// Runs after islike becomes 2 but before the bean is updated, so it finds
					// another outfit still marked worn and demotes it to 1. This keeps at most one
					// worn outfit in the list.
					if (isTodayWear()) {
						dataList.get(todayWearIndex).setIs_like(1);
					}
				}
				dataList.get(indexvp).setIs_like(islike);
			}
			break;
		case R.id.recommend_like:
			if (BvinApp.getInstance().getUser_2().getUid() == 0) {
				recommend_like.setChecked(false);
				startActivity(new Intent(context, LoginActivity.class));
				Toast.makeText(context, "请先登录哦!", 3000).show();
			} else {
				if (showGuide) {
					recommend_like.setChecked(false);
					guideStep++;
					if (guideStep == 1) {
						recommend_huadong_iv.setVisibility(View.GONE);
						recommend_like_iv.setVisibility(View.VISIBLE);
					} else if (guideStep == 2) {
						recommend_like_iv.setVisibility(View.GONE);
						recommend_nlike_iv.setVisibility(View.VISIBLE);
					} else if (guideStep == 3) {
						showGuide = false;
						setGuided();
						recommend_nlike_iv.setVisibility(View.GONE);
					}
				} else {
					SharedPreferences first = context.getSharedPreferences(
							SHAREDPREFERENCES_NAME1, Context.MODE_PRIVATE);
					// Pref "8" is true only until the first like, which shows the wear hint and
					// stores false through setGuided2.
					ischuan = first.getBoolean("8", true);
					if (ischuan) {
						reconmend_chuan_ll.setVisibility(View.VISIBLE);
						islike = 1;
						recommend_nolike.setChecked(false);
						recommend_like.setChecked(true);
						recommend_chuan_iv.setVisibility(View.VISIBLE);
						setGuided2();
						chuan = 1;
						Log.e("like1", islike + "+");
						dataList.get(indexvp).setIs_like(islike);
					} else if (chuan == 1) {
						recommend_chuan_iv.setVisibility(View.GONE);
						recommend_like.setChecked(true);
						ischuan = false;
						chuan = 0;
					} else {
						// A like or worn outfit goes back to no mark, and any other state becomes
						// liked and shows the wear row.
						if (islike == 1) {// original=like，current=nolike
							recommend_like.setChecked(false);
							recommend_chuan.setChecked(false);
							reconmend_chuan_ll.setVisibility(View.INVISIBLE);
							islike = 0;
						} else if (islike == 2) {// original=chuan，current=nolike
							recommend_like.setChecked(false);
							recommend_nolike.setChecked(false);
							recommend_chuan.setChecked(false);
							reconmend_chuan_ll.setVisibility(View.INVISIBLE);
							islike = 0;
						} else {
							recommend_like.setChecked(true);
							recommend_nolike.setChecked(false);
							reconmend_chuan_ll.setVisibility(View.VISIBLE);
							islike = 1;
						}

						dataList.get(indexvp).setIs_like(islike);
					}

				}
			}
			break;
		// Closes the replace layer without saving and writes each entry of Main2Fragment.replace
		// back into the outfit, then empties the map.
		case R.id.recommend_cancle:// 取消替换
			int h = replaceView.getHeight();
			goneAnimation = new TranslateAnimation(0f, 0f, height - h, height);
			replaceShown = false;
			goneAnimation.setDuration(200);
			replaceView.startAnimation(goneAnimation);
			replaceView.setVisibility(View.GONE);
			isReplace = false;

			recommend_replace.setVisibility(View.VISIBLE);
			// The current fragment's onResume is called by hand to redraw the page with the
			// changed pieces.
			fragments.get(nowSelect).onResume();
			recommend_viewpager.setPagingEnabled(true);
			if (Main2Fragment.replace != null) {

				for (int i = 0; i < dataList.get(nowSelect).getClothes().size(); i++) {

					if (Main2Fragment.replace.get(i + "") != null) {
						frgIndex = i;

						dataList.get(nowSelect).getClothes().remove(i);
						dataList.get(nowSelect).getClothes()
								.add(i, Main2Fragment.replace.get(i + ""));
						goneReplace = true;
						fragments.get(nowSelect).onResume();
					}
				}
				Main2Fragment.replace.clear();
			}
			break;
		case R.id.recommend_save:// 保存替换
			setReplace();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Tells MainActivity which tab to show and clears the shared image loader's memory and
		// disk caches.
		MainActivity.fragment = 1;
		fragmentPagerAdapter = null;
		recommend_viewpager = null;
		fragments.clear();
		Constants2.imageLoader.clearMemoryCache();
		Constants2.imageLoader.clearDiscCache();
		// Pairs with the registerReceiver call in onCreate.
		context.unregisterReceiver(reciver);
		System.gc();
		isClose = true;
		finish();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the open layer, the loading overlay or the progress dialog in that order,
		// one per press, and only otherwise closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isReplace) {
				int h = replaceView.getHeight();
				goneAnimation = new TranslateAnimation(0f, 0f, height - h,
						height);
				replaceShown = false;
				goneAnimation.setDuration(200);
				replaceView.startAnimation(goneAnimation);
				replaceView.setVisibility(View.GONE);
				isReplace = false;
				fragments.get(nowSelect).onResume();
				recommend_replace.setVisibility(View.VISIBLE);
				recommend_viewpager.setPagingEnabled(true);
				return false;
			} else if (re_pro_rela.getVisibility() == View.VISIBLE) {
				handler.removeCallbacks(countRun);
				re_pro_rela.setVisibility(View.GONE);
				isProgress = false;
				recommend_viewpager.setPagingEnabled(true);
				return false;
			} else {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						// Dismissing the dialog also drops a recommendation response that arrives
						// later.
						loadRecommend = false;
						return false;
					}
				}
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 判断是否有穿标记 有则true
	 * 
	 * @return
	 */
	private boolean isTodayWear() {
		// Scans the whole list, so with marks [1, 2, 0, 2] it returns true and leaves
		// todayWearIndex at 3.
		boolean ishave = false;
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).getIs_like() == 2) {
				ishave = true;
				todayWearIndex = i;
			}
		}
		return ishave;
	}

	/**
	 * 判断是否有相同的mathid
	 * 
	 * @return
	 */
	private boolean hasMatchId(String matchid) {
		// A duplicate also clears isHaveTj, so one repeated recommendation stops all further
		// requests on this screen.
		boolean ishave = false;

		for (int i = 0; i < dataList.size(); i++) {
			if (matchid != null && dataList.get(i) != null
					&& dataList.get(i).getMatch_id() != null) {
				if (matchid.equals(dataList.get(i).getMatch_id())) {
					isHaveTj=false;
					ishave = true;
					break;
				}
			}

		}
		return ishave;
	}

	/**
	 * 获取首页推荐穿搭进入喜欢按钮状态
	 */
	private void showLikeView() {
		// Sets up the buttons for the last page only. A -1 or 0 mark leaves the layout defaults.
		if (dataList.size() > 0) {
			switch (dataList.get(dataList.size() - 1).getIs_like()) {
			case 1:
				recommend_like.setChecked(true);
				break;
			case 2:
				recommend_like.setChecked(true);
				reconmend_chuan_ll.setVisibility(View.VISIBLE);
				recommend_chuan.setChecked(true);
				break;

			}

		}

	}

	/**
	 * 
	 * 首次点开动画
	 */
	private void applyRotation(float start, float end, int viewId) {

		// Turns the image 0 to 90 degrees around its centre, swaps in the next picture, turns it
		// back from -90 to 0, and then hands over to applyRotation2. The two methods call each
		// other until isProgress becomes false.
		float centerX = re_progress_image.getWidth() / 2f;

		float centerY = re_progress_image.getHeight() / 2f;

		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX,
				centerY, 200f, true);
		rotation.setDuration(250);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {

				if (isProgress) {
					re_progress_image.post(new Runnable() {
						public void run() {
							picIndex++;
							// Wraps after the fifth picture, so pic must have exactly five
							// entries.
							if (picIndex == 5) {
								picIndex = 0;
							}
							re_progress_image.setImageResource(pic[picIndex]);

							Rotate3dAnimation rotationIn = new Rotate3dAnimation(
									-90, 0, centerX, centerY, 200, false);
							rotationIn.setDuration(250);
							rotationIn
									.setInterpolator(new DecelerateInterpolator());
							rotationIn
									.setAnimationListener(new Animation.AnimationListener() {
										public void onAnimationStart(
												Animation animation) {
										}

										public void onAnimationRepeat(
												Animation animation) {
										}

										public void onAnimationEnd(
												Animation animation) {
											re_progress_image
													.post(new Runnable() {
														public void run() {

															applyRotation2(0,
																	90,
																	R.id.main_progress_image);

														}
													});
										}
									});
							re_progress_image.startAnimation(rotationIn);

						}
					});
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}

		});
		re_progress_image.startAnimation(rotation);
	}

	private void applyRotation2(float start, float end, int viewId) {

		// Same flip as applyRotation but with Rotate3dAnimation2, and it hands control back to
		// applyRotation when the flip ends.
		float centerX = re_progress_image.getWidth() / 2f;

		float centerY = re_progress_image.getHeight() / 2f;

		Rotate3dAnimation2 rotation = new Rotate3dAnimation2(start, end,
				centerX, centerY, 200f, true);
		rotation.setDuration(250);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {

				if (isProgress) {
					re_progress_image.post(new Runnable() {
						public void run() {
							picIndex++;
							if (picIndex == 5) {
								picIndex = 0;
							}
							re_progress_image.setImageResource(pic[picIndex]);

							Rotate3dAnimation2 rotationIn = new Rotate3dAnimation2(
									-90, 0, centerX, centerY, 200, false);
							rotationIn.setDuration(250);
							rotationIn
									.setInterpolator(new DecelerateInterpolator());
							rotationIn
									.setAnimationListener(new Animation.AnimationListener() {
										public void onAnimationStart(
												Animation animation) {
										}

										public void onAnimationRepeat(
												Animation animation) {
										}

										public void onAnimationEnd(
												Animation animation) {
											re_progress_image
													.post(new Runnable() {
														public void run() {

															applyRotation(0, 90,
																	R.id.main_progress_image);

														}
													});
										}
									});
							re_progress_image.startAnimation(rotationIn);

						}
					});
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}

		});
		re_progress_image.startAnimation(rotation);
	}

	private boolean isProgress = true;
	private int picIndex = -1;
	private int index2 = -1;

	/**
	 * 显示等待进度
	 */
	private void showProgress() {
		// Swiping is locked while the overlay shows. The overlay takes focus so key events reach
		// this activity's handling.
		recommend_viewpager.setPagingEnabled(false);
		re_progress_image.setImageResource(pic[0]);
		re_pro_rela.setVisibility(View.VISIBLE);
		re_pro_rela.setFocusable(true);
		re_pro_rela.setFocusableInTouchMode(true);
		re_pro_rela.requestFocus();
		isProgress = true;
		picIndex = 0;
		countRun = new Count();
		// The first flip starts 20 ms later through Count. handler.removeCallbacks(countRun)
		// cancels it if the overlay closes before then.
		handler.postDelayed(countRun, 20);
	}

	private boolean rotation = true;
	private Count countRun;

	@Override
	public void closePro(int index) {

	}

	/**
	 * 滑到最后一页时显示等待进度
	 */
	@Override
	public void viewpageback() {
		
		// Requests only from the last page, and only when the overlay is hidden, so repeated
		// callbacks do not start parallel requests.
		if (indexvp == dataList.size() - 1) {
			if(isHaveTj){
				if (re_pro_rela.getVisibility() == View.GONE) {
					showProgress();
					initTodayDress(wenTj);
				}
			}else{
				Toast.makeText(context, "休息一会，今天操作很频繁哦！",
						3000).show();
			}
			
		}

	}

	class Count implements Runnable {// 实现Runnable接口

		@Override
		public void run() {
			// Does nothing once the overlay has closed, so a late run does not restart the flip.
			if (isProgress) {
				applyRotation(0, 90, R.id.re_progress_image);
			}
		}
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Redraws whichever page is current when the broadcast arrives.
			fragments.get(nowSelect).onResume();
		}

	}

	class httpGetTask extends AsyncTask<String, Integer, String> {

		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			super();
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String resultString = null;
			try {

				// Any failure gives a null result, which onPostExecute skips through its isEmpty
				// check.
				resultString = NetWork.sendGetRequest(params[0], data, "utf-8");

			} catch (Exception e) {
			}
			return resultString;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any response, including a failed one, closes the "正在修改" dialog.
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject jobj = new JSONObject(result);
					int code = jobj.getInt("code");
					String msg = jobj.getString("msg");
					if (code == 0) {
						// A success while the replace layer is open closes the layer and empties
						// Main2Fragment.replace. A like update with the layer closed shows
						// nothing.
						if (isReplace) {
							if (!isCloseA) {
								Toast.makeText(context, msg, 3000)
										.show();
							}

							int h = replaceView.getHeight();
							goneAnimation = new TranslateAnimation(0f, 0f, height
									- h, height);
							replaceShown = false;
							goneAnimation.setDuration(200);
							replaceView.startAnimation(goneAnimation);
							replaceView.setVisibility(View.GONE);
							isReplace = false;

							fragments.get(nowSelect).onResume();
							recommend_replace.setVisibility(View.VISIBLE);
							recommend_viewpager.setPagingEnabled(true);
							Main2Fragment.replace.clear();
						}
					} else {
						Toast.makeText(context, "操作失败", 3000).show();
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

	/**
	 * 请求新的推荐搭配，未重复时加入列表并增加对应页面
	 */
	class httpGetTodayTask extends AsyncTask<String, Integer, String> {

		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTodayTask(HashMap<String, String> data) {
			super();
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String resultString = null;
			try {

				resultString = NetWork.sendGetRequest(params[0], data, "utf-8");

			} catch (final Exception e) {
			}
			return resultString;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("recommended", result + "+");

			// The loading overlay closes on every response, including a failed or empty one, so
			// swiping always unlocks.
			if (re_pro_rela.getVisibility() == View.VISIBLE) {
				handler.removeCallbacks(countRun);
				re_pro_rela.setVisibility(View.GONE);
				isProgress = false;
				recommend_viewpager.setPagingEnabled(true);
			}
			if (loadRecommend && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jobj = new JSONObject(result);
					int code = jobj.getInt("code");
					String msg = jobj.getString("msg");
					if (code == 0) {

						// 验证推荐穿搭数据是否在重复
						JSONObject msg2 = new JSONObject(msg);

						if (msg2.get("match_id") != null) {
							if (!msg2.get("match_id").equals("")) {

								Type type = new TypeToken<RecommendBean>() {
								}.getType();
								Gson gson = new Gson();
								RecommendBean newbean2 = gson.fromJson(
										msg, type);

								isUp = true;

								if (loadRecommend) {
									if (newbean2 != null) {
										if (newbean2.getMatch_id() != null) {
											if (newbean2.getMatch_id().length() > 0) {

												if (!hasMatchId(newbean2
														.getMatch_id())) {

													// The bean is appended before its fragment, so
													// dataList.size() - 1 gives the new page's index. A
													// piece count other than 4, 5 or 6 adds the bean
													// without a page.
													dataList.add(newbean2);

													if (dataList.size() > 0) {
														switch (newbean2.getClothes().size()) {
														case 4:
															FgFourRecommend fgFourRecommend = new FgFourRecommend(
																	newbean2.getClothes(),
																	pageindex,
																	RecommendedActivity.this,
																	dataList.size() - 1);
															fragments.add(fgFourRecommend);
															break;
														case 5:
															FgFiveRecommend fgFiveRecommend = new FgFiveRecommend(
																	newbean2.getClothes(),
																	pageindex,
																	RecommendedActivity.this,
																	dataList.size() - 1);
															fragments.add(fgFiveRecommend);
															break;
														case 6:
															FgSixRecommend fgSixRecommend = new FgSixRecommend(
																	newbean2.getClothes(),
																	pageindex,
																	RecommendedActivity.this,
																	dataList.size() - 1);
															fragments.add(fgSixRecommend);
															break;
														}

														try {
															// Because the adapter shares the fragments list,
															// this adds the new page to the pager.
															fragmentPagerAdapter
																	.notifyDataSetChanged();
														} catch (Exception e) {
														}
													}
												}
											}
										}
									}
								}

							}
						}

					} else if (code == -4100) {

						// -4100 stops further requests on this screen; reaching the last page then
						// shows the "操作很频繁" toast.
						isHaveTj = false;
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

}
