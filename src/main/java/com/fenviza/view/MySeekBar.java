/*
 * A vertical seek bar built on SeekBar. Width and height are swapped when sizing and measuring,
 * and the canvas is rotated before drawing. It handles touches itself, turning the touch's y into
 * progress, and reports to its own listener type, which is separate from SeekBar's.
 */
package com.fenviza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A vertical seek bar (bottom = 0, top = max), drawn as a SeekBar turned by -90 degrees.
 */
public class MySeekBar extends SeekBar {

	/**
	 * Called only from onTouchEvent, so progress set in code never reaches it.
	 */
	private OnSeekBarChangeListener listener;

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This overloads rather than overrides SeekBar's setter, because the parameter is this class's
	 * own interface.
	 */
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The parent lays out the track in rotated space, so it gets the height as width and the
		// width as height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured with the specs swapped and the result swapped back: a bar given 40×300 measures
		// a 300-long track and reports 40×300.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Rotating by -90 stands the track upright, and translating by the height brings it back
		// into view, so progress 0 draws at the bottom.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		// No break here: a down also sets progress, like a move.
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			int old = getProgress();
			// Top maps to max and bottom to 0. With max 100 and height 200, y 50 gives 100 - 25 =
			// 75; setProgress clamps touches beyond the bar.
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			// moves the thumb to the new progress
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			// Listeners hear of a change only when the value actually moved.
			if (listener != null && getProgress() != old) {
				listener.onProgressChanged(this, getProgress(), true);
			}
			if (listener != null && event.getAction() == MotionEvent.ACTION_UP) {
				listener.onStopTrackingTouch(this);
			}
			break;
		// A cancel ends tracking without changing progress.
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		}
		// Every event is consumed while enabled, including ones outside the bar.
		return true;
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(MySeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(MySeekBar seekBar);

		void onStopTrackingTouch(MySeekBar seekBar);
	}
}
