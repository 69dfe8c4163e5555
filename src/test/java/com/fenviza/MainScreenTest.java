/*
 * Drives the main screen under Robolectric as a returning user, a guest and a phone that loses its
 * network. Each test sets a location with place() and opens the home through home() or guest(). It
 * then clicks views and checks the activities started, the toasts, the shared preferences and the
 * server's own replies. The helpers share state only through JVM system properties holding the
 * location fix, and through MainActivity's static fields, which tests read and set directly. The
 * server's weather JSON, fetched with get(), is what the displayed values are compared against, so
 * no temperature is written into an assertion.
 */
package com.fenviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fenviza.activity.CameraActivity;
import com.fenviza.activity.ChoiceLocationActivity;
import com.fenviza.activity.MainActivity;
import com.fenviza.activity.NewTripActivity;
import com.fenviza.activity.OpenDoorActivity;
import com.fenviza.activity.SettingActivity;
import com.fenviza.activity.SharetoFriendActivity;
import com.fenviza.activity.TripShowActivity;
import com.fenviza.db.DataDatabaseHelper;
import com.fenviza.myproj.ChatActivity;
import com.fenviza.myproj.ClothStyle;
import com.fenviza.myproj.RecommendedActivity;
import com.fenviza.myproj.WeatherShowActivity;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.netbean.RecommendBean;
import com.fenviza.netbean.RecommendItemBean;
import com.fenviza.tools.GetUri;
import com.fenviza.tools.Rotate3dAnimation;

/** Issue 5: the main screen, its left menu and the home screen (weather, today's outfit, city, rate and share). */
public class MainScreenTest extends Phone {

	@Test
	public void mainScreenSwitchesTabsAndShowsTheTabOtherScreensAskFor() throws Exception {
		// home() sets the fix, opens the user's main screen and calls run(3000); the static fields
		// MainActivity fills must point at this very instance and its own views.
		MainActivity main = home(account(WOMAN), "北京市", "海淀区");
		assertSame(main, MainActivity.activity);
		assertSame(main.findViewById(R.id.main_progress_bottomrl), MainActivity.main_progress_bottomrl);
		assertNotNull(MainActivity.menu);
		assertNotNull(MainActivity.device_token);
		// frame_content holds one child per tab page opened so far, and shown() returns the single
		// visible one, so at first only page 0 exists.
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.frame_content);
		assertEquals(1, pages.getChildCount());
		assertEquals(0, shown(pages));

		// A tab's page is added on its first click, so the child count grows from 1 to 2 while the
		// visible index moves to 1; run(200) lets the switch finish before reading.
		main.findViewById(R.id.main_ruler).performClick();
		run(200);
		assertEquals(2, pages.getChildCount());
		assertEquals(1, shown(pages));
		main.findViewById(R.id.main_individual).performClick();
		run(200);
		assertEquals(2, shown(pages));

		// The static fragment and selectIndex are read again when the activity resumes: fragment 2
		// with selectIndex 3 must show page 3 with the wardrobe's shoe tab selected.
		MainActivity.fragment = 2;
		MainActivity.selectIndex = 3;
		comeBack(main);
		assertEquals(3, shown(pages));
		assertEquals(R.drawable.closet_shoes_selected,
				shadowOf(main.findViewById(R.id.fragment_ward_xiezi).getBackground()).getCreatedFromResId());
		// fragment 1 goes back to page 0, and the count of 4 shows that every page opened is kept
		// rather than replaced.
		MainActivity.fragment = 1;
		comeBack(main);
		assertEquals(0, shown(pages));
		assertEquals(4, pages.getChildCount());

