/*
 * Backend replacement, home: banners and recommendations per city, search, the city list, the version check and
 * the location upload. The version answer's appurl is the package it serves under download/.
 * Seed banners/recommends name what they open: nextPageType "1" + guideId, "2" + routeId, "3".."5" + url/title;
 * nextPageArgs is built from the live guide/route at answer time. A url is a path under the host, where the
 * replacement serves it as a plain page of the entry's title and text.
 */
package com.belvodor.tourist.backend;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class HomeApi {

	/** While set, no city has recommendations (test hook, see hideRecommends). */
	private static volatile boolean recommendsHidden;

	/** Test hook: the version number the replacement offers. Only tests call it. */
	public static void setVersion(int versionnum) {
		Backend.seed.getJSONObject("version").put("versionnum", versionnum);
	}

	/** Test hook: hides (or shows again) every city's recommendations. Only tests call it. */
	public static void hideRecommends(boolean hide) {
		recommendsHidden = hide;
	}

	static void register() {
		// The new version's package (UpdateManager downloads it): a small file standing for it.
		Backend.files.put(Backend.seed.getJSONObject("version").getString("appurl"),
				"tourist package".getBytes(java.nio.charset.StandardCharsets.UTF_8));
		for (String list : new String[] { "banners", "recommends" }) {
			for (Object o : Backend.list(list)) {
				JSONObject s = (JSONObject) o;
				if (s.getString("url") != null) {
					Backend.pages.put(s.getString("url"), (id, r) -> GuideApi.textPage(s.getString("title"),
							s.getJSONArray("text").toArray(new String[0])));
				}
			}
		}
		Backend.routes.put("apiv1/pub/getBanners", r -> slides("banners", r.get("areaCode")));
		Backend.routes.put("apiv1/pub/getRecommends",
				r -> recommendsHidden ? Backend.none() : slides("recommends", r.get("areaCode")));

		Backend.routes.put("pub/query", r -> {
			String key = r.get("key").trim();
			if (key.isEmpty()) {
				return Backend.fail("0002", "搜索内容不能为空");
			}
			List<JSONObject> hits = new ArrayList<JSONObject>();
			for (Object o : Backend.list("routes")) {
				JSONObject route = (JSONObject) o;
				if (has(key, route.getString("routeName"), route.getString("description"), route.getString("destination"))) {
					hits.add(hit("2", route.getString("routeId"), route.getString("routeName"),
							route.getString("coverImagePath"), route.getString("ckPrice"), route.getString("description")));
				}
			}
			for (Object o : Backend.list("guides")) {
				JSONObject g = (JSONObject) o;
				if (has(key, g.getString("caname"), g.getString("self_introduction"))) {
					hits.add(hit("3", g.getString("userId"), g.getString("caname"), g.getString("head_image_path"),
							g.getString("fee1"), g.getString("self_introduction")));
				}
			}
			for (Object o : Backend.list("travels")) {
				JSONObject t = (JSONObject) o;
				String id = first(t, "journeyId", "travelId");
				String title = first(t, "journeyTitle", "title");
				String desc = first(t, "description", "cityNames");
				if (has(key, title, desc)) {
					hits.add(hit("1", id, title, first(t, "coverImagePath", "coverimg"), "", desc));
				}
			}
			int limit = (int) RouteApi.num(r.get("limit"), 10);
			int page = (int) RouteApi.num(r.get("page"), 1);
			int from = (page - 1) * limit;
			if (limit <= 0 || from < 0 || from >= hits.size()) {
				return Backend.none();
			}
			return Backend.items(new ArrayList<Object>(hits.subList(from, Math.min(hits.size(), from + limit))));
		});

		// T01 and G00 read the top-level "citylist" (no code check).
		Backend.routes.put("pub/getAreaCodeJson", r -> {
			JSONObject a = Backend.ok(new JSONObject());
			JSONArray cities = new JSONArray();
			for (Object o : Backend.list("cities")) {
				JSONObject c = (JSONObject) o;
				JSONObject row = new JSONObject(true);
				row.put("cityname", c.getString("cityname"));
				row.put("citycode", c.getString("citycode"));
				row.put("pinyin", c.getString("pinyin"));
				cities.add(row);
			}
			a.put("citylist", cities);
			return a;
		});

		Backend.routes.put("pub/appVersionInfo", r -> {
			JSONObject v = Backend.seed.getJSONObject("version");
			if (v == null) {
				return Backend.none();
			}
			JSONObject items = new JSONObject(true);
			items.put("versionnum", v.getIntValue("versionnum"));
			for (String k : new String[] { "remark", "state", "appsize", "clienttype", "apkpackage", "mainid" }) {
				items.put(k, v.getString(k) == null ? "" : v.getString(k));
			}
			items.put("hasnewversion", v.getIntValue("hasnewversion"));
			items.put("appurl", System.getProperty("tourist.host") + v.getString("appurl"));
			return Backend.items(items);
		});

		Backend.routes.put("pub/guest/uploadlbsinfo", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.expired();
			}
			u.put("lbsLat", r.get("lbsLat"));
			u.put("lbsLong", r.get("lbsLong"));
			return Backend.ok(new JSONObject());
		});
	}

	/** Banners or recommendations of a city, each with nextPageArgs for what it opens. */
	private static JSONObject slides(String list, String areaCode) {
		JSONArray rows = new JSONArray();
		for (Object o : Backend.list(list)) {
			JSONObject s = (JSONObject) o;
			if (!areaCode.equals(s.getString("areaCode"))) {
				continue;
			}
			JSONObject args = new JSONObject(true);
			JSONObject row = new JSONObject(true);
			String type = s.getString("nextPageType");
			row.put("bannerId", s.getString("bannerId"));
			row.put("coverImagePath", s.getString("coverImagePath"));
			row.put("nextPageType", type);
			row.put("title", s.getString("title") == null ? "" : s.getString("title"));
			if ("1".equals(type)) {
				JSONObject g = Backend.find("guides", "userId", s.getString("guideId"));
				if (g == null) {
					continue;
				}
				args.put("userId", g.getString("userId"));
				args.put("caname", g.getString("caname"));
				args.put("head_image_path", g.getString("head_image_path"));
				args.put("mobile", g.getString("mobile"));
			} else if ("2".equals(type)) {
				JSONObject route = Backend.find("routes", "routeId", s.getString("routeId"));
				if (route == null) {
					continue;
				}
				args.putAll(RouteApi.row(route));
				row.put("routeName", route.getString("routeName"));
				row.put("ckPrice", route.getString("ckPrice"));
				row.put("sales", route.getString("sales"));
			} else {
				args.put("url", System.getProperty("tourist.host") + s.getString("url"));
				args.put("title", s.getString("title"));
			}
			row.put("nextPageArgs", args.toJSONString());
			rows.add(row);
		}
		return rows.isEmpty() ? Backend.none() : Backend.items(rows);
	}

	private static JSONObject hit(String type, String id, String title, String img, String price, String desc) {
		JSONObject h = new JSONObject(true);
		h.put("type", type);
		h.put("dataid", id);
		h.put("title", title == null ? "" : title);
		h.put("img", img == null ? "" : img);
		h.put("price", price == null ? "" : price);
		h.put("description", desc == null ? "" : desc);
		return h;
	}

	private static boolean has(String key, String... texts) {
		for (String t : texts) {
			if (t != null && t.contains(key)) {
				return true;
			}
		}
		return false;
	}

	private static String first(JSONObject o, String... keys) {
		for (String k : keys) {
			if (o.getString(k) != null) {
				return o.getString(k);
			}
		}
		return "";
	}
}
