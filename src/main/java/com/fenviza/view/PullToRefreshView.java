/*
 * A vertical LinearLayout that adds pull-to-refresh at the top and pull-to-load at the bottom of
 * its first XML child, which must be an AdapterView. One value moves everything, the header's top
 * margin: 0 shows the header, -headerHeight is the rest position with the header hidden above, and
 * anything lower slides the content up to reveal the footer after it. onInterceptTouchEvent uses
 * pullFor to decide whether a drag belongs to the child. onTouchEvent moves the margin by half the
 * drag and starts a refresh on a release past the threshold. The matching ...RefreshComplete call
 * is then required before any new pull.
 */
package com.fenviza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenviza.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A vertical LinearLayout that puts a refresh header above and a load footer below its
 * adapter-view child: pulled down at the child's top (or up at its end) and released far enough,
 * it shows the header (footer) as busy and calls the listener; the ...RefreshComplete methods
 * hide them again.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Used both for the end being pulled and for the end being refreshed.
	 */
	private static final int IDLE = 0, HEADER = 1, FOOTER = 2;

	private View header, headerArrow, headerProgress;
	private View footer, footerArrow, footerProgress;
	private TextView headerTips, headerTime, footerTips;
	private AdapterView<?> adapterView;
	private int headerHeight, footerHeight;
	/**
	 * pulling lasts one gesture; refreshing lasts until a ...RefreshComplete call and blocks new
	 * pulls until then.
	 */
	private int pulling = IDLE, refreshing = IDLE;
	private boolean headerEnable = true, footerEnable = true;
	private float lastY;
	private OnPullToRefreshViewHeaderRefreshListener headerListener;
	private OnPullToRefreshViewFooterRefreshListener footerListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.refresh_header, this, false);
		headerArrow = header.findViewById(R.id.header_arrowImageView);
		headerProgress = header.findViewById(R.id.header_progressBar);
		headerTips = (TextView) header.findViewById(R.id.header_tipsTextView);
		headerTime = (TextView) header.findViewById(R.id.header_lastUpdatedTextView);
		// Read from the header layout's params, so the margin math relies on a fixed pixel height
		// there.
		headerHeight = header.getLayoutParams().height;
		((LayoutParams) header.getLayoutParams()).topMargin = -headerHeight;
		// The full-height negative margin parks the header just above the top edge.
		addView(header, 0);

		footer = inflater.inflate(R.layout.refresh_footer, this, false);
		footerArrow = footer.findViewById(R.id.footer_arrowImageView);
		footerProgress = footer.findViewById(R.id.footer_progressBar);
		footerTips = (TextView) footer.findViewById(R.id.footer_tipsTextView);
		// Read the same way as headerHeight, and needed for the footer thresholds.
		footerHeight = footer.getLayoutParams().height;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after the XML children so it comes after the content; since the header is at index
		// 0, the first XML child sits at index 1.
		addView(footer);
		adapterView = (AdapterView<?>) getChildAt(1);
	}

	public void setOnPullToRefreshViewHeaderRefreshListener(OnPullToRefreshViewHeaderRefreshListener l) {
		headerListener = l;
	}

	public void setOnPullToRefreshViewFooterRefreshListener(OnPullToRefreshViewFooterRefreshListener l) {
		footerListener = l;
	}

	public void setHeaderEnable(boolean enable) {
		headerEnable = enable;
	}

	public void setFooterEnable(boolean enable) {
		footerEnable = enable;
	}

	public void onHeaderRefreshComplete() {
		refreshing = IDLE;
		// Only the header completion stamps the last update time, as MM-dd HH:mm.
		headerTime.setText(getResources().getString(R.string.pullrefresh_header_last_time)
				+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		setHeaderTop(-headerHeight);
	}

	public void onFooterRefreshComplete() {
		refreshing = IDLE;
		// The footer is hidden by moving the header margin back to rest, just like the header.
		setHeaderTop(-headerHeight);
	}

	/** Moves the content by the header's top margin and shows the matching texts. */
	private void setHeaderTop(int top) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = top;
		header.setLayoutParams(params);
		// Thresholds: the header is ready at margin 0, and the footer is fully shown at
		// -headerHeight - footerHeight. Example: header 60 and footer 50 give -110.
		boolean headerReady = top >= 0, footerReady = top <= -headerHeight - footerHeight;
		// While refreshing, the arrow gives way to the progress bar; otherwise the arrow flips 180
		// when a release would trigger.
		headerArrow.setVisibility(refreshing == HEADER ? View.GONE : View.VISIBLE);
		headerArrow.setRotation(headerReady ? 180 : 0);
		headerProgress.setVisibility(refreshing == HEADER ? View.VISIBLE : View.GONE);
		headerTips.setText(refreshing == HEADER ? R.string.pullrefresh_header_hint_loading
				: headerReady ? R.string.pullrefresh_header_hint_ready : R.string.pullrefresh_header_hint_normal);
		footerArrow.setVisibility(refreshing == FOOTER ? View.GONE : View.VISIBLE);
		footerArrow.setRotation(footerReady ? 180 : 0);
		footerProgress.setVisibility(refreshing == FOOTER ? View.VISIBLE : View.GONE);
		footerTips.setText(refreshing == FOOTER ? R.string.pullrefresh_header_hint_loading
				: footerReady ? R.string.pullrefresh_footer_hint_ready : R.string.pullrefresh_footer_hint_normal);
	}

	/** Whether a drag of dy (down positive) starts a pull: the child is at that end. */
	private int pullFor(float dy) {
		int count = adapterView.getCount();
		View firstChild = adapterView.getChildAt(0);
		View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
		// A header pull needs item 0 visible with its top not above the top padding; a footer pull
		// needs the last item visible with its bottom inside the bottom padding. With no children,
		// either end counts as reached.
		if (dy > 0 && headerEnable && (firstChild == null
				|| adapterView.getFirstVisiblePosition() == 0 && firstChild.getTop() >= adapterView.getPaddingTop())) {
			return HEADER;
		}
		if (dy < 0 && footerEnable && (lastChild == null || adapterView.getLastVisiblePosition() == count - 1
				&& lastChild.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom())) {
			return FOOTER;
		}
		return IDLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// Every gesture's start is recorded here, because the down may go to the child and
			// never reach onTouchEvent.
			lastY = e.getRawY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && refreshing == IDLE) {
			float dy = e.getRawY() - lastY;
			// Moves of 5 px or less stay with the child, so taps and clicks still work.
			if (Math.abs(dy) > 5) {
				pulling = pullFor(dy);
				// Returning true takes the rest of the gesture from the child, and pulling is
				// already chosen when onTouchEvent sees the next move.
				return pulling != IDLE;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (refreshing != IDLE) {
			// While refreshing, every touch that reaches here is swallowed.
			return true;
		}
		// The margin before this event; the release below decides from it too.
		int top = ((LayoutParams) header.getLayoutParams()).topMargin;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getRawY() - lastY;
			// lastY moves on with every event, so dy is the step since the previous event, not
			// since the down.
			lastY = e.getRawY();
			if (pulling == IDLE) {
				pulling = pullFor(dy);
			}
			if (pulling == HEADER) {
				// Each step moves the margin by half its length (a 40 px step adds 20), and the
				// header never goes above rest.
				setHeaderTop(Math.max(-headerHeight, top + (int) (dy / 2)));
			} else if (pulling == FOOTER) {
				// A footer pull only lowers the margin; dragging back down stops at rest.
				setHeaderTop(Math.min(-headerHeight, top + (int) (dy / 2)));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past the threshold locks that end open at exactly the threshold and calls
			// the listener; any other release snaps back to rest without animation.
			if (pulling == HEADER && top >= 0) {
				refreshing = HEADER;
				setHeaderTop(0);
				if (headerListener != null) {
					headerListener.onPullToRefreshViewHeaderRefresh(this);
				}
			} else if (pulling == FOOTER && top <= -headerHeight - footerHeight) {
				refreshing = FOOTER;
				setHeaderTop(-headerHeight - footerHeight);
				if (footerListener != null) {
					footerListener.onPullToRefreshViewFooterRefresh(this);
				}
			} else {
				setHeaderTop(-headerHeight);
			}
			// Clears the pull for the next gesture; refreshing stays set until the complete call.
			pulling = IDLE;
			break;
		}
		return true;
	}

	public interface OnPullToRefreshViewHeaderRefreshListener {
		void onPullToRefreshViewHeaderRefresh(PullToRefreshView view);
	}

	public interface OnPullToRefreshViewFooterRefreshListener {
		void onPullToRefreshViewFooterRefresh(PullToRefreshView view);
	}
}
