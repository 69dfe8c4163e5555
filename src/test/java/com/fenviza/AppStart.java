package com.fenviza;

import java.io.File;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start (README): launches the manifest's launcher activity as a phone does and follows the
 *  screens that come up, printing each and drawing it to target/screens/. Run with -Dtest=AppStart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity screen = Phone.launch(Phone.launcher());
		int n = 0;
		while (screen != null) {
			System.out.println("screen: " + screen.getClass().getName());
			Phone.shot(screen, new File("target/screens/" + (++n) + "-" + screen.getClass().getSimpleName() + ".png"));
			Phone.run(3000);
			screen = Phone.next();
		}
	}
}
