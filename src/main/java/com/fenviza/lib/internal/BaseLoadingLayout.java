package com.fenviza.lib.internal;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 下拉刷新列表的头部/底部视图。子类 inflate 自己的布局到本视图中，并按刷新状态切换文字和图标。
 */
public abstract class BaseLoadingLayout extends FrameLayout {

	public BaseLoadingLayout(Context context, int mode, String releaseLabel, String releaseLabel1,
			String pullLabel, String pullLabel1, String refreshingLabel) {
		super(context);
	}

	public abstract void pullToRefresh();

	public abstract void refreshing();

	public abstract void releaseToRefresh();

	public abstract void reset();

	public abstract void setPullLabel(String pullLabel);

	public abstract void setRefreshingLabel(String refreshingLabel);

	public abstract void setReleaseLabel(String releaseLabel);

	public abstract void setTextColor(int color);
}
