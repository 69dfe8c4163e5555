/*
 * Tests the day's recommended-outfits screen from end to end on the Phone base. Most tests create
 * a user with dresser, return to the home screen, tap its card through fromHomeCard, then drive
 * the ViewPager, the rating buttons and the wardrobe picker. The outcome is checked against the
 * pages, RecommendedActivity.dataList and the server's kept outfits, read through liked and saved.
 * RecommendedActivity keeps dataList and isClose as statics that outlive a test, so newProcess
 * clears isClose afterwards, and one test clears it midway to act as a fresh start. settle()
 * follows every step that sends requests, and open() rebuilds each started screen from its
 * parcelled intent.
 */
package com.fenviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.fenviza.activity.LoginActivity;
import com.fenviza.entity.Wardrobe_list;
import com.fenviza.fragment.FgFiveRecommend;
import com.fenviza.fragment.FgFourRecommend;
import com.fenviza.fragment.FgSixRecommend;
import com.fenviza.myproj.RecommendedActivity;
import com.fenviza.myproj.WardrobeActivity;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;
import com.fenviza.netbean.RecommendBean;

/** Issue 6: the day's recommended outfits (RecommendedActivity, opened from the home card). */
public class RecommendTest extends Phone {

	/** A closed recommendation screen leaves isClose set for the next home screen to take its outfits;
	 *  the tests after this one are new app starts. */
	@After
	public void newProcess() {
		RecommendedActivity.isClose = false;
	}

	@Test
	public void homeCardOpensTheDaysOutfitsAndSwipingFetchesMoreUntilTheServerHasNone() throws Exception {
		// three tops of one kind, a bottom, shoes and two extras for any weather: three outfits
		int uid = dresser("1041", "1041", "1041", "1052", "1033", "1021", "1014");
		ActivityController<RecommendedActivity> c = fromHomeCard(returning(uid));
		RecommendedActivity a = c.get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.recommend_viewpager);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		// Two pages at first, of two different fragment classes.
		assertEquals(2, pages.getCount());
		assertEquals(FgFiveRecommend.class, pages.getItem(0).getClass());
		assertEquals(FgSixRecommend.class, pages.getItem(1).getClass());
		String date = app().getSharedPreferences("first_pref", 0).getString("date0", null);
		assertNotNull(date);
		// The first page's weather text shows the date0 preference that the home screen stored.
		assertEquals(date, ((TextView) pages.getItem(0).getView().findViewById(R.id.recommend_item5_tq)).getText().toString());

		// Arriving on the last page fetches more outfits; after settle() a third page of another
		// fragment class has been added.
		pager.setCurrentItem(1);
		settle();
		assertEquals(3, pages.getCount());
		assertEquals(FgFourRecommend.class, pages.getItem(2).getClass());

