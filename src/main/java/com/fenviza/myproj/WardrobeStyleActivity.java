/*
 * Shows clothing categories as tabbed fragments, loading the category list from a cached JSON
 * string or from the server. initData compares a stored MD5 with the app's current one: on a match
 * it parses the per-sex cache in "secondcache", otherwise connectData starts MyThread, which
 * fetches, parses and caches the JSON and then posts to MyHandle on the main thread. callback
 * copies list entries into static beans and adds the coat fragment, and isadd defers that step
 * from onPause to onResume. onClick swaps tabs through switchFragment, which keeps the visible
 * fragment in fragment.
 */
package com.fenviza.myproj;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.download.MyCallback;
import com.fenviza.fragment.FragmentAccessories;
import com.fenviza.fragment.FragmentBag;
import com.fenviza.fragment.FragmentBottoms;
import com.fenviza.fragment.FragmentCoat;
import com.fenviza.fragment.FragmentShoes;
import com.fenviza.fragment.FragmentSkirt;
import com.fenviza.fragment.FragmentUnderwear;
import com.fenviza.net.AppUtils;
import com.fenviza.net.Config;
import com.fenviza.net.GetHttp;
import com.fenviza.netbean.ProductTypeListBean;
import com.fenviza.netbean.TypeListBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WardrobeStyleActivity extends FragmentActivity implements
		ActivityInit, MyCallback, View.OnClickListener {
	private FragmentTransaction fragmentTransaction;
	/**
	 * Created eagerly so that fragment can start out pointing at it and the first callback can add
	 * it.
	 */
	private FragmentCoat fragmentCoat = new FragmentCoat();// 外套
	private FragmentBottoms fragmentBottoms;// 下装
	private FragmentSkirt fragmentSkirt;// 裙子
	private FragmentUnderwear fragmentUnderwear;// 内衣
	private FragmentAccessories fragmentAccessories;// 配饰
	private FragmentShoes fragmentShoes;// 鞋子
	private FragmentBag fragmentBag;// 包包
	private ImageView rice_classification_back;
	private Context context;
	private Intent intent;
	private SharedPreferences preferencesSave;
	/**
	 * connectData appends the MD5 token, "&android=1" and the sex parameter to this base.
	 */
	private String reqUrl = Config.BASEURL2 + "request/clothestype?uid=0&token=";

	/**
	 * connectData joins this value between "0" and the request path, then hashes the result into
	 * the URL token.
	 */
	public static final String app_secret = "YOUR_APP_SECRET";

	private FrameLayout frame_content_clothes;

	/**
	 * MyThread writes this off the main thread; callback reads it on the main thread after the
	 * handler message arrives.
	 */
	public TypeListBean typeListBean = new TypeListBean();

	/**
	 * Static so other classes can read the entries that callback copies in; which list index lands
	 * in which field depends on sex.
	 */
	public static ProductTypeListBean productTypeListBean;
	public static ProductTypeListBean productTypeListBean1;
	public static ProductTypeListBean productTypeListBean2;
	public static ProductTypeListBean productTypeListBean3;
	public static ProductTypeListBean productTypeListBean4;
	public static ProductTypeListBean productTypeListBean5;
	public static ProductTypeListBean productTypeListBean6;
	private RadioButton shangyi;// 上衣
	private RadioButton xiazhuang;// 下装
	private RadioButton qunzi;// 裙子
	private RadioButton xiezi;// 鞋子
	private RadioButton baobao;// 包包
	private RadioButton peishi;// 配饰
	private RadioButton neiyi;// 内衣
	/**
	 * The fragment now shown, which switchFragment hides next; it starts at fragmentCoat to match
	 * the checked shangyi button.
	 */
	private Fragment fragment = fragmentCoat;
	private RelativeLayout rice_classification_relativeLayout1;
	private String sex;

	public static int selectIndex = 0;
	/**
	 * Set true in connectData just before the thread starts, and checked once at the top of
	 * MyThread.run.
	 */
	public boolean running = false;
	MyThread myThread;
	/**
	 * Serves as both the cache key in "secondcache" and the sex query value; initViews changes it
	 * to "male" when sex is "1".
	 */
	private String sexmale = "female";
	/**
	 * Stays true unless the stored and current category MD5 match, which means the cache must be
	 * refetched.
	 */
	private boolean isUP = true;
	private boolean isadd = true;
	/**
	 * Set in initData so the static finishWS can reach the running instance.
	 */
	public static WardrobeStyleActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wardrobestyle);
		// initViews must run first, because it sets sex and sexmale, which initData uses for the
		// cache key and callback uses for the index mapping.
		initViews();
		initData();

	}

	@Override
	public void initData() {
		context = this;
		activity = this;
		preferencesSave = context.getSharedPreferences("youmengpush",
				Context.MODE_PRIVATE);
		
		String categoryInfoMd5 = preferencesSave.getString(
				"category_info_md5", "");
		// An empty stored MD5 leaves isUP true, so a first run always fetches.
		if (!categoryInfoMd5.equals("")) {
			if (categoryInfoMd5.equals(BvinApp.getInstance()
					.getCategory_info_md5()))
				isUP = false;
		}

		if (isUP)
			connectData();
		else {
			SharedPreferences ordercache = context.getSharedPreferences(
					"secondcache", Context.MODE_PRIVATE);
			// Keyed by sexmale, so male and female lists are cached separately.
			String typesJson = ordercache.getString(sexmale, "");
			if (typesJson == null || typesJson.equals("")) {
				connectData();
			} else {
				Type type = new TypeToken<TypeListBean>() {
				}.getType();
				Gson gson = new Gson();
				typeListBean = gson.fromJson(typesJson, type);
				// The cache path calls callback directly because it is already on the main thread.
				callback();
			}

		}
	}

	@Override
	public void callback() {
		// isadd is false while paused, so a late result neither fills the beans nor adds the coat
		// fragment until onResume.
		if (!isadd)
			return;

		if (typeListBean == null || typeListBean.getTypes() == null)
			return;

		// For sex "1", entries 0-5 map to productTypeListBean through productTypeListBean5.
		// Otherwise seven entries are read: index 2 goes to productTypeListBean6 and indices 3-6
		// shift down to productTypeListBean2-5. A shorter list makes get throw
		// IndexOutOfBoundsException.
		if ("1".equals(sex)) {
			productTypeListBean = typeListBean.getTypes().get(0);
			productTypeListBean1 = typeListBean.getTypes().get(1);
			productTypeListBean2 = typeListBean.getTypes().get(2);
			productTypeListBean3 = typeListBean.getTypes().get(3);
			productTypeListBean4 = typeListBean.getTypes().get(4);
			productTypeListBean5 = typeListBean.getTypes().get(5);
		} else {
			productTypeListBean = typeListBean.getTypes().get(0);
			productTypeListBean1 = typeListBean.getTypes().get(1);
			productTypeListBean6 = typeListBean.getTypes().get(2);
			productTypeListBean2 = typeListBean.getTypes().get(3);
			productTypeListBean3 = typeListBean.getTypes().get(4);
			productTypeListBean4 = typeListBean.getTypes().get(5);
			productTypeListBean5 = typeListBean.getTypes().get(6);
		}

		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.frame_content_clothes, fragmentCoat);
		// commitAllowingStateLoss avoids the IllegalStateException that commit throws once the
		// activity's state has been saved.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void initViews() {
		frame_content_clothes = (FrameLayout) this
				.findViewById(R.id.frame_content_clothes);

		shangyi = (RadioButton) findViewById(R.id.ward_shangyi);
		xiazhuang = (RadioButton) findViewById(R.id.ward_xiazhuang);
		xiezi = (RadioButton) findViewById(R.id.ward_xiezi);
		baobao = (RadioButton) findViewById(R.id.ward_baobao);
		peishi = (RadioButton) findViewById(R.id.ward_peishi);
		neiyi = (RadioButton) findViewById(R.id.ward_neiyi);
		qunzi = (RadioButton) findViewById(R.id.ward_qunzi);
		rice_classification_back = (ImageView) findViewById(R.id.rice_classification_back);

		shangyi.setOnClickListener(this);
		xiazhuang.setOnClickListener(this);
		xiezi.setOnClickListener(this);
		baobao.setOnClickListener(this);
		peishi.setOnClickListener(this);
		neiyi.setOnClickListener(this);
		qunzi.setOnClickListener(this);
		rice_classification_back.setOnClickListener(this);

		shangyi.setChecked(true);

		rice_classification_relativeLayout1 = (RelativeLayout) findViewById(R.id.rice_classification_relativeLayout1);

		// Sex "1" gives a green header, hides the skirt tab and switches the cache key to "male".
		sex = BvinApp.getInstance().getUser_2().getSex();

		if (sex != null && sex.equals("1")) {
			rice_classification_relativeLayout1.setBackgroundColor(getResources().getColor(R.color.bg_green));
			qunzi.setVisibility(View.GONE);
			sexmale = "male";

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 暂停时丢下的分类结果，回来时补上
		if (!isadd) {
			isadd = true;
			// isAdded guards against adding the coat fragment twice when callback already ran
			// before the pause.
			if (!fragmentCoat.isAdded())
				callback();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rice_classification_back:
			finish();
			break;

		// fragmentCoat is the only reused instance. The other tabs build a new fragment on each
		// switch, so they always take the add branch in switchFragment.
		case R.id.ward_shangyi:
			if (fragment != fragmentCoat) {
				switchFragment(fragment, fragmentCoat);
			}
			break;
		case R.id.ward_xiazhuang:
			if (fragment != fragmentBottoms) {
				fragmentBottoms = new FragmentBottoms();
				switchFragment(fragment, fragmentBottoms);
			}
			break;
		case R.id.ward_qunzi:
			if (fragment != fragmentSkirt) {
				fragmentSkirt = new FragmentSkirt();
				switchFragment(fragment, fragmentSkirt);
			}
			break;
		case R.id.ward_xiezi:
			if (fragment != fragmentShoes) {
				fragmentShoes = new FragmentShoes();
				switchFragment(fragment, fragmentShoes);
			}

			break;
		case R.id.ward_baobao:
			if (fragment != fragmentBag) {
				fragmentBag = new FragmentBag();
				switchFragment(fragment, fragmentBag);
			}
			break;
		case R.id.ward_peishi:
			if (fragment != fragmentAccessories) {
				fragmentAccessories = new FragmentAccessories();
				switchFragment(fragment, fragmentAccessories);
			}
			break;
		case R.id.ward_neiyi:
			if (fragment != fragmentUnderwear) {
				fragmentUnderwear = new FragmentUnderwear();
				switchFragment(fragment, fragmentUnderwear);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 切换Fragment
	 * 
	 * @param hideFragment
	 * @param showFragment
	 */
	private void switchFragment(Fragment hideFragment, Fragment showFragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Hide and add or show happen in one transaction, so the old and new tabs never show
		// together in the shared container.
		if (!showFragment.isAdded()) {
			// 先判断是否被添加过
			transaction.hide(hideFragment)
					.add(R.id.frame_content_clothes, showFragment)
					.show(showFragment).commit();
			// 隐藏当前的fragment，add下一个到Activity中
		} else {
			transaction.hide(hideFragment).show(showFragment).commit();
			// 隐藏当前的fragment，显示下一个
		}
		// Updating fragment makes the identity test in onClick skip a click on the tab already
		// shown.
		fragment = showFragment;
	}

	MyHandle myHandler;

	/**
	 * Created in connectData on the main thread, so handleMessage runs there. arg1 == 1 means
	 * typeListBean has been loaded.
	 */
	class MyHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only setBean sets arg1 to 1.
			if (msg.arg1 == 1) {
				callback();
				running = false;
				myThread.interrupt();
				// Clearing the reference lets a later connectData start a new thread.
				myThread = null;
			}
		}
	}

	class MyThread extends Thread {

		@Override
		public void run() {
			if (running) {
				// A null response ends the thread with no message, so callback never runs and the
				// screen stays empty.
				String typesJson = GetHttp.GetHttp(reqUrl);
				if (typesJson != null) {
					Type type = new TypeToken<TypeListBean>() {
					}.getType();
					Gson gson = new Gson();
					try {
						typeListBean = gson.fromJson(typesJson, type);
					} catch (JsonSyntaxException e) {
						return;// 不是分类数据（如错误页）：与没有响应一样
					}

					SharedPreferences ordercache = context
							.getSharedPreferences("secondcache",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor orderedit = ordercache.edit();
					// The JSON cache is written before the MD5. If the process dies between the
					// two writes, the old MD5 keeps isUP true and the next start refetches.
					orderedit.putString(sexmale, typesJson);
					orderedit.commit();

					isUP = false;
					SharedPreferences.Editor youmengeditSave = preferencesSave.edit();
					youmengeditSave.putString("category_info_md5",
							BvinApp.getInstance().getCategory_info_md5());
					youmengeditSave.commit();// 可以在此处保存提交
					// When paused, no message is sent. onResume then calls callback itself using
					// typeListBean, which is already filled here.
					if (isadd)
						setBean();
				}
			}
		}

	}

	public void setBean() {
		// Requires connectData to have created myHandler, which it does before starting the
		// thread.
		Message msg = myHandler.obtainMessage();
		msg.arg1 = 1;
		myHandler.sendMessage(msg);
	}

	/**
	 * Returns the lowercase hex MD5 of val's bytes in the platform default charset, 32 characters
	 * long, or null if no MD5 provider exists.
	 */
	public static String getMD5(String val) {
		String s = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(val.getBytes());
			s = getHashString(md5);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return s;
	}

	private static String getHashString(MessageDigest digest) {
		StringBuilder builder = new StringBuilder();
		for (byte b : digest.digest()) {
			// Each byte gives two hex digits, high nibble first. The 0xf mask handles negative
			// bytes and keeps leading zeros: byte -1 gives "f" then "f", and byte 10 gives "0"
			// then "a".
			builder.append(Integer.toHexString((b >> 4) & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}
		return builder.toString();
	}

	public static void finishWS() {
		// Throws NullPointerException if no instance has run initData yet.
		activity.finish();
	}

	@Override
	protected void onPause() {
		// Results that arrive while paused are held back; onResume shows them.
		isadd = false;
		super.onPause();
	}

	private void connectData() {
		// The leading "0" matches uid=0 in reqUrl; this hash becomes the token parameter.
		String md5_sum = getMD5("0" + app_secret + "request/clothestype");
		if (AppUtils.checkNetWork(WardrobeStyleActivity.this)) {
			reqUrl += md5_sum + "&android=1&sex=" + sexmale;

			// Created here on the main thread before the worker starts, so the worker's setBean
			// always has a handler bound to the main looper.
			myHandler = new MyHandle();
			running = true;
			myThread = new MyThread();
			myThread.start();

		} else {
			// Without a network the user gets a short toast and nothing loads.
			Toast.makeText(WardrobeStyleActivity.this, "网络未连接",
					Toast.LENGTH_SHORT).show();
		}
	}

}
