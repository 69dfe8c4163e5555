/*
 * Draws the image area as a circle by overriding the drawShape hook of RoundAngleImageView.
 */
package com.fenviza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * An ImageView drawn as a circle (the avatar).
 */
public class CircularImage extends RoundAngleImageView {

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawShape(Canvas canvas, Paint paint) {
		// Centred circle whose radius is half the shorter side: a 100×60 view gets centre (50,30)
		// and radius 30.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		canvas.drawCircle(cx, cy, r, paint);
	}
}