		// On page 2 the server has no outfit left, so the count stays at 3.
		pager.setCurrentItem(2);
		settle();
		assertEquals(3, pages.getCount());
		// Going back and forth again straight away brings the toast checked below instead of more
		// pages.
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		assertEquals("休息一会，今天操作很频繁哦！", ShadowToast.getTextOfLatestToast());
	}

	/** The system rebuilding the screen (a process restore) gives it pages for its outfits again, not a crash. */
	@Test
	public void rebuiltScreenShowsItsOutfits() throws Exception {
		int uid = dresser("1041", "1041", "1041", "1052", "1033", "1021", "1014");
		hintsSeen();
		ActivityController<RecommendedActivity> c = fromHomeCard(returning(uid));
		// recreate() destroys the activity and rebuilds it from its saved state; the static
		// dataList is not reset by this, so it can be compared with the rebuilt pages.
		c.recreate();
		settle();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) c.get().findViewById(R.id.recommend_viewpager)).getAdapter();
		assertEquals(RecommendedActivity.dataList.size(), pages.getCount());
		assertNotNull(pages.getItem(0).getView());
	}

	@Test
	public void ratingsAreSentWhenLeavingThePageAndTheServerKeepsThem() throws Exception {
		int uid = dresser("1041", "1041", "1052", "1033", "1021", "1014");
		hintsSeen();
		ActivityController<RecommendedActivity> c = fromHomeCard(returning(uid));
		RecommendedActivity a = c.get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.recommend_viewpager);
		// The match ids of the first two outfits, read from the static list the screen filled.
		String first = RecommendedActivity.dataList.get(0).getMatch_id(), second = RecommendedActivity.dataList.get(1).getMatch_id();

		// Like and wear on page 0, then like on page 1. A page's ratings go out when it is left,
		// so page 1's like is only sent on the move back to page 0.
		a.findViewById(R.id.recommend_like).performClick();
		a.findViewById(R.id.recommend_chuan).performClick();
		pager.setCurrentItem(1);
		a.findViewById(R.id.recommend_like).performClick();
		pager.setCurrentItem(0);
		settle();
		// The server lists newest first, so second comes before first.
		assertEquals(Arrays.asList(second, first), saved(uid));

		pager.setCurrentItem(1);
		// A dislike on page 1 followed by leaving the screen: afterwards the server keeps only
		// first.
		a.findViewById(R.id.recommend_nolike).performClick();
		leave(c);
		assertEquals(Arrays.asList(first), saved(uid));
	}

	@Test
	public void leavingCachesTheDaysOutfitsAndANewVisitRebuildsThemWithoutARequest() throws Exception {
		int uid = dresser("1041", "1041", "1052", "1033", "1021", "1014");
		ActivityController<RecommendedActivity> c = fromHomeCard(returning(uid));
		((ViewPager) c.get().findViewById(R.id.recommend_viewpager)).setCurrentItem(1);
		settle();
		List<String> viewed = ids(RecommendedActivity.dataList);
		assertEquals(2, viewed.size());
		leave(c);
		// The day's cache is a prefs file named after date0 with its slashes removed.
		SharedPreferences day = app().getSharedPreferences(
				app().getSharedPreferences("first_pref", 0).getString("date0", "").replace("/", ""), 0);
		// Polls up to 100 times at 50 ms intervals, about 5 s, until istoday reaches 1; if it
		// never does, the asserts below fail.
		for (int i = 0; i < 100 && day.getInt("istoday", -1) < 1; i++) {
			Thread.sleep(50); // the screen writes the cache from a thread of its own
		}
		assertEquals(viewed.get(0), day.getString("match_id0", null));
		assertEquals(viewed.get(1), day.getString("match_id1", null));
		assertEquals(uid, day.getInt("uid", 0));

		// a new start of the app (a new process: the screen's statics fresh); the server has no outfit
		// left for today, the day's cache has them
		RecommendedActivity.isClose = false;
		// The server has nothing more for today, so both pages come from the cache, with the same
		// ids in the same order.
		c = fromHomeCard(returning(uid));
		assertEquals(viewed, ids(RecommendedActivity.dataList));
		assertEquals(2, ((ViewPager) c.get().findViewById(R.id.recommend_viewpager)).getAdapter().getCount());
	}

	/** 替换 picks from the wardrobe screen (also when the system rebuilds it); 取消 restores, 保存 stores a new outfit. */
	@Test
	public void replacingAnItemPicksFromTheWardrobeCancelRestoresAndSaveStoresANewOutfit() throws Exception {
		int uid = dresser("1041", "1041", "1052", "1033", "1021", "1014", "1015");
		hintsSeen();
		ActivityController<RecommendedActivity> c = fromHomeCard(returning(uid));
		RecommendedActivity a = c.get();
		// outfit is the same object the screen shows, so a replacement changes it in place and the
		// asserts can read it directly.
		RecommendBean outfit = RecommendedActivity.dataList.get(0);
		String original = outfit.getClothes().get(0).getId();

		assertEquals(replaceFirstItem(c).getId(), outfit.getClothes().get(0).getId());
		replaceFirstItem(c); // a second pick for the same slot
		// Cancelling after two picks restores the id from before the first pick, not the one in
		// between.
		a.findViewById(R.id.recommend_cancle).performClick();
		assertEquals(original, outfit.getClothes().get(0).getId());

		a.findViewById(R.id.recommend_like).performClick();
		Wardrobe_list picked = replaceFirstItem(c);
		// The saved outfit is a new one: its id differs from the recommended match id, and its
		// first picture is the picked garment's.
		a.findViewById(R.id.recommend_save).performClick();
		settle();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JSONObject stored = liked(uid).getJSONObject(0);
		assertTrue(!stored.getString("id").equals(outfit.getMatch_id()));
		assertEquals(picked.getPic(), stored.getJSONArray("pic").getString(0));
	}

	/** A guest's 喜欢, 不喜欢 and 替换 ask to log in; back from the login screen, the pages and the outfits still agree. */
	@Test
	public void guestIsAskedToLogInToRateOrReplace() throws Exception {
		System.setProperty("fenviza.mock.city", "北京市");
		System.setProperty("fenviza.mock.district", "海淀区");
		hintsSeen();
		ActivityController<RecommendedActivity> c = fromHomeCard(guest());
		RecommendedActivity a = c.get();
		// Each button in turn shows the login prompt and starts LoginActivity. The toast is reset
		// first, so an earlier toast cannot satisfy the check.
		for (int id : new int[] { R.id.recommend_like, R.id.recommend_nolike, R.id.recommend_replace }) {
			ShadowToast.reset();
			a.findViewById(id).performClick();
			assertEquals("请先登录哦!", ShadowToast.getTextOfLatestToast());
			// shadowOf(a).getNextStartedActivity consumes the intent, so each round reads its own
			// start.
			assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// None of the clicks changed anything: the outfit is not liked and the replace bar stays
		// hidden.
		assertEquals(0, RecommendedActivity.dataList.get(0).getIs_like());
		assertEquals(View.GONE, a.findViewById(R.id.recommend_replacelayout).getVisibility());

		// the login screen covers the outfits; back on them, pages and outfits still agree
		ViewPager pager = (ViewPager) a.findViewById(R.id.recommend_viewpager);
		int pages = pager.getAdapter().getCount();
		// pause, stop, restart and resume follow the lifecycle of the screen being covered and
		// uncovered; afterwards the adapter and dataList must still hold the same count.
		c.pause().stop().restart().resume();
		assertEquals(pages, pager.getAdapter().getCount());
		assertEquals(pages, RecommendedActivity.dataList.size());
	}

	/** Swiping past the last page asks again when the request made on arriving there failed: the loading overlay goes. */
	@Test
	public void swipingPastTheLastPageRetriesAfterAFailedRequest() throws Exception {
		int uid = dresser("1041", "1041", "1041", "1052", "1033", "1021", "1014");
		hintsSeen();
		ActivityController<RecommendedActivity> c = fromHomeCard(returning(uid));
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.recommend_viewpager);
		// With the backend stopped, the request made on arriving at the last page fails, so the
		// count stays at 2.
		offline(() -> {
			pager.setCurrentItem(1);
			settle();
		});
		assertEquals(2, pager.getAdapter().getCount());

		// Swiping past the last page retries at once, and the loading overlay shows.
		swipeLeft(pager);
		View loading = c.get().findViewById(R.id.re_pro_rela);
		assertEquals(View.VISIBLE, loading.getVisibility());
		CountDownLatch requests = new CountDownLatch(1);
		// A mark queued behind the retry runs only after the retry's AsyncTask has finished, so
		// this wait covers the request.
		AsyncTask.SERIAL_EXECUTOR.execute(requests::countDown);
		assertTrue(requests.await(30, TimeUnit.SECONDS));
		// the overlay's animation runs on while it shows (the main thread never idles): take steps
		for (int i = 0; i < 2000 && loading.getVisibility() == View.VISIBLE; i++) {
			// runOneTask runs one queued main-thread task at a time. The 2000-step bound makes an
			// overlay that never hides fail at the assert below instead of hanging.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(View.GONE, loading.getVisibility());
		settle();
		// After the retry's reply, a third page is there.
		assertEquals(3, pager.getAdapter().getCount());
	}

	/** A finger drawn leftward across the pager. */
	private static void swipeLeft(View pager) {
		// A drag from 80% to 20% of the width along the middle line over 150 ms. The pager must
		// already be laid out, since a width of 0 puts every point at 0 and gives no drag.
		float w = pager.getWidth(), y = pager.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.5f, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, w * 0.2f, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
	}

	/** 替换, a tap on the first item of the page, and in the wardrobe that opens the other garment of its
	 *  kind; returns the garment picked. */
	private static Wardrobe_list replaceFirstItem(ActivityController<RecommendedActivity> c) throws Exception {
		RecommendedActivity a = c.get();
		// Replace mode first, then a tap on the first item, which starts the wardrobe screen for
		// that slot.
		a.findViewById(R.id.recommend_replace).performClick();
		a.findViewById(R.id.recommend5_im1).performClick();
		// The recommend screen is paused while the wardrobe covers it and is resumed once the pick
		// is made.
		c.pause();
		ActivityController<WardrobeActivity> w = open(WardrobeActivity.class);
		settle();
		w.recreate(); // the system rebuilds the shown screen (the phone turned): one wardrobe list still
		settle();
		assertEquals(1, ((ViewGroup) w.get().findViewById(R.id.wardrobe_fragment)).getChildCount());
		GridView grid = (GridView) w.get().findViewById(R.id.ftragment2_grid);
		String current = RecommendedActivity.dataList.get(0).getClothes().get(0).getId();
		// Takes the grid's first garment unless it is the one already in slot 0, and then the
		// second one: when item 0 has the current id, other is 1.
		int other = ((Wardrobe_list) grid.getAdapter().getItem(0)).getId().equals(current) ? 1 : 0;
		grid.performItemClick(grid.getChildAt(other), other, other);
		// Picking an item must finish the wardrobe screen.
		assertTrue(w.get().isFinishing());
		w.pause().stop().destroy();
		c.resume();
		// 500 ms for the resumed recommend screen to apply the pick.
		run(500);
		return (Wardrobe_list) grid.getAdapter().getItem(other);
	}

	/** The outfits the server keeps as liked or worn, newest first: their ids. */
	private static List<String> saved(int uid) throws Exception {
		JSONArray list = liked(uid);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			ids.add(list.getJSONObject(i).getString("id"));
		}
		return ids;
	}

	/**
	 * The first page of up to 20 kept outfits; a non-zero code counts as none, as in wardrobeList.
	 */
	private static JSONArray liked(int uid) throws Exception {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("uid", uid + "");
		data.put("page", "1");
		data.put("page_num", "20");
		JSONObject reply = new JSONObject(NetWork.sendGetRequest(Config.BASEURL_LIKETJDP, data, "utf-8"));
		return reply.getInt("code") == 0 ? reply.getJSONArray("msg") : new JSONArray();
	}

	private static List<String> ids(List<RecommendBean> outfits) {
		List<String> ids = new ArrayList<String>();
		for (RecommendBean b : outfits) {
			ids.add(b.getMatch_id());
		}
		return ids;
	}

	/** The screen's first-visit hints (swipe, like, wear) were already shown on this phone. */
	private static void hintsSeen() {
		// commit() writes at once, so the recommend screen started afterwards reads both flags.
		app().getSharedPreferences("choiceweight", 0).edit().putBoolean("7", false).putBoolean("8", false).commit();
	}

	/** Back, then what the system does with a finished screen: pause, stop, destroy; lets the cache thread and requests end. */
	private static void leave(ActivityController<RecommendedActivity> c) throws Exception {
		// Back first, then the lifecycle calls; settle() then lets the requests sent on leaving
		// finish before the server is read.
		c.get().findViewById(R.id.recommend_back).performClick();
		c.pause().stop().destroy();
		settle();
	}

	/** A signed-up woman with a garment of each given subtype in her wardrobe; the home screen finds her in 北京. */
	private static int dresser(String... subtypes) throws Exception {
		System.setProperty("fenviza.mock.city", "北京市");
		System.setProperty("fenviza.mock.district", "海淀区");
		int uid = account(WOMAN);
		// One small file, written once and uploaded for every subtype.
		File pic = File.createTempFile("garment", ".jpg");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		out.close();
		for (String subtype : subtypes) {
			HashMap<String, String> text = new HashMap<String, String>();
			text.put("uid", uid + "");
			// id 0 is sent with every upload; repeated subtypes are sent as separate uploads.
			text.put("id", "0");
			text.put("subtype", subtype);
			HashMap<String, String> files = new HashMap<String, String>();
			files.put("imgFile", pic.getPath());
			NetWork.formUpload(Config.BASEURL_UPDRESS2, text, files);
		}
		return uid;
	}

	/** Waits for the home card of the main screen, taps it, and opens the screen it starts. */
	private static ActivityController<RecommendedActivity> fromHomeCard(Activity main) throws Exception {
		// Settles first, so the home screen has its replies before the card is tapped.
		settle();
		main.findViewById(R.id.cut_list_ll).performClick();
		ActivityController<RecommendedActivity> c = open(RecommendedActivity.class);
		settle();
		return c;
	}

	/** The last activity of that class the app started, its intent passed through a parcel as the system does. */
	private static <T extends Activity> ActivityController<T> open(Class<T> cls) {
		Intent started = null;
		// Drains every recorded start and keeps the last one of this class; all other intents, the
		// guide's included, are dropped.
		for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity()) {
			if (i.getComponent().getClassName().equals(cls.getName())) {
				started = i;
			}
		}
		assertNotNull(cls.getSimpleName() + " not started", started);
		// Writing the intent to a Parcel and reading it back delivers it the way a real start
		// does, so extras that do not survive parcelling show up as failures.
		Parcel p = Parcel.obtain();
		started.writeToParcel(p, 0);
		// Rewinds to the start before reading; without this, createFromParcel would read past the
		// written data.
		p.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return Robolectric.buildActivity(cls, intent).setup();
	}
}
