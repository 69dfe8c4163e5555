/*
 * Tests the settings menu, the sharing screens, the feedback chat and the guide overlays, each
 * starting from a returning user's home screen. menu() clicks a row of the left ListView by
 * position. The started intents are then consumed: open and find look for a named activity class,
 * while implicit returns the first intent that names no component, which is how views in other
 * apps are started. PhoneSurface is a shadow applied per test through the Config annotation, so
 * SurfaceView callbacks fire and camera screens get a canvas. Intents consumed by one helper are
 * gone for the next, so the checks read them in the order the app started them.
 */
package com.fenviza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fenviza.activity.CameraActivity;
import com.fenviza.activity.LoginActivity;
import com.fenviza.activity.MainActivity;
import com.fenviza.activity.SettingActivity;
import com.fenviza.activity.ShareActivity;
import com.fenviza.activity.SharetoFriendActivity;
import com.fenviza.myproj.ChatActivity;
import com.fenviza.net.Config;
import com.fenviza.view.GuideIndexActivity;

/** Issue 13: settings, sharing, the feedback chat and the guide overlays. */
public class SettingsTest extends Phone {

	@Test
	public void newerVersionDownloadsPackageAndOffersInstall() throws Exception {
		// settings() opens row 5 of the left menu and launches the screen it starts.
		Activity setting = settings(returning(account(WOMAN)));
		setting.findViewById(R.id.setting_updata).performClick();
		// 800 ms for the version check to be answered and the dialog to show.
		run(800);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.soft_update_title), shadowOf(notice).getTitle().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle() runs the posted work, so the progress dialog becomes the latest dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		ProgressBar bar = (ProgressBar) progress.findViewById(R.id.update_progress);
		// The download finishes within 1500 ms, after which the install intent has been started.
		run(1500);

