/*
 * Tests the app's start: the splash finishing and opening the welcome pages on a first run or the
 * main screen on later runs, a logged-in start sending the device position to the backend, and the
 * back key pressed twice on the main screen. Each test starts with the backend replacement
 * running.
 */
package com.belvodor.tourist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.belvodor.tourist.activity.AccessActivity;
import com.belvodor.tourist.activity.MainActivity;
import com.belvodor.tourist.activity.WelcomeActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.backend.Backend;

/** The launcher's splash, the first and later runs, and leaving the main screen. */
public class StartTest extends AppTestCase {

	/**
	 * Builds the splash, moves the main looper's clock 4 seconds so its delayed step runs, then
	 * requires that it is finishing and starts whatever it launched.
	 */
	private Activity splashEnds() {
		Activity splash = Robolectric.buildActivity(AccessActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(splash.isFinishing());
		return follow(splash);
	}

	@Test
	public void firstRunShowsWelcomeThenMain() {
		Activity welcome = splashEnds();
		assertTrue(welcome instanceof WelcomeActivity);
		welcome.findViewById(R.id.welcome_done).performClick();
		assertTrue(follow(welcome) instanceof MainActivity);
	}

	@Test
	public void laterRunGoesStraightToMain() {
		// Setting FIRST to false marks the app as already run; commit writes synchronously, so the
		// value is stored before the splash reads it.
		AppContext.getInstance().getSharedPreferences("FIRST", 0).edit().putBoolean("FIRST", false).commit();
		assertTrue(splashEnds() instanceof MainActivity);
	}

	@Test
	public void loggedInStartUploadsThePosition() throws Exception {
		String mobile = login();
		System.setProperty("tourist.location", "28.19,112.97"); // the device's fix
		try {
			Activity splash = Robolectric.buildActivity(AccessActivity.class).setup().get();
			// Advances the clock in 100 ms steps and sleeps so worker threads can finish their
			// part before the splash moves on.
			while (!splash.isFinishing()) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(10);
			}
		} finally {
			// Cleared in finally so the location does not carry over into later tests in the same
			// JVM.
			System.clearProperty("tourist.location");
		}
		// The upload runs off the main thread, so the backend record is polled; latitude and
		// longitude are kept as strings.
		waitUntil(() -> "28.19".equals(Backend.user(mobile).getString("lbsLat")));
		assertEquals("112.97", Backend.user(mobile).getString("lbsLong"));
	}

	@Test
	public void backTwiceLeaves() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only shows this toast and the screen stays open; the second press
		// right after it finishes the activity.
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
