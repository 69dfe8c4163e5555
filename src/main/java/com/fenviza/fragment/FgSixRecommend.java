/*
 * Fills a six-slot outfit page. Each of up to six RecommendItemBean entries supplies a picture and
 * a sub-type label, and the header shows a weather icon and a low/high temperature pair read from
 * the "first_pref" preferences for this page. onCreateView runs initViews before initData, because
 * initData builds its slot arrays from the views that initViews looks up. State is shared through
 * static fields of RecommendedActivity: onClick writes frgIndex and isChoose before opening
 * WardrobeActivity, and onResume reads them, along with isReplace and goneReplace, to redraw the
 * chosen slot and show or hide the replace markers.
 */
package com.fenviza.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenviza.R;
import com.fenviza.app.BvinApp;
import com.fenviza.app.Constants2;
import com.fenviza.myproj.RecommendedActivity;
import com.fenviza.myproj.WardrobeActivity;
import com.fenviza.netbean.RecommendItemBean;
import com.fenviza.tools.FragmentCallback;

import java.util.List;

public class FgSixRecommend extends Fragment implements View.OnClickListener {

	/**
	 * Set from getActivity() in onCreateView. initData and onClick use it for preferences and for
	 * starting WardrobeActivity, so both need the view to have been created first.
	 */
	private Context context;
	/**
	 * List index i is drawn into slot imagearr[i]. initData indexes the six-entry slot arrays with
	 * it, so the list must hold at most six entries.
	 */
	private List<RecommendItemBean> clothes;
	/**
	 * Selects the preference keys: 0 reads the bare keys, and any other value reads keys with the
	 * number appended. For example, 2 reads "tianqi2", "diwen2" and "gaowen2".
	 */
	private int pageindex;
	private TextView recommend_tq_tv;
	private String gaowen;
	private String diwen;
	private String tianqi;
	/**
	 * Raw low-temperature string as stored, kept before initData trims it into diwen.
	 */
	private String sub;
	private ImageView recommend6_im1, recommend6_im2, recommend6_im3,
			recommend6_im4, recommend6_im5, recommend6_im6, recommend_tq_im;
	private ImageView recommend6_im1_tj, recommend6_im2_tj, recommend6_im3_tj,
			recommend6_im4_tj, recommend6_im5_tj, recommend6_im6_tj;

	private TextView recommend6_im1_name, recommend6_im2_name,
			recommend6_im3_name, recommend6_im4_name, recommend6_im5_name,
			recommend6_im6_name;

	/**
	 * Built in initData in the slot order im1, im4, im2, im3, im5, im6, so position n matches
	 * clothes index n and the frgIndex that onClick assigns for that picture.
	 */
	private ImageView[] imagearr, imagearr_tj;
	private FragmentCallback.Callback callback;
	private int index;
	private LinearLayout[] layout;
	/**
	 * All six start at 0 in the constructor; downC1 counts the taps that toggle the sub-type
	 * layouts.
	 */
	private int downC3, downC6, downC5, downC2, downC4, downC1;
	private TextView[] tvName;
	private LinearLayout recommend6_im1_subtype, recommend6_im2_subtype,
			recommend6_im3_subtype, recommend6_im4_subtype,
			recommend6_im5_subtype, recommend6_im6_subtype;

	/**
	 * Stores the items and page number that initData reads later; the view fields stay null until
	 * onCreateView runs.
	 */
	public FgSixRecommend(List<RecommendItemBean> clothes, int pageindex,
			FragmentCallback.Callback callback, int index) {
		this.clothes = clothes;
		this.pageindex = pageindex;
		this.callback = callback;
		this.index = index;
		downC3 = 0;
		downC6 = 0;
		downC5 = 0;
		downC2 = 0;
		downC4 = 0;
		downC1 = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the view is returned unattached and the fragment manager
		// attaches it to the container.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_recommend_sixitem, null);
		context = getActivity();
		// initViews must run before initData, which reads every view field it fills.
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
		// Clears the bitmaps set on these slot views and empties the shared image loader's memory
		// cache before the fragment is torn down.
		recommend6_im1.setImageBitmap(null);
		recommend6_im2.setImageBitmap(null);
		recommend6_im3.setImageBitmap(null);
		recommend6_im4.setImageBitmap(null);
		recommend6_im6.setImageBitmap(null);
		Constants2.imageLoader.clearMemoryCache();
		System.gc();
		super.onDestroy();
	}

