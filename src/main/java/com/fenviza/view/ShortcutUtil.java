/*
 * Static helpers that check for, add and remove the app's home-screen shortcut by sending launcher
 * broadcasts. The shortcut is identified by the app label from PackageManager, or by the app_name
 * string in del35OAShortcut. It points at the package's launch intent.
 */
package com.fenviza.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.fenviza.R;

public class ShortcutUtil {
	private static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean hasShortcut(Context mContext) {
		String title = null;
		boolean result = false;
		try {
			final PackageManager pm = mContext.getPackageManager();
			ApplicationInfo ai;
			// Any failure while reading the label is ignored, which leaves title null.
			ai = pm.getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
			title = pm.getApplicationLabel(ai).toString();
		} catch (Exception e) {
		}
		String uriStr;
		// Below API level 8 the launcher provider is queried, and otherwise the launcher2
		// provider.
		if (getSystemVersion() < 8) {
			uriStr = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		Uri CONTENT_URI = Uri.parse(uriStr);
		Cursor c = mContext.getContentResolver().query(CONTENT_URI, null,
				"title=?", new String[] { title }, null);
		// Any row whose title matches the label counts as an existing shortcut. A null cursor
		// means false.
		if (c != null && c.getCount() > 0) {
			result = true;
		}
		return result;
	}

	public static void createShortCut(Context mContext, int drawableid,
			int appnameid) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		Intent shortcutIntent = mContext.getPackageManager()
				.getLaunchIntentForPackage(mContext.getPackageName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		String title = null;
		try {
			final PackageManager pm = mContext.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(
					mContext.getPackageName(),
					PackageManager.GET_META_DATA);
			title = pm.getApplicationLabel(ai).toString();
		} catch (Exception e) {
		}
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		// A false "duplicate" extra asks the launcher not to add a second copy of an existing
		// shortcut.
		shortcut.putExtra("duplicate", false);
		// The icon is referenced as a resource of this package by drawableid, not passed as a
		// bitmap.
		Parcelable icon = Intent.ShortcutIconResource.fromContext(mContext,
				drawableid);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		mContext.sendBroadcast(shortcut);
	}

	public static void delShortcut(Context mContext, int drawableid,
			int appnameid) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		String title = null;
		try {
			final PackageManager pm = mContext.getPackageManager();
			ApplicationInfo ai;
			ai = pm.getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
			title = pm.getApplicationLabel(ai).toString();
		} catch (Exception e) {
		}
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		// The removal request carries the same name and launch intent that createShortCut sends,
		// so the launcher can match the shortcut.
		Intent shortcutIntent = mContext.getPackageManager()
				.getLaunchIntentForPackage(mContext.getPackageName());

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		mContext.sendBroadcast(shortcut);
	}

	public static void del35OAShortcut(Context mContext, int drawableid) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		// The name comes from the app_name string resource instead of PackageManager's label, so
		// this works even when the label lookup would fail.
		String title = mContext.getString(R.string.app_name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		Intent shortcutIntent = mContext.getPackageManager()
				.getLaunchIntentForPackage(mContext.getPackageName());

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		mContext.sendBroadcast(shortcut);
	}
}
