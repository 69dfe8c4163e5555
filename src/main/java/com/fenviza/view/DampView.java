/*
 * Stretches a header ImageView when this ScrollView is pulled down at its top, and animates it
 * back on release. setImageView must be called first; without it, touches go straight to
 * ScrollView. The first move at scroll 0 records the start y, the picture's height and its layout
 * height, and the release animation uses them.
 */
package com.fenviza.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * A ScrollView that, pulled down past its top, stretches the header picture and lets it spring
 * back on release.
 */
public class DampView extends ScrollView {

	private ImageView imageView;
	private boolean pulling;
	private float startY;
	private int imageHeight, layoutHeight;

	public DampView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (imageView != null) {
			final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Stretching happens only at scroll 0; once the content scrolls, moves no longer
				// stretch.
				if (getScrollY() == 0) {
					if (!pulling) {
						pulling = true;
						startY = ev.getY();
						imageHeight = imageView.getHeight();
						layoutHeight = lp.height;
					}
					// Half the finger travel is used, so a 200 px drag adds 100 px; upward drags
					// give dy <= 0 and leave the height alone.
					int dy = (int) (ev.getY() - startY) / 2;
					if (dy > 0) {
						lp.height = imageHeight + dy;
						imageView.setLayoutParams(lp);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					pulling = false;
					ValueAnimator back = ValueAnimator.ofInt(imageView.getHeight(), imageHeight);
					back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							// Animates toward the measured start height, then on the last frame
							// restores the original layout height, which may be a constant such as
							// wrap_content rather than pixels.
							lp.height = animation.getAnimatedFraction() < 1 ? (Integer) animation.getAnimatedValue() : layoutHeight;
							imageView.setLayoutParams(lp);
						}
					});
					back.setDuration(300).start();
				}
				break;
			}
		}
		// ScrollView still gets every event, so normal scrolling works alongside the stretch.
		return super.onTouchEvent(ev);
	}
}
