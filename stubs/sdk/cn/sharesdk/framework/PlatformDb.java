package cn.sharesdk.framework;

/*
 * Stand-in for ShareSDK's PlatformDb, written from this app's callers: the account bound to one
 * platform (token, user id, nickname). Kept in memory and in the app's SharedPreferences
 * "sharesdk_db" (keys "<platform>.<key>"), so a binding survives a restart.
 */

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
	private static final String PREFS = "sharesdk_db";

	private final String platformName;
	private final SharedPreferences prefs;
	private final HashMap<String, String> values = new HashMap<String, String>();

	PlatformDb(Context context, String platformName) {
		this.platformName = platformName;
		this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String prefix = platformName + ".";
		for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
			if (e.getKey().startsWith(prefix)) {
				values.put(e.getKey().substring(prefix.length()), String.valueOf(e.getValue()));
			}
		}
	}

	public String getToken() {
		return values.get("token");
	}

	public String getUserId() {
		return values.get("userid");
	}

	public String get(String key) {
		return values.get(key);
	}

	/**
	 * Nothing in this stub removes a binding once stored, unlike ShareSDK's PlatformDb, which has
	 * removeAccount.
	 */
	void put(String key, String value) {
		values.put(key, value);
		prefs.edit().putString(platformName + "." + key, value).commit();
	}
}
