package cn.sharesdk.tencent.qq;

/*
 * Stand-in for ShareSDK's QQ platform (QQ), written from this app's callers. All behaviour is in
 * cn.sharesdk.framework.Platform.
 */

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context, NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
