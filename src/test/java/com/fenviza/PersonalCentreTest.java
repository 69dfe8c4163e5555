/*
 * Checks the personal centre tab end to end. A returning user's app is started with home, and the
 * tab is opened with personal. What the screens show is then compared with what the server stores,
 * read back through info and liked. Server data is seeded directly through NetWork: garments
 * through item, saved outfits through the like endpoint, and an avatar through formUpload. Touch
 * helpers build drags, swipes and wheel spins as MotionEvent sequences. Screens opened by taps are
 * collected with open, so each test relies on go running the looper between taps and replies.
 */
package com.fenviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import com.fenviza.activity.AddToMyDaPei;
import com.fenviza.activity.CameraActivity;
import com.fenviza.activity.ChoiceDressActivity;
import com.fenviza.activity.ComfirmActivity;
import com.fenviza.activity.LoginActivity;
import com.fenviza.activity.MainActivity;
import com.fenviza.activity.OpenDoorActivity;
import com.fenviza.activity.UserInfoActivity;
import com.fenviza.app.BvinApp;
import com.fenviza.entity.User;
import com.fenviza.myproj.ClothStyle;
import com.fenviza.activity.ChoiceSexActivity;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.view.WheelView;

/** Issue 10: the personal centre (profile header, profile, avatar, saved outfits, outfits by hand). */
public class PersonalCentreTest extends PersonalCentrePhone {

