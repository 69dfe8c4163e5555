package com.easemob.chat;

/*
 * Stand-in for Easemob's EMChat (chat SDK entry: init and sign-in state), written from this
 * app's callers (BvinApp, SplashActivity). No chat server: the sign-in state is kept in the
 * SharedPreferences "easemob_chat" of the context given to init(), so it lasts across starts.
 */

import android.content.Context;
import android.content.SharedPreferences;

public class EMChat {
	private static EMChat instance = new EMChat();

	Context context;
	boolean debugMode;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void setDebugMode(boolean debug) {
		this.debugMode = debug;
	}

	public boolean isLoggedIn() {
		return getCurrentUser() != null;
	}

	SharedPreferences getPrefs() {
		return context.getSharedPreferences("easemob_chat", Context.MODE_PRIVATE);
	}

	String getCurrentUser() {
		return getPrefs().getString("user", null);
	}
}
