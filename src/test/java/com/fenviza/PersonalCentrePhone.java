/*
 * Lets the personal-centre tests start the app as a signed-in user and drive its main looper,
 * while keeping every activity controller they build. home signs in, launches, runs for 3000 ms
 * and opens MainActivity. open walks the queue of started intents to the wanted class and builds
 * that activity. add records each controller in screens, and before every task go tears down any
 * recorded screen that has finished. freshStatics clears screens and the app's static state before
 * each test, so no test sees another's controllers or lists.
 */
package com.fenviza;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.fenviza.activity.MainActivity;
import com.fenviza.fragment.Main4Fragment;

/** Base of the personal-centre tests (issues 10 and 11): the app started by a returning user, run
 *  task by task, with each screen it opens destroyed once it finishes. */
public abstract class PersonalCentrePhone extends Phone {

	/** Each test is a fresh start of the app: the personal centre's statics begin as a new process has them. */
	@Before
	public void freshStatics() {
		// These statics live as long as the JVM. Without this reset, a test would start with the
		// outfits, page index or selected tab an earlier test left behind.
		Main4Fragment.listCollocationBean.clear();
		Main4Fragment.needReload = false;
		Main4Fragment.showJiepai = false;
		Main4Fragment.index = -1;
		MainActivity.fragment = 0;
		// The last test's controllers are dropped so that go never checks them again.
		screens.clear();
	}

	/** Screens the test opened, in order. */
	static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	/** The app started by a returning user (as Phone.returning), with its MainActivity's controller. */
	static ActivityController<? extends Activity> home(int uid) throws Exception {
		signedIn(uid);
		launch(launcher());
		// Runs for 3000 ms so the launch sequence has started MainActivity before open looks for
		// it.
		go(3000);
		return open(MainActivity.class);
	}

	/** As Phone.run, task by task, and, as the system does, destroys each opened screen right after it finishes. */
	static void go(long ms) throws InterruptedException {
		org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
		// Time moves in 10 ms steps. Within each step, every task that is due runs before the
		// clock advances.
		for (long t = 0; t < ms; t += 10) {
			while (true) {
				// Checked before every single task, so a screen that finished in the last task is
				// destroyed before the next one runs.
				for (ActivityController<? extends Activity> c : screens)
					if (c.get().isFinishing() && !c.get().isDestroyed())
						c.pause().stop().destroy();
				if (main.isIdle())
					break;
				main.runOneTask();
			}
			// Advancing the clock makes delayed messages due. The short real sleep gives other
			// threads time to post their replies.
			org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(10));
			Thread.sleep(5);
		}
	}

	/** The next started activity of class cls (others started before it, such as guides, are passed over), launched. */
	static ActivityController<? extends Activity> open(Class<? extends Activity> cls) throws Exception {
		// Consumes the queue: intents of other classes are discarded on the way, so a later open
		// cannot find them.
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;) {
			// Intents without a component are skipped.
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
				return add(Robolectric.buildActivity(cls, i).setup());
		}
		throw new AssertionError(cls.getSimpleName() + " not started");
	}

	/**
	 * Every controller built through open is recorded here, so go can destroy it once it finishes.
	 */
	static ActivityController<? extends Activity> add(ActivityController<? extends Activity> c) {
		screens.add(c);
		return c;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
