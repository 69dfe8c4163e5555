package cn.sharesdk.tencent.qzone;

/*
 * Stand-in for ShareSDK's QZone platform (QQ Zone), written from this app's callers. All behaviour is in
 * cn.sharesdk.framework.Platform.
 */

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context, NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
