/*
 * Declares two setters that each take a view for the empty state.
 */
package com.fenviza.lib.internal;

import android.view.View;

/**
 * <p>
 * 修改ListView的emptyview
 * </p>
 */
public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);

}
