/*
 * Backend replacement, themed routes: list with filters, price calendar, fee notes, photo gallery.
 * Seed routes keep their price calendar as offsets from today ("calendar": {from, to, every, price, childPrice,
 * diffPrice, full: [offsets booked out]}); register() turns it into dated rows in each route's "priceCalendar"
 * (date_id, route_date yyyy-MM-dd, route_price, route_children_price, diff_price, is_order, route_id, user_id) and
 * sets ckPrice to the lowest adult price.
 * The route's detail page (T02's WebView, GetRouteDetails_HTTP + routeId) is served as HTML; a tap on one of its
 * photos calls the app's "imageHandler" with {imgId} (the ids of the photo gallery's list).
 */
package com.belvodor.tourist.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class RouteApi {

	/** The fields of bean/RouteList a list row carries. */
	private static final String[] ROW = { "routeId", "routeName", "ckPrice", "coverImagePath", "sales", "days",
			"nights", "shares", "orders", "comments", "collects", "destination", "organizationId", "userId" };

	static void register() {
		for (Object o : Backend.list("routes")) {
			JSONObject route = (JSONObject) o;
			JSONObject cal = route.getJSONObject("calendar");
			JSONArray rows = new JSONArray();
			if (cal != null) {
				int every = Math.max(1, cal.getIntValue("every"));
				JSONArray full = cal.getJSONArray("full");
				for (int d = cal.getIntValue("from"); d <= cal.getIntValue("to"); d += every) {
					JSONObject row = new JSONObject(true);
					row.put("date_id", route.getString("routeId") + "-" + d);
					row.put("route_date", day(d));
					row.put("route_price", cal.getString("price"));
					row.put("route_children_price", cal.getString("childPrice"));
					row.put("diff_price", cal.getString("diffPrice"));
					row.put("is_order", full != null && full.contains(d) ? "Y" : "N");
					row.put("route_id", route.getString("routeId"));
					row.put("user_id", route.getString("userId"));
					rows.add(row);
				}
				route.put("ckPrice", cal.getString("price"));
			}
			route.put("priceCalendar", rows);
			if (route.containsKey("onlineDay")) {
				route.put("onlineDate", day(route.getIntValue("onlineDay")));
			}
		}

		Backend.routes.put("pub/route/getRouteList", r -> {
			String start = r.get("startAreaCode");
			String dest = r.get("destAreaCode");
			String tag = r.get("taglabel");
			double low = num(r.get("pricestart"), 0);
			double high = num(r.get("priceend"), Double.MAX_VALUE);
			List<JSONObject> hits = new ArrayList<JSONObject>();
			for (Object o : Backend.list("routes")) {
				JSONObject route = (JSONObject) o;
				if (!start.isEmpty() && !start.equals(route.getString("startAreaCode"))) {
					continue;
				}
				if (!dest.isEmpty() && !dest.equals(route.getString("destAreaCode"))) {
					continue;
				}
				if (!tag.isEmpty() && !tag.equals(route.getString("taglabel"))) {
					continue;
				}
				double price = num(route.getString("ckPrice"), 0);
				if (price < low || price > high) {
					continue;
				}
				hits.add(route);
			}
			sort(hits, r.get("orderby"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject route : hits) {
				rows.add(row(route));
			}
			return Backend.page(rows, r.get("pageindex"));
		});

		Backend.routes.put("pub/route/getRoutePriceAndDate", r -> {
			JSONObject route = Backend.find("routes", "routeId", r.get("routeId"));
			if (route == null) {
				return Backend.fail("0002", "该主题行程不存在");
			}
			Date from = parse(r.get("starttime"));
			Date to = parse(r.get("endtime"));
			JSONArray rows = new JSONArray();
			for (Object o : route.getJSONArray("priceCalendar")) {
				JSONObject row = (JSONObject) o;
				Date d = parse(row.getString("route_date"));
				if ((from == null || !d.before(from)) && (to == null || !d.after(to))) {
					rows.add(row);
				}
			}
			return rows.isEmpty() ? Backend.none() : Backend.items(rows);
		});

		Backend.routes.put("pub/route/feeinfojson", r -> {
			JSONObject route = Backend.find("routes", "routeId", r.get("routeId"));
			if (route == null) {
				return Backend.fail("0002", "该主题行程不存在");
			}
			JSONObject data = new JSONObject();
			data.put("etbzj", route.getString("etbzj") == null ? "" : route.getString("etbzj"));
			data.put("dfc", route.getString("dfc") == null ? "" : route.getString("dfc"));
			return Backend.ok(data);
		});

		Backend.pages.put("pub/route/detail/", (id, r) -> detailPage(id));

		// MoreImagePagerActivity reads the list straight from "data".
		Backend.routes.put("pub/route/detail/activityimginfo", r -> {
			JSONObject route = Backend.find("routes", "routeId", r.get("routeId"));
			if (route == null) {
				return Backend.fail("0002", "该主题行程不存在");
			}
			JSONArray imgs = new JSONArray();
			JSONArray paths = route.getJSONArray("images");
			if (paths == null || paths.isEmpty()) {
				paths = new JSONArray();
				paths.add(route.getString("coverImagePath"));
			}
			for (int i = 0; i < paths.size(); i++) {
				JSONObject img = new JSONObject(true);
				img.put("coverImagePath", paths.getString(i));
				img.put("imgId", route.getString("routeId") + "-" + (i + 1));
				imgs.add(img);
			}
			return Backend.ok(imgs);
		});
	}

	/** T02's page: name, price, days, destination, description, fee notes, guide and photos. */
	static String detailPage(String routeId) {
		JSONObject route = Backend.find("routes", "routeId", routeId);
		if (route == null) {
			return null;
		}
		String name = route.getString("routeName");
		StringBuilder b = Backend.html(esc(name));
		b.append("<h2>").append(esc(name.indexOf('@') < 0 ? name : name.substring(0, name.indexOf('@')))).append("</h2>");
		b.append("<p class=\"price\">¥").append(esc(route.getString("ckPrice"))).append("起/人</p>");
		b.append("<p>").append(esc(route.getString("days"))).append("天").append(esc(route.getString("nights")))
				.append("晚 · 目的地：").append(esc(route.getString("destination"))).append(" · ")
				.append(esc(route.getString("sales"))).append("人已选择</p>");
		b.append("<p>").append(esc(route.getString("description"))).append("</p>");
		b.append("<p>儿童标准：").append(esc(route.getString("etbzj"))).append("</p>");
		b.append("<p>单房差：").append(esc(route.getString("dfc"))).append("</p>");
		JSONObject guide = Backend.find("guides", "userId", route.getString("userId"));
		if (guide != null) {
			b.append("<p>导游：").append(esc(guide.getString("caname"))).append("</p>");
		}
		JSONArray paths = route.getJSONArray("images");
		for (int i = 0; paths != null && i < paths.size(); i++) {
			b.append(photo(paths.getString(i), routeId + "-" + (i + 1)));
		}
		return b.append("</body></html>").toString();
	}

	/** A photo of a page: a tap calls the app's "imageHandler" with {imgId} (the photo gallery opens on it). */
	static String photo(String path, String imgId) {
		return "<img width=\"100%\" src=\"" + System.getProperty("tourist.images") + esc(path)
				+ "\" onclick=\"WebViewJavascriptBridge.callHandler('imageHandler',{imgId:'" + esc(imgId) + "'})\">";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/** A RouteList row, with the route's guide (mobile, guiderName, guiderHeadImagePath) when it has one. */
	static JSONObject row(JSONObject route) {
		JSONObject row = new JSONObject(true);
		for (String k : ROW) {
			row.put(k, route.getString(k) == null ? "" : route.getString(k));
		}
		JSONObject guide = Backend.find("guides", "userId", route.getString("userId"));
		row.put("mobile", guide == null ? "" : guide.getString("mobile"));
		row.put("guiderName", guide == null ? "" : guide.getString("caname"));
		row.put("guiderHeadImagePath", guide == null ? "" : guide.getString("head_image_path"));
		return row;
	}

	/** T01's sort: 0/"" 人气最高, 1 价格从高到低, 2 价格从低到高, 3 最新上线, 4 最近开始. */
	private static void sort(List<JSONObject> hits, String orderby) {
		Comparator<JSONObject> c;
		if ("1".equals(orderby)) {
			c = (a, b) -> Double.compare(num(b.getString("ckPrice"), 0), num(a.getString("ckPrice"), 0));
		} else if ("2".equals(orderby)) {
			c = (a, b) -> Double.compare(num(a.getString("ckPrice"), 0), num(b.getString("ckPrice"), 0));
		} else if ("3".equals(orderby)) {
			c = (a, b) -> String.valueOf(b.getString("onlineDate")).compareTo(String.valueOf(a.getString("onlineDate")));
		} else if ("4".equals(orderby)) {
			c = (a, b) -> nextDate(a).compareTo(nextDate(b));
		} else {
			c = (a, b) -> Double.compare(num(b.getString("sales"), 0), num(a.getString("sales"), 0));
		}
		Collections.sort(hits, c);
	}

	/** The first date from today on that can still be booked ("9999-12-31" when none). */
	private static String nextDate(JSONObject route) {
		String today = day(0);
		for (Object o : route.getJSONArray("priceCalendar")) {
			JSONObject row = (JSONObject) o;
			if (row.getString("route_date").compareTo(today) >= 0 && "N".equals(row.getString("is_order"))) {
				return row.getString("route_date");
			}
		}
		return "9999-12-31";
	}

	static double num(String s, double dflt) {
		try {
			return s == null || s.trim().isEmpty() ? dflt : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** Today plus offset days, as yyyy-MM-dd. */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	/** A date as the app sends it (yyyy-MM-dd or yyyy-M-d); null when empty or unreadable. */
	static Date parse(String s) {
		if (s == null || s.trim().isEmpty()) {
			return null;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
			f.setLenient(false);
			return f.parse(s.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
