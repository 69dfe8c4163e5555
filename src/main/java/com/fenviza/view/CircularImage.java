package com.fenviza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.fenviza.R;

/**
 * An ImageView drawn as a circle (the avatar), with optional outer and inner border rings.
 */
public class CircularImage extends RoundAngleImageView {

	private float border;
	private int insideColor, outsideColor;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		border = a.getDimension(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0xFFFFFFFF);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0xFFFFFFFF);
		a.recycle();
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(border);
	}

	@Override
	protected void drawShape(Canvas canvas, Paint paint) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		canvas.drawCircle(cx, cy, r - 2 * border, paint);
		if (border > 0) {
			ringPaint.setColor(outsideColor);
			canvas.drawCircle(cx, cy, r - border / 2, ringPaint);
			ringPaint.setColor(insideColor);
			canvas.drawCircle(cx, cy, r - border * 3 / 2, ringPaint);
		}
	}
}
