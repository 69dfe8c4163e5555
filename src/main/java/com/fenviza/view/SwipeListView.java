/*
 * Runs each touch through its own tracker before ListView handles it. A mostly horizontal drag
 * past the touch slop scrolls the touched row's content sideways, clamped between closed and
 * right_width. On release the row snaps fully open or fully closed. At most one row stays open,
 * and touching any other row closes it. The tracker runs from both the intercept and the touch
 * callbacks, so a swipe that starts over a clickable child is still taken by the list.
 */
package com.fenviza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.fenviza.R;

/**
 * A ListView whose rows slide left on a horizontal swipe to show a right-hand area of
 * right_width pixels (the rows hold it past their right edge); vertical scrolling is unchanged.
 */
public class SwipeListView extends ListView {

	private int rightViewWidth;
	private final int touchSlop;
	private float downX, downY;
	private int downScroll;
	private boolean swiping;
	private View row;
	private View openRow;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		rightViewWidth = (int) a.getDimension(R.styleable.swipelistviewstyle_right_width,
				80 * getResources().getDisplayMetrics().density);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true here takes the rest of the gesture away from the child rows.
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev) || super.onTouchEvent(ev);
	}

	/** Follows a horizontal swipe on a row; true while the swipe has the touch. */
	private boolean track(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Outside any item pointToPosition gives -1, which makes the child index negative, so
			// getChildAt yields null; every later step checks row for null.
			row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			if (openRow != null && openRow != row) {
				openRow.scrollTo(0, 0);
				openRow = null;
			}
			// Starting from the row's current scroll lets an open row be dragged closed again.
			downScroll = row == null ? 0 : row.getScrollX();
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// A swipe needs a row under the finger and more horizontal than vertical travel beyond
			// the slop; otherwise the list scrolls as usual.
			if (!swiping && row != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				// the list lets go of the press it began
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				// With right_width 160 and a closed row, a finger moving 100 px left gives dx
				// -100, so the scroll is 0 - (-100) = 100, which lies inside 0..160.
				row.scrollTo(Math.max(0, Math.min(rightViewWidth, downScroll - (int) dx)), 0);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				swiping = false;
				// More than half the width counts as open: with 160, a scroll of 100 snaps to 160
				// and a scroll of 70 snaps back to 0.
				boolean open = row.getScrollX() > rightViewWidth / 2;
				row.scrollTo(open ? rightViewWidth : 0, 0);
				openRow = open ? row : null;
				return true;
			}
			return false;
		}
		return false;
	}
}
