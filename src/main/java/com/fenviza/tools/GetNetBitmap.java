/*
 * Configures the global universal-image-loader instance with a disk cache in a given directory.
 * initImageLoader ignores the loader passed in. It destroys the global loader if it is already
 * initialized and reinitializes it, so each call replaces the earlier configuration.
 */
package com.fenviza.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class GetNetBitmap {

	private static GetNetBitmap instance = null;
	
	public static GetNetBitmap getInstance(){
		// Every call builds a fresh object and overwrites the static field.
		instance = new GetNetBitmap();
		return instance;
	}
	
	public ImageLoader initImageLoader(Context context, ImageLoader imageLoader, String dirName){
		imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}
		imageLoader.init(initImageLoaderConfig(context,dirName));
		return imageLoader;
	}
	
	private ImageLoaderConfiguration initImageLoaderConfig(Context context, String dirName) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3)
				.memoryCacheSize(getMemoryCacheSize(context))
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCache(new UnlimitedDiskCache(new File(dirName)))
				.tasksProcessingOrder((QueueProcessingType.LIFO))
				.build();
		return config;
	}
	
	private int getMemoryCacheSize(Context context){
		int memoryCacheSize = 1024 * 1024 * 2;
		if(Build.VERSION.SDK_INT >= 5){
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			int memoryClass = manager.getMemoryClass();
			// Uses one eighth of the app's memory class in megabytes, with integer division: a 64
			// MB class gives 8 MB. The 2 MB default is kept below SDK 5.
			memoryCacheSize = 1024 * 1024 * (memoryClass / 8);
		}
		return memoryCacheSize;
	}
}
