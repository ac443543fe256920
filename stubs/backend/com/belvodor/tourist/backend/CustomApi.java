/*
 * Replacement backend, customised trips: a requirement (made) finds the guides serving its destination (their cityCode
 * or serviceCitys) with none of the trip's days booked in their work calendar, is sent to
 * chosen guides (one answer each), gets its contact details, and an answered plan is accepted into an unpaid order
 * (order_type "2") or cancelled.
 *
 * Kept in the list "customs": {made_id, made_no, userMobile, destination [codes], destinationStr, start_city, start_date,
 * days, people_num, children_num, per_fee, ..., sent (Y once sent to a guide), answers: [{answer_id, userId, name,
 * headImgPath, status, fee}]}.
 * Answer status (P04_MyListItemCustomAdapter / P10): "0" 待回复 -> the guide replies (reply) -> "1" 已回复;
 * "0"/"1" -> myCustMadeAnswerAffirm N -> "3" 已取消; "1" -> myCustMadeAnswerAffirm Y -> "2" 已下单 (an unpaid order).
 * Page guest/myCustMadeInfo/?madeId=&answerId= (G06, P10): the requirement and that guide's answer.
 */
package com.belvodor.tourist.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CustomApi {

	static void register() {
		Backend.routes.put("user/guest/sendorderinfo", CustomApi::sendOrderInfo);
		Backend.routes.put("user/guest/sendOrderToGuider", CustomApi::sendToGuider);
		Backend.routes.put("user/guest/saveLinkManForMade", CustomApi::saveLinkMan);
		Backend.routes.put("user/guest/myCustMadeList", CustomApi::myList);
		Backend.routes.put("user/guest/myCustMadeAnswerAffirm", CustomApi::answerAffirm);
		Backend.routes.put("user/guest/sendorderinfoForGuider", CustomApi::sendForGuider);
		Backend.pages.put("guest/myCustMadeInfo/", (id, r) -> detailPage(r.get("madeId"), r.get("answerId")));
	}

	/**
	 * Test hook: the guide answers with a plan (answer "0" -> "1"). fee null = the guide's day fee (fee1) x the trip's days.
	 */
	public static void reply(String answerId, String fee) {
		JSONObject[] ma = answer(null, answerId);
		if (ma == null || !"0".equals(ma[1].getString("status"))) {
			return;
		}
		if (fee == null) {
			JSONObject g = Backend.find("guides", "userId", ma[1].getString("userId"));
			BigDecimal day = g == null ? null : OrderApi.num(String.valueOf(g.getString("fee1")));
			int days = Math.max(1, OrderApi.count(ma[0].getString("days")));
			fee = OrderApi.plain((day == null ? BigDecimal.ZERO : day).multiply(new BigDecimal(days)));
		}
		ma[1].put("status", "1");
		ma[1].put("fee", fee);
		ma[1].put("replytime", OrderApi.now());
	}

	/** {made, answer} of an answer id (of the caller when me is not null), or null. */
	static JSONObject[] answer(String me, String answerId) {
		for (Object x : Backend.list("customs")) {
			JSONObject m = (JSONObject) x;
			if (me != null && !me.equals(m.getString("userMobile"))) {
				continue;
			}
			for (Object y : answers(m)) {
				JSONObject a = (JSONObject) y;
				if (answerId.equals(a.getString("answer_id"))) {
					return new JSONObject[] { m, a };
				}
			}
		}
		return null;
	}

	static JSONArray answers(JSONObject m) {
		JSONArray a = m.getJSONArray("answers");
		if (a == null) {
			a = new JSONArray();
			m.put("answers", a);
		}
		return a;
	}

	static JSONObject myMade(String me, String madeId) {
		JSONObject m = Backend.find("customs", "made_id", madeId);
		return m != null && me.equals(m.getString("userMobile")) ? m : null;
	}

	/** Whether a guide serves one of the cities. */
	static boolean serves(JSONObject guide, List<String> cities) {
		if (cities.isEmpty()) {
			return true;
		}
		for (String k : new String[] { "cityCode", "cityCodes", "serviceCitys" }) {
			for (String c : String.valueOf(guide.getString(k)).split(",")) {
				if (cities.contains(c.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the guide's calendar books none of the days start..start+days-1 (a day it does not list is no conflict). */
	static boolean free(JSONObject guide, Date start, int days) {
		JSONArray cal = guide.getJSONArray("workCalendar");
		if (start == null || cal == null) {
			return true;
		}
		Calendar end = Calendar.getInstance();
		end.setTime(start);
		end.add(Calendar.DAY_OF_MONTH, days - 1);
		for (Object o : cal) {
			JSONObject row = (JSONObject) o;
			Date d = RouteApi.parse(row.getString("serviceDate"));
			if (d != null && !d.before(start) && !d.after(end.getTime()) && "Y".equals(row.getString("isOrder"))) {
				return false;
			}
		}
		return true;
	}

	static String names(List<String> codes) {
		StringBuilder b = new StringBuilder();
		for (String c : codes) {
			b.append(b.length() > 0 ? "," : "").append(OrderApi.cityName(c));
		}
		return b.toString();
	}

	/** A new requirement of the caller (not yet listed in P04 until it is sent to a guide). */
	static JSONObject newMade(String me) {
		JSONObject m = new JSONObject(true);
		String id = Backend.newId();
		m.put("made_id", id);
		m.put("made_no", "DZ" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + id);
		m.put("userMobile", me);
		m.put("status", "0");
		m.put("sent", "N");
		m.put("createtime", OrderApi.now());
		m.put("answers", new JSONArray());
		return m;
	}

	/** C02 / C03: stores the requirement and answers the guides serving its destination and free on its days. */
	static JSONObject sendOrderInfo(Backend.Req r) {
		String me = OrderApi.owner(r);
		if (me == null) {
			return Backend.expired();
		}
		List<String> dest = r.list("destination");
		if (dest.isEmpty()) {
			return Backend.fail("0002", "请选择目的地");
		}
		if (!OrderApi.notEmpty(r.get("made_date"))) {
			return Backend.fail("0002", "请选择出发时间");
		}
		JSONObject m = newMade(me);
		m.put("destination", dest);
		m.put("destinationStr", names(dest));
		m.put("route_id", r.list("route_id"));
		m.put("travel_mode", r.get("travel_mode"));
		m.put("start_city", r.get("start_city"));
		m.put("start_cityStr", OrderApi.notEmpty(r.get("start_city")) ? OrderApi.cityName(r.get("start_city")) : "");
		m.put("start_date", r.get("made_date"));
		m.put("days", r.get("days"));
		m.put("people_num", r.get("people_num"));
		m.put("children_num", r.get("children_num"));
		m.put("per_fee", r.get("per_fee"));
		m.put("is_incdec_days", r.get("is_incdec_days"));
		m.put("is_acture_fee", r.get("is_acture_fee"));
		m.put("services", r.list("services"));
		m.put("other_content", r.get("other_content"));
		m.put("mobile", r.get("mobile"));
		m.put("qq", r.get("qq"));
		m.put("link_name", r.get("link_name"));
		m.put("link_time", r.get("link_time"));
		m.put("email", r.get("email"));
		m.put("startDate", r.get("startDate"));
		m.put("endDate", r.get("endDate"));
		Backend.list("customs").add(m);
		JSONArray guides = new JSONArray();
		Date start = RouteApi.parse(r.get("made_date"));
		int days = Math.max(1, OrderApi.count(r.get("days")));
		for (Object x : Backend.list("guides")) {
			JSONObject g = (JSONObject) x;
			if (serves(g, dest) && free(g, start, days)) {
				guides.add(GuideApi.row(g));
			}
		}
		JSONObject data = new JSONObject();
		data.put("items", guides);
		data.put("madeId", m.getString("made_id"));
		data.put("token", r.get("token"));
		return guides.isEmpty() ? Backend.answer("0001", "未找到符合您所需的导游", data) : Backend.ok(data);
	}

	/** A new answer (待回复) of a guide to a requirement. */
	static JSONObject newAnswer(JSONObject m, JSONObject guide) {
		JSONObject a = new JSONObject(true);
		a.put("answer_id", Backend.newId());
		a.put("userId", guide.getString("userId"));
		a.put("name", guide.getString("caname"));
		a.put("headImgPath", guide.getString("head_image_path"));
		a.put("status", "0");
		a.put("fee", "");
		a.put("createtime", OrderApi.now());
		answers(m).add(a);
		m.put("sent", "Y");
		return a;
	}

	static JSONObject sendToGuider(Backend.Req r) {
		String me = OrderApi.owner(r);
		if (me == null) {
			return Backend.expired();
		}
		JSONObject m = myMade(me, r.get("orderid"));
		if (m == null) {
			return Backend.fail("0002", "该定制需求不存在");
		}
		// AppContext.sendOrderToGuider sends the chosen guides' ids as "guiderjson" (a JSON array)
		List<String> ids = r.list("guiderjson");
		List<JSONObject> guides = new ArrayList<JSONObject>();
		for (String id : ids) {
			JSONObject g = Backend.find("guides", "userId", id);
			if (g != null && !guides.contains(g)) {
				guides.add(g);
			}
		}
		if (guides.isEmpty()) {
			return Backend.fail("0002", "未找到符合您需求的导游");
		}
		JSONArray out = new JSONArray();
		for (JSONObject g : guides) {
			JSONObject existing = null;
			for (Object y : answers(m)) {
				if (g.getString("userId").equals(((JSONObject) y).getString("userId"))) {
					existing = (JSONObject) y;
				}
			}
			out.add(existing != null ? existing : newAnswer(m, g));
		}
		return Backend.items(out);
	}

	static JSONObject saveLinkMan(Backend.Req r) {
		String me = OrderApi.owner(r);
		if (me == null) {
			return Backend.expired();
		}
		JSONObject m = myMade(me, r.get("madeId"));
		if (m == null) {
			return Backend.fail("0002", "该定制需求不存在");
		}
		if (!OrderApi.notEmpty(r.get("linkName").trim()) || !OrderApi.notEmpty(r.get("linkPhone").trim())) {
			return Backend.fail("0002", "请填写联系人信息");
		}
		m.put("link_name", r.get("linkName").trim());
		m.put("mobile", r.get("linkPhone").trim());
		m.put("link_time", r.get("linkTime"));
		m.put("email", r.get("email"));
		m.put("qq", r.get("qq"));
		m.put("sent", "Y");
		return Backend.ok(new JSONObject());
	}

	static JSONObject myList(Backend.Req r) {
		String me = OrderApi.owner(r);
		if (me == null) {
			return Backend.expired();
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (Object x : Backend.list("customs")) {
			JSONObject m = (JSONObject) x;
			if (me.equals(m.getString("userMobile")) && "Y".equals(m.getString("sent"))) {
				mine.add(m);
			}
		}
		Collections.sort(mine, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(Long.parseLong(b.getString("made_id")), Long.parseLong(a.getString("made_id")));
			}
		});
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : mine) {
			JSONObject v = new JSONObject(true);
			for (String k : new String[] { "made_id", "made_no", "destinationStr", "start_date", "days", "per_fee", "people_num",
					"start_city", "is_acture_fee", "mobile", "status" }) {
				v.put(k, m.getString(k) == null ? "" : m.getString(k));
			}
			v.put("destination", JSON.toJSONString(m.get("destination")));
			v.put("name", m.getString("link_name") == null ? "" : m.getString("link_name"));
			JSONArray items = new JSONArray();
			for (Object y : answers(m)) {
				JSONObject a = (JSONObject) y;
				JSONObject av = new JSONObject(true);
				for (String k : new String[] { "name", "headImgPath", "answer_id", "status", "userId" }) {
					av.put(k, a.getString(k));
				}
				items.add(av);
			}
			v.put("items", items);
			rows.add(v);
		}
		return Backend.page(rows, r.get("pageindex"));
	}

	/** P10: type "N" cancels an answer (待回复/已回复); type "Y" accepts a replied plan into an unpaid custom order. */
	static JSONObject answerAffirm(Backend.Req r) {
		String me = OrderApi.owner(r);
		if (me == null) {
			return Backend.expired();
		}
		JSONObject[] ma = answer(me, r.get("made_id")); // P10 sends the answer's id as made_id
		if (ma == null) {
			return Backend.fail("0002", "该定制方案不存在");
		}
		JSONObject m = ma[0], a = ma[1];
		String status = a.getString("status");
		if ("N".equals(r.get("type"))) {
			if (!"0".equals(status) && !"1".equals(status)) {
				return Backend.fail("0002", "该定制不能取消");
			}
			a.put("status", "3");
			return Backend.ok(new JSONObject());
		} else if ("Y".equals(r.get("type"))) {
			if (!"1".equals(status)) {
				return Backend.fail("0002", "0".equals(status) ? "导游尚未回复方案" : "该方案不能下单");
			}
			JSONObject o = OrderApi.newOrder(me, "2");
			String days = m.getString("days") == null ? "" : m.getString("days");
			o.put("ref_id", a.getString("answer_id"));
			o.put("made_id", m.getString("made_id"));
			o.put("ref_title", m.getString("destinationStr") + (OrderApi.notEmpty(days) ? "@" + days + "天" : ""));
			o.put("ref_img", a.getString("headImgPath"));
			o.put("ref_date", m.getString("start_date"));
			o.put("destination", m.getString("destinationStr"));
			o.put("unit_price", a.getString("fee"));
			o.put("num", m.getString("people_num"));
			o.put("amount", a.getString("fee"));
			o.put("seller_id", a.getString("userId"));
			Backend.orders.put(o.getString("order_id"), o);
			a.put("status", "2");
			a.put("order_id", o.getString("order_id"));
			// The other guides' open answers end here.
			for (Object y : answers(m)) {
				JSONObject other = (JSONObject) y;
				if (other != a && ("0".equals(other.getString("status")) || "1".equals(other.getString("status")))) {
					other.put("status", "3");
				}
			}
			m.put("status", "1");
			JSONObject items = new JSONObject();
			items.put("orderId", o.getString("order_id"));
			items.put("fee", a.getString("fee"));
			items.put("days", days);
			return Backend.items(items);
		}
		return Backend.fail("0002", "操作类型有误");
	}

	/** G05: a private custom trip with one guide: the requirement and its answer at once. */
	static JSONObject sendForGuider(Backend.Req r) {
		String me = OrderApi.owner(r);
		if (me == null) {
			return Backend.expired();
		}
		JSONObject g = Backend.find("guides", "userId", r.get("guiderId"));
		if (g == null) {
			return Backend.fail("0002", "该导游不存在");
		}
		if (!OrderApi.notEmpty(r.get("destination")) || !OrderApi.notEmpty(r.get("startDate"))) {
			return Backend.fail("0002", "请填写完整的定制需求");
		}
		if (!OrderApi.notEmpty(r.get("name").trim()) || !OrderApi.notEmpty(r.get("mobile").trim())) {
			return Backend.fail("0002", "请填写联系人信息");
		}
		List<String> dest = new ArrayList<String>();
		for (String c : r.get("destination").split(",")) {
			if (c.trim().length() > 0) {
				dest.add(c.trim());
			}
		}
		JSONObject m = newMade(me);
		m.put("destination", dest);
		m.put("destinationStr", names(dest));
		m.put("route_id", r.get("routeId"));
		m.put("travel_mode", r.get("travelMode"));
		m.put("start_city", r.get("startCity"));
		m.put("start_cityStr", OrderApi.notEmpty(r.get("startCity")) ? OrderApi.cityName(r.get("startCity")) : "");
		m.put("start_date", r.get("startDate"));
		m.put("endDate", r.get("endDate"));
		m.put("days", r.get("days"));
		m.put("people_num", r.get("peopleNum"));
		m.put("per_fee", r.get("perFee"));
		m.put("services", r.list("services"));
		m.put("other_content", r.get("otherContent"));
		m.put("mobile", r.get("mobile").trim());
		m.put("qq", r.get("qq"));
		m.put("link_name", r.get("name").trim());
		m.put("link_time", r.get("linkTime"));
		m.put("language", r.get("language"));
		m.put("email", r.get("email"));
		m.put("guiderId", g.getString("userId"));
		Backend.list("customs").add(m);
		JSONObject a = newAnswer(m, g);
		JSONObject data = new JSONObject();
		data.put("madeId", m.getString("made_id"));
		data.put("answerId", a.getString("answer_id"));
		return Backend.ok(data);
	}

	private static final String[] SERVICES = { "1", "车辆服务", "2", "路线推荐", "3", "机/车辆代订", "4", "住宿安排", "5", "景点解说",
			"6", "景点门票", "7", "美食预订" };
	private static final String[] STATUS = { "待回复", "已回复", "已下单", "已取消" };

	/** The page of a requirement and one guide's answer (G06, P10): the guide's phone goes to the app through the bridge. */
	static String detailPage(String madeId, String answerId) {
		JSONObject[] ma = answer(null, answerId);
		if (ma == null || !ma[0].getString("made_id").equals(madeId)) {
			return null;
		}
		JSONObject m = ma[0];
		JSONObject a = ma[1];
		StringBuilder services = new StringBuilder();
		JSONArray codes = m.getJSONArray("services");
		for (int i = 0; codes != null && i < codes.size(); i++) {
			for (int k = 0; k < SERVICES.length; k += 2) {
				if (SERVICES[k].equals(codes.getString(i))) {
					services.append(services.length() > 0 ? " " : "").append(SERVICES[k + 1]);
				}
			}
		}
		int status = Math.max(0, Math.min(3, OrderApi.count(a.getString("status"))));
		JSONObject guide = Backend.find("guides", "userId", a.getString("userId"));
		StringBuilder b = Backend.html("定制详情");
		b.append("<h2>").append(GuideApi.esc(m.getString("destinationStr"))).append("</h2>");
		b.append("<p>需求编号：").append(GuideApi.esc(m.getString("made_no"))).append("</p>");
		b.append("<p>出发：").append(GuideApi.esc(m.getString("start_date"))).append(" · ").append(GuideApi.esc(m.getString("days")))
				.append("天 · ").append(GuideApi.esc(m.getString("people_num"))).append("人</p>");
		b.append("<p>人均预算：").append(OrderApi.notEmpty(m.getString("per_fee")) ? GuideApi.esc(m.getString("per_fee")) + "元" : "不确定")
				.append("</p>");
		b.append("<p>服务：").append(GuideApi.esc(services.toString())).append("</p>");
		b.append("<p>其它要求：").append(GuideApi.esc(m.getString("other_content"))).append("</p>");
		b.append("<h3>导游 ").append(GuideApi.esc(a.getString("name"))).append("：").append(STATUS[status]).append("</h3>");
		if (OrderApi.notEmpty(a.getString("fee"))) {
			b.append("<p>方案报价：").append(GuideApi.esc(a.getString("fee"))).append("元</p>");
		}
		if (guide != null && OrderApi.notEmpty(guide.getString("mobile"))) {
			b.append("<p><a href=\"#\" onclick=\"WebViewJavascriptBridge.callHandler('telPickerHandler',{tel:'")
					.append(GuideApi.esc(guide.getString("mobile"))).append("'});return false;\">联系导游</a></p>");
		}
		return b.append("</body></html>").toString();
	}
}
