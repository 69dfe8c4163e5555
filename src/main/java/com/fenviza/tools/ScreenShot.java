/*
 * Captures the window's drawing cache, crops off the rows above the visible frame's top, and saves
 * the result as a PNG to a path chosen by which.
 */
package com.fenviza.tools;

import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import com.fenviza.activity.MainActivity;

/**
 * 截屏（去掉状态栏）并保存为 PNG：1 为首页分享图，2 为我的尺寸分享图。
 */
public class ScreenShot {

	public static void shoot(Activity activity, int which) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap cache = view.getDrawingCache();
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		// For a 1080x1920 capture with frame.top 75, the saved image is 1080x1845 and starts at
		// row 75.
		int statusBarHeight = frame.top;
		Bitmap bitmap = Bitmap.createBitmap(cache, 0, statusBarHeight, cache.getWidth(),
				cache.getHeight() - statusBarHeight);
		view.destroyDrawingCache();
		// Any which other than 1 uses MainActivity.mySizePic; a write failure is only printed, and
		// nothing tells the caller.
		String path = which == 1 ? Environment.getExternalStorageDirectory() + "/tianqimainshot.png"
				: MainActivity.mySizePic;
		try {
			FileOutputStream fos = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
