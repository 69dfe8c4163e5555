/*
 * Sends a starting activity to the first profile-setup screen whose field on the app's current
 * user is still unset. It checks sex, then birth year, blood type, complexion and clothing style,
 * and opens the main screen once all five are filled. Every branch starts the chosen screen and
 * finishes the caller, so the caller leaves the back stack. goTourists skips the checks and always
 * opens the sex screen, passing the value given to setTourists.
 */
package com.fenviza.action;

import android.app.Activity;
import android.content.Intent;

import com.fenviza.activity.ChoiceBirthActivity;
import com.fenviza.activity.ChoiceBloodActivity;
import com.fenviza.activity.ChoiceSexActivity;
import com.fenviza.activity.ChoicecomActivity;
import com.fenviza.activity.MainActivity;
import com.fenviza.app.BvinApp;
import com.fenviza.myproj.ClothStyle;

/**
 * 启动 app 的跳转类型
 * */
public class JumpActivity {

	/**
	 * Sent as the "tourists" extra by goTourists; it stays 0 unless setTourists is called before
	 * goTourists.
	 */
	private int tourists = 0;
	private Activity activity;

	public JumpActivity(Activity activity) {
		this.activity = activity;
	}

	public void goOther() {

		// Sex counts as unset when it is null, empty, the literal text "null" or "0". For example,
		// sex "1" with birth year "" skips this branch and lands on the birth-year screen.
		if ("null".equals(BvinApp.getInstance().getUser_2().getSex())
				|| "".equals(BvinApp.getInstance().getUser_2().getSex())
				|| BvinApp.getInstance().getUser_2().getSex() == null
				|| "0".equals(BvinApp.getInstance().getUser_2().getSex())) {
			Intent intent = new Intent(activity, ChoiceSexActivity.class);
			activity.startActivity(intent);
			activity.finish();
			System.gc();
		} else if ("null".equals(BvinApp.getInstance().getUser_2()
				.getBirth_year())
				|| "".equals(BvinApp.getInstance().getUser_2().getBirth_year())
				|| BvinApp.getInstance().getUser_2().getBirth_year() == null) {

			// Reached only when sex is set; birth year, blood and complexion are unset when null,
			// empty or "null".
			Intent intent = new Intent(activity, ChoiceBirthActivity.class);
			activity.startActivity(intent);
			activity.finish();
			System.gc();
		} else if ("null".equals(BvinApp.getInstance().getUser_2().getBoold())
				|| "".equals(BvinApp.getInstance().getUser_2().getBoold())
				|| BvinApp.getInstance().getUser_2().getBoold() == null) {
			Intent intent = new Intent(activity, ChoiceBloodActivity.class);
			activity.startActivity(intent);
			activity.finish();
			System.gc();
		} else if ("null".equals(BvinApp.getInstance().getUser_2()
				.getComplexion())
				|| "".equals(BvinApp.getInstance().getUser_2().getComplexion())
				|| BvinApp.getInstance().getUser_2().getComplexion() == null) {
			// Clothing style is unset when null, "null" or "0"; an empty style string counts as
			// set and leads to the main screen.
			Intent intent = new Intent(activity, ChoicecomActivity.class);
			activity.startActivity(intent);
			activity.finish();
			System.gc();
			// 服装风格
		} else if ("null".equals(BvinApp.getInstance().getUser_2()
				.getStyletype())
				|| "0".equals(BvinApp.getInstance().getUser_2().getStyletype())
				|| BvinApp.getInstance().getUser_2().getStyletype() == null) {
			Intent intent = new Intent(activity, ClothStyle.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			// Reached only when all five profile fields passed their checks.
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
			System.gc();
		}

	}

	public void goTourists() {
		Intent intent = new Intent(activity, ChoiceSexActivity.class);
		intent.putExtra("tourists", tourists);
		activity.startActivity(intent);
		activity.finish();
		System.gc();
	}

	public void setTourists(int tourists) {
		this.tourists = tourists;
	}

}
