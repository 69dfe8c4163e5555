/*
 * Walks the business-trip feature. The phone stands in a mocked city, the user picks 三亚 from the
 * typed list or the history, sets dates on the wheels, and then either sends the trip for a server
 * outfit or picks one by hand over three pages. Results are checked on screen and against the
 * server's trip, history and seven-day weather requests. The helpers follow a fixed order:
 * wardrobe uploads a top, a bottom and shoes first; newTrip sets the mock city and opens the form;
 * fill or dates sets the city and dates; and the auto button or pickOutfit leads to
 * TripShowActivity. Screens are found by open, which drains the started intents.
 */
package com.fenviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.fenviza.activity.ChoiceDressActivity;
import com.fenviza.activity.ChoiceLocationActivity;
import com.fenviza.activity.NewTripActivity;
import com.fenviza.activity.NewtripWeatherActivity;
import com.fenviza.activity.TripShowActivity;
import com.fenviza.entity.Wardrobe_list;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;

/** Issue 12: business trips. The phone stands in 哈尔滨, the trips go to 三亚 (weather never alike). */
public class TripTest extends Phone {

	/**
	 * Each missing field gets its own toast in turn: first the city, then, once 三亚 is set, the
	 * start time.
	 */
	@Test
	public void planTripPicksCityFromListAndHistoryAndDatesOnWheel() throws Exception {
		int uid = account(WOMAN);
		NewTripActivity trip = newTrip(uid);
		trip.findViewById(R.id.trip_auto).performClick();
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());

		// typing lists the cities; the chosen one goes into the server's history
		TextView where = (TextView) trip.findViewById(R.id.trip_where);
		where.setText("三");
		pick(popupList(), "三亚");
		run(500);
		assertEquals("三亚", where.getText().toString());
		// The chosen city becomes the first entry of the user's history on the server.
		assertEquals("三亚", history(uid).getString(0));
		trip.findViewById(R.id.trip_auto).performClick();
		assertEquals("请开始时间", ShadowToast.getTextOfLatestToast());

		// an empty field offers the history
		where.setText("");
		where.performClick();
		run(500);
		ListView list = popupList();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("三亚", list.getAdapter().getItem(0));

