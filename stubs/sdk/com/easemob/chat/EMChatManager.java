package com.easemob.chat;

/*
 * Stand-in for Easemob's EMChatManager (chat sign-in, conversations and sending), written from
 * this app's callers (BvinApp, RegisterActivity, SettingActivity, SplashActivity, ChatActivity).
 * No chat server can be reached: login always succeeds and is remembered (EMChat), logout
 * forgets it, and messages live in local conversations stored in the SharedPreferences
 * "easemob_chat_<user>" of the signed-in user. A sent message is stored in the conversation
 * with its receiver; nothing ever arrives from outside.
 */

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.easemob.EMCallBack;

import java.util.HashMap;

public class EMChatManager {
	private static final String TAG = "EMChatManager";
	private static EMChatManager instance = new EMChatManager();

	private EMChatOptions chatOptions = new EMChatOptions();
	private HashMap<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	/**
	 * The password is never checked, and onSuccess runs on the caller's thread before login
	 * returns; Easemob's own login checks the credentials with its server and calls back later
	 * from a thread of its own.
	 */
	public void login(String username, String password, EMCallBack callback) {
		EMChat.getInstance().getPrefs().edit().putString("user", username).commit();
		conversations.clear();
		if (EMChat.getInstance().debugMode) {
			Log.d(TAG, "login " + username);
		}
		callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		EMChat.getInstance().getPrefs().edit().remove("user").commit();
		conversations.clear();
		if (EMChat.getInstance().debugMode) {
			Log.d(TAG, "logout");
		}
		callback.onSuccess();
	}

	public EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, getStore());
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** Stores a message (such as a welcome text) in the conversation with its partner. */
	public void importMessage(EMMessage message, boolean unread) {
		String username = message.direct == EMMessage.Direct.RECEIVE ? message.getFrom() : message.getTo();
		getConversation(username).addMessage(message, unread);
	}

	public void sendMessage(EMMessage message) {
		getConversation(message.getTo()).addMessage(message, false);
	}

	public void loadAllConversations() {
		for (String key : getStore().getAll().keySet()) {
			if (key.startsWith("msgs_")) {
				getConversation(key.substring("msgs_".length()));
			}
		}
	}

	public int getUnreadMsgsCount() {
		loadAllConversations();
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	private SharedPreferences getStore() {
		return EMChat.getInstance().context.getSharedPreferences(
				"easemob_chat_" + EMChat.getInstance().getCurrentUser(), Context.MODE_PRIVATE);
	}
}
