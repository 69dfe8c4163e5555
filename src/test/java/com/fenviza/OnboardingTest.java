/*
 * Drives the profile set-up screens the way a user would, then checks that each choice arrived,
 * either on the server through serverInfo or in the app's SharedPreferences. Each step is a click
 * on a next button, and the screen that opens is collected with next(); tap wraps that pair, and
 * pickStyles selects cells of the style grid by their labels. The signed-in path ends in
 * MainActivity with every field posted. The guest path keeps sex and styles only on the phone.
 * Empty choices show a toast and stay put, and an account that already has some fields resumes at
 * its first unset step.
 */
package com.fenviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.fenviza.activity.ChoiceBloodActivity;
import com.fenviza.activity.ChoiceHightActivity;
import com.fenviza.activity.ChoiceWeightActivity;
import com.fenviza.activity.ChoiceSexActivity;
import com.fenviza.activity.ChoicecomActivity;
import com.fenviza.activity.LoginActivity;
import com.fenviza.activity.MainActivity;
import com.fenviza.app.BvinApp;
import com.fenviza.myproj.ClothStyle;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;

/** Issue 4: sex, birth date, blood type, complexion and dress styles reach the server; guest mode; resume. */
public class OnboardingTest extends Phone {

	/** Taps the view with this id and returns the screen it opens. */
	private static Activity tap(Activity a, int id) throws Exception {
		// The click has to come first, because next() collects the screen that this click started.
		a.findViewById(id).performClick();
		return next();
	}

	/** Taps the styles with these names in ClothStyle's grid. */
	private static void pickStyles(Activity styles, String... names) {
		// Only cells the grid has laid out as children are searched, so a name that has no child
		// view is skipped without error.
		GridView grid = (GridView) styles.findViewById(R.id.clothstytle_gridview);
		for (String name : names) {
			for (int i = 0; i < grid.getChildCount(); i++) {
				View cell = grid.getChildAt(i);
				if (name.equals(((TextView) cell.findViewById(R.id.cloth_text)).getText().toString())) {
					// Position and id are both i; every cell whose label matches is clicked.
					grid.performItemClick(cell, i, i);
				}
			}
		}
	}

	private static JSONObject serverInfo(int uid) throws Exception {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("uid", uid + "");
		// The profile sits under msg in the reply.
		return new JSONObject(NetWork.sendGetRequest(Config.BASEURL_GETUSERINFO2, data, "utf-8")).getJSONObject("msg");
	}

	/** The other version's 身高 and 体重 steps (nothing starts them): next without moving the slider sends
	 *  the 175 cm and 95 kg shown; a post that gets no reply says so. */
	@Test
	public void heightAndWeightStepsSendTheValuesShown() throws Exception {
		int uid = account();
		returning(uid);
		// Started directly by intent, so the slider shows its default of 175cm and nothing has
		// moved it.
		final Activity height = launch(new Intent(app(), ChoiceHightActivity.class));
		assertEquals("175cm", ((TextView) height.findViewById(R.id.height_text)).getText().toString());
		// The first press happens with no network. The post fails and the toast says so, and the
		// same screen's button is pressed again below once back online.
		offline(() -> {
			height.findViewById(R.id.height_next).performClick();
			settle();
		});
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		height.findViewById(R.id.height_next).performClick();
		settle();
		// The server stores the number without the cm shown on screen.
		assertEquals("175", serverInfo(uid).getString("height"));
		Activity weight = next();
		assertEquals(ChoiceWeightActivity.class, weight.getClass());
		assertEquals("95kg", ((TextView) weight.findViewById(R.id.weight_text)).getText().toString());
		weight.findViewById(R.id.weight_next).performClick();
		settle();
		assertEquals("95", serverInfo(uid).getString("weight"));
		// After weight, the flow goes on to the blood type step.
		assertEquals(ChoiceBloodActivity.class, next().getClass());
	}

