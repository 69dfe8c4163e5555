/*
 * Draws a series of guide images on a translucent SurfaceView, one image per step, and finishes
 * the host Activity after the last step. setArrayPoint supplies JSON entries, each with an image
 * list, a y position and a placement mode, and it enables drawing. When the surface is created,
 * the current step is drawn if points are already set. Each touch then calls doDraw, which draws
 * that step and increments the shared step field.
 */
package com.fenviza.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Context mContext;
	private Bitmap bg;

	private float bgH, bgW;

	private int screenWidth, screenHeight;

	/**
	 * This is the index of the next entry to draw. doDraw increments it after every call,
	 * including the final clearing call.
	 */
	private int step = 0;
	private JSONArray arrayPoints;
	private boolean pointsSet = false;
	private String[] picIds;

	class Point {
		int x;
		int y;
	}

	public GuideView(Context context) {
		super(context);
		mContext = context;
		holder = getHolder();

		// The context must be an Activity, because the cast runs here and the Activity is finished
		// later.
		Display mDisplay = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		screenWidth = mDisplay.getWidth();
		screenHeight = mDisplay.getHeight();

		holder.addCallback(this);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	public GuideView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		mContext = context;
		holder = getHolder();

		Display mDisplay = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		screenWidth = mDisplay.getWidth();
		screenHeight = mDisplay.getHeight();

		holder.addCallback(this);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	public void setArrayPoint(JSONArray arrayPoints) {
		this.setVisibility(View.VISIBLE);
		this.arrayPoints = arrayPoints;
		// pointsSet gates drawing; until points are set, neither surface creation nor touches draw
		// anything.
		this.pointsSet = true;
		invalidate();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (pointsSet)
			doDraw(step);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pointsSet) {
			// Every touch event advances a step, not just a complete tap. For 3 entries, doDraw
			// runs for steps 0 to 3. Step 3 only clears the canvas and then finishes the Activity,
			// and any later touch takes the else branch.
			if (step <= arrayPoints.length()) {

				doDraw(step);

			} else {
				((Activity) mContext).finish();
				if (bg != null)
					bg.recycle();
			}

		}
		return super.onTouchEvent(event);
	}

	// Draws the guide image for the given step and closes the activity after the last one
	private void doDraw(final int step) {
		Canvas canvas = getHolder().lockCanvas();
		// The translucent surface is cleared so the previous step's image does not stay visible.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		if (step < arrayPoints.length()) {
			Point point = new Point();
			JSONObject entry;
			int up = 0;
			try {
				entry = arrayPoints.getJSONObject(step);
				String pic = entry.getString("list");
				// Only the text between the first "[" and the last "]" is kept. For example,
				// "[a,b]" becomes "a,b", which is then split on commas.
				pic = pic.substring(pic.indexOf("[") + 1, pic.lastIndexOf("]"));
				if (pic.contains(",")) {
					picIds = pic.split(",");
				} else {
					picIds = new String[1];
					picIds[0] = pic;
				}
				// The id is chosen by the same step index, so the entry for step n needs at least
				// n+1 ids. Each id is parsed as-is, so a space next to a comma makes
				// Integer.valueOf throw.
				bg = BitmapFactory.decodeResource(getResources(),
						Integer.valueOf(picIds[step]));
				bgH = bg.getHeight();
				bgW = bg.getWidth();
				point.x = entry.getInt("x");
				point.y = entry.getInt("y");
				up = entry.getInt("up");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Mode 1 centers the image horizontally with its top at y minus 1.5 heights, so with
			// height 100 and y 500 the top is at 350. Mode 2 puts the top at y. Any other mode
			// draws nothing.
			if (up == 1)
				canvas.drawBitmap(bg, screenWidth / 2 - bgW / 2, point.y
						- (bgH * 3) / 2, null);
			else if (up == 2)
				canvas.drawBitmap(bg, screenWidth / 2 - bgW / 2, point.y, null);
			switch (step) {
			case 0:

				break;
			case 1:

				break;
			}
		}
		this.step++;
		getHolder().unlockCanvasAndPost(canvas);

		// Here step is the parameter, which is the value before the field was incremented, so
		// finishing happens on the call made with step equal to the entry count.
		if (step == arrayPoints.length()) {
			((Activity) mContext).finish();
			if (bg != null)
				bg.recycle();
		}
	}
}
