package com.fenviza;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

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
		assertEquals(MainActivity.class, returning(account(WOMAN)).getClass());
	}
}