		// removeFragment() empties frame_content of all its pages.
		main.removeFragment();
		run(200);
		assertEquals(0, pages.getChildCount());
	}

	@Test
	public void leftMenuRowsOpenTheirScreens() throws Exception {
		MainActivity main = home(account(WOMAN), "北京市", "海淀区");
		// hasauto is seeded as "2" so that the trip row can be checked for passing it on as an
		// extra.
		app().getSharedPreferences("dapei", 0).edit().putString("hasauto", "2").commit();
		// A received text message from admin2 is imported, so that after comeBack() the chat row
		// of the left menu has a count of 1 to show.
		EMMessage welcome = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		welcome.addBody(new TextMessageBody("欢迎"));
		welcome.setFrom("admin2");
		EMChatManager.getInstance().importMessage(welcome, true);
		comeBack(main);
		main.findViewById(R.id.home_title_left).performClick();
		assertEquals(View.VISIBLE, MainActivity.menu.getVisibility());
		ListView rows = (ListView) main.findViewById(R.id.left_list);
		// Row 3's view is built straight from the adapter, so its count can be read whether or not
		// that row is laid out.
		assertEquals("1", ((TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.nochat_count)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.chat_count).getVisibility());
		// The six rows in menu order; each click must start exactly the listed activity, taken one
		// at a time from the shadow application's queue.
		Class<?>[] screens = { ChoiceLocationActivity.class, TripShowActivity.class, ClothStyle.class,
				ChatActivity.class, SharetoFriendActivity.class, SettingActivity.class };
		Intent[] started = new Intent[6];
		for (int i = 0; i < 6; i++) {
			// performItemClick with a null view still calls the list's item-click listener with
			// that position and id.
			rows.performItemClick(null, i, i);
			started[i] = shadowOf(app()).getNextStartedActivity();
			assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
		}
		assertEquals("2", started[1].getStringExtra("hasauto"));
		// The style row passes main=1 to ClothStyle; the default of -1 makes a missing extra fail.
		assertEquals(1, started[2].getIntExtra("main", -1));
		// A row also writes tianqimainshot.png to external storage; File.length() is 0 for a
		// missing file, so a length above 0 shows it was written.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "tianqimainshot.png").length() > 0);

		// The trip screen is launched from the captured intent itself, so it receives the same
		// extras the menu sent.
		Activity trips = launch(started[1]);
		trips.findViewById(R.id.trip_add_text).performClick();
		assertEquals(NewTripActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		// The middle button opens OpenDoorActivity. After run(2000) it must go on to
		// CameraActivity with neither a head nor a jiepai extra.
		main.findViewById(R.id.main_mid).performClick();
		Activity door = next();
		assertEquals(OpenDoorActivity.class, door.getClass());
		run(2000);
		Intent camera = shadowOf(app()).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals(null, camera.getStringExtra("head"));
		assertEquals(-1, camera.getIntExtra("jiepai", -1));
	}

	@Test
	public void homeShowsThreeDaysOfWeatherForTheLocatedDistrict() throws Exception {
		MainActivity main = home(account(WOMAN), "北京市", "海淀区");
		// The same server the app uses is asked for today and for the week, so the labels and
		// cached values can be compared with its own reply.
		JSONObject today = get(Config.BASEURL_GETTODAYWEATHER, "北京市.海淀区");
		JSONObject week = get(Config.BASEURL_GETSEVENWEATHER, "北京市.海淀区");
		assertEquals("今天·海淀区", ((TextView) main.findViewById(R.id.home_title_mid)).getText().toString());
		// first_pref caches the home's last weather: tianqi from today's reply, date6 from the
		// week's data6, and hasCity as city.district.
		SharedPreferences first = app().getSharedPreferences("first_pref", 0);
		assertEquals(today.getString("tianqi"), first.getString("tianqi", null));
		assertEquals(week.getJSONObject("data6").getString("date"), first.getString("date6", null));
		assertEquals("北京市.海淀区", first.getString("hasCity", null));
		// a hot-grid city the table lacked (郑州) has its own row, not 北京's; a name in no row gets the failure reply
		assertNotEquals(get(Config.BASEURL_GETSEVENWEATHER, "北京").toString(), get(Config.BASEURL_GETSEVENWEATHER, "郑州").toString());
		// city_name "null.null" matches no row; the check needs only a non-zero code and a
		// non-empty msg, whatever its wording.
		JSONObject none = new JSONObject(NetWork.sendGetRequest(Config.BASEURL_GETTODAYWEATHER, params("city_name", "null.null"), "utf-8"));
		assertTrue(none + "", none.getInt("code") != 0 && none.getString("msg").length() > 0);
		// texts() gathers the now-temperature of every page the pager has built, so today's dwendu
		// only has to appear on one of them.
		List<String> shown = texts(main.findViewById(R.id.main_viewpager), R.id.home_weather_now);
		assertTrue(shown + "", shown.contains(today.getString("dwendu")));

		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
		// Page 1 is tomorrow. Its now-temperature is the integer mean of data1's low and high,
		// e.g. diwen 10 and gaowen 21 give 31 / 2 = 15.
		pager.setCurrentItem(1);
		run(500);
		assertEquals("明天·海淀区", ((TextView) main.findViewById(R.id.home_title_mid)).getText().toString());
		JSONObject d1 = week.getJSONObject("data1");
		shown = texts(pager, R.id.home_weather_now);
		assertTrue(shown + "", shown.contains((d1.getInt("diwen") + d1.getInt("gaowen")) / 2 + ""));
	}

	@Test
	public void withoutAFixHomeKeepsNoCityAndTakesTheFixWhenItComes() throws Exception {
		// no city yet, so no weather: the outfit card flips while it waits, frames come as time passes
		ShadowChoreographer.setPaused(true);
		// home(uid, null, null) clears the location properties, so neither the preferences nor the
		// server's city history may hold a city yet.
		int uid = account(WOMAN);
		MainActivity main = home(uid, null, null);
		assertEquals(null, app().getSharedPreferences("first_pref", 0).getString("hasCity", null));
		assertTrue(cities(uid).isEmpty());
		// The fix arrives only now, and within run(1500) the home must store it as hasCity and
		// retitle the page with the district.
		place("北京市", "海淀区");
		run(1500);
		assertEquals("北京市.海淀区", app().getSharedPreferences("first_pref", 0).getString("hasCity", null));
		assertEquals("今天·海淀区", ((TextView) main.findViewById(R.id.home_title_mid)).getText().toString());
	}

	/** The home's weather request that gets no reply, or a failure for a city the server has no weather
	 *  for, stops the waiting outfit card and says so. */
	@Test
	public void failedWeatherStopsTheWaitingCardAndSaysSo() throws Exception {
		// while it waits the outfit card flips: frames come as time passes
		ShadowChoreographer.setPaused(true);
		// Here the fix is set before sign-in and the launcher is followed by hand, so the network
		// can be slowed before the main screen makes its weather request.
		int uid = account(WOMAN);
		place("北京市", "海淀区");
		signedIn(uid);
		launch(launcher());
		run(3000);
		// The latch from slowNetwork() is counted down only inside offline(), so the held weather
		// request is let go while the phone has no network.
		CountDownLatch network = slowNetwork();
		MainActivity main = (MainActivity) next();
		offline(() -> {
			network.countDown();
			settle();
		});
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.findViewById(R.id.main_pro_rela).getVisibility());

		// 拉萨市/城关区 is a place the server has no weather for, so the reply is a failure rather than
		// no reply, with its own toast; main_pro_rela must hide in both cases.
		main = home(uid, "拉萨市", "城关区");
		assertEquals("暂无该城市的天气", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.findViewById(R.id.main_pro_rela).getVisibility());
	}

	@Test
	public void homeCardShowsTheDaysOutfitFromTheWardrobeFlipsWhileWaitingAndOpensRecommendations() throws Exception {
		int uid = account(WOMAN);
		// two pairs of jeans: a second outfit for the second day even at the same temperature
		for (String subtype : new String[] { "1041", "1047", "1052", "1052", "1033", "1021" }) {
			// garment() uploads each piece and fails the test unless the server replies with code
			// 0.
			garment(uid, subtype);
		}
		MainActivity main = home(uid, "北京市", "海淀区");
		assertEquals(View.GONE, main.findViewById(R.id.main_pro_rela).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.cut_list_ll).getVisibility());
		main.findViewById(R.id.cut_list_ll).performClick();
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(RecommendedActivity.class.getName(), intent.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<RecommendBean> outfits = (List<RecommendBean>) intent.getSerializableExtra("reconmendlist");
		// The day's temperature is taken from the server's data0, so the expected top is chosen
		// the same way whatever weather it returns.
		int t = get(Config.BASEURL_GETSEVENWEATHER, "北京市.海淀区").getJSONObject("data0").getInt("dwendu");
		// T恤 fits 20~40 degrees, the down coat -30~5: the one nearer the day's temperature is worn
		String top = Math.max(20 - t, t - 40) < Math.max(t - 5, -30 - t) ? "1041" : "1047";
		// Each item is written as istop:subtype; the first three must be the top, then 1052, then
		// 1033, and any later items go unchecked.
		List<String> worn = new ArrayList<String>();
		for (RecommendItemBean item : outfits.get(0).getClothes()) {
			worn.add(item.getIstop() + ":" + item.getSubtype());
		}
		assertEquals(worn.toString(), Arrays.asList("1:" + top, "2:1052", "3:1033"), worn.subList(0, 3));

		// tomorrow's page asks for its own outfit: the clothes icon flips until it comes
		View flipping = main.findViewById(R.id.main_progress_image);
		// The latch holds tomorrow's outfit request so the progress views stay up long enough to
		// be seen; finally releases it even if an assert fails, so later steps are not left
		// waiting.
		CountDownLatch network = slowNetwork();
		try {
			((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(1);
			assertEquals(View.VISIBLE, main.findViewById(R.id.main_pro_rela).getVisibility());
			assertEquals(View.VISIBLE, MainActivity.main_progress_bottomrl.getVisibility());
			// Main-looper tasks run one at a time, at most 20, until the icon carries a
			// Rotate3dAnimation; the bound stops a missing animation from hanging the test.
			for (int i = 0; i < 20 && !(flipping.getAnimation() instanceof Rotate3dAnimation); i++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			assertTrue(flipping.getAnimation() instanceof Rotate3dAnimation);
		} finally {
			network.countDown();
		}
		// Once the request is released, run(1000) lets the reply arrive, and both progress views
		// must hide again while the card shows.
		run(1000);
		assertEquals(View.GONE, main.findViewById(R.id.main_pro_rela).getVisibility());
		assertEquals(View.GONE, MainActivity.main_progress_bottomrl.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.cut_list_ll).getVisibility());
	}

	@Test
	public void guestHomeCardShowsAnOutfitFromTheSampleWardrobeOfHerSex() throws Exception {
		// guest() goes through the login screen's guest entry with the female sex button.
		MainActivity main = guest(R.id.sex_famale);
		run(3000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.cut_list_ll).getVisibility());
		main.findViewById(R.id.cut_list_ll).performClick();
		Intent intent = shadowOf(app()).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		List<RecommendBean> outfits = (List<RecommendBean>) intent.getSerializableExtra("reconmendlist");
		// Every clothing id must lie strictly between 900000 and 900100, the range the sample
		// wardrobe's ids are checked against here.
		for (RecommendItemBean item : outfits.get(0).getClothes()) {
			assertTrue(item.getId(), Integer.parseInt(item.getId()) > 900000 && Integer.parseInt(item.getId()) < 900100);
		}
	}

	@Test
	public void choosingACityFiltersTheListKeepsTheCityAndReloadsTheHomeWeather() throws Exception {
		int uid = account(WOMAN);
		MainActivity main = home(uid, "北京市", "海淀区");
		// Row 0 of the left menu opens ChoiceLocationActivity.
		main.findViewById(R.id.home_title_left).performClick();
		((ListView) main.findViewById(R.id.left_list)).performItemClick(null, 0, 0);
		Activity choice = next();
		run(1500);
		EditText search = (EditText) choice.findViewById(R.id.location_edittext);
		ListView found = (ListView) choice.findViewById(R.id.choiccity_listview);
		// The list filters as the text changes. A name with no match empties it, while 州 matches
		// 广州 then 杭州, so position 1 picks 杭州.
		search.setText("伦敦");
		assertEquals(0, found.getAdapter().getCount());
		search.setText("州");
		assertEquals(Arrays.asList("广州", "杭州"), Arrays.asList(found.getAdapter().getItem(0), found.getAdapter().getItem(1)));
		found.performItemClick(null, 1, 1);
		run(2000);
		// Choosing a city finishes the screen and puts the city first in the server's history. It
		// is also added as the last row of the local historycity table, and the home weather
		// reloads for it.
		assertTrue(choice.isFinishing());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals("杭州", cities(uid).get(0));
		// moveToLast() is false on an empty table, so an empty history fails the test instead of
		// reading nothing.
		SQLiteDatabase db = new DataDatabaseHelper(app()).getReadableDatabase();
		Cursor history = db.rawQuery("select cityname from historycity", null);
		assertTrue(history.moveToLast());
		assertEquals("杭州", history.getString(0));
		db.close();
		assertEquals("今天·杭州", ((TextView) main.findViewById(R.id.home_title_mid)).getText().toString());
		assertEquals(get(Config.BASEURL_GETTODAYWEATHER, "杭州").getString("tianqi"),
				app().getSharedPreferences("first_pref", 0).getString("tianqi", null));

		// 定位 asks the location stand-in again
		place("上海市", "浦东新区");
		((ListView) main.findViewById(R.id.left_list)).performItemClick(null, 0, 0);
		choice = next();
		GridView hot = (GridView) choice.findViewById(R.id.location_gridView);
		// Cell 0 of the hot grid locates again instead of naming a city, so the home takes the new
		// district as its title and the server stores city.district first.
		hot.performItemClick(null, 0, 0);
		run(3000);
		assertEquals("今天·浦东新区", ((TextView) main.findViewById(R.id.home_title_mid)).getText().toString());
		assertEquals("上海市.浦东新区", cities(uid).get(0));
	}

	@Test
	public void weatherCardOpensTheSevenDays() throws Exception {
		MainActivity main = home(account(WOMAN), "北京市", "海淀区");
		// inner_container is the weather card on the home page.
		main.findViewById(R.id.inner_container).performClick();
		Activity days = next();
		assertEquals(WeatherShowActivity.class, days.getClass());
		run(500);
		JSONObject week = get(Config.BASEURL_GETSEVENWEATHER, "北京市.海淀区");
		assertEquals("未来七天·海淀区", ((TextView) days.findViewById(R.id.rice_weather_city)).getText().toString());
		ListView list = (ListView) days.findViewById(R.id.weather_listview);
		// Six rows show data1 to data6 of the week's reply, with today's data0 left out; row i−1
		// shows diwen~gaowen of data i, so row 0 holds data1.
		assertEquals(6, list.getAdapter().getCount());
		for (int i = 1; i < 7; i++) {
			JSONObject day = week.getJSONObject("data" + i);
			View row = list.getAdapter().getView(i - 1, null, list);
			assertEquals(day.getString("diwen") + "~" + day.getString("gaowen"),
					((TextView) row.findViewById(R.id.weather_item_wenduqi)).getText().toString());
		}
		// The temperature label is given a typeface in code, and Typeface.DEFAULT there would mean
		// none was set.
		Typeface font = ((TextView) days.findViewById(R.id.weather_wendu)).getTypeface();
		assertNotNull(font);
		assertNotSame(Typeface.DEFAULT, font);
	}

	@Test
	public void homeRatesInTheStoreAfterAWeekAndSharesTheScreen() throws Exception {
		// showET eight days back (8 × 24 × 3600 × 1000 ms) makes the week-old rating prompt due;
		// the long literal keeps the arithmetic in long.
		app().getSharedPreferences("ettime", 0).edit().putLong("showET", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit();
		// A ResolveInfo registered for the app's own store intent makes the package manager report
		// a store app, so the app goes on to start that intent.
		Intent market = GetUri.getIntent(app());
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.example.store";
		store.activityInfo.name = "Store";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(market, store);
		MainActivity main = home(account(WOMAN), "北京市", "海淀区");
		// Leaving home for the wardrobe and coming back, done twice, is what brings the rating
		// dialog up.
		for (int i = 0; i < 2; i++) {
			main.findViewById(R.id.main_wardrobe).performClick();
			main.findViewById(R.id.main_home).performClick();
			run(200);
		}
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		rate.findViewById(R.id.dialog_good).performClick();
		assertEquals("market://details?id=com.fenviza", shadowOf(app()).getNextStartedActivity().getDataString());

		main.findViewById(R.id.home_title_right).performClick();
		assertEquals(SharetoFriendActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "tianqimainshot.png").length() > 0);
	}

	@Test
	public void rateWithoutAStoreAppToasts() throws Exception {
		app().getSharedPreferences("ettime", 0).edit().putLong("showET", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit();
		MainActivity main = home(account(WOMAN), "北京市", "海淀区");
		for (int i = 0; i < 2; i++) {
			main.findViewById(R.id.main_wardrobe).performClick();
			main.findViewById(R.id.main_home).performClick();
			run(200);
		}
		// dialog_gag is pressed here with no store app registered, and the toast must appear
		// instead.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gag).performClick();
		assertEquals("请下载应用商店类软件", ShadowToast.getTextOfLatestToast());
		// Every intent the shadow app recorded is drained until getNextStartedActivity() returns
		// null, and none may carry a data URI, so no market link was sent.
		for (Intent started; (started = shadowOf(app()).getNextStartedActivity()) != null;) {
			assertEquals(null, started.getData());
		}
	}

	// ---- helpers ----

	/** A guest, as the login screen's 游客 entry makes one: sex, one style, then the main screen. */
	private static MainActivity guest(int sex) throws Exception {
		// The launcher reaches the login screen after run(2500). The guest entry then opens the
		// sex choice, and the first style in the grid is picked before moving on.
		place("北京市", "海淀区");
		launch(launcher());
		run(2500);
		next().findViewById(R.id.login_tourists).performClick();
		Activity choose = next();
		choose.findViewById(sex).performClick();
		choose.findViewById(R.id.sex_next).performClick();
		Activity style = next();
		run(200);
		GridView styles = (GridView) style.findViewById(R.id.clothstytle_gridview);
		// The grid's first child is passed as the view so the click acts like a tap on that cell.
		styles.performItemClick(styles.getChildAt(0), 0, 0);
		style.findViewById(R.id.cloth_stytle_next).performClick();
		return (MainActivity) next();
	}

	/** Adds a garment of the subtype to the user's wardrobe (user/wardrobe_edit with a picture). */
	private static void garment(int uid, String subtype) throws Exception {
		// A three-byte temp file is enough for the imgFile part of the upload, and id is sent as 0
		// with the subtype.
		File pic = File.createTempFile("garment", ".jpg");
		java.nio.file.Files.write(pic.toPath(), new byte[] { 1, 2, 3 });
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("uid", uid + "");
		data.put("id", "0");
		data.put("subtype", subtype);
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("imgFile", pic.getPath());
		// Any reply code other than 0 fails the test at once.
		assertEquals(0, new JSONObject(NetWork.formUpload(Config.BASEURL_UPDRESS2, data, files)).getInt("code"));
	}

	/** The user's city history on the server (user/city_list). */
	private static List<Object> cities(int uid) throws Exception {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("uid", uid + "");
		// The history comes back as a JSON array under msg, and its items are copied as they are,
		// so callers compare them with plain strings.
		JSONArray list = new JSONObject(NetWork.sendGetRequest(Config.BASEURL_GETHISTORYCITY, data, "utf-8")).getJSONArray("msg");
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < list.length(); i++) {
			out.add(list.get(i));
		}
		return out;
	}

	/** A returning user's main screen, with the location stand-in at city and district (null: no fix). */
	private static MainActivity home(int uid, String city, String district) throws Exception {
		// The fix is set before the screen starts. run(3000) then gives the main screen's first
		// requests time to finish before the caller asserts.
		place(city, district);
		MainActivity main = (MainActivity) returning(uid);
		run(3000);
		return main;
	}

	private static void place(String city, String district) {
		// A null city clears both properties and means there is no fix. With a non-null city the
		// district must not be null, since System.setProperty throws NullPointerException for a
		// null value.
		if (city == null) {
			System.clearProperty("fenviza.mock.city");
			System.clearProperty("fenviza.mock.district");
		} else {
			System.setProperty("fenviza.mock.city", city);
			System.setProperty("fenviza.mock.district", district);
		}
	}

	/** The user leaves the main screen and comes back to it. */
	private static void comeBack(Activity activity) throws Exception {
		// Pausing then resuming through the instrumentation runs the lifecycle callbacks without
		// finishing the activity, so onResume reads the static tab fields again.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
		run(200);
	}

	/** Index of the one page of the main screen that shows. */
	private static int shown(ViewGroup pages) {
		// The result is -1 when no page is visible, and a second visible page fails the
		// assertEquals, so at most one may show; children GONE, VISIBLE, GONE give 1.
		int shown = -1;
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertEquals(-1, shown);
				shown = i;
			}
		}
		return shown;
	}

	/**
	 * Searches the tree depth-first from root, root included. Each view with the id is cast to
	 * TextView and its text collected in tree order.
	 */
	private static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<String>();
		if (root.getId() == id) {
			out.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return out;
	}

	/**
	 * city_name is sent as given, so city.district and a bare city name both work. Returns the
	 * reply's msg object and throws JSONException when msg is not an object.
	 */
	private static JSONObject get(String url, String city) throws Exception {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("city_name", city);
		return new JSONObject(NetWork.sendGetRequest(url, data, "utf-8")).getJSONObject("msg");
	}
}
