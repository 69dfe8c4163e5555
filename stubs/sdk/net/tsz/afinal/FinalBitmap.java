package net.tsz.afinal;

/*
 * Stand-in for afinal's FinalBitmap (image loading into views), written from this app's callers.
 * It hands on to Universal Image Loader, which the app configures in BvinApp.initImageLoader:
 * thread pool and disk cache are UIL's, so configBitmapLoadThreadSize and configDiskCachePath
 * only keep their value. display() shows the loading image, then the picture (or the fail image).
 */

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {
	private int threadSize;
	private String diskCachePath;
	private int loadingImage;
	private int loadfailImage;

	private FinalBitmap() {
	}

	/**
	 * The context is ignored and each call builds a new instance with default settings; afinal's
	 * create hands back one shared instance.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configBitmapLoadThreadSize(int size) {
		threadSize = size;
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	public FinalBitmap configDiskCachePath(String path) {
		diskCachePath = path;
		return this;
	}

	public void display(View imageView, String uri) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImage)
				.showImageForEmptyUri(loadfailImage)
				.showImageOnFail(loadfailImage)
				.cacheInMemory(true).cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(uri, (ImageView) imageView, options);
	}
}
