/*
 * PagerAdapter over a caller-owned list of prebuilt views. Each page's key object is the view
 * itself, which is added to the pager when shown and removed when dropped.
 */
package com.fenviza.photoaibum.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages are the caller's views; the caller changes the list and notifies, so every page is
 * looked up again on a change.
 */
public class ColorViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public ColorViewPagerAdapter(List<View> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Adds the caller's view as it is, so a view must not already have another parent when its
		// page is built.
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
