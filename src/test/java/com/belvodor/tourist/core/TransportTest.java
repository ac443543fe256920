/*
 * Drives AppContext's HTTP calls from the test side. Backend answers come back as parsed JSON
 * carrying a code field. A body that is not JSON yields null, and a refused connection raises
 * AppException. Properties act as a string store that answers null for unset keys. The first test
 * uses the backend and a login; the second stands up and tears down its own loopback servers.
 */
package com.belvodor.tourist.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.Test;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.AppTestCase;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.sun.net.httpserver.HttpServer;

/** AppContext's HTTP transport against the backend replacement. */
public class TransportTest extends AppTestCase {

	@Test
	public void answersAreReadAndUnknownTokensExpire() throws Exception {
		AppContext ac = AppContext.getInstance();
		// The last argument is the page number. Page 1 comes back full with ten items, while a
		// page past the end answers with code 0001 rather than an empty list.
		JSONObject routes = ac.getRouteList("", "", "", "", "", "", "1");
		assertEquals("0000", routes.getString("code"));
		assertEquals(10, routes.getJSONObject("data").getJSONArray("items").size());
		assertEquals("0001", ac.getRouteList("", "", "", "", "", "", "99").getString("code"));

		// An unknown token is reported in the answer as code 1001 and does not raise an exception.
		JSONObject expired = ac.myinfo("no-such-token");
		assertEquals("1001", expired.getString("code"));
		login();
		assertEquals("0000", ac.myinfo(ac.getProperty("token")).getString("code"));
	}

	@Test
	public void notJsonGivesNullAndFailuresGiveAppException() throws Exception {
		// Port 0 lets the system choose a free loopback port, which is then read back to build the
		// URL.
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", ex -> {
			byte[] b = "<html>not json</html>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		page.start();
		String base = "http://127.0.0.1:" + page.getAddress().getPort() + "/";
		try {
			assertNull(AppContext.getInstance().commitCustomContact(base + "page", new HashMap<String, Object>()));
		} finally {
			// Stopping in finally keeps the server from staying bound when the assertion fails.
			page.stop(0);
		}
		// Binding a socket and closing it at once gives a port with no listener, so the request
		// below is refused.
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		try {
			AppContext.getInstance().commitCustomContact("http://127.0.0.1:" + closed + "/x", new HashMap<String, Object>());
			fail("no AppException");
		} catch (AppException e) {
			assertTrue(AppException.run(e) instanceof AppException);
		}
	}

	@Test
	public void propertiesGiveNullForUnknownKeys() {
		AppContext ac = AppContext.getInstance();
		// Nothing has logged in within this test, so the token key reads as null.
		assertNull(ac.getProperty("token"));
		ac.setProperty("msgNum", "2");
		assertEquals("2", ac.getProperty("msgNum"));
		ac.removeProperty("msgNum");
		assertNull(ac.getProperty("msgNum"));
	}
}
