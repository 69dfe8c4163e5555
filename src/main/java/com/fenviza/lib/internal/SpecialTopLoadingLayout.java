/*
 * Builds a loading header that only inflates a fixed layout into itself. Every overridden state,
 * label and color callback is empty, so pulling, releasing, refreshing or resetting leaves
 * whatever that inflated layout shows unchanged.
 */
package com.fenviza.lib.internal;

import android.content.Context;
import android.view.LayoutInflater;

import com.fenviza.R;

public class SpecialTopLoadingLayout extends BaseLoadingLayout {

	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	public SpecialTopLoadingLayout(Context context, int mode,
			String releaseLabel, String releaseLabel1, String pullLabel,
			String pullLabel1, String refreshingLabel) {
		super(context, mode, releaseLabel, releaseLabel1, pullLabel,
				pullLabel1, refreshingLabel);

		// Attaches to this view after the base constructor has run, so the header's children
		// become this layout's own children.
		LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header_special, this);

	}

	@Override
	public void pullToRefresh() {
	}

	@Override
	public void refreshing() {
	}

	@Override
	public void releaseToRefresh() {
	}

	@Override
	public void reset() {
	}

	@Override
	public void setPullLabel(String pullLabel) {
	}

	@Override
	public void setRefreshingLabel(String refreshingLabel) {
	}

	@Override
	public void setReleaseLabel(String releaseLabel) {
	}

	@Override
	public void setTextColor(int color) {
	}

}
