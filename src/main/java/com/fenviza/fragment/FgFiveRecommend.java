/*
 * Shows one page of an outfit recommendation with five clothing slots, a weather icon and a date
 * label. The constructor stores the clothes list and page index. onCreateView binds the views,
 * then initData loads each item's picture and sub-type name into its slot and reads that page's
 * weather and date from shared preferences. The fragment and RecommendedActivity talk through
 * static fields there. A click in replace mode records the slot in frgIndex, sets isChoose and
 * opens WardrobeActivity. On return, onResume sees the flags, reloads that slot and clears the
 * flags. Outside replace mode, clicks toggle the sub-type labels.
 */
package com.fenviza.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.app.Constants2;
import com.fenviza.myproj.RecommendedActivity;
import com.fenviza.myproj.WardrobeActivity;
import com.fenviza.netbean.RecommendItemBean;
import com.fenviza.tools.FragmentCallback;
import com.fenviza.tools.ImageControler;
import com.fenviza.view.ClickLoadImageView;

import java.util.List;

public class FgFiveRecommend extends Fragment implements View.OnClickListener {
	private List<RecommendItemBean> clothes;/* 衣服集合 */
	private ClickLoadImageView recommend5_im1, recommend5_im2,recommend5_im3, recommend5_im4, recommend5_im6;/* 衣服控件 */
	private RelativeLayout fivefragment_tc;
	/**
	 * Picks which stored weather and date keys initData reads: 0 for the first page, n for page n.
	 */
	private int pageindex;/* 页数下标 */
	private LinearLayout recommend5_im1_subtype,recommend5_im2_subtype,recommend5_im3_subtype,recommend5_im4_subtype,recommend5_im6_subtype;/* 细分类别 */
	private ImageView recommend5_im1_tj,recommend5_im2_tj,recommend5_im3_tj,recommend5_im4_tj,recommend5_im6_tj;/* 替换推荐*/
	private TextView recommend5_im1_name,recommend5_im2_name,recommend5_im3_name,recommend5_im4_name,recommend5_im6_name;/* 衣服名称*/
	public ImageView[] imagearr_tj;/* 替换推荐*/
	private TextView recommend_item5_tq;/*天气*/
	private ImageView recommend_tj_im5;/*天气*/
	private LinearLayout[] layout;
	private Context context;
	private FragmentCallback.Callback callback;
	private int index;
	private TextView[] tvName;
	private int proCount;//进度条成员
	private String gaowen,diwen,tianqi,sub;
	private ClickLoadImageView[] imagearr;
	/**
	 * Counts clicks that toggle the sub-type layouts, so its parity says whether they are shown.
	 */
	private int downC1;
	private int downC2;
	private int downC5;
	private int downC4;
	private int downC6;
	public FgFiveRecommend(List<RecommendItemBean> clothes, int pageindex,
			FragmentCallback.Callback callback, int index) {
		super();
		this.clothes = clothes;
		this.pageindex = pageindex;
		this.callback = callback;
		this.index = index;
		downC1 = 0;
		downC2 = 0;
		downC5 = 0;
		downC4 = 0;
		downC6 = 0;
	}
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with no parent, so the layout's root layout parameters are not applied against
		// the container.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_recommend_fiveitem, null);
		
