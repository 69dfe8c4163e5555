package com.easemob.chat;

/*
 * Stand-in for Easemob's OnNotificationClickListener (the Intent a chat notification opens),
 * written from this app's caller (BvinApp).
 */

import android.content.Intent;

public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
