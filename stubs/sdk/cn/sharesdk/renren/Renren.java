package cn.sharesdk.renren;

/*
 * Stand-in for ShareSDK's Renren platform (Renren), written from this app's callers. All behaviour is in
 * cn.sharesdk.framework.Platform.
 */

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Renren extends Platform {
	public static final String NAME = "Renren";

	public Renren(Context context) {
		super(context, NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
