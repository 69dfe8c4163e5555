package cn.sharesdk.wechat.friends;

/*
 * Stand-in for ShareSDK's Wechat platform (WeChat friends), written from this app's callers. All behaviour is in
 * cn.sharesdk.framework.Platform.
 */

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * No nested ShareParams here, unlike ShareSDK's Wechat.
 */
public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}
}