		// context and initViews must be set before initData, which uses both the view fields and
		// context for shared preferences.
		context = getActivity();
		proCount = 0;
		initViews(view);
		initData();
		return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {

		// Drops the bitmaps from the six image views before clearing the loader's memory cache, so
		// the views hold no cached images.
		recommend5_im1.setImageBitmap(null);
		recommend5_im2.setImageBitmap(null);
		recommend5_im3.setImageBitmap(null);
		recommend5_im4.setImageBitmap(null);
		recommend5_im6.setImageBitmap(null);
		recommend_tj_im5.setImageBitmap(null);

		Constants2.imageLoader.clearMemoryCache();
		System.gc();
		super.onDestroy();
	}
	public void initViews(View view) {
		recommend5_im1 = (ClickLoadImageView) view.findViewById(R.id.recommend5_im1);
		recommend5_im2 = (ClickLoadImageView) view.findViewById(R.id.recommend5_im2);
		recommend5_im3 = (ClickLoadImageView) view.findViewById(R.id.recommend5_im3);
		recommend5_im4 = (ClickLoadImageView) view.findViewById(R.id.recommend5_im4);
		recommend5_im6 = (ClickLoadImageView) view.findViewById(R.id.recommend5_im6);
		recommend_tj_im5 = (ImageView) view.findViewById(R.id.recommend_tj_im5);
		recommend_item5_tq = (TextView) view.findViewById(R.id.recommend_item5_tq);
		recommend5_im1_tj = (ImageView) view.findViewById(R.id.recommend5_im1_tj);
		recommend5_im2_tj = (ImageView) view.findViewById(R.id.recommend5_im2_tj);
		recommend5_im3_tj = (ImageView) view.findViewById(R.id.recommend5_im3_tj);
		recommend5_im4_tj = (ImageView) view.findViewById(R.id.recommend5_im4_tj);
		recommend5_im6_tj = (ImageView) view.findViewById(R.id.recommend5_im6_tj);
		recommend5_im1_name = (TextView) view.findViewById(R.id.recommend5_im1_name);
		recommend5_im2_name = (TextView) view.findViewById(R.id.recommend5_im2_name);
		recommend5_im3_name = (TextView) view.findViewById(R.id.recommend5_im3_name);
		recommend5_im4_name = (TextView) view.findViewById(R.id.recommend5_im4_name);
		recommend5_im6_name = (TextView) view.findViewById(R.id.recommend5_im6_name);
		recommend5_im1_subtype = (LinearLayout) view.findViewById(R.id.recommend5_im1_subtype);
		recommend5_im2_subtype = (LinearLayout) view.findViewById(R.id.recommend5_im2_subtype);
		recommend5_im3_subtype = (LinearLayout) view.findViewById(R.id.recommend5_im3_subtype);
		recommend5_im4_subtype = (LinearLayout) view.findViewById(R.id.recommend5_im4_subtype);
		recommend5_im6_subtype = (LinearLayout) view.findViewById(R.id.recommend5_im6_subtype);
		fivefragment_tc = (RelativeLayout) view.findViewById(R.id.fivefragment_tc);

		// The theme colour is chosen from the current user's sex field: "1" gives the green
		// background, any other value red.
		if (BvinApp.getInstance().getUser_2().getSex().equals("1")) {
			fivefragment_tc.setBackgroundResource(R.color.bg_green);
		} else {
			fivefragment_tc.setBackgroundResource(R.color.bg_red);
		}

	}
	public void initData() {
		// Slot order im1, im4, im2, im3, im6 defines the index of each item in clothes. onClick
		// uses the same order for frgIndex (im4 is 1, im6 is 4), and the four parallel arrays
		// follow it too.
		imagearr = new ClickLoadImageView[] { recommend5_im1, recommend5_im4, recommend5_im2, recommend5_im3, recommend5_im6 };
		
		imagearr_tj = new ImageView[] { recommend5_im1_tj, recommend5_im4_tj, recommend5_im2_tj, recommend5_im3_tj, recommend5_im6_tj };
		
		layout = new LinearLayout[] { recommend5_im1_subtype, recommend5_im4_subtype, recommend5_im2_subtype, recommend5_im3_subtype, recommend5_im6_subtype };
		
		tvName = new TextView[]{ recommend5_im1_name, recommend5_im4_name, recommend5_im2_name, recommend5_im3_name, recommend5_im6_name };

		// Item i goes to slot i, so the first item fills im1 and the second im4. With fewer than
		// five items, the remaining slots keep their layout defaults.
		for (int i = 0; i < clothes.size(); i++) {

			Constants2.imageLoader.displayImage(clothes.get(i).getPic(),imagearr[i],
					Constants2.image_display_options2);
			
			// A null or empty sub-type name leaves that slot's label text unchanged.
			if(clothes.get(i).getSubtype_name()!= null && !clothes.get(i).getSubtype_name().equals("")){
				tvName[i].setText(clothes.get(i).getSubtype_name());
			}
		}
		// Listeners are attached to all five slots, whether or not the list filled them.
		for (int i = 0; i < imagearr.length; i++) {
			imagearr[i].setOnClickListener(this);
		}

		SharedPreferences pre = context.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		
		// Page 0 reads "tianqi" and "date0"; page 2 reads "tianqi2" and "date2". A missing key
		// yields "", which shows the sun icon and an empty date.
		if(pageindex == 0){
			tianqi = pre.getString("tianqi", "");
			sub = pre.getString("date" + 0, "");
		}else{
			tianqi = pre.getString("tianqi" + pageindex, "");
			sub = pre.getString("date" + pageindex,"");
		}
		recommend_tj_im5.setBackgroundResource(getWeatherIcon(tianqi));
		recommend_item5_tq.setText(sub);

	}
	//天气图片对应关系
		private int getWeatherIcon(String weather) {
			// Matches by substring, and the first branch that hits wins, so order matters. "晴转多云"
			// must be tested before "晴" and "多云", and "雨转阴" before "阴". "多云转晴" hits "晴" first and
			// gets the sun icon. Text that matches nothing keeps this sun default.
			int resId = R.drawable.home_sun;
			// 更改晴天预览图标
			if (weather.contains("晴转多云")) {
				resId = R.drawable.home_cleartoovercast;
			} else if (weather.contains("雨转阴")) {
				resId = R.drawable.home_turntherain;
			} else if (weather.contains("晴")) {
				resId = R.drawable.home_sun;
			} else if (weather.contains("多云")) {
				resId = R.drawable.home_cloudy;
			} else if (weather.contains("小雨")) {
				resId = R.drawable.home_spit;
			} else if (weather.contains("中雨")) {
				resId = R.drawable.home_middlerain;
			} else if (weather.contains("大雨")) {
				resId = R.drawable.home_heavyrain;
			} else if (weather.contains("雷阵雨")) {
				resId = R.drawable.home_thundershower;
			} else if (weather.contains("小雪")) {
				resId = R.drawable.home_lightsnow;
			} else if (weather.contains("中雪")) {
				resId = R.drawable.home_middlesnow;
			} else if (weather.contains("大雪")) {
				resId = R.drawable.home_heavysnow;
			} else if (weather.contains("雨夹雪")) {
				resId = R.drawable.home_snowrain;
			} else if (weather.contains("扬沙")) {
				resId = R.drawable.home_tornado;
			} else if (weather.contains("沙尘暴")) {
				resId = R.drawable.home_duststorm;
			} else if (weather.contains("雾霾")) {
				resId = R.drawable.home_haze;
			} else if (weather.contains("阴")) {
				resId = R.drawable.home_cloudytoovercast;
			}
			return resId;
		}
	@Override
	public void onResume() {
		
		// Set by onClick just before opening WardrobeActivity. The chosen slot gets a new
		// ImageControler built from its item's picture, then the flag is reset so the next resume
		// does not repeat the work. frgIndex must index both imagearr and clothes.
		if (RecommendedActivity.isChoose) {
			ImageControler controler = new ImageControler(context,
					imagearr[RecommendedActivity.frgIndex],
					clothes.get(RecommendedActivity.frgIndex).getPic());
			imagearr[RecommendedActivity.frgIndex].setImageControler(controler);

			RecommendedActivity.isChoose = false;
		}

		// The replace icons follow the activity's current mode on every resume.
		if (RecommendedActivity.isReplace) {
			setReplaceVisible();

		} else {
			setReplaceGone();
		}

		// Does the same slot reload as the isChoose branch, for the case where the activity
		// signals replace mode was left; the flag is reset afterwards.
		if (RecommendedActivity.goneReplace) {
			ImageControler controler = new ImageControler(context,
					imagearr[RecommendedActivity.frgIndex],
					clothes.get(RecommendedActivity.frgIndex).getPic());
			imagearr[RecommendedActivity.frgIndex].setImageControler(controler);
			RecommendedActivity.goneReplace = false;
		}

		super.onResume();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.recommend5_im1:
		case R.id.recommend5_im2:
		case R.id.recommend5_im3:
		case R.id.recommend5_im6:
		case R.id.recommend5_im4:
			
			// In replace mode the clicked slot's position in imagearr is stored, so onResume
			// reloads that slot after the wardrobe returns.
			if(RecommendedActivity.isReplace){
				switch (view.getId()) {
				case R.id.recommend5_im1:
					RecommendedActivity.frgIndex = 0;
					break;
				case R.id.recommend5_im2:
					RecommendedActivity.frgIndex = 2;
					break;
				case R.id.recommend5_im3:
					RecommendedActivity.frgIndex = 3;
					break;
				case R.id.recommend5_im6:
					RecommendedActivity.frgIndex = 4;
					break;
				case R.id.recommend5_im4:
					RecommendedActivity.frgIndex = 1;
					break;
				}
			
				RecommendedActivity.isChoose = true;
				Intent intent = new Intent(context, WardrobeActivity.class);
				context.startActivity(intent);
			}else if(getShowView()){
				downC1 ++;
				if(downC1 % 2 == 0){
					for(int i=0;i<layout.length;i++){
						layout[i].setVisibility(View.GONE);
					}
				}else{
					for(int i=0;i<layout.length;i++){
						layout[i].setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		}
	}
	/*
	 * 是否显示替换按钮 0：显示
	 */
	public void setReplaceVisible() {
		for (int i = 0; i < imagearr_tj.length; i++) {
			imagearr_tj[i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides all five replace icons; onResume calls this whenever replace mode is off.
	 */
	public void setReplaceGone() {
		for (int i = 0; i < imagearr_tj.length; i++) {
			imagearr_tj[i].setVisibility(View.GONE);
		}
	}
	/**
	 * In this class proCount is only set, to 0, in onCreateView.
	 */
	public int getProCount() {
		return proCount;
	}
	/**
	 * Uses only its arguments: it passes index to the given callback's closePro and reads no
	 * fragment state.
	 */
	public void getString(FragmentCallback.Callback callback, int index) {
		callback.closePro(index);
	}
	
	/**
	 * 推荐页的各提示图标都未显示时返回true
	 * @return
	 */
	private boolean getShowView(){
		// Reads static views on RecommendedActivity, so they must be assigned before any slot is
		// clicked outside replace mode.
		return (RecommendedActivity.recommend_huadong_iv.getVisibility() != View.VISIBLE && 
				RecommendedActivity.recommend_like_iv.getVisibility() != View.VISIBLE && 
				RecommendedActivity.recommend_chuan_iv.getVisibility() != View.VISIBLE && 
				RecommendedActivity.recommend_nlike_iv.getVisibility() != View.VISIBLE);
	}

}
