/*
 * Serves a list of fragments owned by the caller as ViewPager pages.
 */
package com.fenviza.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages are the caller's fragments; the list is filled after construction, so pages are looked
 * up again on every change.
 */
public class FgRecommendAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public FgRecommendAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every existing page as gone on each
		// notifyDataSetChanged and ask for it again, so fragments added to the list later appear
		// as pages.
		return POSITION_NONE;
	}
}
