/*
 * A horizontal AdapterView that places its cells itself instead of scrolling its content. Touches
 * go to a GestureDetector, whose scroll and fling change nextX (directly or through a Scroller)
 * and request a layout. onLayout clamps nextX to 0..maxX, and layoutCells shifts the cells by the
 * change from currentX, fills gaps from the adapter and recycles cells that leave. maxX is known
 * only once the last item is on screen, so until then a fling is bounded by Integer.MAX_VALUE.
 * Adapter changes either rebuild the cells at the same position or reset to the start.
 */
package com.fenviza.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list laid out horizontally: it scrolls and flings with the finger, keeps only the visible
 * cells as children (reusing the ones that leave) and reports item click and long click.
 */
public class HorizontalListView2 extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/** adapter position of the first child, and the left edge of that child */
	private int first, offset;
	/** scroll position in pixels: shown, wanted, and the largest (known once the last cell was laid out) */
	private int currentX, nextX, maxX = Integer.MAX_VALUE;
	/**
	 * Set by the observer; the next onLayout rebuilds every cell and clears it.
	 */
	private boolean dataChanged;
	/**
	 * Detached cells waiting to be handed back to the adapter as convertView. There is one queue
	 * regardless of view type.
	 */
	private final LinkedList<View> recycled = new LinkedList<View>();
	private final Scroller scroller;
	private final GestureDetector detector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Keeps the scroll position; the rebuild itself happens in onLayout.
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Drops all cells and returns to position 0.
			reset();
			requestLayout();
		}
	};

	public HorizontalListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling where it is.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A mostly horizontal drag keeps the parent from taking over the gesture.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is the previous x minus the current x, so dragging left gives a
				// positive value and raises nextX.
				nextX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a leftward fling has negative velocity but must
				// increase x; the Scroller is bounded to 0..maxX.
				scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Index of the child under the tap; the adapter position is first plus that index.
				int i = childAt(e);
				if (i >= 0) {
					performItemClick(getChildAt(i), first + i, adapter.getItemId(first + i));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int i = childAt(e);
				// With no long-click listener set, a long press does nothing.
				if (i >= 0 && getOnItemLongClickListener() != null) {
					getOnItemLongClickListener().onItemLongClick(HorizontalListView2.this, getChildAt(i), first + i,
							adapter.getItemId(first + i));
				}
			}
		});
	}

	/**
	 * Returns the index of the first child whose hit rect contains the touch, or -1 for gaps and
	 * empty space.
	 */
	private int childAt(MotionEvent e) {
		Rect rect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).getHitRect(rect);
			if (rect.contains((int) e.getX(), (int) e.getY())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Leaves recycled alone, so an invalidation keeps the queued views; setAdapter clears that
	 * queue itself.
	 */
	private void reset() {
		removeAllViewsInLayout();
		first = offset = currentX = nextX = 0;
		maxX = Integer.MAX_VALUE;
		scroller.forceFinished(true);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Views from the old adapter are dropped so they are never passed to the new one as
		// convertView.
		recycled.clear();
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the cell at position into view. */
	@Override
	public void setSelection(int position) {
		// A cell on screen uses its own left edge. Otherwise the left edge is estimated from the
		// first child's width, assuming all cells are that wide.
		View child = getChildAt(position - first);
		int width = getChildCount() > 0 ? getChildAt(0).getWidth() : 0;
		int left = child != null ? child.getLeft() : offset + (position - first) * width;
		scroller.forceFinished(true);
		// Example: first 2, offset -10, width 100, position 6 off screen gives left 390; in a 300
		// px view, nextX grows by 390+100-300 = 190. A fully visible cell changes nothing, and a
		// cell cut off on the left scrolls to x 0.
		nextX += left < 0 ? left : Math.max(0, left + width - getWidth());
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event after the children, and the event counts as handled if
		// either of them handled it.
		return detector.onTouchEvent(ev) || handled;
	}

	private View obtain(int position, int index) {
		// Hands the adapter the oldest recycled view, or null when the queue is empty.
		View child = adapter.getView(position, recycled.poll(), this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// Cells without params are as wide as their content and as tall as the list.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// Index -1 appends on the right and 0 inserts on the left; true prevents a new layout
		// request from inside onLayout.
		addViewInLayout(child, index, params, true);
		// Width is unconstrained, so each cell takes its own width; height is measured against the
		// list's current height.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
		return child;
	}

	private void recycle(int index) {
		// The view is queued before removal, while the index still points at it.
		recycled.offer(getChildAt(index));
		removeViewInLayout(getChildAt(index));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			// rebuild the cells from the adapter at the same scroll position
			int x = nextX;
			while (getChildCount() > 0) {
				recycle(0);
			}
			reset();
			nextX = x;
			dataChanged = false;
		}
		// While a fling runs, its current position replaces nextX.
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		// Clamping at either end also stops the fling.
		if (nextX <= 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		if (nextX >= maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}
		layoutCells(nextX);
		// A running fling posts another layout pass, and that is what advances it frame by frame.
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void layoutCells(int x) {
		// Cells move by the change in x: going from 100 to 130 lowers offset by 30.
		offset -= x - currentX;
		currentX = nextX = x;
		// right is the right edge of the last child; with no children it equals offset.
		int right = offset;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		// add cells on the right, drop the ones gone past the left, add on the left, drop on the right
		while (right < getWidth() && first + getChildCount() < adapter.getCount()) {
			right += obtain(first + getChildCount(), -1).getMeasuredWidth();
		}
		// A child whose right edge is at or left of 0 is off screen, so first and offset move past
		// it.
		while (getChildCount() > 0 && offset + getChildAt(0).getMeasuredWidth() <= 0) {
			offset += getChildAt(0).getMeasuredWidth();
			recycle(0);
			first++;
		}
		// A gap on the left is filled with earlier items, each moving offset left by its width;
		// this stops at item 0.
		while (offset > 0 && first > 0) {
			offset -= obtain(--first, 0).getMeasuredWidth();
		}
		// A last child that starts at or beyond the right edge is off screen.
		while (getChildCount() > 0 && right - getChildAt(getChildCount() - 1).getMeasuredWidth() >= getWidth()) {
			right -= getChildAt(getChildCount() - 1).getMeasuredWidth();
			recycle(getChildCount() - 1);
		}
		// Once the last item is a child, maxX is the x at which its right edge meets the view's
		// right edge. Example: currentX 500, right 900, width 600 gives 800.
		if (first + getChildCount() >= adapter.getCount()) {
			maxX = Math.max(0, currentX + right - getWidth());
			if (currentX > maxX) {
				// Already past the end (for example after data shrank): a second pass lays out at
				// maxX, and this pass stops before placing children.
				layoutCells(maxX);
				return;
			}
		}
		// Children sit side by side from offset, with their tops at 0, each at its measured size.
		int left = offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}
}
