/*
 * A horizontal list with no code of its own; scrolling, recycling and clicks come from
 * HorizontalListView2.
 */
package com.fenviza.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The horizontal adapter view of the upload screen (colours, categories): a HorizontalListView2.
 */
public class CustomHScrollView extends HorizontalListView2 {

	public CustomHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
