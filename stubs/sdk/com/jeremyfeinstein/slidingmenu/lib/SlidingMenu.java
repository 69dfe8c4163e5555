/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu of the SlidingMenu library
 * (not on the class path). Own code, written from the callers: a left drawer laid over the
 * activity's content. It holds the menu view, slides it in and out, and a tap on the uncovered
 * content closes it. Only the members that MainActivity and the other screens call.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Unlike the library, this stub has no drag gesture; the menu moves only through showMenu, toggle
 * or a tap on the shade.
 */
public class SlidingMenu extends FrameLayout {

	/** attachToActivity: the drawer is laid over the activity's content view */
	public static final int SLIDING_CONTENT = 1;

	private static final int DURATION = 250;

	private View menu;
	private View shade;
	private int behindOffset;
	private boolean showing;

	public SlidingMenu(Context context) {
		super(context);
		shade = new View(context);
		shade.setBackgroundColor(0x66000000);
		shade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close(true);
			}
		});
		addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setVisibility(View.INVISIBLE);
	}

	/** width of the content left uncovered when the menu shows */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setMenu(int layoutResId) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		menu.setClickable(true);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * slideStyle is ignored and this view is laid over the content; the library rejects other
	 * styles and moves the content view inside the menu.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (menu != null) {
			menu.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec)
					- behindOffset;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void showMenu() {
		open(true);
	}

	public void toggle(boolean animate) {
		if (showing) {
			close(animate);
		} else {
			open(animate);
		}
	}

	private void open(boolean animate) {
		showing = true;
		setVisibility(View.VISIBLE);
		menu.animate().cancel();
		if (animate) {
			menu.setTranslationX(-menu.getWidth());
			menu.animate().translationX(0).setDuration(DURATION).setListener(null);
		} else {
			menu.setTranslationX(0);
		}
	}

	private void close(boolean animate) {
		showing = false;
		menu.animate().cancel();
		if (animate) {
			menu.animate().translationX(-menu.getWidth()).setDuration(DURATION)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							if (!showing) {
								setVisibility(View.INVISIBLE);
							}
						}
					});
		} else {
			setVisibility(View.INVISIBLE);
		}
	}
}