		where.setText("三亚");
		String[] dates = dates(trip);
		Calendar c = Calendar.getInstance();
		// The start wheel opens on today, written year-month-day without zero padding, which is
		// the form day() parses.
		assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH), dates[0]);
		// days counts both ends, so one wheel step normally gives 2. The assertion only asks for
		// at least 1, and the end date serves as the failure message.
		assertTrue(dates[1], days(dates[0], dates[1]) >= 1);
	}

	/**
	 * The auto button sends the trip. The server's plan must cover every day from start to end,
	 * and each day's outfit is the three uploaded garments in upload order.
	 */
	@Test
	public void autoSendsTripAndShowsEachDayWithServerOutfit() throws Exception {
		int uid = account(WOMAN);
		String[] pics = wardrobe(uid);
		NewTripActivity trip = newTrip(uid);
		String[] dates = fill(trip);
		trip.findViewById(R.id.trip_auto).performClick();
		// Both waits give the request and the show screen's load time to answer.
		run(800);
		TripShowActivity show = (TripShowActivity) open(TripShowActivity.class);
		run(800);

		JSONObject server = trips(uid);
		assertEquals("三亚", server.getString("city_name"));
		JSONArray days = server.getJSONArray("dates");
		// One server day per calendar day, counted inclusively.
		assertEquals(days(dates[0], dates[1]), days.length());
		assertEquals("三亚", ((TextView) show.findViewById(R.id.home_title_mid)).getText().toString());
		ListView list = (ListView) show.findViewById(R.id.newtriplist);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(days.length(), list.getAdapter().getCount());
		for (int i = 0; i < days.length(); i++) {
			JSONObject d = days.getJSONObject(i);
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(d.getString("date"), text(row, R.id.trip_date));
			// A row shows tianqi, then diwen~gaowen℃, e.g. tianqi 晴, diwen 25 and gaowen 31 give
			// 晴25~31℃.
			assertEquals(d.getString("tianqi") + d.getString("diwen") + "~" + d.getString("gaowen") + "℃", text(row, R.id.trip_tem));
			assertEquals(View.VISIBLE, row.findViewById(R.id.trip_pics).getVisibility());
			assertEquals(pics[0], d.getString("pic1"));
			assertEquals(pics[1], d.getString("pic2"));
			assertEquals(pics[2], d.getString("pic3"));
		}
	}

	/**
	 * A hand-picked outfit of cell 0 on each page is the only garment of its kind, so the show
	 * grid lists the three pictures in upload order. The dapei preferences must keep the top, the
	 * shoes and the city.
	 */
	@Test
	public void selfShowsTripWeatherThenThreePagesKeepOutfit() throws Exception {
		int uid = account(WOMAN);
		String[] pics = wardrobe(uid);
		NewTripActivity trip = newTrip(uid);
		String[] dates = fill(trip);
		TripShowActivity show = pickOutfit(trip, dates);

		ListAdapter grid = ((android.widget.GridView) show.findViewById(R.id.trip_gridview)).getAdapter();
		assertEquals(3, grid.getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(pics[i], ((Wardrobe_list) grid.getItem(i)).getPic());
		}
		assertEquals("三亚", ((TextView) show.findViewById(R.id.home_title_mid)).getText().toString());
		// Preference file "dapei" opened with mode 0, which is MODE_PRIVATE.
		assertEquals(pics[0], app().getSharedPreferences("dapei", 0).getString("shangyipic", null));
		assertEquals(pics[2], app().getSharedPreferences("dapei", 0).getString("selectXiepic", null));
		assertEquals("三亚", app().getSharedPreferences("dapei", 0).getString("city", null));
	}

	/**
	 * Adding from the show screen finishes it and starts a new form. A one-day trip is picked by
	 * hand, and the right title then toggles between the grid and the server's day list.
	 */
	@Test
	public void titleSwitchesModesAndAddStartsNewTrip() throws Exception {
		int uid = account(WOMAN);
		wardrobe(uid);
		NewTripActivity trip = newTrip(uid);
		fill(trip);
		trip.findViewById(R.id.trip_auto).performClick();
		run(800);
		TripShowActivity show = (TripShowActivity) open(TripShowActivity.class);
		run(800);
		show.findViewById(R.id.trip_add_text).performClick();
		assertTrue(show.isFinishing());

		// open passes over any other screen started since, for instance the old show screen's own
		// starts.
		trip = (NewTripActivity) open(NewTripActivity.class);
		run(300);
		String[] day = fill(trip);
		TextView start = (TextView) trip.findViewById(R.id.trip_starttime);
		start.performClick(); // one day, tomorrow: the start takes the wheel's day
		assertEquals(day[1], start.getText().toString());
		// day[1] at both ends makes a one-day trip, so the weather page expects one row.
		show = pickOutfit(trip, new String[] { day[1], day[1] });
		View grid = show.findViewById(R.id.trip_gridview);
		ListView list = (ListView) show.findViewById(R.id.newtriplist);
		TextView title = (TextView) show.findViewById(R.id.home_title_right);
		assertEquals("自动推荐", title.getText().toString());
		// The first tap fetches the auto plan, hence the wait. The second tap goes back to the
		// grid with no request to wait for.
		title.performClick();
		run(800);
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(trips(uid).getJSONArray("dates").length(), list.getAdapter().getCount());
		title.performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	/** The day wheel counts the days of the month and year turned to: February of next year. */
	@Test
	public void dayWheelCountsTheDaysOfTheChosenMonth() throws Exception {
		NewTripActivity trip = newTrip(account(WOMAN));
		TextView start = (TextView) trip.findViewById(R.id.trip_starttime);
		start.performClick();
		View wheels = shadowOf(app()).getLatestPopupWindow().getContentView();
		drag(wheels.findViewById(R.id.year), 1);
		drag(wheels.findViewById(R.id.month), 1);
		drag(wheels.findViewById(R.id.day), 40); // to its last day
		int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
		assertEquals(next + "-2-" + java.time.YearMonth.of(next, 2).lengthOfMonth(), start.getText().toString());
	}

	// ---- helpers ----

	/** Home of a returning user standing in 哈尔滨, then 地点选择 (which loads the city list), 出差旅游 and its add button. */
	private static NewTripActivity newTrip(int uid) throws Exception {
		// Sets the system property that places the phone in 哈尔滨市. The district property is cleared
		// so a value set elsewhere does not carry over.
		System.setProperty("fenviza.mock.city", "哈尔滨市");
		System.clearProperty("fenviza.mock.district");
		Activity main = returning(uid);
		// Menu item 0 opens the location screen, which loads the city list. It is finished once
		// the load has had time to answer.
		menu(main, 0);
		Activity location = open(ChoiceLocationActivity.class);
		run(800);
		location.finish();
		// Menu item 1 starts TripShowActivity. Its add text starts the new-trip form, which open
		// then launches.
		menu(main, 1);
		open(TripShowActivity.class).findViewById(R.id.trip_add_text).performClick();
		NewTripActivity trip = (NewTripActivity) open(NewTripActivity.class);
		run(300);
		return trip;
	}

	private static void menu(Activity main, int position) {
		ListView left = (ListView) main.findViewById(R.id.left_list);
		// The clicked row is built from the adapter, and its position serves as the id too.
		left.performItemClick(left.getAdapter().getView(position, null, left), position, position);
	}

	/** The next started activity of this class, launched (others started before it are passed over). */
	private static Activity open(Class<? extends Activity> cls) throws Exception {
		Intent intent;
		// getNextStartedActivity removes each intent it returns. Intents of other classes are
		// dropped for good, and a later open for them fails.
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
			if (cls.getName().equals(intent.getComponent().getClassName())) {
				return launch(intent);
			}
		}
		throw new AssertionError("not started: " + cls.getSimpleName());
	}

	/** 三亚 from the typed list, and a start and end date from the wheel; returns the dates shown. */
	private static String[] fill(NewTripActivity trip) throws Exception {
		((TextView) trip.findViewById(R.id.trip_where)).setText("三");
		// Typing "三" brings up the matching cities, and 三亚 must be among them.
		pick(popupList(), "三亚");
		run(300);
		return dates(trip);
	}

	/** Start: today as the wheel opens; end: the day wheel turned on by one. */
	private static String[] dates(NewTripActivity trip) {
		TextView start = (TextView) trip.findViewById(R.id.trip_starttime), stop = (TextView) trip.findViewById(R.id.trip_stoptime);
		// Start and stop are clicked in turn, so the latest popup is the stop's wheels and only
		// the end day is turned on. The start keeps today, which it got as its wheel opened.
		start.performClick();
		stop.performClick();
		View day = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.day);
		drag(day, 1);
		return new String[] { start.getText().toString(), stop.getText().toString() };
	}

	/** 手动: the weather of the trip's days, then a top, a bottom and shoes on the three pages. */
	private static TripShowActivity pickOutfit(NewTripActivity trip, String[] dates) throws Exception {
		trip.findViewById(R.id.trip_self).performClick();
		NewtripWeatherActivity weather = (NewtripWeatherActivity) open(NewtripWeatherActivity.class);
		run(800);
		ListView days = (ListView) weather.findViewById(R.id.newtrip_listview);
		// Seven-day forecast for 三亚. msg holds one object per day under keys data0, data1 and so
		// on.
		JSONObject sevend = new JSONObject(NetWork.sendGetRequest(Config.BASEURL_GETSEVENWEATHER, params("city_name", "三亚"), "utf-8"))
				.getJSONObject("msg");
		assertEquals(days(dates[0], dates[1]), days.getAdapter().getCount());
		Calendar c = Calendar.getInstance();
		// first is the zero-based forecast index of the start date. A trip starting tomorrow gives
		// days(today, tomorrow) - 1 = 1, so its rows are checked against data1, data2 and so on.
		int first = days(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH), dates[0]) - 1;
		for (int i = 0; i < days.getAdapter().getCount(); i++) {
			View row = days.getAdapter().getView(i, null, days);
			JSONObject d = sevend.getJSONObject("data" + (first + i));
			assertEquals(d.getString("date"), text(row, R.id.neww_date));
			// The weather page writes the range without tianqi, e.g. 25~31℃.
			assertEquals(d.getString("diwen") + "~" + d.getString("gaowen") + "℃", text(row, R.id.neww_tem));
		}
		// tops, bottoms, shoes: next with nothing picked shows the page's toast
		weather.findViewById(R.id.home_title_right).performClick();
		// The expected toasts begin with a space, exactly as the pages show them.
		String[] toasts = { " 请选择一件上衣", " 请选择至少一件下衣", " 请选择至少一双鞋" };
		for (int i = 0; i < 3; i++) {
			Activity page = open(ChoiceDressActivity.class);
			run(800);
			page.findViewById(R.id.home_title_right).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.choice_grid);
			if (i == 2) { // shoes tapped and tapped again: the cell shows them unpicked
				grid.performItemClick(grid.getChildAt(0), 0, 0);
				run(100);
				assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.choice_choice).getVisibility());
				grid.performItemClick(grid.getChildAt(0), 0, 0);
				run(100);
				assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.choice_choice).getVisibility());
			}
			// The tap with a null view picks cell 0. Next then opens the following page, or
			// TripShowActivity after the shoes.
			grid.performItemClick(null, 0, 0);
			page.findViewById(R.id.home_title_right).performClick();
		}
		TripShowActivity show = (TripShowActivity) open(TripShowActivity.class);
		run(300);
		return show;
	}

	private static ListView popupList() {
		// Every city list here is the latest popup window. With none shown, the null check fails.
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertNotNull(popup);
		return (ListView) popup.getContentView().findViewById(R.id.autolist);
	}

	private static void pick(ListView list, String city) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (city.equals(a.getItem(i))) {
				// Clicks the row's own view rather than calling performItemClick, so the row's
				// click listener is what runs. A city missing from the list fails the test.
				a.getView(i, null, list).performClick();
				return;
			}
		}
		throw new AssertionError(city + " not listed");
	}

	/** Drags the wheel up by the given number of items, slowly (no fling). */
	private static void drag(View wheel, int items) {
		// 40 dp per item, scaled by the screen density. With density 1.5 and two items, h =
		// (int)(40 × 1.5) × 2 = 120 px.
		int h = (int) (40 * wheel.getResources().getDisplayMetrics().density) * items;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 300 - h, 0));
		// A second move to the same point 950 ms later leaves no speed for the up event, so the
		// wheel settles by the drag alone.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 20, 300 - h, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 20, 300 - h, 0));
	}

	private static int days(String from, String to) {
		// Inclusive day count using 86,400,000 ms per day, e.g. Y-1-31 to Y-2-1 gives 1 + 1 = 2.
		return (int) ((day(to).getTimeInMillis() - day(from).getTimeInMillis()) / 86400000L) + 1;
	}

	private static Calendar day(String s) {
		String[] p = s.split("-");
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields. Setting 12:00 keeps a 23- or 25-hour
		// daylight-saving day from cutting the division short by one.
		c.clear();
		c.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]), 12, 0);
		return c;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A top, a bottom and shoes (T恤, 牛仔裤, 运动鞋: they fit any 三亚 day) uploaded for the user; their pictures. */
	private static String[] wardrobe(int uid) throws Exception {
		// One four-byte file serves as the picture for all three uploads.
		File jpg = File.createTempFile("garment", ".jpg");
		FileOutputStream out = new FileOutputStream(jpg);
		out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		out.close();
		List<String> pics = new ArrayList<String>();
		for (String subtype : new String[] { "1041", "1052", "1033" }) {
			HashMap<String, String> files = new HashMap<String, String>();
			files.put("imgFile", jpg.getPath());
			// Each garment's list is read right after its upload, by type, taken as the first
			// three characters of the subtype, e.g. "1041" gives "104". Entry 0 is taken, which
			// only holds while the user has no other garment of that type.
			NetWork.formUpload(Config.BASEURL_UPDRESS2, params("uid", uid + "", "subtype", subtype), files);
			JSONObject list = new JSONObject(NetWork.sendGetRequest(Config.BASEURL_GETLIST,
					params("uid", uid + "", "type", subtype.substring(0, 3)), "utf-8"));
			pics.add(list.getJSONArray("msg").getJSONObject(0).getString("pic"));
		}
		// Three pictures, in the order top, bottom, shoes that the tests index.
		return pics.toArray(new String[3]);
	}

	private static JSONArray history(int uid) throws Exception {
		// The user's city history as a JSON array under msg, most recent first as the first test
		// expects.
		return new JSONObject(NetWork.sendGetRequest(Config.BASEURL_GETHISTORYCITY, params("uid", uid + ""), "utf-8")).getJSONArray("msg");
	}

	private static JSONObject trips(int uid) throws Exception {
		// The user's trip under msg, with city_name and a dates array of per-day weather and
		// pic1..pic3.
		return new JSONObject(NetWork.sendGetRequest(Config.BASEURL_CHUCHAILIST, params("uid", uid + ""), "utf-8")).getJSONObject("msg");
	}
}
