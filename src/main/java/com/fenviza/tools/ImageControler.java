/*
 * Starts loading the url into the view from the constructor with the shared loader and display
 * options; onDetached cancels that view's pending task.
 */
package com.fenviza.tools;

import android.content.Context;
import android.widget.ImageView;

import com.fenviza.app.Constants2;

/**
 * 把 url 的图片加载到 ImageView 中；控件离开窗口时取消未完成的加载。
 */
public class ImageControler {

	private ImageView imageView;

	public ImageControler(Context context, ImageView imageView, String url) {
		this.imageView = imageView;
		Constants2.imageLoader.displayImage(url, imageView, Constants2.image_display_options2);
	}

	public void onDetached() {
		Constants2.imageLoader.cancelDisplayTask(imageView);
	}
}
