/*
 * An ImageView that, when it is detached from its window, first calls onDetached on an optional
 * ImageControler and then runs the normal detach logic. The controler is set through
 * setImageControler and may stay null, in which case detaching behaves as it does for a plain
 * ImageView.
 */
package com.fenviza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenviza.tools.ImageControler;

public class ClickLoadImageView extends ImageView
{

	private ImageControler imageControler = null;

	public ClickLoadImageView(Context context)
	{
		this(context, null);
	}

	public ClickLoadImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ClickLoadImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setImageControler(ImageControler imageControler)
	{
		this.imageControler = imageControler;
	}

	@Override
	protected void onDetachedFromWindow()
	{

		if (imageControler != null)
		{
			imageControler.onDetached();
		}

		super.onDetachedFromWindow();
	}

}
