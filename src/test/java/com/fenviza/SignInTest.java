/*
 * Exercises sign-up, sign-in, guest entry, the offline route for a returning user and the
 * first-run guide by driving the real screens. Each test then checks the toast, the uid saved in
 * the first_pref preferences, the chat sign-in and the next started screen. Server-side setup and
 * checks bypass the UI: register and login post straight through NetWork, using the code that
 * Backend.smsCode reports for the phone. Every test takes a fresh number from phone(), so accounts
 * made by one test never collide with another's on the shared backend.
 */
package com.fenviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.easemob.chat.EMChat;
import com.fenviza.activity.ChoiceBirthActivity;
import com.fenviza.activity.ChoiceBloodActivity;
import com.fenviza.activity.ChoiceSexActivity;
import com.fenviza.activity.GuideActivity;
import com.fenviza.activity.LoginActivity;
import com.fenviza.activity.RegisterActivity;
import com.fenviza.app.BvinApp;
import com.fenviza.net.Config;
import com.fenviza.net.NetWork;

/** Issue 3: register, log in, guest, returning user, first-run guide. */
public class SignInTest extends Phone {

	/**
	 * Shared by every test in the JVM and only ever incremented, so no phone() number is handed
	 * out twice in a run.
	 */
	private static int phones;

	/** A phone number no other test uses. */
	private static String phone() {
		// Pre-increments before adding, so the first call gives 13700000001 and the second
		// 13700000002; the long base keeps the sum clear of int overflow.
		return String.valueOf(13700000000L + (++phones));
	}

	/** Registers phone with password on the backend replacement (as account() does); returns the uid. */
	private static int register(String phone, String password) throws Exception {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("mobile", phone);
		// The code request has to come first, because the registration post below must carry the
		// code the backend issued for this phone.
		NetWork.submitPostData(data, "utf-8", Config.BASEURL_SENDMESSAGE);
		// The same map is reused, so the registration post still carries mobile alongside the
		// code.
		data.put("code", Backend.smsCode(phone));
		data.put("nickname", "小明");
		data.put("password", password);
		// The reply's code field is what callers treat as the uid;
		// loginGoesToFirstMissingProfileStep compares it with the uid the app saves after a UI
		// login.
		return new JSONObject(NetWork.submitPostData(data, "utf-8", Config.BASEURL_REGISTER)).getInt("code");
	}

	/**
	 * Returns the whole reply: code is 0 on success, and msg holds either an object with uid or an
	 * error text that the failure tests compare.
	 */
	private static JSONObject login(String phone, String password) throws Exception {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("mobile", phone);
		data.put("password", password);
		return new JSONObject(NetWork.submitPostData(data, "utf-8", Config.BASEURL_LOGIN));
	}

	/**
	 * An explicit intent opens the login screen directly, without passing through the splash.
	 */
	private static Activity loginScreen() throws Exception {
		return launch(new Intent(app(), LoginActivity.class));
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * -1 is the getter's default when nothing was saved, so the failure tests use it as proof that
	 * no sign-in happened.
	 */
	private static int savedUid() {
		return app().getSharedPreferences("first_pref", 0).getInt("uid", -1);
	}

	@Test
	public void registerCreatesAccountSignsInAndOpensGuide() throws Exception {
		Activity login = loginScreen();
		// Starting from the login screen also covers the route through its register button.
		login.findViewById(R.id.login_register).performClick();
		Activity reg = next();
		assertEquals(RegisterActivity.class, reg.getClass());
		String phone = phone();
		type(reg, R.id.register_name, "小红");
		type(reg, R.id.register_phone, phone);
		type(reg, R.id.register_psw, "secret9");
		reg.findViewById(R.id.register_send).performClick();
		run(1500);
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		// The button turns into a countdown whose number changes, so only its fixed suffix is
		// checked.
		assertTrue(((TextView) reg.findViewById(R.id.register_send)).getText().toString().endsWith("s后重发"));
		// The real issued code is read back rather than hardcoded.
		type(reg, R.id.register_verification, Backend.smsCode(phone));
		reg.findViewById(R.id.titlebar_right).performClick();
		run(1500);
		// A direct server login proves the account exists with the typed password, and its uid
		// must equal the one the app stored.
		JSONObject server = login(phone, "secret9");
		assertEquals(0, server.getInt("code"));
		assertEquals(server.getJSONObject("msg").getInt("uid"), savedUid());
		assertTrue(EMChat.getInstance().isLoggedIn());
		assertEquals(GuideActivity.class, next().getClass());
	}

	@Test
	public void registerMistakesShowToastAndSendNothing() throws Exception {
		Activity reg = launch(new Intent(app(), RegisterActivity.class));
		String phone = phone();
		type(reg, R.id.register_phone, phone);
		type(reg, R.id.register_verification, "123456");
		type(reg, R.id.register_psw, "secret9");
		// The name is left empty while the other fields are filled, so validation stops at the
		// missing name.
		reg.findViewById(R.id.titlebar_right).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_name, "小红");
		// A seven-digit number fails the format check; the expected toast begins with a space,
		// which the assert has to match exactly.
		type(reg, R.id.register_phone, "1370000");
		reg.findViewById(R.id.titlebar_right).performClick();
		assertEquals(" 手机号格式不正确", ShadowToast.getTextOfLatestToast());
		// After a pause there is no saved uid, no started screen and a refused server login, which
		// shows that neither rejected click sent a registration.
		run(500);
		assertEquals(-1, savedUid());
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals("手机号或密码错误", login(phone, "secret9").getString("msg"));
	}

