package com.fenviza;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Base of the app's tests. Drives the app in Robolectric as a phone does: starts the backend
 *  replacement, launches the activity an intent names, lets time pass, and follows the activities the
 *  app starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {

	/** Each test's BvinApp prefixes Config's paths again (Config.changeUrl), while the class and its
	 *  statics live on in Robolectric's sandbox: keep one prefix. */
	@Before
	public void boot() throws Exception {
		Backend.start();
		for (java.lang.reflect.Field f : com.fenviza.net.Config.class.getFields()) {
			if (!java.lang.reflect.Modifier.isFinal(f.getModifiers()) && f.get(null) instanceof String) {
				f.set(null, ((String) f.get(null)).replaceFirst("^(http://.*?/api[23]/)(http://.*?/api[23]/)+", "$1"));
			}
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The launcher intent of the manifest, as the home screen would send it. */
	public static Intent launcher() {
		Backend.start();
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	public static Activity launch(Intent intent) throws Exception {
		ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info.activityInfo.name;
		Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets about ms of app time pass on the main thread while background work (requests) finishes. */
	public static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The next activity the app started, launched; null when it started none. */
	public static Activity next() throws Exception {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		return intent == null ? null : launch(intent);
	}

	/** Draws the activity's window into a PNG file. */
	public static File shot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
