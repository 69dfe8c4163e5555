package cn.sharesdk.framework;

/*
 * Stand-in for ShareSDK's PlatformActionListener, written from this app's callers: the result of
 * Platform.share/authorize, delivered on the main thread.
 */

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
