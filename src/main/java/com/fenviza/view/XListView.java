/*
 * Handles vertical drags itself. At the top of the list, a downward drag grows the header by
 * changing its top padding; at the bottom, an upward drag grows the footer's bottom padding. Both
 * are damped by 1.8. Once a pull starts, the list's own gesture is cancelled and later moves are
 * consumed. On release, a header pulled past its full height enters refreshing and calls the
 * listener, and a footer pulled past 50 dp starts loading. Each stays in that state until
 * stopRefresh or stopLoadMore. A click on the footer also starts loading.
 */
package com.fenviza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenviza.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with a pull-down refresh header and a "load more" footer (pulled up or clicked).
 * The listener gets the list; stopRefresh / stopLoadMore put header and footer back.
 */
public class XListView extends ListView {

	private OnXListViewListener listener;
	private View header, headerContent, headerArrow, headerProgress;
	private View footerContent, footerProgress;
	private TextView headerHint, headerTime, footerHint;
	private int headerHeight, shownHeight, footerPull, loadDistance;
	private float lastY;
	private boolean pullRefresh = true, pullLoad = true, refreshing, loading, pulling;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The height is read from the layout params, so the header content needs a fixed height in
		// its layout.
		headerHeight = headerContent.getLayoutParams().height;
		// Starts hidden: showHeader(0) sets the top padding to -headerHeight.
		showHeader(0);
		// Added as not selectable, so the header never acts as a list item.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		loadDistance = (int) (50 * getResources().getDisplayMetrics().density);
	}

	public void setOnXListViewListener(OnXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		// INVISIBLE keeps the header's space, while the footer content uses GONE and gives up its
		// space.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// Only a refresh that actually ran updates the time shown in the header.
			headerTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		}
		showHeader(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.INVISIBLE);
		footerHint.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/** Shows the bottom h pixels of the header (the content slides in from above). */
	private void showHeader(int h) {
		shownHeight = Math.max(0, h);
		// Negative top padding pushes the content up out of view: with headerHeight 60 and h 20, a
		// padding of -40 leaves the bottom 20 px showing.
		header.setPadding(0, shownHeight - headerHeight, 0, 0);
		// Past the full height a release will refresh, and the arrow turns to show this.
		boolean ready = shownHeight > headerHeight;
		headerArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		headerArrow.setRotation(ready ? 180 : 0);
		headerProgress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		headerHint.setText(refreshing ? R.string.xlistview_header_hint_loading
				: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private void pullFooter(int pull) {
		footerPull = Math.max(0, pull);
		footerContent.setPadding(0, 0, 0, footerPull);
		footerHint.setText(footerPull > loadDistance ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// A click or a pull while loading, or with loading disabled, does nothing.
		if (pullLoad && !loading) {
			loading = true;
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setVisibility(View.INVISIBLE);
			if (listener != null) {
				listener.onXListViewLoadMore(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Damping: a finger move of 90 px gives 50 px of pull.
			float dy = (ev.getRawY() - lastY) / 1.8f;
			lastY = ev.getRawY();
			// A header that is already partly shown follows the finger both ways; otherwise only a
			// downward move starts it.
			boolean pullHeader = pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (shownHeight > 0 || dy > 0);
			boolean pullUp = !pullHeader && pullLoad && !loading && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || dy < 0);
			if (pullHeader) {
				showHeader(shownHeight + (int) dy);
			} else if (pullUp) {
				// dy is negative when pulling up, so subtracting it grows the padding.
				pullFooter(footerPull - (int) dy);
			}
			if (pullHeader || pullUp) {
				if (!pulling) {
					// the pull has the touch from now on: the list lets go of it
					pulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					// The list receives a cancel so that it drops its own scroll or press for this
					// gesture.
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				return true;
			}
			break;
		// Every other action, including up and cancel, ends any pull.
		default:
			if (getFirstVisiblePosition() == 0 && shownHeight > 0 && !refreshing) {
				if (pullRefresh && shownHeight > headerHeight) {
					refreshing = true;
					// Holds the header at exactly its content height while refreshing.
					showHeader(headerHeight);
					if (listener != null) {
						listener.onXListViewRefresh(this);
					}
				} else {
					showHeader(0);
				}
			}
			if (footerPull > 0) {
				if (footerPull > loadDistance) {
					startLoadMore();
				}
				pullFooter(0);
			}
			if (pulling) {
				pulling = false;
				// The list already saw a cancel, so the release is not passed on to it.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnXListViewListener {
		void onXListViewRefresh(View view);

		void onXListViewLoadMore(View view);
	}
}
