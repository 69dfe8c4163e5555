/*
 * Gives every test a fresh start and a small set of helpers for driving the app under Robolectric.
 * The two @Before methods run before each test: boot starts the backend, resets the fenviza.mock.*
 * location properties and MainActivity's page statics, and strips repeated URL prefixes from
 * Config's fields, while device registers a back camera and mounted storage. The static helpers
 * create accounts over NetWork, sign in, launch intents through the package manager and follow
 * started activities with next(). run, settle and until advance the main looper and wait on
 * AsyncTask's serial queue, so that replies reach the screens. Screens built by shown() are
 * recorded in opened and torn down in reverse order by close after each test.
 */
package com.fenviza;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import backend.Backend;

import com.fenviza.activity.LoginActivity;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;

/** Base of the app's tests. Drives the app in Robolectric as a phone does: starts the backend
 *  replacement, launches the activity an intent names, lets time pass, and follows the activities the
 *  app starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {

	/** Each test's BvinApp prefixes Config's paths again (Config.changeUrl), while the class and its
	 *  statics live on in Robolectric's sandbox: keep one prefix. Each test starts with the location
	 *  stand-in (the fenviza.mock.* settings) at 北京市.海淀区, no street, since a home screen without a
	 *  fix gets no weather and flips its outfit card for ever; and with MainActivity's page requests cleared. */
	@Before
	public void boot() throws Exception {
		// Started first, so that requests made by the test's own setup, such as account(), have a
		// server to answer them.
		Backend.start();
		// All four properties are cleared before two of them are set, so a street or street number
		// left by an earlier test never carries over.
		for (String k : new String[] { "city", "district", "street", "streetnumber" }) {
			System.clearProperty("fenviza.mock." + k);
		}
		System.setProperty("fenviza.mock.city", "北京市");
		System.setProperty("fenviza.mock.district", "海淀区");
		// the page other screens ask MainActivity to show, as on a new start of the app
		com.fenviza.activity.MainActivity.fragment = 0;
		com.fenviza.activity.MainActivity.selectIndex = 0;
		// Walks every public field of Config; only non-final String fields can have been
		// rewritten, so final fields and non-string fields are skipped.
		for (java.lang.reflect.Field f : com.fenviza.net.Config.class.getFields()) {
			if (!java.lang.reflect.Modifier.isFinal(f.getModifiers()) && f.get(null) instanceof String) {
				f.set(null, ((String) f.get(null)).replaceFirst("^(http://.*?/api[23]/)(http://.*?/api[23]/)+", "$1"));
			}
		}
	}

	/**
	 * Controllers of the screens shown() built, in opening order. JUnit makes one Phone instance
	 * per test, so each test starts with an empty list.
	 */
	private final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();

	/** The phone: a back camera and a mounted SD card. */
	@Before
	public void device() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		// Registered under camera id 0 with orientation 90, so code that asks for the first camera
		// gets a back-facing one.
		ShadowCamera.addCameraInfo(0, back);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The user leaves: the screens shown() opened are destroyed, as the phone does with closed screens. */
	@After
	public void close() {
		// Walks backwards, so the newest screen is paused, stopped and destroyed first and the
		// first-opened screen last.
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).pause().stop().destroy();
		}
	}

	/**
	 * Not reset between tests; each account() call takes the next value, which keeps phone
	 * numbers, nicknames and passwords distinct within a run.
	 */
	private static int phones;

	/** A new account on the backend replacement (user/regcode, user/reg, then user/info with the
	 *  given key, value pairs when there are any); returns its uid. */
	public static int account(String... profile) throws Exception {
		// The first call gives 13800000001 and the second 13800000002.
		String phone = String.valueOf(13800000000L + (++phones));
		java.util.HashMap<String, String> data = new java.util.HashMap<String, String>();
		data.put("mobile", phone);
		// The code request must come first, because Backend.smsCode(phone) is only read after it;
		// this reply is ignored.
		NetWork.submitPostData(data, "utf-8", Config.BASEURL_SENDMESSAGE);
		data.put("code", Backend.smsCode(phone));
		data.put("nickname", "用户" + phones);
		data.put("password", "secret" + phones);
		// The same map, now holding mobile, code, nickname and password, goes to the register URL,
		// and the uid is read from the reply's code field.
		int uid = new org.json.JSONObject(NetWork.submitPostData(data, "utf-8", Config.BASEURL_REGISTER)).getInt("code");
		// profile is read as key, value pairs, so an odd length throws
		// ArrayIndexOutOfBoundsException at the last key.
		if (profile.length > 0) {
			// Cleared so that the update carries only uid and the profile pairs, without the
			// password or code.
			data.clear();
			data.put("uid", uid + "");
			for (int i = 0; i < profile.length; i += 2) {
				data.put(profile[i], profile[i + 1]);
			}
			NetWork.submitPostData(data, "utf-8", Config.BASEURL_UPDATAUSER);
		}
		return uid;
	}

	/** A complete profile for account(...): a woman with every onboarding step done. */
	public static final String[] WOMAN = { "sex", "2", "birthday", "1990-5-7", "star", "金牛座", "blood", "A",
			"complexion", "白皙", "styletype", "韩系,欧美" };

	/** What the user's first sign-in left: uid in prefs first_pref and the chat login. */
	public static void signedIn(int uid) {
		// commit() writes synchronously, so the uid is stored before any activity started
		// afterwards reads first_pref.
		app().getSharedPreferences("first_pref", 0).edit().putInt("uid", uid).commit();
		// The chat user name and password are both built from the uid. The callback ignores
		// success and failure, so a failed chat login does not fail the test at this point.
		com.easemob.chat.EMChatManager.getInstance().login("iclosettclient" + uid, "client" + uid, new com.easemob.EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	/** Starts the app as a returning user does (signedIn, then the launcher), and returns the screen
	 *  the splash routes to. */
	public static Activity returning(int uid) throws Exception {
		signedIn(uid);
		launch(launcher());
		// Sign-in comes first so the splash sees a signed-in user; the 3000 ms let its timed
		// routing run before next() takes the intent it started.
		run(3000);
		return next();
	}

	/** Enters as a guest the way the login screen offers it: 游客, a sex, a style. */
	public static Activity guest() throws Exception {
		Activity login = launch(new Intent(app(), LoginActivity.class));
		login.findViewById(R.id.login_tourists).performClick();
		// Each next() launches the screen that the previous click started, so the sex and style
		// screens are reached in order.
		Activity sex = next();
		sex.findViewById(R.id.sex_famale).performClick();
		sex.findViewById(R.id.sex_next).performClick();
		Activity style = next();
		GridView styles = (GridView) style.findViewById(R.id.clothstytle_gridview);
		// Picks position 0. The grid must already have laid out a child, or getChildAt(0) returns
		// null.
		styles.performItemClick(styles.getChildAt(0), 0, 0);
		style.findViewById(R.id.cloth_stytle_next).performClick();
		return next();
	}

	/** Holds back the app's requests (AsyncTask's serial queue) until the latch is counted down. */
	public static java.util.concurrent.CountDownLatch slowNetwork() {
		final java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
		// The executor runs one task at a time, so this blocking task holds back every AsyncTask
		// queued after it until the caller counts the latch down. If that never happens, settle()
		// fails after its 30 s wait.
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					latch.await();
				} catch (InterruptedException e) {
					// Restores the interrupt flag; the blocking task then ends and the queue moves
					// on.
					Thread.currentThread().interrupt();
				}
			}
		});
		return latch;
	}

	/** A picture file, as the camera leaves one. */
	public static File picture() throws Exception {
		File pic = File.createTempFile("picture", ".jpg");
		// A 4 by 4 TYPE_INT_RGB image, all black because its pixels start at zero, written as JPEG
		// so the file decodes as a real picture. createTempFile gives a new name on every call.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", pic);
		return pic;
	}

	/** A step of a test that may throw. */
	public interface Step {
		void run() throws Exception;
	}

	/** Runs the step with the phone's network down (the backend replacement stopped), then brings it back. */
	public static void offline(Step step) throws Exception {
		Backend.stop();
		try {
			step.run();
		} finally {
			// Restarted in finally, so a step that throws still leaves the server running for the
			// rest of the test.
			Backend.start();
		}
	}

	/** Request parameters from key, value pairs. */
	public static java.util.HashMap<String, String> params(String... kv) {
		java.util.HashMap<String, String> m = new java.util.HashMap<String, String>();
		// Same pairing rule as account(): an odd count throws at the last key, and a repeated key
		// keeps its last value.
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The user's garments of a category on the server (empty when there are none). */
	public static org.json.JSONArray wardrobeList(int uid, String type) throws Exception {
		org.json.JSONObject reply = new org.json.JSONObject(NetWork.sendGetRequest(Config.BASEURL_GETLIST, params("uid", uid + "", "type", type), "utf-8"));
		// Any code other than 0 gives an empty array, so a failed request and an empty category
		// look the same to the caller.
		return reply.getInt("code") == 0 ? reply.getJSONArray("msg") : new org.json.JSONArray();
	}

	/** One garment's details on the server. */
	public static org.json.JSONObject wardrobeInfo(int uid, String id) throws Exception {
		// Unlike wardrobeList, the reply code is not checked; a reply without msg makes
		// getJSONObject throw JSONException.
		return new org.json.JSONObject(NetWork.sendGetRequest(Config.BASEURL_GETDRESSINFO2, params("uid", uid + "", "id", id), "utf-8")).getJSONObject("msg");
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The launcher intent of the manifest, as the home screen would send it. */
	public static Intent launcher() {
		// Starts the backend as well, so a test that launches the app from here always finds it
		// running.
		Backend.start();
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	public static Activity launch(Intent intent) throws Exception {
		ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
		// An explicit intent names its class; for an implicit one the class comes from the package
		// manager's resolution, and info is read only in that case.
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info.activityInfo.name;
		Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
		// setup() takes the activity through create, start, post-create, resume and visible before
		// it is returned.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets about ms of app time pass on the main thread while background work (requests) finishes. */
	public static void run(long ms) throws InterruptedException {
		// Steps of 50 ms of looper time, each followed by 10 ms of real sleep so that background
		// threads can post their results: run(3000) makes 60 steps and takes about 600 ms of real
		// time.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		// A final idle runs whatever became due at the new clock time.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Lets the app's requests finish: AsyncTasks run one after another, so a mark queued behind them
	 *  runs when they are done; then their replies reach the screen, which may start the next ones. */
	public static void settle() throws Exception {
		// Five rounds, because a reply handled on the main thread may queue a further request,
		// which the next round then waits for; a chain of more than five requests is not waited
		// out.
		for (int i = 0; i < 5; i++) {
			final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
			android.os.AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
				public void run() {
					done.countDown();
				}
			});
			// Fails the test when the queue does not drain within 30 s, for instance while a
			// slowNetwork latch is still held.
			org.junit.Assert.assertTrue(done.await(30, java.util.concurrent.TimeUnit.SECONDS));
			run(300);
		}
	}

	/** Lets app time pass until the condition holds (at most about 20 s, also of real time, for the
	 *  requests that run on real threads). */
	public static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each round, so a condition that already holds costs
		// nothing. After 100 rounds the method returns without failing, so the caller must check
		// the outcome itself.
		for (int t = 0; t < 100 && !done.getAsBoolean(); t++) {
			run(200);
			Thread.sleep(150);
		}
	}

	/** The next activity the app started, launched; null when it started none. */
	public static Activity next() throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call consumes one start,
		// and two calls skip a screen.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		return intent == null ? null : launch(intent);
	}

	/** The next screen the app starts, shown (waiting for it; the home screen's first-run guide, which it starts in the background, is not followed). */
	public ActivityController<? extends Activity> shown() throws Exception {
		final Intent[] next = new Intent[1];
		until(() -> {
			do {
				next[0] = shadowOf(app()).getNextStartedActivity();
			} while (next[0] != null && next[0].getComponent().getClassName().endsWith(".GuideIndexActivity"));
			return next[0] != null;
		});
		// Built like launch(), but kept as a controller so the test can drive its lifecycle and
		// close() can destroy it.
		ActivityController<? extends Activity> c = Robolectric
				.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup();
		opened.add(c);
		return c;
	}

	/** Draws the activity's window into a PNG file. */
	public static File shot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// EXACTLY specs force a 480x800 window whatever the layout asks for, so shots of different
		// screens have the same size.
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// getParentFile() is null for a bare file name, which would make this line throw.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
