/*
 * Replacement for the app's backend (every address under URLs.URL_HOST), which can't be had here.
 * A small HTTP server on 127.0.0.1 with an in-memory store seeded from /seed.json and /seed-mine.json. It answers the
 * app's envelope {code, codeDesc, data}: "0000" ok, "0001" nothing (more), "1001" token unknown.
 * Each area registers its endpoints from its own class (AccountApi, HomeApi, ...).
 * Images (URLs.IMAGE_HTTP) are served under /img/: an upload by its imgPath, any other path as a placeholder PNG of
 * one solid colour per path; the part of a path from '@' on (the quality suffix) is ignored.
 */
package com.belvodor.tourist.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Backend {

	/** One endpoint: answers a request with the envelope. */
	public interface Api {
		JSONObject call(Req r) throws Exception;
	}

	static final Map<String, Api> routes = new HashMap<String, Api>();

	/** A web page the app shows in a WebView: its address is a prefix + the page's id (the rest of the path). */
	public interface Page {
		String html(String id, Req r) throws Exception;
	}

	/** Pages by address prefix; asked only when no endpoint has the exact path. */
	static final Map<String, Page> pages = new HashMap<String, Page>();
	/** The seed data file, as loaded (areas keep their lists here and change them in place). */
	static JSONObject seed;
	static final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>(); // by mobile
	static final Map<String, String> tokens = new ConcurrentHashMap<String, String>(); // token -> mobile
	static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>(); // mobile -> code
	static final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>(); // by order_id
	static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>(); // uploads and downloads by path
	static final AtomicInteger ids = new AtomicInteger(1000);
	private static HttpServer server;

	/** Starts the server once per JVM and points the app at it; returns its port. */
	public static synchronized int start() {
		if (server == null) {
			try {
				seed = JSON.parseObject(read(Backend.class.getResourceAsStream("/seed.json")));
				seed.putAll(JSON.parseObject(read(Backend.class.getResourceAsStream("/seed-mine.json"))));
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				AccountApi.register();
				HomeApi.register();
				RouteApi.register();
				GuideApi.register();
				CustomApi.register();
				OrderApi.register();
				MeichengApi.register();
				server.createContext("/pdinf/", Backend::handle);
				server.createContext("/img/", Backend::image);
				server.start();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		int port = server.getAddress().getPort();
		System.setProperty("tourist.host", "http://127.0.0.1:" + port + "/pdinf/");
		System.setProperty("tourist.images", "http://127.0.0.1:" + port + "/img/");
		return port;
	}

	/** Test hook: the last SMS code sent to this mobile. */
	public static String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** Test hook: a copy of the stored account of this mobile (what the app sent: lbsLat, lbsLong ...), or null. */
	public static JSONObject user(String mobile) {
		JSONObject u = users.get(mobile);
		return u == null ? null : (JSONObject) u.clone();
	}

	/** Test hook: marks an order paid, as the payment channel would. Only tests call it. */
	public static void markPaid(String orderId) {
		JSONObject o = orders.get(orderId);
		if (o != null && "0".equals(o.getString("status"))) {
			o.put("status", "1");
		}
	}

	/** An image: the upload of this path, else a 16x16 placeholder in the path's own colour. */
	static void image(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/img/".length());
		path = path.indexOf('@') < 0 ? path : path.substring(0, path.indexOf('@'));
		byte[] body = files.get(path);
		if (body == null) {
			BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			int colour = path.hashCode() & 0xffffff;
			for (int i = 0; i < 256; i++) {
				img.setRGB(i % 16, i / 16, colour);
			}
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bo);
			body = bo.toByteArray();
		}
		send(ex, 200, "image/png", body);
	}

	/** Answers the request with this body and closes the exchange. */
	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/pdinf/".length());
		byte[] file = files.get(path);
		if (file != null) {
			send(ex, 200, "application/octet-stream", file);
			return;
		}
		JSONObject answer;
		Api api = routes.get(path);
		for (Map.Entry<String, Page> page : pages.entrySet()) {
			if (api == null && path.startsWith(page.getKey())) {
				String html;
				try {
					html = page.getValue().html(path.substring(page.getKey().length()), new Req(ex));
				} catch (Exception e) {
					html = null;
				}
				byte[] body = (html == null ? "<html><body>页面不存在</body></html>" : html).getBytes(StandardCharsets.UTF_8);
				send(ex, html == null ? 404 : 200, "text/html;charset=UTF-8", body);
				return;
			}
		}
		try {
			Req r = new Req(ex);
			answer = api == null ? fail("0404", "no such address: " + path) : api.call(r);
		} catch (Exception e) {
			answer = fail("9999", String.valueOf(e));
		}
		send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
	}

	// ---- envelope helpers ----

	static JSONObject answer(String code, String desc, Object data) {
		JSONObject o = new JSONObject();
		o.put("code", code);
		o.put("codeDesc", desc);
		o.put("data", data);
		return o;
	}

	static JSONObject ok(Object data) {
		return answer("0000", "成功", data);
	}

	/** "0000" with data.items = items. */
	static JSONObject items(Object items) {
		JSONObject data = new JSONObject();
		data.put("items", items);
		return ok(data);
	}

	/** The start of a page the app shows in a WebView, up to its body; title as HTML. */
	static StringBuilder html(String title) {
		return new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(title).append("</title></head><body>");
	}

	static JSONObject fail(String code, String desc) {
		return answer(code, desc, new JSONObject());
	}

	static JSONObject expired() {
		return fail("1001", "登陆超时，请重新登陆");
	}

	static JSONObject none() {
		return fail("0001", "暂无数据");
	}

	/** One page (10 rows, pages from 1) of a list: "0001" when the page is empty. */
	static JSONObject page(List<?> all, String pageindex) {
		int p = pageindex == null || pageindex.isEmpty() ? 1 : Integer.parseInt(pageindex);
		int from = (p - 1) * 10;
		if (from >= all.size() || from < 0) {
			return none();
		}
		return items(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + 10))));
	}

	static String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	static JSONArray list(String name) {
		JSONArray a = seed.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			seed.put(name, a);
		}
		return a;
	}

	static JSONObject find(String list, String key, String value) {
		for (Object o : list(list)) {
			JSONObject j = (JSONObject) o;
			if (value != null && value.equals(j.getString(key))) {
				return j;
			}
		}
		return null;
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			bo.write(b, 0, n);
		}
		in.close();
		return bo.toString("UTF-8");
	}

	/** A request: form or multipart params, an uploaded file, and the caller's account. */
	static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		byte[] file;

		Req(HttpExchange ex) throws IOException {
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) {
				form(query);
			}
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				bo.write(b, 0, n);
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(bo.toByteArray(), type.substring(type.indexOf("boundary=") + 9));
			} else {
				form(bo.toString("UTF-8"));
			}
		}

		private void form(String body) throws IOException {
			for (String pair : body.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}

		private void multipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + boundary)) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0) {
					continue;
				}
				String headers = part.substring(0, head);
				String value = part.substring(head + 4, part.length() - 2);
				int ni = headers.indexOf("name=\"");
				String name = headers.substring(ni + 6, headers.indexOf('"', ni + 6));
				if (headers.contains("filename=\"")) {
					file = value.getBytes(StandardCharsets.ISO_8859_1);
				} else {
					p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		}

		String get(String name) {
			String v = p.get(name);
			return v == null ? "" : v;
		}

		/** A List argument, sent as JSON array text. */
		List<String> list(String name) {
			String v = p.get(name);
			return v == null || v.isEmpty() ? new ArrayList<String>() : JSON.parseArray(v, String.class);
		}

		/** The account of the "token" param, or null when the token is unknown. */
		JSONObject user() {
			String mobile = tokens.get(get("token"));
			return mobile == null ? null : users.get(mobile);
		}
	}
}
