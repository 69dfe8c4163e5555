/*
 * A style-choice grid with no code of its own; it inherits ExpandGridView's full-height measuring.
 */
package com.fenviza.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The style-choice grid: a full-height GridView like ExpandGridView.
 */
public class ClothStyleGridView extends ExpandGridView {

	public ClothStyleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
