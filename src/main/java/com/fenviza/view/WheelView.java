/*
 * Keeps the selection as currentItem plus scrollOffset, a pixel offset kept below one item height.
 * Dragging, flinging and snapping all move through doScroll, which turns whole item heights of
 * offset into index changes through setCurrentItem, so change listeners fire at every step. Flings
 * and snaps run on a Scroller; computeScroll turns its absolute position into deltas by way of
 * lastScrollY. When a gesture or animation ends, settle animates the offset to the nearest item
 * and, once the offset is zero, ends the scrolling session that startScrolling began.
 */
package com.fenviza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows the adapter's items (the centre one followed by the label),
 * scrolls and flings with the finger and snaps to the nearest item when it stops.
 */
public class WheelView extends View {

	/**
	 * This sets only the preferred height; drawing adapts to whatever height the view actually
	 * gets.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private String label;
	private boolean cyclic;
	private int currentItem;

	private int itemHeight;
	/** pixels the items are moved down from their rest place */
	private int scrollOffset;
	/**
	 * The Scroller position last applied; it is reset to 0 before each animation because every
	 * animation starts at 0.
	 */
	private int lastScrollY;
	/**
	 * True from the first scroll or fling until the finish is reported, so listeners hear one
	 * start and one finish per session.
	 */
	private boolean scrolling;

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint bandPaint = new Paint();
	private Scroller scroller;
	private GestureDetector detector;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		textPaint.setTextSize(18 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (40 * density);
		bandPaint.setColor(0x22000000);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling or snap; returning true keeps the detector
				// reporting the rest of this gesture.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is positive when the finger moves up, so it is negated to make
				// downward movement positive.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// The wide bounds let the fling run freely; in a non-cyclic list, doScroll reports
				// the ends and computeScroll then stops the fling.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps the kept index into the new range; an empty adapter gives min(index, -1) = -1,
		// which max then turns into 0.
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Wraps any index into range, e.g. -1 with 10 items gives (-1 % 10 + 10) % 10 = 9.
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** Moves the items by delta pixels (down is positive); returns true when an end stopped it. */
	private boolean doScroll(int delta) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return true;
		}
		scrollOffset += delta;
		// Integer division truncates toward zero, so the remainder keeps the sign of the motion.
		// With itemHeight 40, offset 0 plus 95 gives steps 2: the item moves two earlier and the
		// offset becomes 15. Minus 95 gives steps -2: two later, with offset -15.
		int steps = scrollOffset / itemHeight;
		int pos = currentItem - steps;
		scrollOffset -= steps * itemHeight;
		boolean stopped = false;
		if (!cyclic) {
			pos = Math.max(0, Math.min(pos, count - 1));
			// At the first item the content cannot move further down, and at the last it cannot
			// move further up; the offset is dropped and the caller is told an end was reached.
			if ((pos == 0 && scrollOffset > 0) || (pos == count - 1 && scrollOffset < 0)) {
				scrollOffset = 0;
				stopped = true;
			}
		}
		setCurrentItem(pos);
		invalidate();
		return stopped;
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	/** Snaps to the nearest item, then reports the end of scrolling. */
	private void settle() {
		if (scrollOffset != 0) {
			int to = -scrollOffset;
			// An offset of 25 with height 40 is over half, so to = 15 brings the previous item
			// into place; an offset of 10 gives to = -10 and returns to the current item.
			if (Math.abs(scrollOffset) > itemHeight / 2) {
				to = scrollOffset > 0 ? itemHeight - scrollOffset : -itemHeight - scrollOffset;
			}
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, to, 200);
			invalidate();
		} else if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// An end reached in mid-fling stops the scroller, so the lines below settle at once.
			if (doScroll(y - lastScrollY)) {
				scroller.forceFinished(true);
			}
			lastScrollY = y;
			if (scroller.isFinished()) {
				settle();
			} else {
				invalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		int action = event.getAction();
		// Settles only when no fling has begun; a fling settles from computeScroll once it
		// finishes.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			settle();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// itemHeight serves as a horizontal margin, and each character of the longest item is
		// sized as the digit 0.
		float width = getPaddingLeft() + getPaddingRight() + itemHeight;
		if (adapter != null) {
			width += textPaint.measureText("0") * adapter.getMaximumLength();
		}
		if (label != null) {
			width += textPaint.measureText(label);
		}
		setMeasuredDimension(resolveSize((int) width, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerY = getHeight() / 2;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// One extra row on each side covers rows that are partly shown while scrolling: height 200
		// with items of 40 gives 200 / 40 / 2 + 1 = 3, so rows -3..3 are drawn.
		int half = getHeight() / itemHeight / 2 + 1;
		// ascent is negative, so this centres the glyphs on centerY, then shifts them by the
		// scroll offset.
		float baseline = centerY - (textPaint.ascent() + textPaint.descent()) / 2 + scrollOffset;
		for (int i = -half; i <= half; i++) {
			int pos = currentItem + i;
			if (cyclic) {
				pos = (pos % count + count) % count;
			} else if (pos < 0 || pos >= count) {
				continue;
			}
			String text = adapter.getItem(pos);
			if (i == 0 && label != null) {
				text += label;
			}
			textPaint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
			canvas.drawText(text, getWidth() / 2, baseline + i * itemHeight, textPaint);
		}
	}
}
