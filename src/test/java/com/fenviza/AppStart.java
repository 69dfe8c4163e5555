/*
 * Walks the app from its launcher activity as a phone would, printing and drawing each screen that
 * comes up, until next() yields no further activity.
 */
package com.fenviza;

import java.io.File;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The start (README): launches the manifest's launcher activity as a phone does and follows the
 *  screens that come up, printing each and drawing it to target/screens/. Run with -Dtest=AppStart. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends Phone {

	@Test
	public void start() throws Exception {
		Activity screen = launch(launcher());
		int n = 0;
		while (screen != null) {
			System.out.println("screen: " + screen.getClass().getName());
			// ++n numbers the PNG files 1, 2, 3… in the order the screens appeared.
			shot(screen, new File("target/screens/" + (++n) + "-" + screen.getClass().getSimpleName() + ".png"));
			run(3000);
			screen = next();
		}
	}
}
