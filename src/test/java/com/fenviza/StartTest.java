/*
 * Checks the launch route. A fresh install passes through the splash to the login screen, and a
 * returning user with a complete profile reaches the main screen. The splash's delay must be run
 * by its looper rather than by a sleeping main thread. afterSplash tells these apart by measuring
 * real elapsed time across an idle of app time.
 */
package com.fenviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;

import com.fenviza.activity.LoginActivity;
import com.fenviza.activity.MainActivity;
import com.fenviza.activity.SplashActivity;

public class StartTest extends Phone {

	@Test
	public void freshInstallReachesLoginAfterSplash() throws Exception {
		Activity splash = launch(launcher());
		assertEquals(SplashActivity.class, splash.getClass());
		run(2500);
		assertEquals(LoginActivity.class, next().getClass());
	}

	@Test
	public void returningUserWithCompleteProfileReachesMain() throws Exception {
		// The account made with WOMAN counts as having a complete profile here, since it lands on
		// the main screen.
		assertEquals(MainActivity.class, returning(account(WOMAN)).getClass());
	}

	/** The splash waits with its handler, not by sleeping on the main thread, signed in to chat or not. */
	@Test
	public void splashHandsOnWithoutSleepingOnTheMainThread() throws Exception {
		signedIn(account(WOMAN));
		assertEquals(MainActivity.class, afterSplash().getClass());
		// a stored user who is not signed in to chat goes back to the login
		app().getSharedPreferences("first_pref", 0).edit().putInt("uid", account(WOMAN)).commit();
		// Chat is signed out through a callback that does nothing, which leaves the stored uid
		// without a chat session.
		com.easemob.chat.EMChatManager.getInstance().logout(new com.easemob.EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		assertEquals(LoginActivity.class, afterSplash().getClass());
	}

	/** Launches the app, lets its request end, then lets the rest of the splash delay pass in one step of
	 *  app time, which must not hold the main thread for seconds; returns the screen it opens. */
	private static Activity afterSplash() throws Exception {
		launch(launcher());
		settle();
		long start = System.nanoTime();
		// idleFor moves the looper clock three seconds of app time; a splash that slept on the
		// main thread would burn real time too, so more than one second of wall time fails the
		// test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The message reports the elapsed milliseconds so a failure shows how long the main thread
		// was held.
		assertTrue((System.nanoTime() - start) / 1000000 + " ms", System.nanoTime() - start < 1000000000L);
		return next();
	}
}
