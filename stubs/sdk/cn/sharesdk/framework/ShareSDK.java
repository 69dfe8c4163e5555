package cn.sharesdk.framework;

/*
 * Stand-in for ShareSDK's ShareSDK entry class (social sharing and sign-in), written from this
 * app's callers. No network: the platforms it hands out report every share and authorisation
 * as done, log the shares and remember the bindings (see Platform, PlatformDb).
 */

import android.content.Context;
import android.util.Log;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {
	static final String TAG = "ShareSDK";

	public static void initSDK(Context context) {
		Log.d(TAG, "initSDK");
	}

	public static void initSDK(Context context, String key) {
		Log.d(TAG, "initSDK " + key);
	}

	/**
	 * Empty here, so the keys given are dropped, whereas ShareSDK uses them to register the app
	 * with each platform.
	 */
	public static void setPlatformDevInfo(String platformName, HashMap<String, Object> info) {
	}

	/** A new platform object; its binding lives in the app's SharedPreferences. Unknown name: null. */
	public static Platform getPlatform(Context context, String platformName) {
		if (SinaWeibo.NAME.equals(platformName)) {
			return new SinaWeibo(context);
		} else if (TencentWeibo.NAME.equals(platformName)) {
			return new TencentWeibo(context);
		} else if (QZone.NAME.equals(platformName)) {
			return new QZone(context);
		} else if (QQ.NAME.equals(platformName)) {
			return new QQ(context);
		} else if (Wechat.NAME.equals(platformName)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(platformName)) {
			return new WechatMoments(context);
		} else if (Renren.NAME.equals(platformName)) {
			return new Renren(context);
		}
		return null;
	}

	public static void logDemoEvent(int type, Platform platform) {
		Log.d(TAG, "event " + type + (platform == null ? "" : " " + platform.getName()));
	}

	public static void stopSDK(Context context) {
	}
}
