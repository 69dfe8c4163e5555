/*
 * A callback that is told when a WheelView starts scrolling and when it finishes.
 */
package com.fenviza.view;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
