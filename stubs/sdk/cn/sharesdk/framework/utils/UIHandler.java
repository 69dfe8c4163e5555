package cn.sharesdk.framework.utils;

/*
 * Stand-in for ShareSDK's UIHandler, written from this app's callers: hands a message to a
 * callback on the main thread.
 */

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {
	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
	}
}
