package com.fenviza;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenviza.activity.LoginActivity;
import com.fenviza.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallReachesLoginAfterSplash() throws Exception {
		Activity splash = Phone.launch(Phone.launcher());
		assertEquals(SplashActivity.class, splash.getClass());
		Phone.run(2500);
		assertEquals(LoginActivity.class, Phone.next().getClass());
	}
}
