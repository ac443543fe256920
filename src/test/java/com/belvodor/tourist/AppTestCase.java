package com.belvodor.tourist;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.backend.Backend;

/** Runs the app under Robolectric against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startBackend() {
		// The backend is started before every test, since each test talks to it.
		Backend.start();
	}

	/** Idles the main looper until the condition holds (the screens answer from worker threads). */
	public static void waitUntil(BooleanSupplier condition) {
		// The deadline is 15 s of real time. The condition is checked after each idle, so a
		// condition that already holds returns on the first pass.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// A short real sleep lets worker threads progress. The next idle runs whatever
				// they posted to the main looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// A null intent is allowed. setClass replaces any component the caller set.
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(AppContext.getInstance(), cls);
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** The screen that the activity started last, started as Android would start it. */
	public static Activity follow(Activity from) {
		// getNextStartedActivity removes the intent it returns. Calling follow twice on one
		// activity gives the next started screen, or fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("nothing started from " + from);
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A page (or file) as the WebView (or the download manager) would load it. */
	public static String fetch(String url) throws Exception {
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The "\A" delimiter makes the whole body a single token. An empty body throws instead
			// of returning "".
			return in.useDelimiter("\\A").next();
		}
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text. */
	public static void waitToast(String text) {
		waitUntil(() -> text.equals(toast()));
	}

	/** Registers a fresh account through the app's own calls and logs it in; returns the mobile. */
	public static String login() throws Exception {
		AppContext ac = AppContext.getInstance();
		// "139" plus 8 zero-padded random digits gives 11 digits, for example 13900042017.
		// AccountTest.fresh uses 137, so its numbers are never ones registered here.
		String mobile = "139" + String.format("%08d", (int) (Math.random() * 1e8));
		ac.sendRecommendsCode(mobile, "guestregsms");
		JSONObject r = ac.regist(mobile, Backend.smsCode(mobile), "smsreg", "abc123", "abc123");
		// The token goes through the app's own saveAccountInfo. Tests then read it back as the
		// "token" property.
		ac.saveAccountInfo(mobile, "abc123", r.getJSONObject("data").getJSONObject("items").getString("token"));
		return mobile;
	}

	/** Runs the steps with the network down: every connection goes to a closed port, as when the device loses its network. */
	public static void offline(Runnable steps) throws Exception {
		int closed;
		// The port is bound and then released at once, so nothing listens on it and every
		// connection through the proxy is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed));
		ProxySelector was = ProxySelector.getDefault();
		// The default ProxySelector is process-wide. It covers every URL connection opened while
		// the steps run.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(dead);
			}

			// Failures are left to the caller, which sees the refused connection.
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			steps.run();
		} finally {
			// The previous selector is restored even when the steps throw, so later tests have the
			// network back.
			ProxySelector.setDefault(was);
		}
	}
}
