/*
 * Shows a one-time guide of five swipeable pages. When the button on the last page is tapped, it
 * records that the guide was seen and moves on. onCreate inflates the page views once and keeps
 * them in views, and GuidePagerAdapter only attaches and detaches those same objects, so each page
 * is its own key. The click handler writes the flag to the first_in preferences before handing
 * navigation to JumpActivity.
 */
package com.fenviza.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenviza.R;
import com.fenviza.action.JumpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次使用的引导页，最后一页“开始”后不再显示
 */
public class GuideActivity extends Activity implements View.OnClickListener {
	/**
	 * Preferences file that setGuided writes isFirstIn=false into.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_in";

	private ViewPager vPager;
	private List<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);

		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		views.add(inflater.inflate(R.layout.what_new_one, null));
		views.add(inflater.inflate(R.layout.what_new_two, null));
		views.add(inflater.inflate(R.layout.what_new_three, null));
		views.add(inflater.inflate(R.layout.what_new_four, null));
		views.add(inflater.inflate(R.layout.what_new_five, null));

		vPager = (ViewPager) findViewById(R.id.vPager);
		vPager.setAdapter(new GuidePagerAdapter());

		// Only the last page carries btn_go. The lookup goes through that page view because the
		// pages are inflated without a parent and are not yet in the activity's hierarchy.
		Button btn_go = (Button) views.get(views.size() - 1).findViewById(
				R.id.btn_go);
		btn_go.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		setGuided();
		new JumpActivity(this).goOther();
	}

	/**
	 * 记录已看过引导页
	 */
	private void setGuided() {
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page View itself, so an identity comparison is enough to
			// match it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}
	}
}
