package com.belvodor.tourist;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.belvodor.tourist.activity.AccessActivity;
import com.belvodor.tourist.activity.MainActivity;

/**
 * The start command (see README): the backend replacement on 127.0.0.1, then the app as its host
 * starts it, from the launcher through the splash, the welcome pages on a first run, and the main
 * screen's three tabs. Writes a PNG of each screen it reaches under target/screens/. The device is in 长沙.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		// Set before the splash is built and never cleared, so every later screen in this run sees
		// the same position.
		System.setProperty("tourist.location", "28.19,112.97"); // the device's position (长沙), see README
		Activity splash = Robolectric.buildActivity(AccessActivity.class).setup().get();
		shot(splash, "1-splash");
		// Four seconds of looper time lets the splash's delayed start fire. StartTest checks that
		// the splash is finishing by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Activity welcome = follow(splash);
		shot(welcome, "2-welcome");
		welcome.findViewById(R.id.welcome_done).performClick();
		MainActivity main = (MainActivity) follow(welcome);
		TabHost tabs = main.getTabHost();
		String[] names = {"3-home", "4-guides", "5-person"};
		for (int i = 0; i < 3; i++) {
			tabs.setCurrentTab(i);
			// Robolectric does not start the tab's own activity, so it is built here from the
			// tab's content intent.
			Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
			Activity screen = Robolectric.buildActivity(
					Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab).setup().get();
			// Each round gives 100 ms of looper time and 100 ms of real time, 2 s in total. Worker
			// threads get time to answer, and the results they post get run.
			for (int t = 0; t < 20; t++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
			}
			shot(screen, names[i]);
		}
	}

	static void shot(Activity a, String name) throws Exception {
		// Pending posts run first, so the picture shows the screen after them.
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		// Exact 480x854 specs make the layout independent of the emulated display size.
		int w = 480, h = 854;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File dir = new File("target/screens");
		// The result is ignored: an existing directory is fine.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("reached " + a.getClass().getSimpleName() + " -> target/screens/" + name + ".png");
	}
}
