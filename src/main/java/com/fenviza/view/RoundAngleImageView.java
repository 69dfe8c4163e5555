/*
 * Draws the image with rounded corners: it renders what ImageView would draw into an offscreen
 * bitmap of the view's size, then fills a rounded rectangle using a paint whose shader is that
 * bitmap, so pixels outside the corners are never painted. The corner radii come from layout
 * attributes and default to 5 dp.
 */
package com.fenviza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenviza.R;

/**
 * An ImageView with rounded corners (radii from roundWidth / roundHeight).
 */
public class RoundAngleImageView extends ImageView {

	private float roundWidth, roundHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		// getDimension returns pixels, so the fallback 5 * density is 5 dp, e.g. 10 px on a
		// density-2 screen.
		roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, 5 * density);
		roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, 5 * density);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A bitmap needs a positive width and height, so a view not yet laid out, or with no
		// drawable, draws nothing.
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// the picture as ImageView would draw it, then painted through the shape
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		super.onDraw(new Canvas(bitmap));
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		drawShape(canvas, paint);
	}

	/**
	 * Subclasses may override this to fill another outline with the same bitmap-shaded paint.
	 */
	protected void drawShape(Canvas canvas, Paint paint) {
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), roundWidth, roundHeight, paint);
	}
}
