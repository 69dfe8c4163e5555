/*
 * Lets the user pick a color and returns it to the caller. A ViewPager is backed by the views
 * list, and page 0 holds the main swatches. Tapping a family button (yellow, green, blue, red,
 * purple, brown) appends that family's swatch page as page 1 or swaps it in, and index records
 * which family is shown: 0 none, 1 to 6 in that order. Swiping back to page 0 removes it again.
 * Tapping any swatch puts its image and name in the result intent, returns code 2 and finishes.
 * initData must run before initViews.
 */
package com.fenviza.myproj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.photoaibum.adapter.ColorViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseColor extends Activity implements ActivityInit, View.OnClickListener, ViewPager.OnPageChangeListener {
	/** 主色颜色 */
	private View mainview;
	/** 黄色 */
	private View ylView;
	/** 绿色 */
	private View gView;
	/** 红色 */
	private View redView;
	/** 蓝色 */
	private View blueView;
	/** 紫色 */
	private View ppView;
	/** 褐色 */
	private View brown;
	/** 大的主页面布局 */
	private RelativeLayout rice_chossecolor_relativeLayout1;
	/** 上下文 */
	private Context context;
	/** 显示颜色的框的集合 */
	private List<View> views = new ArrayList<View>();
	/** viewpager适配器 */
	private ColorViewPagerAdapter adapter;
	/** 黄色 */
	private Button yellow;
	/** 绿色 */
	private Button green;
	/** 蓝色 */
	private Button blue;
	/** 红色 */
	private Button red;
	/** 紫色 */
	private Button purple;
	/** 褐色 */
	private Button brownbtn;
	/** 带入 */
	private Intent intent;
	/**
	 * Read from the app's user object; only the exact string "1" switches the page background to
	 * green.
	 */
	private String sex;
	/** 取消 */
	private ImageView rice_choose_color;
	/** 主页面颜色选择 */
	private ViewPager color_viewpager;
	/** 目前显示的颜色编辑面板 */
	private int index = 0;
	/** 现在显示的页面 */
	private int page = 0;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_choose_color);
		// initData sets context, which the inflater in initViews uses, and creates the intent that
		// onClick fills, so this order is needed.
		initData();
		initViews();
	}

	@Override
	public void initViews() {
		rice_chossecolor_relativeLayout1 = (RelativeLayout) findViewById(R.id.rice_chossecolor_relativeLayout1);
		// getUser_2() must not return null here, or this line throws.
		sex = BvinApp.getInstance().getUser_2().getSex();
		if (sex != null && sex.equals("1")) {
			rice_chossecolor_relativeLayout1.setBackgroundColor(getResources().getColor(R.color.bg_green));
		}
		
		color_viewpager = (ViewPager) findViewById(R.id.color_viewpager);
		green = (Button) findViewById(R.id.green);
		blue = (Button) findViewById(R.id.blue);
		red = (Button) findViewById(R.id.red);
		purple = (Button) findViewById(R.id.purple);
		brownbtn = (Button) findViewById(R.id.brown);
		yellow = (Button) findViewById(R.id.yellow);
		rice_choose_color = (ImageView) findViewById(R.id.rice_choose_color);
		rice_choose_color.setOnClickListener(this);
		yellow.setOnClickListener(this);
		brownbtn.setOnClickListener(this);
		purple.setOnClickListener(this);
		red.setOnClickListener(this);
		blue.setOnClickListener(this);
		green.setOnClickListener(this);
		// All seven pages are inflated up front with no parent, and the same View objects are
		// reused each time a family page is added again.
		LayoutInflater inflater = LayoutInflater.from(context);
		mainview = inflater.inflate(R.layout.color_main_item, null);
		ylView = inflater.inflate(R.layout.ayellow_ju, null);
		gView = inflater.inflate(R.layout.activity_green_color, null);
		redView = inflater.inflate(R.layout.activity_red_color, null);
		ppView = inflater.inflate(R.layout.activity_purple_color, null);
		brown = inflater.inflate(R.layout.activity_brown_color, null);
		blueView = inflater.inflate(R.layout.activity_blue_color, null);
		// The list starts with only the main page, so the pager has one page until a family button
		// appends a second.
		views.add(mainview);
		adapter = new ColorViewPagerAdapter(views, context);
		color_viewpager.setAdapter(adapter);
		color_viewpager.setOnPageChangeListener(this);
		// Must come after every page is inflated, because it wires listeners into all seven.
		setMainViewColor();

	}

	@Override
	public void initData() {
		context = this;
		intent = new Intent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rice_choose_color:// 点击取消按钮
			finish();
			break;
		case R.id.yellow:
			// 在主页面时追加第二页并翻过去，否则替换第二页
			if (page == 0) {
				views.add(ylView);
				adapter.notifyDataSetChanged();
				color_viewpager.setCurrentItem(1);
				index = 1;
				return;
			}
			// Only swaps when another family is shown, so tapping the same family again does
			// nothing. Example: index 2 (green), then yellow: remove(1), add yellow, index becomes
			// 1.
			if (index != 1) {
				views.remove(1);
				views.add(ylView);
				adapter.notifyDataSetChanged();
				index = 1;
			}
			break;
		// Same pattern as yellow, with index 2.
		case R.id.green:
			if (page == 0) {
				views.add(gView);
				adapter.notifyDataSetChanged();
				color_viewpager.setCurrentItem(1);
				index = 2;
				return;
			}
			if (index != 2) {
				views.remove(1);
				views.add(gView);
				adapter.notifyDataSetChanged();
				index = 2;
			}
			break;
		// Same pattern with index 3. Setting index before paging changes nothing, because
		// onPageSelected(1) leaves index alone.
		case R.id.blue:
			if (page == 0) {
				views.add(blueView);
				adapter.notifyDataSetChanged();
				index = 3;
				color_viewpager.setCurrentItem(1);
				return;
			}

			if (index != 3) {
				views.remove(1);
				views.add(blueView);
				adapter.notifyDataSetChanged();
				index = 3;
			}

			break;
		// Same pattern with index 4.
		case R.id.red:
			if (page == 0) {
				views.add(redView);
				adapter.notifyDataSetChanged();
				color_viewpager.setCurrentItem(1);
				index = 4;
				return;
			}
			if (index != 4) {
				views.remove(1);
				views.add(redView);
				adapter.notifyDataSetChanged();
				index = 4;
			}
			break;
		// Same pattern with index 5.
		case R.id.purple:
			if (page == 0) {
				views.add(ppView);
				adapter.notifyDataSetChanged();
				color_viewpager.setCurrentItem(1);
				index = 5;
				return;
			}
			if (index != 5) {
				views.remove(1);
				views.add(ppView);
				adapter.notifyDataSetChanged();
				index = 5;
			}
			break;
		// Same pattern with index 6.
		case R.id.brown:
			if (page == 0) {
				views.add(brown);
				adapter.notifyDataSetChanged();
				color_viewpager.setCurrentItem(1);
				index = 6;

				return;
			}
			if (index != 6) {
				views.remove(1);
				views.add(brown);
				adapter.notifyDataSetChanged();
				index = 6;
			}
			break;
		// Any other id here is a swatch wired in setMainViewColor, and the cast expects each to be
		// a Button.
		default:
			Button btn = (Button) v;
			Drawable[] drawable = btn.getCompoundDrawables();
			Bitmap bitmap = null;
			// getCompoundDrawables returns left, top, right and bottom, so position 1 is the top
			// image. Swatches with one use that image and their own button text as the name.
			if (drawable != null && drawable.length > 0 && drawable[1] != null) {
				bitmap = drawableToBitmap(drawable[1]);
				intent.putExtra("colorName", btn.getText().toString());
			} else {
				// Without a top image, the button background is drawn instead, and the name is
				// read from a matching label on the main page.
				bitmap = drawableToBitmap(btn.getBackground());
				String txt = null;
				switch (v.getId()) {
				case R.id.hei:
					txt = ((TextView) mainview.findViewById(R.id.txt_hei))
							.getText().toString();
					break;
				case R.id.shenhui:
					txt = ((TextView) mainview.findViewById(R.id.txt_shenhui))
							.getText().toString();
					break;
				case R.id.hui:
					txt = ((TextView) mainview.findViewById(R.id.txt_hui))
							.getText().toString();
					break;
				case R.id.yin:
					txt = ((TextView) mainview.findViewById(R.id.txt_yin))
							.getText().toString();
					break;
				case R.id.qianhui:
					txt = ((TextView) mainview.findViewById(R.id.txt_qianhui))
							.getText().toString();
					break;
				case R.id.mibaise:
					txt = ((TextView) mainview.findViewById(R.id.txt_mibaise))
							.getText().toString();
					break;
				case R.id.rubaise:
					txt = ((TextView) mainview.findViewById(R.id.txt_rubaise))
							.getText().toString();
					break;
				case R.id.baise:
					txt = ((TextView) mainview.findViewById(R.id.txt_baise))
							.getText().toString();
					break;
				case R.id.huase:
					txt = ((TextView) mainview.findViewById(R.id.txt_huase))
							.getText().toString();
					break;
				case R.id.touming:
					txt = ((TextView) mainview.findViewById(R.id.txt_touming))
							.getText().toString();
					break;
				// An id not listed here leaves txt null, so colorName is stored as null.
				default:
					break;
				}
				intent.putExtra("colorName", txt);
			}
			if (bitmap != null) {
				intent.putExtra("color", bitmap);
			}
			// The caller receives result code 2 with extras "colorName" and, when present,
			// "color"; Bitmap is Parcelable, so it travels inside the intent.
			setResult(2, intent);

			finish();

			break;
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		// Keeps page in step with the pager, so onClick knows whether a second page exists.
		page = position;
		if (position == 0) {
			// Drops the family page whenever page 0 is selected, returning the list to one entry
			// and index to 0.
			views.remove(1);
			adapter.notifyDataSetChanged();
			index = 0;
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	/**
	 * Points every swatch on all seven pages at onClick, where each one falls into the default
	 * branch. Family pages keep these listeners while detached, because their views are reused.
	 */
	private void setMainViewColor() {
		mainview.findViewById(R.id.hei).setOnClickListener(this);
		mainview.findViewById(R.id.shenhui).setOnClickListener(this);
		mainview.findViewById(R.id.hui).setOnClickListener(this);
		mainview.findViewById(R.id.yin).setOnClickListener(this);
		mainview.findViewById(R.id.qianhui).setOnClickListener(this);
		mainview.findViewById(R.id.mibaise).setOnClickListener(this);
		mainview.findViewById(R.id.rubaise).setOnClickListener(this);
		mainview.findViewById(R.id.baise).setOnClickListener(this);
		mainview.findViewById(R.id.huase).setOnClickListener(this);
		mainview.findViewById(R.id.touming).setOnClickListener(this);

		// 设置黄色路线点击事件
		ylView.findViewById(R.id.juse).setOnClickListener(this);
		ylView.findViewById(R.id.jianghuang).setOnClickListener(this);
		ylView.findViewById(R.id.jinse).setOnClickListener(this);
		ylView.findViewById(R.id.ningmeng).setOnClickListener(this);
		ylView.findViewById(R.id.huangse).setOnClickListener(this);
		ylView.findViewById(R.id.yingguang).setOnClickListener(this);
		ylView.findViewById(R.id.qianhuang).setOnClickListener(this);
		ylView.findViewById(R.id.kaqi).setOnClickListener(this);
		ylView.findViewById(R.id.xiangbin).setOnClickListener(this);
		ylView.findViewById(R.id.xingse).setOnClickListener(this);

		// 设置绿色路线点击事件
		gView.findViewById(R.id.molvse).setOnClickListener(this);
		gView.findViewById(R.id.junlvse).setOnClickListener(this);
		gView.findViewById(R.id.lvse).setOnClickListener(this);
		gView.findViewById(R.id.cuilv).setOnClickListener(this);
		gView.findViewById(R.id.yingguanglv).setOnClickListener(this);
		gView.findViewById(R.id.qingse).setOnClickListener(this);
		gView.findViewById(R.id.qianlv).setOnClickListener(this);
		// 设置红色路线点击事件
		redView.findViewById(R.id.jiuhone).setOnClickListener(this);
		redView.findViewById(R.id.hongse).setOnClickListener(this);
		redView.findViewById(R.id.meihong).setOnClickListener(this);
		redView.findViewById(R.id.xiguahong).setOnClickListener(this);
		redView.findViewById(R.id.juhong).setOnClickListener(this);
		redView.findViewById(R.id.fenhong).setOnClickListener(this);
		redView.findViewById(R.id.ouse).setOnClickListener(this);

		// 设置紫色路线点击事件
		ppView.findViewById(R.id.shenzise).setOnClickListener(this);
		ppView.findViewById(R.id.zise).setOnClickListener(this);
		ppView.findViewById(R.id.zihongse).setOnClickListener(this);
		ppView.findViewById(R.id.ziluolan).setOnClickListener(this);
		ppView.findViewById(R.id.qianzi).setOnClickListener(this);

		// 设置褐色路线点击事件
		brown.findViewById(R.id.lise).setOnClickListener(this);
		brown.findViewById(R.id.kafeise).setOnClickListener(this);
		brown.findViewById(R.id.shenzongse).setOnClickListener(this);
		brown.findViewById(R.id.qianzongse).setOnClickListener(this);
		brown.findViewById(R.id.hese).setOnClickListener(this);
		brown.findViewById(R.id.tuose).setOnClickListener(this);
		brown.findViewById(R.id.qiaokelise).setOnClickListener(this);
		brown.findViewById(R.id.shenkaqibu).setOnClickListener(this);

		// 设置蓝色路线点击事件
		blueView.findViewById(R.id.shenlan).setOnClickListener(this);
		blueView.findViewById(R.id.zangqing).setOnClickListener(this);
		blueView.findViewById(R.id.lanse).setOnClickListener(this);
		blueView.findViewById(R.id.baolan).setOnClickListener(this);
		blueView.findViewById(R.id.kongqie).setOnClickListener(this);
		blueView.findViewById(R.id.tianlan).setOnClickListener(this);
		blueView.findViewById(R.id.hulan).setOnClickListener(this);
		blueView.findViewById(R.id.qianlan).setOnClickListener(this);

	}

	/**
	 * Drawable转换成Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		// Sized to the drawable's intrinsic width and height. Non-opaque drawables get ARGB_8888
		// to keep alpha, and opaque ones get RGB_565 at half the memory. createBitmap rejects
		// sizes of zero or less, so the drawable needs a positive intrinsic size.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// draw paints only inside the bounds, so they must match the bitmap for the whole drawable
		// to land on the canvas.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);

		// The bitmap now holds the drawable's pixels and belongs to the caller.
		return bitmap;
	}
}
