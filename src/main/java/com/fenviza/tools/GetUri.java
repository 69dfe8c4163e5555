/*
 * Builds a market: view intent for this app's own package, and reports when no installed activity
 * can handle a given intent.
 */
package com.fenviza.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 给应用评分：打开应用商店的详情页。
 */
public class GetUri {

	public static Intent getIntent(Context context) {
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		return intent;
	}

	// 没有能处理该 Intent 的应用（应用商店）时返回 true
	public static boolean judge(Context context, Intent intent) {
		return context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