		Intent install = implicit();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must match the file under stubs/data byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/update-2.37.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals(100, bar.getProgress());
		assertFalse(progress.isShowing());
	}

	@Test
	public void sameVersionSaysLatest() throws Exception {
		String version = Config.version;
		// Config.version is a mutable static; it is set to match the server's version here and
		// restored in finally so that later tests see the old value.
		Config.version = "2.37";
		try {
			Activity setting = settings(returning(account(WOMAN)));
			setting.findViewById(R.id.setting_updata).performClick();
			run(800);
			assertEquals("当前已为最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			Config.version = version;
		}
	}

	@Test
	public void rateOpensStoreOrSaysSoAndWeiboOpensBrowser() throws Exception {
		Activity setting = settings(returning(account(WOMAN)));
		setting.findViewById(R.id.setting_pingjia).performClick();
		// With nothing registered to handle the market intent, the toast is shown instead.
		assertEquals("请下载应用商店类软件", ShadowToast.getTextOfLatestToast());

		Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.fenviza"));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.example.store";
		store.activityInfo.name = "Store";
		// Registers a handler for exactly this market intent, so the second click finds one and
		// starts it.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(market, store);
		setting.findViewById(R.id.setting_pingjia).performClick();
		assertEquals("market://details?id=com.fenviza", implicit().getDataString());

		setting.findViewById(R.id.setting_sina).performClick();
		Intent weibo = implicit();
		assertEquals(Intent.ACTION_VIEW, weibo.getAction());
		assertEquals("http://weibo.com/example_app", weibo.getDataString());
	}

	@Test
	public void logoutSignsOutAndNextStartShowsLogin() throws Exception {
		Activity main = returning(account(WOMAN));
		Activity setting = settings(main);
		// Exit logs out of chat, removes the uid and finishes both the home and the settings
		// screen.
		setting.findViewById(R.id.setting_exit).performClick();
		run(300);
		assertFalse(EMChat.getInstance().isLoggedIn());
		assertEquals(-1, app().getSharedPreferences("first_pref", 0).getInt("uid", -1));
		assertTrue(main.isFinishing());
		assertTrue(setting.isFinishing());
		// Consumes the login start, so the launch below is checked on fresh intents.
		open(LoginActivity.class);

		// With no uid stored, the splash now routes to login.
		launch(launcher());
		run(3000);
		// registering on it works as on a new install
		Activity login = launch(open(LoginActivity.class));
		login.findViewById(R.id.login_register).performClick();
		Activity reg = next();
		// A number outside the 138 range that account() uses, so it is not registered yet.
		String phone = "13600000001";
		((TextView) reg.findViewById(R.id.register_name)).setText("小红");
		((TextView) reg.findViewById(R.id.register_phone)).setText(phone);
		((TextView) reg.findViewById(R.id.register_psw)).setText("secret9");
		reg.findViewById(R.id.register_send).performClick();
		run(1500);
		((TextView) reg.findViewById(R.id.register_verification)).setText(backend.Backend.smsCode(phone));
		reg.findViewById(R.id.titlebar_right).performClick();
		run(1500);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app().getSharedPreferences("first_pref", 0).getInt("uid", -1) > 0);
	}

	@Test
	public void bindingAuthorisesAndShowsBoundOnReturn() throws Exception {
		returning(account(WOMAN));
		Activity share = launch(new Intent(app(), ShareActivity.class));
		for (int id : new int[] { R.id.share_sina, R.id.share_qq, R.id.share_zone }) {
			// All three switches start unbound.
			assertEquals(R.drawable.switch_r4_c2, image(share, id));
			// the first authorisation binds at once: the switch shows bound and the binding is reported to
			// request/weather (the code's URL), which answers without a city as a failure: toasted
			ShadowToast.reset();
			share.findViewById(id).performClick();
			settle();
			assertEquals(R.drawable.switch_r1_c1, image(share, id));
			assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		}
		share.finish();

		// A new launch reads the bound state back when the screen is built again.
		final Activity again = launch(new Intent(app(), ShareActivity.class));
		for (int id : new int[] { R.id.share_sina, R.id.share_qq, R.id.share_zone }) {
			assertEquals(R.drawable.switch_r1_c1, image(again, id));
		}
		// a report that gets no reply says so
		offline(() -> {
			again.findViewById(R.id.share_sina).performClick();
			settle();
		});
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareToFriendsSendsHomeScreenshot() throws Exception {
		Activity main = returning(account(WOMAN));
		menu(main, 4);
		// Row 4 saves the home screen into the file checked below and starts the share screen.
		Activity share = launch(open(SharetoFriendActivity.class));
		File shot = new File(Environment.getExternalStorageDirectory(), "tianqimainshot.png");
		assertTrue(shot.length() > 0);
		share.findViewById(R.id.share_sina).performClick();
		run(300);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		String log = "";
		// Keeps the last ShareSDK log entry; if there is none, log stays empty and the assert
		// fails.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK")) {
			log = item.msg;
		}
		assertTrue(log, log.startsWith("SinaWeibo share") && log.contains("imagePath=" + shot.getPath()));
	}

	@Test
	@org.robolectric.annotation.Config(shadows = PhoneSurface.class)
	public void feedbackChatShowsWelcomeSendsTextAndPictureAndKeepsThem() throws Exception {
		int uid = account(WOMAN);
		// The welcome message is imported unread before the home screen starts, so the badge shows
		// 1.
		welcome(uid);
		Activity main = returning(uid);
		assertEquals(1, MainActivity.chatInt);
		ListView left = (ListView) main.findViewById(R.id.left_list);
		// getView(3) builds row 3 afresh to read its badge, not the row on screen.
		TextView badge = (TextView) left.getAdapter().getView(3, null, left).findViewById(R.id.nochat_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());

		menu(main, 3);
		Activity chat = launch(open(ChatActivity.class));
		ListView talk = (ListView) chat.findViewById(R.id.feedback);
		assertEquals(1, talk.getAdapter().getCount());
		assertEquals(app().getString(R.string.content), row(talk, 0));
		// Opening the chat marks the message read, and chatInt drops to 0.
		assertEquals(0, MainActivity.chatInt);

		TextView input = (TextView) chat.findViewById(R.id.et_sendmessage);
		// Sending with empty input adds no row.
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals(1, talk.getAdapter().getCount());
		input.setText("推荐的搭配很准");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals(2, talk.getAdapter().getCount());
		assertEquals("推荐的搭配很准", row(talk, 1));

		chat.findViewById(R.id.feedback_addimage).performClick();
		Intent camera = open(CameraActivity.class);
		assertEquals(1, camera.getIntExtra("chat", 0));
		// A default CameraInfo is registered at id 0 and storage is mounted again before the
		// camera screen starts.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity cam = launch(camera);
		TextView shutter = (TextView) cam.findViewById(R.id.camera_ftake);
		// The first tap takes the picture and sets the label to 确定; the second confirms, and the
		// picture arrives as an image message.
		shutter.performClick();
		assertEquals("确定", shutter.getText().toString());
		shutter.performClick();
		run(300);
		assertEquals(3, talk.getAdapter().getCount());
		assertTrue(((EMMessage) talk.getAdapter().getItem(2)).getType() == EMMessage.Type.IMAGE);
		chat.finish();

		menu(main, 3);
		// Reopening the chat shows all three messages again.
		chat = launch(open(ChatActivity.class));
		talk = (ListView) chat.findViewById(R.id.feedback);
		assertEquals(3, talk.getAdapter().getCount());
		assertEquals("推荐的搭配很准", row(talk, 1));
	}

	@Test
	@org.robolectric.annotation.Config(shadows = PhoneSurface.class)
	public void guidesShowOnFirstVisitOfHomeAndMySizeOnly() throws Exception {
		Activity main = returning(account(WOMAN));
		// 2000 ms for the home screen to lay out and start its guide.
		run(2000);
		Intent intent = open(GuideIndexActivity.class);
		// Only one guide was started, so a second search finds none.
		assertNull(find(GuideIndexActivity.class));
		// ArrayPoints is a JSON array of steps; each step has list, a JSON array string of
		// drawable ids, and y, which must be positive.
		JSONArray points = new JSONArray(intent.getStringExtra("ArrayPoints"));
		assertEquals(2, points.length());
		assertEquals("[" + R.drawable.reminder_home_slide + "," + R.drawable.reminder_home_recommend + "]",
				points.getJSONObject(0).getString("list"));
		assertTrue(points.getJSONObject(0).getInt("y") > 0);
		Activity guide = launch(intent);
		// Step 0 holds two drawables and needs two touches: the first leaves the guide open, the
		// second finishes it.
		touch(guide);
		assertFalse(guide.isFinishing());
		touch(guide);
		assertTrue(guide.isFinishing());

		main.findViewById(R.id.main_ruler).performClick();
		run(1000);
		intent = open(GuideIndexActivity.class);
		points = new JSONArray(intent.getStringExtra("ArrayPoints"));
		assertEquals("[" + R.drawable.reminder_ruler + "]", points.getJSONObject(0).getString("list"));
		assertTrue(points.getJSONObject(0).getInt("y") > 0);
		guide = launch(intent);
		touch(guide);
		assertTrue(guide.isFinishing());

		// A second start of the app: the home and ruler guides are not started again.
		launch(launcher());
		run(3000);
		main = launch(open(MainActivity.class));
		run(2000);
		main.findViewById(R.id.main_ruler).performClick();
		run(1000);
		assertNull(find(GuideIndexActivity.class));

		// a guide without a step closes at the first touch
		guide = launch(new Intent(app(), GuideIndexActivity.class).putExtra("ArrayPoints", "[]"));
		touch(guide);
		assertTrue(guide.isFinishing());
	}

	// ---- helpers ----

	/** A phone's surface for SurfaceView: it is created once the view is in a window, and gives a canvas to draw on. */
	@Implements(SurfaceView.class)
	public static class PhoneSurface extends ShadowSurfaceView {
		/**
		 * One holder per shadow. Each lockCanvas() call returns a new 480x800 bitmap canvas, so
		 * drawing code has a target and nothing is kept.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
			}
		};

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		@Implementation
		protected void onAttachedToWindow() {
			// The callbacks are copied before the loop, so a callback that adds or removes
			// callbacks cannot disturb it; only surfaceCreated is sent.
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
			}
		}
	}

	/** The welcome text registration imports for a new chat account (RegisterActivity), unread. */
	private static void welcome(int uid) {
		signedIn(uid);
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		msg.addBody(new TextMessageBody(app().getString(R.string.content)));
		msg.setFrom("admin2");
		// Addressed to the same chat name that signedIn logs in with, so the message belongs to
		// this user's conversation.
		msg.setTo("iclosettclient" + uid);
		msg.setMsgTime(System.currentTimeMillis());
		EMChatManager.getInstance().importMessage(msg, true);
	}

	private static Activity settings(Activity main) throws Exception {
		menu(main, 5);
		return launch(open(SettingActivity.class));
	}

	private static void menu(Activity main, int position) {
		ListView left = (ListView) main.findViewById(R.id.left_list);
		// getView builds a fresh row for the position; performItemClick gets that view with the
		// position passed as both position and id.
		left.performItemClick(left.getAdapter().getView(position, null, left), position, position);
	}

	/** The next started activity of this class; those before it are passed over. */
	private static Intent open(Class<? extends Activity> cls) {
		Intent intent = find(cls);
		if (intent == null) {
			throw new AssertionError("not started: " + cls);
		}
		return intent;
	}

	private static Intent find(Class<? extends Activity> cls) {
		Intent intent;
		// Drains starts until one names cls; the ones before it are lost, and null comes back when
		// the list runs out.
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	/** The next started intent that names no activity (for another app); explicit ones before it are passed over. */
	private static Intent implicit() {
		Intent intent;
		// Skips every explicit intent; returns null when none is left, and a caller that reads the
		// result then throws NullPointerException.
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null && intent.getComponent() != null) {
		}
		return intent;
	}

	private static int image(Activity activity, int id) {
		// The resource id that the ImageView's drawable was created from, read through its shadow.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String row(ListView list, int position) {
		// Builds the row afresh from the adapter and reads its tv_chatcontent text.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_chatcontent)).getText().toString();
	}

	/** A tap on the screen, through the window as a finger's. */
	private static void touch(Activity activity) {
		long t = SystemClock.uptimeMillis();
		// DOWN and UP at (100,100), 50 ms apart, sent through the activity so that its own touch
		// handling sees a tap.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}
}
