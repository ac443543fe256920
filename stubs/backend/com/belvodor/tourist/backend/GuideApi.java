/*
 * Backend replacement, guides: the filtered guide list, a guide's work calendar, a guide's page (G01) and the booking
 * notices (G02, G03).
 * Seed guides keep their calendar as offsets from today ("work": {from, to, busy: [offsets]}); register() turns it
 * into dated rows in each guide's "workCalendar" (serviceDate yyyy-MM-dd, isOrder Y booked / N free, isOrderStr, userId).
 * A booking elsewhere marks a day booked with GuideApi.book(guideId, date).
 */
package com.belvodor.tourist.backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class GuideApi {

	/** The fields of bean/FindRouteGuider a list row carries. */
	private static final String[] ROW = { "userId", "caname", "self_introduction", "head_image_path", "coverImgPath",
			"serviceCount", "fee1", "latitude", "longitude", "mobile", "guiderLevel" };

	static void register() {
		for (Object o : Backend.list("guides")) {
			JSONObject guide = (JSONObject) o;
			JSONObject work = guide.getJSONObject("work");
			JSONArray rows = new JSONArray();
			if (work != null) {
				JSONArray busy = work.getJSONArray("busy");
				for (int d = work.getIntValue("from"); d <= work.getIntValue("to"); d++) {
					JSONObject row = new JSONObject(true);
					row.put("serviceDate", RouteApi.day(d));
					mark(row, busy != null && busy.contains(d));
					row.put("userId", guide.getString("userId"));
					rows.add(row);
				}
			}
			guide.put("workCalendar", rows);
		}

		Backend.routes.put("pub/guider/getGuiderList", r -> {
			String datatype = r.get("datatype");
			String routeId = r.get("routeId");
			String city = r.get("dataDestCode");
			Date travel = RouteApi.parse(r.get("dataTravTime"));
			int nums = (int) RouteApi.num(r.get("dataTravNums"), 1);
			double low = RouteApi.num(r.get("priceLow"), 0);
			double high = RouteApi.num(r.get("priceHigh"), Double.MAX_VALUE);
			String sex = r.get("sex");
			List<String> servs = new ArrayList<String>();
			for (String s : (r.get("dataServ") + "," + r.get("serviceType")).split(",")) {
				if (!s.trim().isEmpty()) {
					servs.add(s.trim());
				}
			}
			List<JSONObject> hits = new ArrayList<JSONObject>();
			for (Object o : Backend.list("guides")) {
				JSONObject g = (JSONObject) o;
				if ("route".equals(datatype) && !routeId.isEmpty()) {
					JSONArray rs = g.getJSONArray("routes");
					if (rs == null || !rs.contains(routeId)) {
						continue;
					}
				}
				if (!city.isEmpty() && !city.equals(g.getString("cityCode"))) {
					continue;
				}
				double fee = RouteApi.num(g.getString("fee1"), 0);
				if (fee < low || fee > high) {
					continue;
				}
				if (!sex.isEmpty() && !sex.equals(g.getString("sex"))) {
					continue;
				}
				JSONArray gs = g.getJSONArray("services");
				if (!servs.isEmpty() && (gs == null || !gs.containsAll(servs))) {
					continue;
				}
				if (travel != null && !free(g, travel, Math.max(1, nums))) {
					continue;
				}
				hits.add(g);
			}
			sort(hits, r.get("orderby"), r.get("datalbsLat"), r.get("datalbsLong"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject g : hits) {
				rows.add(row(g));
			}
			return Backend.page(rows, r.get("pageIndex"));
		});

		Backend.routes.put("pub/getGuideWork", r -> {
			JSONObject g = Backend.find("guides", "userId", r.get("guiderId"));
			if (g == null) {
				return Backend.fail("0002", "该导游不存在");
			}
			Date from = RouteApi.parse(r.get("startDate"));
			Date to = RouteApi.parse(r.get("endDate"));
			JSONArray rows = new JSONArray();
			for (Object o : g.getJSONArray("workCalendar")) {
				JSONObject row = (JSONObject) o;
				Date d = RouteApi.parse(row.getString("serviceDate"));
				if ((from == null || !d.before(from)) && (to == null || !d.after(to))) {
					rows.add(row);
				}
			}
			return rows.isEmpty() ? Backend.none() : Backend.items(rows);
		});

		Backend.pages.put("pub/guider/detail/", (id, r) -> detailPage(id));
		// The notices G02 and G03 link to.
		Backend.pages.put("pub/Clause", (id, r) -> textPage("预订须知", "预订导游服务须选择导游的可约日期，"
				+ "下单后这些日期即为您预留，请尽快付款。", "付款后如需退款，请在订单中申请，由导游确认。"));
		Backend.pages.put("pub/guideServiceProtocol", (id, r) -> textPage("导游服务协议", "导游按约定的日期和服务内容提供服务，"
				+ "费用按天计算（单价×天数）。", "游客应如实填写联系人信息，并遵守当地法律法规和景区规定。"));
	}

	static String textPage(String title, String... paragraphs) {
		StringBuilder b = Backend.html(title);
		b.append("<h2>").append(title).append("</h2>");
		for (String p : paragraphs) {
			b.append("<p>").append(p).append("</p>");
		}
		return b.append("</body></html>").toString();
	}

	/**
	 * G01's page: the guide and the service it sells (导游讲解服务 at fee1 a day). Through the bridge it tells G01 the
	 * guide's city and languages when ready (guiderInfoHandler) and books the service when tapped (guiderServiceHandler);
	 * its 按需定制 link opens the customised-trip form for this guide (customHandler).
	 */
	static String detailPage(String guideId) {
		JSONObject g = Backend.find("guides", "userId", guideId);
		if (g == null) {
			return null;
		}
		JSONObject info = new JSONObject(true);
		info.put("city", OrderApi.cityName(g.getString("cityCode")));
		info.put("language", g.getString("language") == null ? "" : g.getString("language"));
		JSONObject service = new JSONObject(true);
		service.put("refId", guideId + "-1");
		service.put("routeName", "导游讲解服务");
		service.put("unit_price", g.getString("fee1"));
		service.put("serviceType", "1");
		StringBuilder b = Backend.html(esc(g.getString("caname")));
		b.append("<h2>").append(esc(g.getString("caname"))).append("</h2>");
		b.append("<p>").append(esc(info.getString("city"))).append(" · ").append(esc(info.getString("language")))
				.append(" · 已服务").append(esc(g.getString("serviceCount"))).append("例</p>");
		b.append("<p>").append(esc(g.getString("self_introduction"))).append("</p>");
		b.append("<p><a href=\"#\" onclick=\"book();return false;\">导游讲解服务 ￥").append(esc(g.getString("fee1")))
				.append("/天 预订</a></p>");
		b.append("<p><a href=\"#\" onclick=\"WebViewJavascriptBridge.callHandler('customHandler',{});return false;\">按需定制</a></p>");
		b.append("<script>var info=").append(script(info)).append(",service=").append(script(service)).append(";")
				.append("function ready(){WebViewJavascriptBridge.callHandler('guiderInfoHandler',info);}")
				.append("function book(){WebViewJavascriptBridge.callHandler('guiderServiceHandler',service);}")
				.append("if(window.WebViewJavascriptBridge){ready();}else{document.addEventListener('WebViewJavascriptBridgeReady',ready);}")
				.append("</script>");
		return b.append("</body></html>").toString();
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	private static String script(JSONObject o) {
		return o.toJSONString().replace("</", "<\\/");
	}

	/** A FindRouteGuider row. */
	static JSONObject row(JSONObject g) {
		JSONObject row = new JSONObject(true);
		for (String k : ROW) {
			row.put(k, g.getString(k) == null ? "" : g.getString(k));
		}
		return row;
	}

	/** Marks a guide's day booked (for order areas); false when the guide or the day is unknown or already booked. */
	static boolean book(String guideId, String date) {
		JSONObject g = Backend.find("guides", "userId", guideId);
		Date d = RouteApi.parse(date);
		if (g == null || d == null) {
			return false;
		}
		for (Object o : g.getJSONArray("workCalendar")) {
			JSONObject row = (JSONObject) o;
			if (d.equals(RouteApi.parse(row.getString("serviceDate"))) && "N".equals(row.getString("isOrder"))) {
				mark(row, true);
				return true;
			}
		}
		return false;
	}

	private static void mark(JSONObject row, boolean booked) {
		row.put("isOrder", booked ? "Y" : "N");
		row.put("isOrderStr", booked ? "已约" : "可约");
	}

	/** Whether the guide has each of the days from..from+nums-1 in the calendar and not booked. */
	private static boolean free(JSONObject g, Date from, int nums) {
		Calendar c = Calendar.getInstance();
		c.setTime(from);
		for (int i = 0; i < nums; i++) {
			boolean ok = false;
			for (Object o : g.getJSONArray("workCalendar")) {
				JSONObject row = (JSONObject) o;
				if (c.getTime().equals(RouteApi.parse(row.getString("serviceDate")))) {
					ok = "N".equals(row.getString("isOrder"));
					break;
				}
			}
			if (!ok) {
				return false;
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return true;
	}

	/** G00's sort (R.array.sort_filter_arrays): 0 默认 (level, then nearest when a place is given), 1 人气最高, 2 价格从低到高, 3 价格从高到低. */
	private static void sort(List<JSONObject> hits, String orderby, String lat, String lng) {
		Comparator<JSONObject> c;
		if ("1".equals(orderby)) {
			c = (a, b) -> Double.compare(RouteApi.num(b.getString("serviceCount"), 0), RouteApi.num(a.getString("serviceCount"), 0));
		} else if ("2".equals(orderby)) {
			c = (a, b) -> Double.compare(RouteApi.num(a.getString("fee1"), 0), RouteApi.num(b.getString("fee1"), 0));
		} else if ("3".equals(orderby)) {
			c = (a, b) -> Double.compare(RouteApi.num(b.getString("fee1"), 0), RouteApi.num(a.getString("fee1"), 0));
		} else if (RouteApi.num(lat, 0) != 0 && RouteApi.num(lng, 0) != 0) {
			final double la = RouteApi.num(lat, 0);
			final double lo = RouteApi.num(lng, 0);
			c = (a, b) -> Double.compare(dist(a, la, lo), dist(b, la, lo));
		} else {
			c = (a, b) -> Double.compare(RouteApi.num(b.getString("guiderLevel"), 0), RouteApi.num(a.getString("guiderLevel"), 0));
		}
		Collections.sort(hits, c);
	}

	private static double dist(JSONObject g, double lat, double lng) {
		double dl = RouteApi.num(g.getString("latitude"), 0) - lat;
		double dn = RouteApi.num(g.getString("longitude"), 0) - lng;
		return dl * dl + dn * dn;
	}
}
