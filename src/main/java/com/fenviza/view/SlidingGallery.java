/*
 * A Gallery with only the inflation constructor, so it can be declared in layouts and behaves
 * exactly as Gallery does.
 */
package com.fenviza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A photo Gallery.
 */
@SuppressWarnings("deprecation")
public class SlidingGallery extends Gallery {

	public SlidingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
