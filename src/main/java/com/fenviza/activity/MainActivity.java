/*
 * Hosts the four tab fragments, a centre camera button and a left sliding menu, and shares state
 * with other screens through static fields. onCreate makes sure a device token is persisted, then
 * builds views, menu and fragments in that order, because showFragment needs the tab images and
 * drawable arrays set up in initViews. Each fragment is added on its first display and afterwards
 * only hidden or shown. onResume reads the static fragment request and selectIndex to choose the
 * page, resets the request to 0, and refreshes the unread chat indicator.
 */
package com.fenviza.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenviza.R;
import com.fenviza.adapter.LeftMenuAdapter;
import com.fenviza.app.BvinApp;
import com.fenviza.fragment.Main1Fragment;
import com.fenviza.fragment.Main2Fragment;
import com.fenviza.fragment.Main3Fragment;
import com.fenviza.fragment.Main4Fragment;
import com.fenviza.myproj.ChatActivity;
import com.fenviza.myproj.ClothStyle;
import com.fenviza.tools.ScreenShot;
import com.easemob.chat.EMChatManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.UUID;

/**
 * 主界面：底部四个标签（首页、衣柜、尺码、个人中心）+ 中间拍照按钮，左侧滑动菜单
 */
public class MainActivity extends FragmentActivity implements
		View.OnClickListener {
	private static final String SHAREDPREFERENCES_NAME = "dapei";
	private static final String SHAREDPREFERENCES_NAME2 = "push";

	/** 衣柜分类下标 0..6 */
	public static int selectIndex;
	/** 回到主界面时显示的页面：1 首页，2 衣柜，41 个人中心搭配，42 个人中心时拍 */
	public static int fragment;
	/**
	 * Static reference, replaced every time onCreate runs.
	 */
	public static SlidingMenu menu;
	public static MainActivity activity;
	/** 服务器上的最新版本号 */
	public static String version;
	/** 我的尺码截图 */
	public static final String mySizePic = Environment
			.getExternalStorageDirectory() + "/tianqimysize.png";
	public static View main_progress_bottomrl;
	public static String device_token;
	/** 未读聊天条数 */
	public static int chatInt;

	private ImageView main_home, main_wardrobe, main_ruler, main_individual,
			main_mid;
	private ImageView[] tabs;
	/**
	 * Per instance and not fixed: initViews overwrites index 3 for male users.
	 */
	private int[] tabNormal = { R.drawable.tab_home_normal,
			R.drawable.tab_wardrobe_norma, R.drawable.tab_ruler_normal,
			R.drawable.tab_individual_normal };
	/**
	 * Chosen by sex in initViews and must be set before the first showFragment call.
	 */
	private int[] tabSelected;

	/** 衣柜的分类标签，下标同 selectIndex */
	private int[] wardrobeTabs = { R.id.re_shangzhuang, R.id.re_xiazhuang,
			R.id.re_qunzi, R.id.re_xiezi, R.id.re_peishi, R.id.re_baoabo,
			R.id.re_neiyi };

	private Main1Fragment main1Fragment;
	private Main2Fragment main2Fragment;
	private Main3Fragment main3Fragment;
	private Main4Fragment main4Fragment;
	private Fragment[] fragments;
	/**
	 * Marks which fragments are already in frame_content, so each is added only once.
	 */
	private boolean[] added = new boolean[4];

	private ListView left_list;
	private LeftMenuAdapter leftMenuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		activity = this;

		// 没有推送 SDK：用本机生成并保存的设备号代替推送 token
		SharedPreferences sp = getSharedPreferences(SHAREDPREFERENCES_NAME2,
				MODE_PRIVATE);
		// A null read means no token was ever stored. A random UUID is then generated once and
		// persisted, so the same id survives restarts.
		device_token = sp.getString("device_token", null);
		if (device_token == null) {
			device_token = UUID.randomUUID().toString();
			sp.edit().putString("device_token", device_token).commit();
		}

		initViews();
		initMenu();
		initFragments();
	}

	private void initViews() {
		main_progress_bottomrl = findViewById(R.id.main_progress_bottomrl);
		main_home = (ImageView) findViewById(R.id.main_home);
		main_wardrobe = (ImageView) findViewById(R.id.main_wardrobe);
		main_ruler = (ImageView) findViewById(R.id.main_ruler);
		main_individual = (ImageView) findViewById(R.id.main_individual);
		main_mid = (ImageView) findViewById(R.id.main_mid);
		main_home.setOnClickListener(this);
		main_wardrobe.setOnClickListener(this);
		main_ruler.setOnClickListener(this);
		main_individual.setOnClickListener(this);
		main_mid.setOnClickListener(this);
		tabs = new ImageView[] { main_home, main_wardrobe, main_ruler,
				main_individual };

		// Sex "1" picks the male drawables; any other value, including null, uses the female set.
		if ("1".equals(BvinApp.getInstance().getUser_2().getSex())) {
			tabSelected = new int[] { R.drawable.male_tab_home_boyselected,
					R.drawable.famale_tab_wardrobe_selected,
					R.drawable.male_tab_boyruler_selected,
					R.drawable.male_tab_boyindividual_selected };
			// Male users also get a different normal icon for the personal-centre tab.
			tabNormal[3] = R.drawable.male_tab_boyindividual_normal;
		} else {
			tabSelected = new int[] { R.drawable.famale_tab_home_selected,
					R.drawable.famale_tab_wardrobe_selected,
					R.drawable.famale_tab_ruler_selected,
					R.drawable.famale_tab_individual_selected };
		}
	}

	/**
	 * 左侧菜单
	 */
	private void initMenu() {
		menu = new SlidingMenu(this);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setMenu(R.layout.leftmenu_layout);
		// SLIDING_CONTENT slides only the content area, not the whole window.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		// left_list lives in leftmenu_layout, which becomes reachable through findViewById only
		// after attachToActivity puts the menu into the window.
		left_list = (ListView) findViewById(R.id.left_list);
		// Six icons, one per position handled in the click switch below, so the order of both must
		// match.
		leftMenuAdapter = new LeftMenuAdapter(this, new int[] {
				R.drawable.leftbar_location, R.drawable.leftbar_travel,
				R.drawable.leftbar_matchmyself, R.drawable.leftbar_feedback,
				R.drawable.leftbar_share, R.drawable.leftbar_settings });
		left_list.setAdapter(leftMenuAdapter);
		left_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:// 地点选择
					startActivity(new Intent(MainActivity.this,
							ChoiceLocationActivity.class));
					break;
				case 1:// 出差旅游：按保存的方式显示行程，没有行程时由其“添加”进入新建
					SharedPreferences sp = getSharedPreferences(
							SHAREDPREFERENCES_NAME, MODE_PRIVATE);
					Intent trip = new Intent(MainActivity.this,
							TripShowActivity.class);
					// A stored hasself "1" wins over hasauto "2". If neither is stored, the intent
					// carries no extra.
					if ("1".equals(sp.getString("hasself", ""))) {
						trip.putExtra("hasself", "1");
					} else if ("2".equals(sp.getString("hasauto", ""))) {
						trip.putExtra("hasauto", "2");
					}
					startActivity(trip);
					break;
				case 2:// 穿衣风格
					Intent style = new Intent(MainActivity.this,
							ClothStyle.class);
					style.putExtra("main", 1);
					startActivity(style);
					break;
				case 3:// 吐槽建议
					startActivity(new Intent(MainActivity.this,
							ChatActivity.class));
					break;
				case 4:// 分享好友：先收起菜单再截屏
					// Passing false closes the menu without animation, so the screenshot taken
					// next shows the main content.
					menu.toggle(false);
					ScreenShot.shoot(MainActivity.this, 1);
					startActivity(new Intent(MainActivity.this,
							SharetoFriendActivity.class));
					break;
				case 5:// 其他设置
					startActivity(new Intent(MainActivity.this,
							SettingActivity.class));
					break;
				}
			}
		});
	}

	/**
	 * 每个页面第一次显示时才添加（页面第一次加载时弹出它的操作提示），之后用 hide/show 切换
	 */
	private void initFragments() {
		main1Fragment = new Main1Fragment();
		main2Fragment = new Main2Fragment();
		main3Fragment = new Main3Fragment();
		main4Fragment = new Main4Fragment();
		fragments = new Fragment[] { main1Fragment, main2Fragment,
				main3Fragment, main4Fragment };
		showFragment(0);
	}

	/**
	 * For example, the first showFragment(1) adds fragment 1, shows it and hides only fragments
	 * already added; tab 1 gets its selected image and the others get their normal ones. All
	 * changes go into one transaction committed at the end.
	 */
	private void showFragment(int index) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				if (!added[i]) {
					transaction.add(R.id.frame_content, fragments[i]);
					added[i] = true;
				}
				transaction.show(fragments[i]);
				tabs[i].setImageResource(tabSelected[i]);
			} else {
				if (added[i]) {
					transaction.hide(fragments[i]);
				}
				tabs[i].setImageResource(tabNormal[i]);
			}
		}
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (fragment == 1) {
			showFragment(0);
		} else if (fragment == 2) {
			showFragment(1);
			// Runs the pending add at once, so main2Fragment has a view before its category tab is
			// clicked.
			getSupportFragmentManager().executePendingTransactions();
			// 衣柜停在 selectIndex 所指的分类
			main2Fragment.getView().findViewById(wardrobeTabs[selectIndex])
					.performClick();
		} else if (fragment == 41 || fragment == 42) {
			// 搭配/时拍由 Main4Fragment 自己按 needReload/showJiepai 选择
			showFragment(3);
		}
		// Cleared so later resumes keep the current tab until a new request is set.
		fragment = 0;

		// The unread count comes from the chat library, and main1Fragment shows its indicator only
		// when the count is positive.
		chatInt = EMChatManager.getInstance().getUnreadMsgsCount();
		if (chatInt > 0) {
			main1Fragment.setViewVisible();
		} else {
			main1Fragment.setViewGone();
		}
		leftMenuAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_home:
			showFragment(0);
			break;
		case R.id.main_wardrobe:
			showFragment(1);
			break;
		case R.id.main_ruler:
			showFragment(2);
			break;
		case R.id.main_individual:
			showFragment(3);
			break;
		case R.id.main_mid:// 拍照添加衣服
			startActivity(new Intent(this, OpenDoorActivity.class));
			break;
		}
	}

	/**
	 * Removes all four fragments in one transaction; the added flags are left as they were.
	 */
	public void removeFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			transaction.remove(fragments[i]);
		}
		// 由设置界面调用，此时本界面已保存过状态
		transaction.commitAllowingStateLoss();
	}
}
