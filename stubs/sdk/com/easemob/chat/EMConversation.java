package com.easemob.chat;

/*
 * Stand-in for Easemob's EMConversation (the local message history with one chat partner and
 * its unread count), written from this app's callers (RegisterActivity, ChatActivity). The
 * messages are kept as JSON in the signed-in user's SharedPreferences (see EMChatManager), so
 * they are still there after the app is reopened.
 */

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private String username;
	private SharedPreferences store;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String username, SharedPreferences store) {
		this.username = username;
		this.store = store;
		load();
	}

	public int getMsgCount() {
		return messages.size();
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void resetUnreadMsgCount() {
		unreadMsgCount = 0;
		save();
	}

	void addMessage(EMMessage message, boolean unread) {
		messages.add(message);
		if (unread) {
			unreadMsgCount++;
		}
		save();
	}

	private void load() {
		unreadMsgCount = store.getInt("unread_" + username, 0);
		try {
			JSONArray array = new JSONArray(store.getString("msgs_" + username, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				EMMessage message = new EMMessage(EMMessage.Type.valueOf(o.getString("type")),
						EMMessage.Direct.valueOf(o.getString("direct")));
				message.setFrom(o.optString("from", null));
				message.setTo(o.optString("to", null));
				message.setMsgTime(o.getLong("time"));
				if (message.getType() == EMMessage.Type.IMAGE) {
					message.addBody(new ImageMessageBody(new File(o.getString("body"))));
				} else {
					message.addBody(new TextMessageBody(o.getString("body")));
				}
				messages.add(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every change rewrites the whole history as one JSON string in the store, with the unread
	 * count saved beside it, whereas Easemob keeps messages in its own local database.
	 */
	private void save() {
		JSONArray array = new JSONArray();
		try {
			for (EMMessage message : messages) {
				JSONObject o = new JSONObject();
				o.put("type", message.getType().name());
				o.put("direct", message.direct.name());
				o.put("from", message.getFrom());
				o.put("to", message.getTo());
				o.put("time", message.getMsgTime());
				if (message.getBody() instanceof ImageMessageBody) {
					o.put("body", ((ImageMessageBody) message.getBody()).getLocalUrl());
				} else {
					o.put("body", ((TextMessageBody) message.getBody()).getMessage());
				}
				array.put(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		store.edit().putString("msgs_" + username, array.toString())
				.putInt("unread_" + username, unreadMsgCount).commit();
	}
}
