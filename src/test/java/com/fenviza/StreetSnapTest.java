/*
 * Drives street snaps end to end: taking a picture through the camera screen, publishing it with a
 * place from the fenviza.mock system properties and the server's weather, listing twelve a page in
 * the personal centre, opening one and deleting it. The failure paths with no location fix and
 * with no network are covered too. The helpers post snaps through NetWork.formUpload and read them
 * back with snaps and info, so UI results are checked against server state. pull synthesises the
 * drag gestures for refresh and load-more, and surface fires the callbacks the camera preview
 * waits on.
 */
package com.fenviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.HashMap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import com.fenviza.activity.CameraActivity;
import com.fenviza.activity.JiePaiInfoActivity;
import com.fenviza.activity.SendSnsActivity;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;

/** Issue 11: street snaps (publish with place and weather, list, view and delete). */
public class StreetSnapTest extends PersonalCentrePhone {

	@Test
	public void publishedSnapIsStoredSharedAndShownOnSnapsTab() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These properties supply the place the send screen shows and stores;
		// withoutAFixThePlaceSaysSo clears the city to get the failure text.
		System.setProperty("fenviza.mock.city", "北京市");
		System.setProperty("fenviza.mock.district", "海淀区");
		System.setProperty("fenviza.mock.street", "中关村大街");
		System.setProperty("fenviza.mock.streetnumber", "27号");
		int uid = account(WOMAN);
		ActivityController<? extends Activity> home = home(uid);
		home.pause().stop(); // covered by the camera, which the snap mode starts with jiepai=1
		// jiepai=1 puts the camera in snap mode; it is built with setup() and passed to add.
		Activity camera = add(Robolectric.buildActivity(CameraActivity.class, new Intent(app(), CameraActivity.class).putExtra("jiepai", 1)).setup()).get();
		// The preview surface has to be up before the shutter is pressed.
		surface(camera);
		camera.findViewById(R.id.camera_ftake).performClick(); // the shutter
		assertEquals("发布", text(camera, R.id.camera_ftake));
		camera.findViewById(R.id.camera_ftake).performClick(); // 发布
		Activity sns = open(SendSnsActivity.class).get();
		go(1500);
		// Today's weather is fetched directly so the expected location line can be built from the
		// server's own values.
		JSONObject weather = new JSONObject(NetWork.sendGetRequest(Config.BASEURL_GETTODAYWEATHER, params("city_name", "北京市"), "utf-8")).getJSONObject("msg");
		// Expected layout: the city, a dot, district, street and number joined, a space, the
		// temperature with ℃, two spaces, then the weather.
		assertEquals("北京市.海淀区中关村大街27号 " + weather.getString("dwendu") + "℃  " + weather.getString("tianqi"), text(sns, R.id.sns_loction));
		((EditText) sns.findViewById(R.id.sns_text)).setText("今天的街拍");
		// Picks the Sina share; its effect is checked later in the ShareSDK log.
		sns.findViewById(R.id.sns_share_sina).performClick();
		go(200);
		sns.findViewById(R.id.home_title_right).performClick();
		go(2000);
		assertEquals("上传时拍成功！", ShadowToast.getTextOfLatestToast());
		// Takes the first snap of the first day group, the only snap this new account has.
		JSONObject snap = info(uid, snaps(uid).getJSONObject(0).getJSONArray("data").getJSONObject(0).getString("id"));
		assertEquals("今天的街拍", snap.getString("text"));
		assertEquals("北京市", snap.getString("city"));
		assertEquals("海淀区中关村大街27号", snap.getString("address"));
		assertEquals(weather.getString("dwendu"), snap.getString("temp"));
		assertEquals(weather.getString("tianqi"), snap.getString("weather"));
		// A non-empty body from the stored picture URL proves the image was uploaded.
		assertTrue(NetWork.sendGetRequest(snap.getString("pic"), params(), "utf-8").length() > 0);
		boolean shared = false;
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("ShareSDK"))
			shared |= log.msg.startsWith("SinaWeibo share") && log.msg.contains("今天的街拍");
		assertTrue(shared);
		// Brings the home screen back to the front, after which it must show the snaps tab holding
		// the one new snap.
		home.restart().start().resume();
		go(1500);
		Activity main = home.get();
		assertTrue(main.findViewById(R.id.person_jiepai).isShown()); // the personal centre,
		assertTrue(main.findViewById(R.id.jiepai_grid).isShown()); // on its snaps tab
		assertEquals(1, ((GridView) main.findViewById(R.id.jiepai_grid)).getCount());
	}

	@Test
	public void snapsAreListedTwelveAPage() throws Exception {
		int uid = account(WOMAN);
		// Thirteen is one more than a page of twelve, so the thirteenth needs the load-more.
		for (int i = 0; i < 13; i++)
			snap(uid, "地址" + i);
		Activity main = snapsTab(home(uid));
		GridView grid = (GridView) main.findViewById(R.id.jiepai_grid);
		assertEquals(12, grid.getCount());
		// The date label shows the date of the first day group from the server.
		assertEquals(snaps(uid).getJSONObject(0).getString("date"), text(main, R.id.jiepai_date));
		View refresh = main.findViewById(R.id.pullToRe_frament4);
		pull(refresh, -600); // scrolls the grid to its end
		go(1000);
		pull(refresh, -400); // up again: more
		go(1500);
		// Load-more appends the thirteenth snap; the later pull down reloads from page one and
		// drops the grid back to 12.
		assertEquals(13, grid.getCount());
		pull(refresh, 600); // back to the top
		go(1000);
		pull(refresh, 400); // down again: from the first page
		go(1500);
		assertEquals(12, grid.getCount());
	}

	@Test
	public void noSnapsShowsTheEmptyPicture() throws Exception {
		Activity main = snapsTab(home(account(WOMAN)));
		ImageView empty = (ImageView) main.findViewById(R.id.jiepai_null);
		assertTrue(empty.isShown());
		// Checks that the drawable came from the empty-state resource, not merely that some image
		// is shown.
		assertEquals(R.drawable.personaldata_streatsnapnull, shadowOf(empty.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tappedSnapShowsPictureAndAddressAndDeletes() throws Exception {
		int uid = account(WOMAN);
		snap(uid, "朝阳区建国路88号");
		Activity main = snapsTab(home(uid));
		GridView grid = (GridView) main.findViewById(R.id.jiepai_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity info = open(JiePaiInfoActivity.class).get();
		go(1500);
		// A width of 5 matches the 5x7 image snap() uploads, which shows the server's picture was
		// loaded.
		assertEquals(5, ((BitmapDrawable) ((ImageView) info.findViewById(R.id.jiepai_bg)).getDrawable()).getBitmap().getWidth());
		assertEquals("朝阳区建国路88号", text(info, R.id.jiepai_loc));
		info.findViewById(R.id.home_title_right).performClick();
		go(1500);
		// Deleting closes the detail screen, removes the snap on the server and empties the grid
		// behind it.
		assertTrue(info.isFinishing());
		assertEquals(0, snaps(uid).length());
		assertEquals(0, grid.getCount());
	}

	/** Without a fix the place says so; the closed screen stops looking (a later fix leaves it be). */
	@Test
	public void withoutAFixThePlaceSaysSo() throws Exception {
		home(account(WOMAN));
		// Clearing the city removes the location fix before the send screen starts.
		System.clearProperty("fenviza.mock.city");
		Activity sns = add(Robolectric.buildActivity(SendSnsActivity.class, new Intent(app(), SendSnsActivity.class).putExtra("imageURL", "none.jpg").putExtra("jiepai", 1)).setup()).get();
		go(1500);
		assertEquals("获取地理位置失败", text(sns, R.id.sns_loction));
		// The left title button closes the screen.
		sns.findViewById(R.id.home_title_left).performClick();
		go(100);
		assertTrue(sns.isDestroyed());
		System.setProperty("fenviza.mock.city", "北京市"); // a fix comes
		go(2500);
		// The label is unchanged after the fix arrives, so the destroyed screen stopped looking
		// for one.
		assertEquals("获取地理位置失败", text(sns, R.id.sns_loction));
	}

	/** A snap sent without network says so, and its screen stays. */
	@Test
	public void snapThatCannotBeSentSaysSo() throws Exception {
		home(account(WOMAN));
		File picture = picture();
		// Launched with a real picture file, unlike the placeholder path in the no-fix test.
		Activity sns = launch(new Intent(app(), SendSnsActivity.class).putExtra("imageURL", picture.getPath()).putExtra("jiepai", 1));
		go(1500);
		offline(() -> {
			sns.findViewById(R.id.home_title_right).performClick();
			go(1500);
		});
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		// The screen stays open, so the snap can be sent again.
		assertFalse(sns.isFinishing());
	}

	/** Without network the snaps tab, its refresh and its next page say so and stop refreshing. */
	@Test
	public void snapsWithoutNetworkSaySoAndStopRefreshing() throws Exception {
		Activity main = home(account(WOMAN)).get();
		main.findViewById(R.id.main_individual).performClick();
		go(1500);
		View refresh = main.findViewById(R.id.pullToRe_frament4);
		// Opening the tab, pulling down and pulling up all run without network, and each must end
		// with its toast or with its progress bar gone.
		offline(() -> {
			main.findViewById(R.id.person_jiepai).performClick();
			go(1500);
			assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
			pull(refresh, 400);
			go(1500);
			assertEquals(View.GONE, refresh.findViewById(R.id.header_progressBar).getVisibility());
			pull(refresh, -400);
			go(1500);
			assertEquals(View.GONE, refresh.findViewById(R.id.footer_progressBar).getVisibility());
		});
	}

	// ---- helpers ----

	/** Taps the personal centre's bottom tab, then its 街拍 tab. */
	private static Activity snapsTab(ActivityController<? extends Activity> home) throws Exception {
		Activity main = home.get();
		main.findViewById(R.id.main_individual).performClick();
		// Each tap is followed by a wait so the tab it opens has loaded before the next step.
		go(1500);
		main.findViewById(R.id.person_jiepai).performClick();
		go(1500);
		return main;
	}

	/** Publishes a snap on the server, as SendSnsActivity sends it. */
	private static void snap(int uid, String address) throws Exception {
		File f = File.createTempFile("snap", ".png");
		// Writes a 5x7 RGB PNG with the JVM's ImageIO; tappedSnapShowsPictureAndAddressAndDeletes
		// checks this width.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(5, 7, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("imgFile", f.getPath());
		// Sends the same fields the send screen posts, with a fixed text and city and the given
		// address.
		NetWork.formUpload(Config.BASEURL_UPJIEPAI, params("uid", uid + "", "text", "街拍", "city", "北京市", "address", address), files);
	}

	/** The user's snaps on the server (day groups), all on one page. */
	private static JSONArray snaps(int uid) throws Exception {
		// page_num 100 fetches every snap a test makes in one request; a non-zero code gives an
		// empty array, so deleted or absent snaps read as length 0.
		JSONObject r = new JSONObject(NetWork.sendGetRequest(Config.BASEURL_DOWNJIEPAI2, params("uid", uid + "", "page", "1", "page_num", "100"), "utf-8"));
		return r.getInt("code") == 0 ? r.getJSONArray("msg") : new JSONArray();
	}

	private static JSONObject info(int uid, String id) throws Exception {
		// Returns one snap's stored detail, whose text, city, address, temp, weather and pic
		// fields the publish test compares.
		return new JSONObject(NetWork.sendGetRequest(Config.BASEURL_DOWNJIEPAIINFO, params("uid", uid + "", "id", id), "utf-8")).getJSONObject("msg");
	}

	/** Drags a view down by dy pixels (up when negative) from its middle, and lets it go. */
	private static void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		// The gesture starts at the view's centre.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 6; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 6f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** The camera preview's surface comes up (the system does this on a phone). */
	private static void surface(Activity camera) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.camera_suf)).getFakeSurfaceHolder();
		// Each registered callback gets surfaceCreated and then surfaceChanged at 480x800, in the
		// order a real surface comes up.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
			c.surfaceChanged(holder, 0, 480, 800);
		}
	}
}
