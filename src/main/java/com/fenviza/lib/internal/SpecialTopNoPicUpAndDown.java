/*
 * Builds a loading header from the nopic up-down layout, inflated into itself. Every overridden
 * text, color and state callback is empty. Across pull, release, refresh and reset, this class
 * changes nothing in that layout, so it stays as it was inflated.
 */
package com.fenviza.lib.internal;

import android.content.Context;
import android.view.LayoutInflater;

import com.fenviza.R;

public class SpecialTopNoPicUpAndDown extends BaseLoadingLayout{

	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;
	
	public SpecialTopNoPicUpAndDown(Context context, int mode,
			String releaseLabel, String releaseLabel1, String pullLabel,
			String pullLabel1, String refreshingLabel) {
		super(context, mode, releaseLabel, releaseLabel1, pullLabel,
				pullLabel1, refreshingLabel);
		// Passing this as the root attaches the inflated children directly to this layout once the
		// base class is set up.
		LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header_special_nopic_up_down, this);
	}

	@Override
	public void setTextColor(int color) {
	}
	
	@Override
	public void setRefreshingLabel(String refreshingLabel) {
	}

	@Override
	public void setReleaseLabel(String releaseLabel) {
	}

	@Override
	public void setPullLabel(String pullLabel) {
	}

	@Override
	public void reset() {
	}

	@Override
	public void refreshing() {
	}
	
	@Override
	public void pullToRefresh() {
	}

	@Override
	public void releaseToRefresh() {
	}

}
