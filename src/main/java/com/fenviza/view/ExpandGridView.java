/*
 * Measures the grid to the full height of all its rows, so it doesn't scroll inside a scrolling
 * parent.
 */
package com.fenviza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its cells, so that it can sit in a list row or a scroll view.
 */
public class ExpandGridView extends GridView {

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size lets GridView measure every row; the shift keeps the
		// size within the 30 bits a MeasureSpec holds for size.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
