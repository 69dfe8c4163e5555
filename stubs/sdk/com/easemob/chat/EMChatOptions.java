package com.easemob.chat;

/*
 * Stand-in for Easemob's EMChatOptions (notification settings of the chat SDK), written from
 * this app's callers (BvinApp). It keeps the listeners the app sets; with no chat server no
 * message arrives, so no notification is ever raised.
 */
public class EMChatOptions {
	private OnNotificationClickListener notificationClickListener;
	private OnMessageNotifyListener messageNotifyListener;

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		this.notificationClickListener = listener;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		this.messageNotifyListener = listener;
	}
}
