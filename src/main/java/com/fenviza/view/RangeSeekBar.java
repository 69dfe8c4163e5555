/*
 * A two-thumb range selector for any Number type. Positions are kept as fractions 0..1 with
 * normMin <= normMax and turn into values only when reported, cast back to the type of
 * absoluteMinValue. Thumbs are drawn and hit-tested through toX, inset by the thumb radius so both
 * stay fully visible at the ends. The listener hears on release, and also on every move when
 * notifyWhileDragging is set.
 */
package com.fenviza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with two thumbs that selects [min, max] inside [absoluteMin, absoluteMax].
 */
public class RangeSeekBar<T extends Number> extends View {

	private final T absoluteMinValue, absoluteMaxValue;
	/**
	 * Cached as doubles once, so all the arithmetic runs in double whatever T is.
	 */
	private final double absMin, absMax;
	/** the thumbs as fractions 0..1 of the bar */
	private double normMin = 0d, normMax = 1d;
	/** 0 none, 1 min thumb, 2 max thumb */
	private int pressedThumb;
	/**
	 * Off by default, so the listener then hears only when the finger lifts.
	 */
	private boolean notifyWhileDragging;
	private OnRangeSeekBarChangeListener<T> listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 12 dp in pixels; it serves as the thumb radius, the track inset, and the basis for the size
	 * and the touch range.
	 */
	private final float radius;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		absMin = absoluteMinValue.doubleValue();
		absMax = absoluteMaxValue.doubleValue();
		radius = 12 * getResources().getDisplayMetrics().density;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public void setNotifyWhileDragging(boolean flag) {
		notifyWhileDragging = flag;
	}

	public void setSelectedMinValue(T value) {
		// Clamped to 0..normMax, so a min above the current max lands on the max thumb; set the
		// max first when moving the range upward.
		normMin = Math.max(0d, Math.min(toNorm(value), normMax));
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		// Clamped to normMin..1, so a max below the current min lands on the min thumb.
		normMax = Math.min(1d, Math.max(toNorm(value), normMin));
		invalidate();
	}

	private double toNorm(T value) {
		// A zero-width range maps every value to 0 instead of dividing by zero. Example: for
		// 0..200, the value 50 gives 0.25.
		return absMax == absMin ? 0d : (value.doubleValue() - absMin) / (absMax - absMin);
	}

	@SuppressWarnings("unchecked")
	private T toValue(double norm) {
		// Example: 0..200 at 0.25 gives 50.0. Integer and Long round to the nearest whole number,
		// Float narrows, and any other Number comes back as a Double.
		double v = absMin + norm * (absMax - absMin);
		if (absoluteMinValue instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		} else if (absoluteMinValue instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		} else if (absoluteMinValue instanceof Float) {
			return (T) Float.valueOf((float) v);
		}
		return (T) Double.valueOf(v);
	}

	private float toX(double norm) {
		// Example: width 300 and radius 24 give x 24 at 0 and 276 at 1.
		return (float) (radius + norm * (getWidth() - 2 * radius));
	}

	private double xToNorm(float x) {
		// The inverse of toX, clamped, so dragging past either end pins the thumb there.
		return Math.max(0d, Math.min(1d, (x - radius) / (getWidth() - 2 * radius)));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit the bar is 20 radii wide; the height prefers 3 radii, adjusted by
		// the spec.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? (int) (radius * 20)
				: MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize((int) (radius * 3), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setStrokeWidth(radius / 3);
		paint.setColor(0xFFCCCCCC);
		// The grey full track is drawn first, then the selected span in blue over it.
		canvas.drawLine(radius, y, getWidth() - radius, y, paint);
		paint.setColor(0xFF33B5E5);
		canvas.drawLine(toX(normMin), y, toX(normMax), y, paint);
		// Each thumb is a translucent outer disc with a solid core of half the radius.
		for (double norm : new double[] { normMin, normMax }) {
			paint.setColor(0x6633B5E5);
			canvas.drawCircle(toX(norm), y, radius, paint);
			paint.setColor(0xFF33B5E5);
			canvas.drawCircle(toX(norm), y, radius / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float dMin = Math.abs(x - toX(normMin)), dMax = Math.abs(x - toX(normMax));
			// A touch farther than 2 radii from both thumbs is refused, so the rest of the gesture
			// goes elsewhere.
			if (Math.min(dMin, dMax) > radius * 2) {
				return false;
			}
			// on a tie, the thumb that still has room towards the touch
			pressedThumb = dMin < dMax || (dMin == dMax && x < toX(normMin)) ? 1 : 2;
			// Keeps a scrolling parent from taking the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb == 1) {
				// The thumbs can meet but not cross.
				normMin = Math.min(xToNorm(x), normMax);
			} else if (pressedThumb == 2) {
				normMax = Math.max(xToNorm(x), normMin);
			}
			invalidate();
			if (notifyWhileDragging && listener != null) {
				listener.onRangeSeekBarValuesChanged(this, toValue(normMin), toValue(normMax));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressedThumb = 0;
			if (listener != null) {
				// This also fires for a tap that never moved, reporting unchanged values.
				listener.onRangeSeekBarValuesChanged(this, toValue(normMin), toValue(normMax));
			}
			break;
		}
		return true;
	}

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}
}