	@Test
	public void headerShowsAvatarAndNicknameAndOpensProfile() throws Exception {
		int uid = account(WOMAN);
		HashMap<String, String> files = new HashMap<String, String>();
		// A 6x4 picture is uploaded as the photo field before the app starts, and its width of 6
		// identifies it in the header below.
		files.put("photo", png(6, 4).getPath());
		NetWork.formUpload(Config.BASEURL_GETUSERINFO, params("uid", uid + ""), files);
		Activity main = personal(home(uid));
		assertEquals(info(uid).getString("nickname"), text(main, R.id.person_name));
		// A width of 6 shows that the uploaded picture, not a default image, fills the header.
		assertEquals(6, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.person_head)).getDrawable()).getBitmap().getWidth());
		main.findViewById(R.id.person_head).performClick();
		// open throws unless the tap started UserInfoActivity.
		open(UserInfoActivity.class);
	}

	@Test
	public void guestTappingHeaderGetsLoginAndToast() throws Exception {
		launch(launcher());
		go(2500);
		open(LoginActivity.class).get().findViewById(R.id.login_tourists).performClick();
		Activity sex = open(ChoiceSexActivity.class).get();
		sex.findViewById(R.id.sex_famale).performClick();
		sex.findViewById(R.id.sex_next).performClick();
		Activity style = open(ClothStyle.class).get();
		GridView styles = (GridView) style.findViewById(R.id.clothstytle_gridview);
		// The first style cell is tapped; any one is enough to pass the style step.
		styles.performItemClick(styles.getChildAt(0), 0, 0);
		style.findViewById(R.id.cloth_stytle_next).performClick();
		Activity main = personal(open(MainActivity.class));
		main.findViewById(R.id.person_head).performClick();
		open(LoginActivity.class);
		// A guest who taps the header is sent to login and shown a toast.
		assertEquals("请先登录哦!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editedProfileIsPostedOnLeavingAndShownInHeader() throws Exception {
		int uid = account(WOMAN);
		Activity main = personal(home(uid));
		main.findViewById(R.id.person_head).performClick();
		Activity info = open(UserInfoActivity.class).get();
		assertEquals(info(uid).getString("nickname"), text(info, R.id.info_name));
		assertEquals("女", text(info, R.id.info_sex));
		// The shown values are the ones the account was created with.
		assertEquals("1990年5月7日", text(info, R.id.info_brith));
		assertEquals("白皙", text(info, R.id.info_skin));
		((EditText) info.findViewById(R.id.info_name)).setText("小美");
		// pick opens each drop-down by a tap. Item 1 of blood is stored as AB型 and item 3 of
		// complexion as 偏黑, as checked below.
		pick(info, R.id.info_blood, 1);
		pick(info, R.id.info_skin, 3);
		info.findViewById(R.id.info_brith).performClick();
		WheelView year = (WheelView) latestPopup().findViewById(R.id.year);
		WheelView month = (WheelView) latestPopup().findViewById(R.id.month);
		WheelView day = (WheelView) latestPopup().findViewById(R.id.day);
		// Starting from 1990-5-7: the year goes two on to 1992, the month one back to 4 and the
		// day three on to 10, which gives the 1992年4月10日 asserted after confirming.
		spin(year, -2); // two years on
		spin(month, 1); // a month back
		spin(day, -3); // three days on
		// pop_e confirms the wheels into the birth field.
		latestPopup().findViewById(R.id.pop_e).performClick();
		assertEquals("1992年4月10日", text(info, R.id.info_brith));
		// Leaving by the title's left button is what posts the profile; no save button is pressed.
		info.findViewById(R.id.home_title_left).performClick();
		go(1500);
		assertEquals("用户信息保存成功", ShadowToast.getTextOfLatestToast());
		JSONObject stored = info(uid);
		assertEquals("小美", stored.getString("nickname"));
		assertEquals("AB型", stored.getString("blood"));
		assertEquals("偏黑", stored.getString("complexion"));
		assertEquals("1992-4-10", stored.getString("birth_year") + "-" + stored.getString("birth_month") + "-" + stored.getString("birth_day"));
		// The star follows the new date, 10 April.
		assertEquals("牡羊", stored.getString("star"));
		// The main screen, still open underneath, shows the new name without being reopened.
		assertEquals("小美", text(main, R.id.person_name));
	}

	@Test
	public void avatarIsTakenCroppedAndUploaded() throws Exception {
		// External storage is reported as mounted before the camera flow starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int uid = account(WOMAN);
		Activity main = personal(home(uid));
		main.findViewById(R.id.person_head).performClick();
		open(UserInfoActivity.class).get().findViewById(R.id.info_head).performClick();
		open(OpenDoorActivity.class);
		go(1500); // the door opens
		Activity camera = open(CameraActivity.class).get();
		// The preview surface callbacks are fired by hand before the capture button is tapped.
		surface(camera);
		camera.findViewById(R.id.camera_ftake).performClick();
		Activity confirm = open(ComfirmActivity.class).get();
		confirm.findViewById(R.id.save_photo).performClick();
		go(3000);
		assertEquals("头像上传成功！", ShadowToast.getTextOfLatestToast());
		String photo = info(uid).getString("photo");
		assertTrue(photo, photo.startsWith("http://api.example/files/photo/"));
		// The app's user holds the same photo address the server stored.
		assertEquals(photo, BvinApp.getInstance().getUser_2().getPhoto());
		android.graphics.Bitmap head = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.person_head)).getDrawable()).getBitmap();
		assertNotEquals(R.drawable.defaulthead, shadowOf(head).getCreatedFromResId()); // the header shows the new avatar
	}

	@Test
	public void savedOutfitsComeByPagesAndCanBeRemoved() throws Exception {
		int uid = account(WOMAN);
		// Three garments are added, and their ids are joined into one outfit that is saved five
		// times, so the server holds five saved outfits.
		String top = item(uid, "104", "1041"), bottom = item(uid, "105", "1052"), shoes = item(uid, "103", "1033");
		for (int i = 0; i < 5; i++)
			NetWork.sendGetRequest(Config.BASEURL_ISLIKE2, params("uid", uid + "", "ids", top + "," + bottom + "," + shoes, "like_type", "1"), "utf-8");
		Activity main = personal(home(uid));
		ListView list = (ListView) main.findViewById(R.id.slideCutListView_add2);
		// Only four of the five arrive on the first page.
		assertEquals(4, rows(list));
		NetWork.sendGetRequest(Config.BASEURL_ISLIKE2, params("uid", uid + "", "ids", top + "," + shoes, "like_type", "2"), "utf-8"); // saved elsewhere
		// Entry 0 of liked is the outfit just saved.
		String newest = liked(uid).getJSONObject(0).getString("id");
		// A 300 pixel drag down from the top of the list starts its refresh.
		pull(list, 300);
		go(1500);
		// Position 0 is the list header, so position 1 is the first outfit row.
		assertEquals(newest, list.getAdapter().getItemId(1) + "");
		// After the click the next page loads, taking the list from 4 rows to all 6.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the "load more" footer
		go(1500);
		assertEquals(6, rows(list));
		int removed = (int) list.getAdapter().getItemId(1);
		// item_iamgview6 is the row's remove control; once the reply arrives, both the list and
		// the server hold 5.
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_iamgview6).performClick();
		go(1500);
		assertEquals(5, rows(list));
		JSONArray liked = liked(uid);
		assertEquals(5, liked.length());
		for (int i = 0; i < liked.length(); i++)
			assertNotEquals(removed, liked.getJSONObject(i).getInt("id"));
	}

	@Test
	public void noSavedOutfitsGivesNoMoreToast() throws Exception {
		personal(home(account(WOMAN)));
		// With nothing saved, the first load already ends in the no-more toast.
		assertEquals(app().getString(R.string.footer_nomore), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void outfitsMadeByHandAreSavedAndListed() throws Exception {
		int uid = account(WOMAN);
		for (String[] garment : new String[][] { { "104", "1041" }, { "105", "1052" }, { "105", "1053" }, { "103", "1033" } })
			item(uid, garment[0], garment[1]); // a top, two bottoms, shoes
		ActivityController<? extends Activity> home = home(uid);
		Activity tops = launch(new Intent(app(), ChoiceDressActivity.class)); // its outfit mode: no trip extras (nothing in the tree starts it)
		go(1000);
		// One top is picked, then the title's right button moves on to the next page, another
		// ChoiceDressActivity.
		tap(tops, 0);
		tops.findViewById(R.id.home_title_right).performClick();
		Activity bottoms = open(ChoiceDressActivity.class).get();
		go(1000);
		tap(bottoms, 0);
		// Two bottoms with one top and one pair of shoes give 1 × 2 × 1 = 2 combinations, the
		// count asserted on the next page.
		tap(bottoms, 1);
		bottoms.findViewById(R.id.home_title_right).performClick();
		Activity shoesPage = open(ChoiceDressActivity.class).get();
		go(1000);
		tap(shoesPage, 0);
		shoesPage.findViewById(R.id.home_title_right).performClick();
		Activity add = open(AddToMyDaPei.class).get();
		go(1500);
		ListView combos = (ListView) add.findViewById(R.id.slideCutListView_add);
		assertEquals(2, combos.getCount());
		View row = combos.getChildAt(0);
		// A left swipe of 200 pixels opens the row as far as the list's right-view width, which
		// uncovers item_right.
		swipe(combos, row, -200);
		assertEquals(((com.fenviza.view.SwipeListView) combos).getRightViewWidth(), row.getScrollX());
		// item_right removes the combination from the list, leaving one.
		row.findViewById(R.id.item_right).performClick();
		assertEquals(1, combos.getCount());
		// add_text saves the remaining outfit, and the screen finishes after the reply.
		add.findViewById(R.id.add_text).performClick();
		go(1500);
		assertTrue(add.isFinishing());
		JSONArray liked = liked(uid);
		assertEquals(1, liked.length());
		// The saved outfit carries one picture for each of its three garments.
		assertEquals(3, liked.getJSONObject(0).getJSONArray("pic").length());
		// Taking home through stop and restart brings it back to the front, and afterwards its
		// list shows the new outfit.
		home.pause().stop().restart().start().resume();
		go(1500);
		assertEquals(1, rows((ListView) home.get().findViewById(R.id.slideCutListView_add2)));
	}

	/** A profile without a birth date (null, "null" or empty fields) opens. */
	@Test
	public void profileWithoutABirthDateOpens() throws Exception {
		Activity main = personal(home(account(WOMAN)));
		User user = BvinApp.getInstance().getUser_2(); // as the app holds a user the server never had a birth date for
		user.setBirth_year(null);
		user.setBirth_month("null");
		user.setBirth_day("");
		main.findViewById(R.id.person_head).performClick();
		Activity info = open(UserInfoActivity.class).get();
		// The screen opening and showing the nickname is all that is checked.
		assertEquals(user.getNickname(), text(info, R.id.info_name));
	}

	/** Profile changes posted on leaving without network say so; the header keeps the old name. */
	@Test
	public void profileChangesThatCannotBeSentSaySo() throws Exception {
		int uid = account(WOMAN);
		Activity main = personal(home(uid));
		main.findViewById(R.id.person_head).performClick();
		Activity info = open(UserInfoActivity.class).get();
		((EditText) info.findViewById(R.id.info_name)).setText("小美");
		offline(() -> {
			info.findViewById(R.id.home_title_left).performClick();
			go(1500);
		});
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		// The header keeps the server's nickname, not the edit that could not be sent.
		assertEquals(info(uid).getString("nickname"), text(main, R.id.person_name));
	}

	/** Replies that come after the user left the personal centre neither crash nor use up its first-visit guide. */
	@Test
	public void repliesAfterLeavingThePersonalCentreAreDropped() throws Exception {
		ActivityController<? extends Activity> home = home(account(WOMAN));
		// The latch holds replies back. It is counted down only after home is destroyed, so they
		// arrive once the screen is gone.
		java.util.concurrent.CountDownLatch network = slowNetwork();
		home.get().findViewById(R.id.main_individual).performClick(); // its outfits are asked for
		go(300);
		home.get().findViewById(R.id.person_jiepai).performClick(); // and its snaps (there are none)
		home.pause().stop().destroy();
		network.countDown();
		go(1500);
		// Key 4 in choiceweight would mark the personal centre's first-visit guide as used.
		assertFalse(app().getSharedPreferences("choiceweight", 0).contains("4"));
		assertEquals(app().getString(R.string.footer_nomore), ShadowToast.getTextOfLatestToast());
	}

	/** A row reused for an outfit of fewer pictures shows only that outfit's pictures. */
	@Test
	public void reusedOutfitRowShowsOnlyItsPictures() throws Exception {
		int uid = account(WOMAN);
		String top = item(uid, "104", "1041"), bottom = item(uid, "105", "1052"), shoes = item(uid, "103", "1033");
		NetWork.sendGetRequest(Config.BASEURL_ISLIKE2, params("uid", uid + "", "ids", top + "," + bottom + "," + shoes, "like_type", "1"), "utf-8");
		NetWork.sendGetRequest(Config.BASEURL_ISLIKE2, params("uid", uid + "", "ids", top + "," + shoes, "like_type", "1"), "utf-8");
		ListView list = (ListView) personal(home(uid)).findViewById(R.id.slideCutListView_add2);
		View row = list.getAdapter().getView(2, null, list); // the older outfit, of three pictures
		// Outfits come newest first, so position 2, the second row after the header, is the
		// three-picture outfit saved first.
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_iamgview2_re).getVisibility());
		list.getAdapter().getView(1, row, list); // reused for the newer one, of two
		assertEquals(View.GONE, row.findViewById(R.id.item_iamgview2_re).getVisibility());
	}

	/** Saved outfits refreshed or loaded further without network say so and stop loading. */
	@Test
	public void savedOutfitsWithoutNetworkSaySoAndStopLoading() throws Exception {
		int uid = account(WOMAN);
		// One saved outfit of two garments gives the list something loaded before the network goes
		// away.
		NetWork.sendGetRequest(Config.BASEURL_ISLIKE2, params("uid", uid + "", "ids", item(uid, "104", "1041") + "," + item(uid, "103", "1033"), "like_type", "1"), "utf-8");
		ListView list = (ListView) personal(home(uid)).findViewById(R.id.slideCutListView_add2);
		offline(() -> {
			pull(list, 300);
			go(1500);
			assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
			// After the failed refresh, the header's spinner is hidden again.
			assertEquals(View.INVISIBLE, list.findViewById(R.id.xlistview_header_progressbar).getVisibility());
			assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_footer_content).getVisibility()); // loading further is offered again
			list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the "load more" footer
			go(1500);
			// After the failed load, the footer's spinner is hidden as well.
			assertEquals(View.INVISIBLE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
			assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_header_content).getVisibility()); // and refreshing
		});
	}

	/** An outfit made by hand that cannot be saved for want of network says so and stays. */
	@Test
	public void outfitByHandThatCannotBeSavedSaysSo() throws Exception {
		int uid = account(WOMAN);
		for (String[] garment : new String[][] { { "104", "1041" }, { "105", "1052" }, { "103", "1033" } })
			item(uid, garment[0], garment[1]); // a top, a bottom, shoes
		home(uid);
		// The loop passes three pages, tapping the first garment on each. The first two moves open
		// ChoiceDressActivity again and the third opens AddToMyDaPei.
		Activity page = launch(new Intent(app(), ChoiceDressActivity.class));
		for (int i = 0; i < 3; i++) {
			go(1000);
			tap(page, 0);
			page.findViewById(R.id.home_title_right).performClick();
			page = open(i < 2 ? ChoiceDressActivity.class : AddToMyDaPei.class).get();
		}
		go(1500);
		// page is reassigned in the loop, so it is copied into a local the lambda may capture.
		Activity add = page;
		offline(() -> {
			add.findViewById(R.id.add_text).performClick();
			go(1500);
		});
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		// A save that fails leaves the screen open.
		assertFalse(add.isFinishing());
	}

	@Test
	public void outfitModeRefusesAnEmptyWardrobeAndNoChoice() throws Exception {
		home(account(WOMAN));
		Activity tops = launch(new Intent(app(), ChoiceDressActivity.class));
		go(1000);
		// With no garments, the toast appears as soon as the page loads.
		assertEquals("您没有衣服，先去添加吧！", ShadowToast.getTextOfLatestToast());
		tops.findViewById(R.id.home_title_right).performClick();
		// Pressing next with nothing picked gives a second toast, compared here with its leading
		// space.
		assertEquals(" 请选择一件上衣", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** Taps the bottom tab of the personal centre and lets its requests finish. */
	private static Activity personal(ActivityController<? extends Activity> main) throws Exception {
		main.get().findViewById(R.id.main_individual).performClick();
		// Gives 1500 ms for the tab's requests and replies to run before the screen is returned.
		go(1500);
		return main.get();
	}

	private static JSONObject info(int uid) throws Exception {
		return new JSONObject(NetWork.sendGetRequest(Config.BASEURL_GETUSERINFO2, params("uid", uid + ""), "utf-8")).getJSONObject("msg");
	}

	/** The user's saved outfits on the server. */
	private static JSONArray liked(int uid) throws Exception {
		// Page 1 with 100 per page fetches, in one request, every saved outfit these tests create.
		JSONObject r = new JSONObject(NetWork.sendGetRequest(Config.BASEURL_LIKETJDP, params("uid", uid + "", "page", "1", "page_num", "100"), "utf-8"));
		// A non-zero code is treated as having no saved outfits, which returns an empty array
		// instead of reading a msg that may be absent.
		return r.getInt("code") == 0 ? r.getJSONArray("msg") : new JSONArray();
	}

	/** Adds a garment to the user's wardrobe on the server; returns its id. */
	private static String item(int uid, String type, String subtype) throws Exception {
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("imgFile", png(8, 8).getPath());
		// id 0 goes with the upload. The new garment is then taken as the first entry of page 0 of
		// its type's list.
		NetWork.formUpload(Config.BASEURL_UPDRESS2, params("uid", uid + "", "id", "0", "type", type, "subtype", subtype), files);
		return new JSONObject(NetWork.sendGetRequest(Config.BASEURL_GETLIST, params("uid", uid + "", "type", type, "page", "0"), "utf-8"))
				.getJSONArray("msg").getJSONObject(0).getString("id");
	}

	private static File png(int w, int h) throws Exception {
		File f = File.createTempFile("pic", ".png");
		// A black RGB image of the given size, written as PNG with the JDK's ImageIO.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** Rows of an XListView (without its header and footer). */
	private static int rows(ListView list) {
		// getCount includes header and footer views, so with one of each a count of 6 means 4
		// outfit rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps a garment of ChoiceDressActivity's grid. */
	private static void tap(Activity choice, int position) {
		GridView grid = (GridView) choice.findViewById(R.id.choice_grid);
		// The view used is the laid-out child at that index, so only cells that already have a
		// child view can be tapped.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** Opens an AutoCompleteTextView's list by a tap and picks item n. */
	private static void pick(Activity a, int id, int n) {
		AutoCompleteTextView view = (AutoCompleteTextView) a.findViewById(id);
		view.performClick();
		ListView list = (ListView) latestPopup();
		// The item view is built fresh from the adapter and passed with the same position and id.
		list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
	}

	private static View latestPopup() {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Drags a wheel by items rows (up is negative: later values) and lets it go. */
	private static void spin(WheelView wheel, int items) {
		// One row is taken as 40 dp, so the drag covers items × step pixels; a negative items
		// drags upward.
		int step = (int) (40 * wheel.getResources().getDisplayMetrics().density);
		long t = SystemClock.uptimeMillis();
		float x = 10, y = 300;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++)
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + items * step * i / 4f, 0));
		// The finger rests at the end point for most of two seconds before release, leaving little
		// speed, so the wheel settles near where the drag ended.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1900, MotionEvent.ACTION_MOVE, x, y + items * step, 0)); // held still
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y + items * step, 0));
	}

	/** Drags a view down by dy pixels (up when negative) from near its top, and lets it go. */
	private static void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		// Starts 20 pixels below the top, where a downward drag pulls the list's header.
		float x = view.getWidth() / 2f, y = 20;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 6; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 6f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Swipes a row of a list sideways by dx pixels. */
	private static void swipe(ListView list, View row, int dx) {
		long t = SystemClock.uptimeMillis();
		// The centre of the row, in the list's coordinates, because the events go to the list.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x + dx * i / 4f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	/** The camera preview's surface comes up (the system does this on a phone). */
	private static void surface(Activity camera) {
		// Robolectric gives the SurfaceView a fake holder; each callback registered on it is told
		// the surface exists at 480x800.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.camera_suf)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
			c.surfaceChanged(holder, 0, 480, 800);
		}
	}
}