	public void initViews(View view) { 
		recommend6_im1 = (ImageView) view.findViewById(R.id.recommend6_im1);
		recommend6_im2 = (ImageView) view.findViewById(R.id.recommend6_im2);
		recommend6_im3 = (ImageView) view.findViewById(R.id.recommend6_im3);
		recommend6_im4 = (ImageView) view.findViewById(R.id.recommend6_im4);
		recommend6_im5 = (ImageView) view.findViewById(R.id.recommend6_im5);
		recommend6_im6 = (ImageView) view.findViewById(R.id.recommend6_im6);
		recommend_tq_im = (ImageView) view.findViewById(R.id.recommend_tq_im);
		recommend_tq_tv = (TextView) view.findViewById(R.id.recommend_tq_tv);
		recommend6_im1_tj = (ImageView) view
				.findViewById(R.id.recommend6_im1_tj);
		recommend6_im2_tj = (ImageView) view
				.findViewById(R.id.recommend6_im2_tj);
		recommend6_im3_tj = (ImageView) view
				.findViewById(R.id.recommend6_im3_tj);
		recommend6_im4_tj = (ImageView) view
				.findViewById(R.id.recommend6_im4_tj);
		recommend6_im5_tj = (ImageView) view
				.findViewById(R.id.recommend6_im5_tj);
		recommend6_im6_tj = (ImageView) view
				.findViewById(R.id.recommend6_im6_tj);

		recommend6_im1_name = (TextView) view
				.findViewById(R.id.recommend6_im1_name);
		recommend6_im2_name = (TextView) view
				.findViewById(R.id.recommend6_im2_name);
		recommend6_im3_name = (TextView) view
				.findViewById(R.id.recommend6_im3_name);
		recommend6_im4_name = (TextView) view
				.findViewById(R.id.recommend6_im4_name);
		recommend6_im5_name = (TextView) view
				.findViewById(R.id.recommend6_im5_name);
		recommend6_im6_name = (TextView) view
				.findViewById(R.id.recommend6_im6_name);

		recommend6_im1_subtype = (LinearLayout) view
				.findViewById(R.id.recommend6_im1_subtype);
		recommend6_im2_subtype = (LinearLayout) view
				.findViewById(R.id.recommend6_im2_subtype);
		recommend6_im3_subtype = (LinearLayout) view
				.findViewById(R.id.recommend6_im3_subtype);
		recommend6_im4_subtype = (LinearLayout) view
				.findViewById(R.id.recommend6_im4_subtype);
		recommend6_im5_subtype = (LinearLayout) view
				.findViewById(R.id.recommend6_im5_subtype);
		recommend6_im6_subtype = (LinearLayout) view
				.findViewById(R.id.recommend6_im6_subtype);
	}

	@Override
	public void onResume() {
		// onClick sets isChoose in replace mode just before WardrobeActivity opens. On return, the
		// picture at clothes[frgIndex] is redrawn into that slot and the flag is cleared, so later
		// resumes skip the redraw.
		if (RecommendedActivity.isChoose) {
			Constants2.imageLoader.displayImage(clothes.get(RecommendedActivity.frgIndex).getPic(),
					imagearr[RecommendedActivity.frgIndex], Constants2.image_display_options2);
			RecommendedActivity.isChoose = false;
		}
		// The replace markers follow the activity-wide isReplace flag on every resume, so a mode
		// change made elsewhere is picked up here.
		if (RecommendedActivity.isReplace) {
			setReplaceVisible();
		} else {
			setReplaceGone();
		}
		// Performs the same redraw of slot frgIndex as above, driven by goneReplace; if both flags
		// are set, the slot is drawn twice.
		if (RecommendedActivity.goneReplace) {
			Constants2.imageLoader.displayImage(clothes.get(RecommendedActivity.frgIndex).getPic(),
					imagearr[RecommendedActivity.frgIndex], Constants2.image_display_options2);
			RecommendedActivity.goneReplace = false;
		}
		super.onResume();
	}

