package com.easemob;

/*
 * Stand-in for Easemob's EMCallBack (result of a chat SDK call such as login or logout),
 * written from this app's callers (RegisterActivity, SettingActivity).
 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
