/*
 * A ViewPager whose paging can be switched off and which reports leftward swipes to a VpCallback.
 * onInterceptTouchEvent records where a gesture starts, onTouchEvent compares that with where the
 * finger lifts, and both check the enabled flag.
 */
package com.fenviza.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	private boolean enabled = true;

	private VpCallback callback;

	/**
	 * startX is set on ACTION_DOWN during interception, and endX is set on ACTION_UP in
	 * onTouchEvent.
	 */
	private float startX, endX;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallback(VpCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.enabled) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				endX = ev.getX();
				// a leftward swipe of more than 20px notifies the callback
				if (startX - endX > 20) {
					// The callback must be set before a swipe can reach here; e.g. startX 300,
					// endX 250 gives 50, which fires it.
					callback.viewpageback();
				}
			}
			return super.onTouchEvent(ev);
		}

		else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return false;
		}

		else {
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (this.enabled) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = ev.getX();
				break;
			}
			return super.onInterceptTouchEvent(ev);

		} else {
			// When disabled, only ACTION_DOWN goes to ViewPager's interception, and every other
			// action returns false so children keep the gesture.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				return super.onInterceptTouchEvent(ev);
			}
		}
		return false;
	}

	public void setPagingEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public interface VpCallback {
		void viewpageback();
	}
}