	/**
	 * Binds item data into the slots, installs this fragment as the click listener on the six
	 * pictures, then fills the weather header.
	 */
	public void initData() {
		// Slot order matches the frgIndex values assigned in onClick
		imagearr = new ImageView[] { recommend6_im1, recommend6_im4,
				recommend6_im2, recommend6_im3, recommend6_im5, recommend6_im6 };
		imagearr_tj = new ImageView[] { recommend6_im1_tj, recommend6_im4_tj,
				recommend6_im2_tj, recommend6_im3_tj, recommend6_im5_tj,
				recommend6_im6_tj };
		layout = new LinearLayout[] { recommend6_im1_subtype,
				recommend6_im4_subtype, recommend6_im2_subtype,
				recommend6_im3_subtype, recommend6_im5_subtype,
				recommend6_im6_subtype };
		tvName = new TextView[] { recommend6_im1_name, recommend6_im4_name,
				recommend6_im2_name, recommend6_im3_name, recommend6_im5_name,
				recommend6_im6_name };
		// Null entries, null pictures and null or empty sub-type names leave the slot's layout
		// defaults untouched. For example, clothes index 1 draws into recommend6_im4 and its label
		// recommend6_im4_name.
		for (int i = 0; i < clothes.size(); i++) {
			if (clothes.get(i) != null) {
				if (clothes.get(i).getPic() != null) {
					Constants2.imageLoader.displayImage(clothes.get(i)
							.getPic(), imagearr[i],
							Constants2.image_display_options2);
				}
				if (clothes.get(i).getSubtype_name() != null && !clothes.get(i).getSubtype_name().equals("")) {
					tvName[i].setText(clothes.get(i).getSubtype_name());
				}
			}
		}
		// Listeners go on all six pictures even when there are fewer items, so onClick can fire
		// for an empty slot.
		for (int i = 0; i < imagearr.length; i++) {
			imagearr[i].setOnClickListener(this);
		}
		SharedPreferences spf = context.getSharedPreferences("first_pref",
				Context.MODE_PRIVATE);
		// On page 0 the stored low temperature has one trailing character cut off; other pages use
		// the stored value as is. For example, the default "0" on page 0 becomes an empty string,
		// so with the gaowen default the label reads "/0".
		if (pageindex == 0) {
			tianqi = spf.getString("tianqi", "");
			sub = spf.getString("diwen", "0");
			diwen = sub.substring(0, sub.length() - 1);
			gaowen = spf.getString("gaowen", "0");
		} else {
			tianqi = spf.getString("tianqi" + pageindex, "");
			sub = spf.getString("diwen" + pageindex, "0");
			diwen = sub;
			gaowen = spf.getString("gaowen" + pageindex, "0");
		}
		// getWeatherIcon2 may also recolor recommend_tq_tv, so that view must already have been
		// looked up by initViews.
		recommend_tq_im.setBackgroundResource(getWeatherIcon2(tianqi,
				BvinApp.getInstance().getUser_2().getSex()));
		recommend_tq_tv.setText(diwen + "/" + gaowen);
	}

