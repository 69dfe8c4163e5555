package com.easemob.chat;

/*
 * Stand-in for Easemob's OnMessageNotifyListener (texts and icon of chat notifications),
 * written from this app's caller (BvinApp).
 */
public interface OnMessageNotifyListener {
	String onNewMessageNotify(EMMessage message);

	String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);

	String onSetNotificationTitle(EMMessage message);

	int onSetSmallIcon(EMMessage message);
}