	@Test
	public void codeForRegisteredPhoneShowsServerMessage() throws Exception {
		String phone = phone();
		// Registering first makes the later code request get refused, and its server message
		// becomes the toast.
		register(phone, "secret9");
		Activity reg = launch(new Intent(app(), RegisterActivity.class));
		type(reg, R.id.register_phone, phone);
		reg.findViewById(R.id.register_send).performClick();
		run(1000);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		// The idle label shows that no countdown started after the refusal.
		assertEquals("发送验证码", ((TextView) reg.findViewById(R.id.register_send)).getText().toString());
	}

	/** Sign-up requests that fail say so and can be sent again: no reply to the code request or to the
	 *  registration, and a wrong code. */
	@Test
	public void registerFailuresAreShown() throws Exception {
		final Activity reg = launch(new Intent(app(), RegisterActivity.class));
		final String phone = phone();
		type(reg, R.id.register_name, "小红");
		type(reg, R.id.register_phone, phone);
		type(reg, R.id.register_psw, "secret9");
		// The first code request runs inside offline(...); the toast and the unchanged button
		// label show the failure, and the send is then repeated with the network back.
		offline(() -> {
			reg.findViewById(R.id.register_send).performClick();
			settle();
		});
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals("发送验证码", ((TextView) reg.findViewById(R.id.register_send)).getText().toString());
		reg.findViewById(R.id.register_send).performClick();
		settle();
		String code = Backend.smsCode(phone);
		// Builds a wrong code by changing only the last digit: 123450 becomes 123451 and 123456
		// becomes 123450, so the result never equals the real code.
		type(reg, R.id.register_verification, code.substring(0, code.length() - 1) + (code.endsWith("0") ? "1" : "0"));
		reg.findViewById(R.id.titlebar_right).performClick();
		settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_verification, code);
		// With the right code but no network, registration fails and no uid is saved; the same
		// click repeated online must then succeed, so the form stays usable.
		offline(() -> {
			reg.findViewById(R.id.titlebar_right).performClick();
			settle();
		});
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, savedUid());
		reg.findViewById(R.id.titlebar_right).performClick();
		settle();
		assertEquals(0, login(phone, "secret9").getInt("code"));
	}

	@Test
	public void loginGoesToFirstMissingProfileStep() throws Exception {
		String phone = phone();
		int uid = register(phone, "secret9");
		HashMap<String, String> data = new HashMap<String, String>();
		// Only sex is set on the server, which leaves birth as the first profile value still
		// missing.
		data.put("uid", uid + "");
		data.put("sex", "2");
		NetWork.submitPostData(data, "utf-8", Config.BASEURL_UPDATAUSER);
		// Marking the guide as seen sends the login on to the profile steps instead of the guide.
		app().getSharedPreferences("first_in", 0).edit().putBoolean("isFirstIn", false).commit();
		Activity login = loginScreen();
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_psw, "secret9");
		login.findViewById(R.id.logion_login).performClick();
		run(1500);
		assertEquals(uid, savedUid());
		// The signed-in user is also held on the app object, with the same uid.
		assertEquals(uid, BvinApp.getInstance().getUser_2().getUid());
		assertTrue(EMChat.getInstance().isLoggedIn());
		assertEquals(ChoiceBirthActivity.class, next().getClass());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() throws Exception {
		String phone = phone();
		register(phone, "secret9");
		Activity login = loginScreen();
		type(login, R.id.login_phone, phone);
		// With a wrong password the server's msg is shown, no uid is saved and no screen is
		// started.
		type(login, R.id.login_psw, "wrong99");
		login.findViewById(R.id.logion_login).performClick();
		run(1500);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, savedUid());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void guestGoesToSexScreenInGuestMode() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.login_tourists).performClick();
		// The started intent is read without launching it; getIntExtra falls back to 0, so the
		// assert passes only if tourists=1 was actually put.
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(ChoiceSexActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("tourists", 0));
	}

	@Test
	public void returningUserWithoutNetworkRoutesFromSavedUserinfo() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the active network is what sends the app down the route that uses the saved
		// userinfo values.
		shadowOf(cm).setActiveNetworkInfo(null);
		SharedPreferences.Editor saved = app().getSharedPreferences("userinfo", 0).edit();
		// Sex and birth year are set but blood is empty, so the blood screen is the expected first
		// missing step.
		saved.putString("sex", "2").putString("birth_year", "1990").putString("blood", "").commit();
		int uid = account();
		assertEquals(ChoiceBloodActivity.class, returning(uid).getClass());
		assertEquals(uid, BvinApp.getInstance().getUser_2().getUid());
	}

	@Test
	public void guideToTheEndStoresSeenAndContinues() throws Exception {
		Activity guide = launch(new Intent(app(), GuideActivity.class));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vPager);
		// Starts at 1 because page 0 already shows at launch; each page change gets time to settle
		// before the next.
		for (int i = 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			run(300);
		}
		guide.findViewById(R.id.btn_go).performClick();
		// The getter defaults to true, so the assert passes only if the guide wrote false.
		assertFalse(app().getSharedPreferences("first_in", 0).getBoolean("isFirstIn", true));
		assertEquals(ChoiceSexActivity.class, next().getClass());
	}
}