	/**
	 * Maps weather text to a drawable by substring tests in a fixed order. Sex "1" chooses the boy
	 * set and "2" the other set; any other sex value, or text that matches nothing, gives a sun
	 * icon. Compound terms are tested first because they contain later terms: the first test's
	 * text also contains the terms tested third and fourth, so moving it lower would pick the
	 * wrong icon.
	 */
	private int getWeatherIcon2(String weather, String sex) {
		int rId = R.drawable.rice_sun_boy;
		// Only this branch sets the label color to black; for other sex values the color stays as
		// laid out.
		if (sex.equals("1")) {
			recommend_tq_tv.setTextColor(Color.BLACK);
			if (weather.contains("晴转多云")) {
				rId = R.drawable.rice_cleartoovercast_boy;
			} else if (weather.contains("雨转阴")) {
				rId = R.drawable.rice_turntherain_boy;
			} else if (weather.contains("晴")) {
				rId = R.drawable.rice_sun_boy;
			} else if (weather.contains("多云")) {
				rId = R.drawable.rice_cloudy_boy;
			} else if (weather.contains("小雨")) {
				rId = R.drawable.rice_spit_boy;
			} else if (weather.contains("中雨")) {
				rId = R.drawable.rice_middlerain_boy;
			} else if (weather.contains("大雨")) {
				rId = R.drawable.rice_heavyrain_boy;
			} else if (weather.contains("雷阵雨")) {
				rId = R.drawable.rice_thundershower_boy;
			} else if (weather.contains("小雪")) {
				rId = R.drawable.rice_lightsnow_boy;
			} else if (weather.contains("中雪")) {
				rId = R.drawable.rice_middlesnow_boy;
			} else if (weather.contains("大雪")) {
				rId = R.drawable.rice_heavysnow_boy;
			} else if (weather.contains("雨夹雪")) {
				rId = R.drawable.rice_snowrain_boy;
			} else if (weather.contains("扬沙")) {
				rId = R.drawable.rice_tornado_boy;
			} else if (weather.contains("沙尘暴")) {
				rId = R.drawable.rice_duststorm_boy;
			} else if (weather.contains("雾霾")) {
				rId = R.drawable.rice_haze_boy;
			} else if (weather.contains("阴")) {
				rId = R.drawable.rice_cloudytoovercast_boy;
			}
		} else if (sex.equals("2")) {
			if (weather.contains("晴转多云")) {
				rId = R.drawable.rice_cleartoovercast;
			} else if (weather.contains("雨转阴")) {
				rId = R.drawable.rice_turntherain;
			} else if (weather.contains("晴")) {
				rId = R.drawable.rice_sun;
			} else if (weather.contains("多云")) {
				rId = R.drawable.rice_cloudy;
			} else if (weather.contains("小雨")) {
				rId = R.drawable.rice_spit;
			} else if (weather.contains("中雨")) {
				rId = R.drawable.rice_middlerain;
			} else if (weather.contains("大雨")) {
				rId = R.drawable.rice_heavyrain;
			} else if (weather.contains("雷阵雨")) {
				rId = R.drawable.rice_thundershower;
			} else if (weather.contains("小雪")) {
				rId = R.drawable.rice_lightsnow;
			} else if (weather.contains("中雪")) {
				rId = R.drawable.rice_middlesnow;
			} else if (weather.contains("大雪")) {
				rId = R.drawable.rice_heavysnow;
			} else if (weather.contains("雨夹雪")) {
				rId = R.drawable.rice_snowrain;
			} else if (weather.contains("扬沙")) {
				rId = R.drawable.rice_tornado;
			} else if (weather.contains("沙尘暴")) {
				rId = R.drawable.rice_duststorm;
			} else if (weather.contains("雾霾")) {
				rId = R.drawable.rice_haze;
			} else if (weather.contains("阴")) {
				rId = R.drawable.rice_cloudytoovercast;
			} else {
				rId = R.drawable.rice_sun;
			}
		} else {
			rId = R.drawable.rice_sun;
		}

		return rId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// In replace mode, the tapped picture's position in imagearr is stored as frgIndex and
		// WardrobeActivity opens; isChoose then tells onResume to redraw that slot on return. For
		// example, tapping recommend6_im4 stores 1, which matches clothes index 1.
		if (RecommendedActivity.isReplace) {
			switch (v.getId()) {
			case R.id.recommend6_im1:
				RecommendedActivity.frgIndex = 0;
				break;
			case R.id.recommend6_im2:
				RecommendedActivity.frgIndex = 2;
				break;
			case R.id.recommend6_im3:
				RecommendedActivity.frgIndex = 3;
				break;
			case R.id.recommend6_im5:
				RecommendedActivity.frgIndex = 4;
				break;
			case R.id.recommend6_im6:
				RecommendedActivity.frgIndex = 5;
				break;
			case R.id.recommend6_im4:
				RecommendedActivity.frgIndex = 1;
				break;

			// An unmatched id leaves frgIndex at its previous value while isChoose is still set.
			default:
				break;
			}
			RecommendedActivity.isChoose = true;
			intent = new Intent(context, WardrobeActivity.class);
			context.startActivity(intent);
		} else if (this.getShowView()) {
			switch (v.getId()) {
			case R.id.recommend6_im1:
			case R.id.recommend6_im2:
			case R.id.recommend6_im3:
			case R.id.recommend6_im4:
			case R.id.recommend6_im5:
			case R.id.recommend6_im6:
				// Odd counts show and even counts hide all six sub-type layouts, whichever picture
				// is tapped. The first tap (count 1) shows them and the second (count 2) hides
				// them.
				downC1++;
				if (downC1 % 2 != 0) {
					for (int i = 0; i < layout.length; i++) {
						layout[i].setVisibility(View.VISIBLE);
					}
				} else {
					for (int i = 0; i < layout.length; i++) {
						layout[i].setVisibility(View.GONE);
					}
				}
				break;
			}
		}
	}

	public void setReplaceVisible() {
		for (int i = 0; i < imagearr_tj.length; i++) {
			imagearr_tj[i].setVisibility(View.VISIBLE);
		}
	}

	public void setReplaceGone() {
		for (int i = 0; i < imagearr_tj.length; i++) {
			imagearr_tj[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Forwards index to the given callback's closePro, using the parameters rather than the fields
	 * stored by the constructor.
	 */
	public void getString(FragmentCallback.Callback callback, int index) {
		callback.closePro(index);
	}

	/**
	 * True only when all four views are not VISIBLE; INVISIBLE and GONE both count as hidden.
	 */
	private boolean getShowView() {
		if (RecommendedActivity.recommend_huadong_iv.getVisibility() != View.VISIBLE
				&& RecommendedActivity.recommend_like_iv.getVisibility() != View.VISIBLE
				&& RecommendedActivity.recommend_chuan_iv.getVisibility() != View.VISIBLE
				&& RecommendedActivity.recommend_nlike_iv.getVisibility() != View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}
}
