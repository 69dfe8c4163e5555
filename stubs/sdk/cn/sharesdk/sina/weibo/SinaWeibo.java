package cn.sharesdk.sina.weibo;

/*
 * Stand-in for ShareSDK's SinaWeibo platform (Sina Weibo), written from this app's callers. All behaviour is in
 * cn.sharesdk.framework.Platform.
 */

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