	@Test
	public void completeProfileReachesServerAndOpensMain() throws Exception {
		int uid = account();
		// A fresh account has no profile fields yet, so the returning user lands on the first
		// step, sex.
		Activity sex = returning(uid);
		assertEquals(ChoiceSexActivity.class, sex.getClass());
		sex.findViewById(R.id.sex_famale).performClick();
		Activity birth = tap(sex, R.id.sex_next);
		((SeekBar) birth.findViewById(R.id.birth_year_seek)).setProgress(1990 - 1955);
		((SeekBar) birth.findViewById(R.id.birth_month_seek)).setProgress(5 - 1);
		((SeekBar) birth.findViewById(R.id.birth_day_seek)).setProgress(7 - 1);
		// The seek bars hold offsets: year progress 35 gives 1990 (1955 + 35), month progress 4
		// gives 5 and day progress 6 gives 7, as the stored birth_year, birth_month and birth_day
		// confirm below.
		Activity blood = tap(birth, R.id.birth_next);
		blood.findViewById(R.id.blood_a).performClick();
		Activity com = tap(blood, R.id.blood_next);
		com.findViewById(R.id.fuse_bai).performClick();
		Activity styles = tap(com, R.id.fuse_next);
		// This signed-in woman is offered twelve styles; the male guest below is offered eight.
		assertEquals(12, ((GridView) styles.findViewById(R.id.clothstytle_gridview)).getAdapter().getCount());
		pickStyles(styles, "韩系", "森系");
		styles.findViewById(R.id.cloth_stytle_next).performClick();
		// Gives the style post and the move to MainActivity 1500 ms before the started screen is
		// checked.
		run(1500);
		assertEquals(MainActivity.class, next().getClass());
		JSONObject info = serverInfo(uid);
		// The sex_famale option is stored as 2.
		assertEquals("2", info.getString("sex"));
		assertEquals("1990", info.getString("birth_year"));
		assertEquals("5", info.getString("birth_month"));
		assertEquals("7", info.getString("birth_day"));
		// The star sign comes from the birth date 7 May; the user never enters it.
		assertEquals("金牛", info.getString("star"));
		assertEquals("A", info.getString("blood"));
		assertEquals("白皙", info.getString("complexion"));
		// Picked styles are joined with commas in the order they were tapped.
		assertEquals("韩系,森系", info.getString("styletype"));
	}

	@Test
	public void nextWithNothingPickedShowsToastAndStays() throws Exception {
		// The three arrays line up by index: screen i, its next button and the toast that must
		// show when nothing is picked.
		String[] toasts = { "请选择您的性别", "请选择血型", "请选择您的肤色", "请选择您的风格" };
		Class<?>[] screens = { ChoiceSexActivity.class, ChoiceBloodActivity.class, ChoicecomActivity.class, ClothStyle.class };
		int[] nexts = { R.id.sex_next, R.id.blood_next, R.id.fuse_next, R.id.cloth_stytle_next };
		// The app's user is given sex 2 before the screens open, the value the female option
		// stores.
		BvinApp.getInstance().getUser_2().setSex("2");
		for (int i = 0; i < screens.length; i++) {
			Activity a = launch(new Intent(app(), screens[i]));
			a.findViewById(nexts[i]).performClick();
			run(300);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// No activity was started, so each screen stayed where it was.
			assertNull(shadowOf(app()).getNextStartedActivity());
		}
	}

	@Test
	public void guestPicksSexAndStylesKeptInPrefs() throws Exception {
		Activity login = launch(new Intent(app(), LoginActivity.class));
		// The tourist button starts the guest path at the sex step.
		Activity sex = tap(login, R.id.login_tourists);
		sex.findViewById(R.id.sex_male).performClick();
		Activity styles = tap(sex, R.id.sex_next);
		// Guests go straight from sex to styles, skipping birth date, blood type and complexion.
		assertEquals(ClothStyle.class, styles.getClass());
		assertEquals(8, ((GridView) styles.findViewById(R.id.clothstytle_gridview)).getAdapter().getCount());
		pickStyles(styles, "机车");
		assertEquals(MainActivity.class, tap(styles, R.id.cloth_stytle_next).getClass());
		// Guest choices are kept in tourists_pref instead of being posted, and the app's user
		// keeps uid 0.
		SharedPreferences tourists = app().getSharedPreferences("tourists_pref", 0);
		assertEquals("1", tourists.getString("sex", null));
		assertEquals("机车", tourists.getString("styletype", null));
		assertEquals(0, BvinApp.getInstance().getUser_2().getUid());
	}

	@Test
	public void resumeGoesToFirstEmptyStepAndKeepsDoneSteps() throws Exception {
		// The extra key and value pairs give the account a sex and a birthday, so the first two
		// steps are already done.
		int uid = account("sex", "1", "birthday", "1988-11-30");
		Activity blood = returning(uid);
		assertEquals(ChoiceBloodActivity.class, blood.getClass());
		// The sex set on the server appears in the userinfo preferences even though its step was
		// skipped.
		assertEquals("1", app().getSharedPreferences("userinfo", 0).getString("sex", null));
		blood.findViewById(R.id.blood_b).performClick();
		Activity com = tap(blood, R.id.blood_next);
		com.findViewById(R.id.fuse_huang).performClick();
		Activity styles = tap(com, R.id.fuse_next);
		pickStyles(styles, "商务");
		styles.findViewById(R.id.cloth_stytle_next).performClick();
		run(1500);
		assertEquals(MainActivity.class, next().getClass());
		JSONObject info = serverInfo(uid);
		assertEquals("1", info.getString("sex"));
		// The birthday 1988-11-30 is stored as separate year and day fields, and these survive the
		// later posts for blood and styles.
		assertEquals("1988", info.getString("birth_year"));
		assertEquals("30", info.getString("birth_day"));
		assertEquals("B", info.getString("blood"));
		assertEquals("商务", info.getString("styletype"));
	}
}
