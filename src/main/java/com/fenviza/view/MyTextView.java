/*
 * A TextView with nothing added; it exists only as its own type.
 */
package com.fenviza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A plain TextView (UserInfoActivity keeps one as a field).
 */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
