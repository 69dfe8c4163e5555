/*
 * Holds the app-wide image display settings and the string keys used by the chat screens. Every
 * display option set shows loaddefault_2 while loading and for an empty URI, and empty_photo on
 * failure. The sets differ only in caching, pixel format, scaling and corner rounding, and they
 * all use the loader singleton that BvinApp.initImageLoader configures.
 */
package com.fenviza.app;

import android.graphics.Bitmap;

import com.fenviza.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public final class Constants2 {
    // imageLoader相关
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    
    /**
     * Caches in both memory and on disk with the default bitmap format; TaoBaoListAdapter uses it
     * for product pictures.
     */
    public static DisplayImageOptions image_display_options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loaddefault_2)
    		.showImageForEmptyUri(R.drawable.loaddefault_2)
    		.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true).cacheOnDisc(true)
    		.build();
    
    /**
     * RGB_565 uses 2 bytes per pixel instead of 4, and images are cached on disk only; set 4 below
     * is built the same way.
     */
    public static DisplayImageOptions image_display_options2 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loaddefault_2)
    		.showImageForEmptyUri(R.drawable.loaddefault_2)
    		.showImageOnFail(R.drawable.empty_photo).bitmapConfig(Bitmap.Config.RGB_565)
    		.cacheOnDisc(true)
    		.build();
    
    /**
     * Decodes with integer subsampling and draws the corners rounded with a radius of 20 pixels.
     */
    public static DisplayImageOptions image_display_options3 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loaddefault_2)
    		.showImageForEmptyUri(R.drawable.loaddefault_2)
    		.showImageOnFail(R.drawable.empty_photo).bitmapConfig(Bitmap.Config.RGB_565)
    		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    		.displayer(new RoundedBitmapDisplayer(20))
    		.cacheOnDisc(true)
    		.build();
    
    public static DisplayImageOptions image_display_options4 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loaddefault_2)
    		.showImageForEmptyUri(R.drawable.loaddefault_2)
    		.showImageOnFail(R.drawable.empty_photo).bitmapConfig(Bitmap.Config.RGB_565)
    		.cacheOnDisc(true)
    		.build();
    
    /**
     * Caches neither in memory nor on disk, so every display loads the image again.
     */
    public static DisplayImageOptions image_display_options5 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loaddefault_2)
    		.showImageForEmptyUri(R.drawable.loaddefault_2)
    		.showImageOnFail(R.drawable.empty_photo).bitmapConfig(Bitmap.Config.RGB_565)
    		.cacheOnDisc(false).cacheInMemory(false)
    		.build();
       	
   	public static final String ACCOUNT_REMOVED = "account_removed";
   	public static final String GROUP_USERNAME = "item_groups";
   	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call"; // 是否为语音通话
   	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call"; // 是否为视频通话
   	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
   	
       
       // 程序信息
       public static class Config2 {
           /**
            * Constant false, so any check on it always takes the non-developer path.
            */
           public static final boolean DEVELOPER_MODE = false;
       }
       
   }
