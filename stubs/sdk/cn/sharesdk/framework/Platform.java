package cn.sharesdk.framework;

/*
 * Stand-in for ShareSDK's Platform (one social platform), written from this app's callers.
 * share() logs what was shared and reports ACTION_SHARE as done;
 * authorize() binds a local account (PlatformDb: token, user id, nickname), after which isValid()
 * is true, and reports ACTION_AUTHORIZING as done. Reports reach the listener on the main thread,
 * after the call returns.
 */

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;

public abstract class Platform {
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_SENDING_DIRECT_MESSAGE = 5;
	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_TIMELINE = 7;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform(Context context, String name) {
		this.name = name;
		this.db = new PlatformDb(context, name);
	}

	String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/**
	 * In this stub the flag only changes the log tag in authorize(); in ShareSDK itself, passing
	 * true stops sign-in through the platform's app and uses its web page instead.
	 */
	public void SSOSetting(boolean disable) {
		ssoDisabled = disable;
	}

	public void share(ShareParams params) {
		Log.i(ShareSDK.TAG, name + " share " + params.values);
		report(ACTION_SHARE, new HashMap<String, Object>());
	}

	public void authorize() {
		if (!isValid()) {
			String id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
			db.put("token", UUID.randomUUID().toString().replace("-", ""));
			db.put("userid", id);
			db.put("nickname", name + "用户" + id.substring(0, Math.min(4, id.length())));
		}
		Log.i(ShareSDK.TAG, name + " authorize " + db.getUserId() + (ssoDisabled ? " (web)" : " (sso)"));
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("nickname", db.get("nickname"));
		report(ACTION_AUTHORIZING, res);
	}

	public boolean isValid() {
		return db.getToken() != null;
	}

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * Only onComplete is ever called here, and nothing is reported when no listener is set;
	 * ShareSDK itself also reports failures through onError and cancellations through onCancel.
	 */
	private void report(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		});
	}

	/** What to share; the platform classes extend it with their own ShareParams. */
	public static class ShareParams {
		final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

		public void setText(String s) {
			values.put("text", s);
		}

		public void setTitle(String s) {
			values.put("title", s);
		}

		public void setTitleUrl(String s) {
			values.put("titleUrl", s);
		}

		public void setImagePath(String s) {
			values.put("imagePath", s);
		}

		public void setImageUrl(String s) {
			values.put("imageUrl", s);
		}

		public void setImageData(Bitmap b) {
			values.put("imageData", b);
		}

		public void setUrl(String s) {
			values.put("url", s);
		}

		public void setSite(String s) {
			values.put("site", s);
		}

		public void setSiteUrl(String s) {
			values.put("siteUrl", s);
		}

		public void setShareType(int type) {
			values.put("shareType", type);
		}
	}
}
