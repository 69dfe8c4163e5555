package cn.sharesdk.tencent.weibo;

/*
 * Stand-in for ShareSDK's TencentWeibo platform (Tencent Weibo), written from this app's callers. All behaviour is in
 * cn.sharesdk.framework.Platform.
 */

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {
	public static final String NAME = "TencentWeibo";

	public TencentWeibo(Context context) {
		super(context, NAME);
	}
}
