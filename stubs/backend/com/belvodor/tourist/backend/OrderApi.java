/*
 * Replacement backend, orders area: route and guide-service orders and their status changes (pay, cancel, confirm,
 * refund, arbitration, evaluation), the payment checks, frequent travellers (contacts) and favourites.
 *
 * Order status (as P03_MyOrderAdapter / P03_MyOrderActivity / P08_MyOrderDetaileActivity show them):
 *   "0" 待付款 -> Cancel -> "6" 交易关闭; paid (Backend.markPaid, the payment channel) -> "1" 已付款
 *   "1" 已付款 -> Affirm -> "2" 交易成功 (evaluation "" until evaluate sets it); refund -> "3" 退款待确认
 *       (refund_type "2" full / "1" partial)
 *   "3" -> the seller's answer (sellerRefund): agree -> "5" 退款中, refuse -> "4" 拒绝退款 (plat_status "1")
 *   "4" -> the platform's arbitration (arbitrate): plat_status "2" 仲裁待确认 -> ArbitrationAffirm -> buyer_iscertain "Y"
 *   "5" -> refundConfirm -> full refund "6" 交易关闭, partial refund "2" 交易成功 with refund_type "1" (can evaluate)
 * Page user/guest/ordersDetail/<orderId>?token= (P08): the caller's order; the seller's phone goes to the app through
 * the bridge (telPickerHandler {tel}).
 */
package com.belvodor.tourist.backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class OrderApi {

	static void register() {
		Backend.routes.put("user/guest/route/sendRouteOrderInfo", OrderApi::sendRouteOrder);
		Backend.routes.put("user/guest/guider/sendGuiderOrderInfo", OrderApi::sendGuiderOrder);
		Backend.routes.put("user/guest/myOrderList", OrderApi::myOrderList);
		Backend.routes.put("user/guest/Cancel", OrderApi::cancel);
		Backend.routes.put("user/guest/refund", OrderApi::refund);
		Backend.routes.put("user/guest/refundConfirm", OrderApi::refundConfirm);
		Backend.routes.put("user/guest/Affirm", OrderApi::affirm);
		Backend.routes.put("user/guest/evaluate", OrderApi::evaluate);
		Backend.routes.put("user/guest/ArbitrationAffirm", OrderApi::arbitrationAffirm);
		Backend.routes.put("pub/payJudge", OrderApi::payJudge);
		Backend.routes.put("wechat/unifiedorder", OrderApi::unifiedOrder);
		Backend.routes.put("wechat/orderquery", OrderApi::orderQuery);
		Backend.routes.put("user/guest/findOrderByRefId", r -> orderByRef(r, r.get("refId")));
		Backend.routes.put("user/guest/getMyOrderInfoByMadeId", r -> orderByRef(r, r.get("madeId")));
		Backend.routes.put("user/guest/queryLinkMans", OrderApi::queryLinkMans);
		Backend.routes.put("user/guest/addLinkMan", OrderApi::addLinkMan);
		Backend.routes.put("user/guest/updateLinkMan", OrderApi::updateLinkMan);
		Backend.routes.put("user/guest/delLinkMan", OrderApi::delLinkMan);
		Backend.routes.put("user/guest/myFavorite", OrderApi::myFavorite);
		Backend.pages.put("user/guest/ordersDetail/", (id, r) -> detailPage(id, owner(r)));
	}

	/** Test hook: the seller's answer to a refund request (status "3"): agree -> "5", refuse -> "4". */
	public static void sellerRefund(String orderId, boolean agree) {
		JSONObject o = Backend.orders.get(orderId);
		if (o != null && "3".equals(o.getString("status"))) {
			o.put("status", agree ? "5" : "4");
			o.put("plat_status", agree ? "0" : "1");
		}
	}

	/** Test hook: the platform takes a refused refund ("4") to arbitration: plat_status "2", the buyer must confirm. */
	public static void arbitrate(String orderId) {
		JSONObject o = Backend.orders.get(orderId);
		if (o != null && "4".equals(o.getString("status"))) {
			o.put("plat_status", "2");
			o.put("buyer_iscertain", "N");
		}
	}

	/** Test hook: a copy of the stored order (what the app sent: refund_amount, eval_score ...), or null. */
	public static JSONObject order(String orderId) {
		JSONObject o = Backend.orders.get(orderId);
		return o == null ? null : (JSONObject) o.clone();
	}

	// ---- shared helpers (also used by CustomApi / MeichengApi) ----

	/** The caller's account key (its mobile), or null when the token is unknown. */
	static String owner(Backend.Req r) {
		String mobile = Backend.tokens.get(r.get("token"));
		return mobile != null && Backend.users.containsKey(mobile) ? mobile : null;
	}

	/** The user id shown to the app (user_id / authorId): the account's userId when it has one, else its mobile. */
	static String userId(String mobile) {
		JSONObject u = Backend.users.get(mobile);
		if (u != null) {
			for (String k : new String[] { "userId", "user_id", "id" }) {
				if (notEmpty(u.getString(k))) {
					return u.getString(k);
				}
			}
		}
		return mobile;
	}

	static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static BigDecimal num(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	static String plain(BigDecimal b) {
		b = b.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
		return (b.scale() < 0 ? b.setScale(0) : b).toPlainString();
	}

	/** A new unpaid order of the caller. */
	static JSONObject newOrder(String mobile, String type) {
		JSONObject o = new JSONObject();
		String id = Backend.newId();
		o.put("order_id", id);
		o.put("order_number", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
		o.put("order_type", type);
		o.put("status", "0");
		o.put("plat_status", "0");
		o.put("refund_type", "");
		o.put("evaluation", "");
		o.put("buyer_iscertain", "N");
		o.put("userMobile", mobile);
		o.put("createtime", now());
		return o;
	}

	/** The caller's order named by "orderId", or null (refused(r) then says why). */
	static JSONObject myOrder(Backend.Req r) {
		String me = owner(r);
		JSONObject o = me == null ? null : Backend.orders.get(r.get("orderId"));
		return o != null && me.equals(o.getString("userMobile")) ? o : null;
	}

	/** Why myOrder(r) found nothing: an unknown token, or no such order of the caller's. */
	static JSONObject refused(Backend.Req r) {
		return owner(r) == null ? Backend.expired() : Backend.fail("0002", "订单不存在");
	}

	static JSONObject orderIdAnswer(JSONObject o) {
		JSONObject items = new JSONObject();
		items.put("orderId", o.getString("order_id"));
		return Backend.items(items);
	}

	private static final String[] STATUS = { "待付款", "已付款", "交易成功", "退款待确认", "拒绝退款", "退款中", "交易关闭" };

	/** P08's page: what was booked, dates, people, amount, status and contact of the caller's (me's) order. */
	static String detailPage(String orderId, String me) {
		JSONObject o = me == null ? null : Backend.orders.get(orderId);
		if (o == null || !me.equals(o.getString("userMobile"))) {
			return null;
		}
		String title = o.getString("ref_title");
		StringBuilder b = Backend.html("订单详情");
		b.append("<h2>").append(GuideApi.esc(title.replace("@", " · "))).append("</h2>");
		b.append("<p>订单号：").append(GuideApi.esc(o.getString("order_number"))).append(" · ")
				.append(STATUS[Math.max(0, Math.min(6, count(o.getString("status"))))]).append("</p>");
		b.append("<p>出发：").append(GuideApi.esc(o.getString("ref_date"))).append(" · 目的地：")
				.append(GuideApi.esc(o.getString("destination"))).append("</p>");
		b.append("<p>人数：").append(GuideApi.esc(o.getString("num")));
		if (notEmpty(o.getString("man_num"))) {
			b.append("（成人").append(o.getString("man_num")).append(" 儿童").append(o.getString("children_num")).append(" 单房差")
					.append(o.getString("dfc_num")).append("）");
		}
		b.append("</p><p>单价：￥").append(GuideApi.esc(o.getString("unit_price"))).append(" · 总额：￥")
				.append(GuideApi.esc(o.getString("amount"))).append("</p>");
		b.append("<p>联系人：").append(GuideApi.esc(o.getString("link_name"))).append(" ").append(GuideApi.esc(o.getString("link_phone")))
				.append("</p>");
		JSONObject seller = Backend.find("guides", "userId", o.getString("seller_id"));
		if (seller != null && notEmpty(seller.getString("mobile"))) {
			b.append("<p><a href=\"#\" onclick=\"WebViewJavascriptBridge.callHandler('telPickerHandler',{tel:'")
					.append(GuideApi.esc(seller.getString("mobile"))).append("'});return false;\">联系卖家</a></p>");
		}
		return b.append("</body></html>").toString();
	}

	// ---- orders ----

	static JSONObject sendRouteOrder(Backend.Req r) {
		String me = owner(r);
		if (me == null) {
			return Backend.expired();
		}
		JSONObject route = Backend.find("routes", "routeId", r.get("routeId"));
		if (route == null) {
			return Backend.fail("0002", "该主题游不存在");
		}
		if (!notEmpty(r.get("refDate"))) {
			return Backend.fail("0002", "请选择出发时间");
		}
		if (!notEmpty(r.get("linkName")) || !notEmpty(r.get("linkPhone"))) {
			return Backend.fail("0002", "请填写联系人信息");
		}
		int man = count(r.get("manNum"));
		int child = count(r.get("childrenNum"));
		int dfc = count(r.get("dfcNum"));
		if (man < 1) {
			return Backend.fail("0002", "成人数至少为1");
		}
		BigDecimal mp = num(r.get("manPrice"));
		BigDecimal cp = num(r.get("childrenPrice"));
		BigDecimal dp = num(r.get("dfcPrice"));
		JSONArray cal = route.getJSONArray("priceCalendar");
		if (cal != null && !cal.isEmpty()) {
			// The day must be on the route's price calendar and still open; its prices are the ones charged.
			JSONObject day = null;
			for (Object x : cal) {
				JSONObject row = (JSONObject) x;
				if (r.get("refDate").trim().equals(row.getString("route_date"))) {
					day = row;
				}
			}
			if (day == null || !"N".equals(day.getString("is_order"))) {
				return Backend.fail("0002", "该日期不可预订，请重新选择出发时间");
			}
			mp = num(day.getString("route_price"));
			cp = num(day.getString("route_children_price"));
			dp = num(day.getString("diff_price"));
		}
		BigDecimal total = num(r.get("totalPrice"));
		BigDecimal sum = BigDecimal.ZERO;
		sum = sum.add(mp == null ? BigDecimal.ZERO : mp.multiply(new BigDecimal(man)));
		sum = sum.add(cp == null ? BigDecimal.ZERO : cp.multiply(new BigDecimal(child)));
		sum = sum.add(dp == null ? BigDecimal.ZERO : dp.multiply(new BigDecimal(dfc)));
		if (total == null || total.compareTo(sum) != 0) {
			return Backend.fail("0002", "订单金额有误，请重新下单");
		}
		JSONObject o = newOrder(me, "1");
		String title = route.getString("routeName");
		if (title != null && title.indexOf('@') < 0 && notEmpty(route.getString("days"))) {
			title = title + "@" + route.getString("days") + "天" + (notEmpty(route.getString("nights")) ? route.getString("nights") + "晚" : "");
		}
		o.put("ref_id", route.getString("routeId"));
		o.put("ref_title", title);
		o.put("ref_img", route.getString("coverImagePath"));
		o.put("ref_date", r.get("refDate"));
		o.put("destination", route.getString("destination"));
		o.put("unit_price", plain(mp == null ? BigDecimal.ZERO : mp));
		o.put("num", String.valueOf(man + child));
		o.put("amount", plain(total));
		o.put("man_num", String.valueOf(man));
		o.put("children_num", String.valueOf(child));
		o.put("dfc_num", String.valueOf(dfc));
		o.put("children_price", r.get("childrenPrice"));
		o.put("dfc_price", r.get("dfcPrice"));
		o.put("link_name", r.get("linkName"));
		o.put("link_phone", r.get("linkPhone"));
		o.put("link_email", r.get("linkEmail"));
		o.put("seller_id", route.getString("userId"));
		Backend.orders.put(o.getString("order_id"), o);
		return orderIdAnswer(o);
	}

	static int count(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static JSONObject sendGuiderOrder(Backend.Req r) {
		String me = owner(r);
		if (me == null) {
			return Backend.expired();
		}
		JSONObject guide = Backend.find("guides", "userId", r.get("seller_id"));
		if (guide == null) {
			return Backend.fail("0002", "该导游不存在");
		}
		if (!notEmpty(r.get("link_name")) || !notEmpty(r.get("link_phone"))) {
			return Backend.fail("0002", "请填写联系人信息");
		}
		List<String> dates = new ArrayList<String>();
		for (String d : r.get("ref_date").split(",")) {
			if (d.trim().length() > 0) {
				dates.add(d.trim());
			}
		}
		if (dates.isEmpty()) {
			return Backend.fail("0002", "请选择出行日期");
		}
		for (String d : dates) {
			JSONObject day = workDay(guide, d);
			if (day == null || !"N".equals(day.getString("isOrder"))) {
				return Backend.fail("0002", "导游" + d + "不可预约，请重新选择出行日期");
			}
		}
		for (String d : dates) {
			GuideApi.book(guide.getString("userId"), d);
		}
		BigDecimal unit = num(r.get("unit_price"));
		if (unit == null) {
			unit = num(guide.getString("fee1"));
		}
		if (unit == null) {
			unit = BigDecimal.ZERO;
		}
		int people = Math.max(1, count(r.get("num")));
		JSONObject o = newOrder(me, "3");
		String title = notEmpty(r.get("refTitle")) ? r.get("refTitle") : guide.getString("caname");
		o.put("ref_id", notEmpty(r.get("refId")) ? r.get("refId") : guide.getString("userId"));
		o.put("ref_title", title + "@" + dates.size() + "天");
		String img = guide.getString("coverImgPath");
		o.put("ref_img", notEmpty(img) && !"null".equals(img) ? img : guide.getString("head_image_path"));
		o.put("ref_date", r.get("ref_date"));
		o.put("destination", notEmpty(guide.getString("cityCode")) ? cityName(guide.getString("cityCode")) : firstOf(guide, "city", "cityname"));
		o.put("unit_price", plain(unit));
		o.put("num", String.valueOf(people));
		o.put("amount", plain(unit.multiply(new BigDecimal(dates.size()))));
		o.put("seller_id", guide.getString("userId"));
		o.put("service_type", r.get("serviceType"));
		o.put("link_name", r.get("link_name"));
		o.put("link_phone", r.get("link_phone"));
		o.put("link_email", r.get("email"));
		o.put("card_type", r.get("cardType"));
		o.put("card_no", r.get("cardNo"));
		Backend.orders.put(o.getString("order_id"), o);
		return orderIdAnswer(o);
	}

	/** The guide's work-calendar row of a day (yyyy-MM-dd), or null. */
	static JSONObject workDay(JSONObject guide, String day) {
		JSONArray rows = guide.getJSONArray("workCalendar");
		Date d = RouteApi.parse(day);
		if (rows == null || d == null) {
			return null;
		}
		for (Object x : rows) {
			JSONObject row = (JSONObject) x;
			if (d.equals(RouteApi.parse(row.getString("serviceDate")))) {
				return row;
			}
		}
		return null;
	}

	/** A city's name from the seed cities (citycode -> cityname), else from MeichengApi's Hunan list, else the code. */
	static String cityName(String code) {
		JSONObject c = Backend.find("cities", "citycode", code);
		if (c != null && notEmpty(c.getString("cityname"))) {
			return c.getString("cityname");
		}
		String n = MeichengApi.HUNAN.get(code);
		return n == null ? code : n;
	}

	static String firstOf(JSONObject j, String... keys) {
		for (String k : keys) {
			if (notEmpty(j.getString(k))) {
				return j.getString(k);
			}
		}
		return "";
	}

	static JSONObject myOrderList(Backend.Req r) {
		String me = owner(r);
		if (me == null) {
			return Backend.expired();
		}
		List<String> wanted = new ArrayList<String>();
		for (String s : r.get("status").split(",")) {
			if (s.trim().length() > 0) {
				wanted.add(s.trim());
			}
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject o : Backend.orders.values()) {
			if (me.equals(o.getString("userMobile")) && (wanted.isEmpty() || wanted.contains(o.getString("status")))) {
				mine.add(o);
			}
		}
		Collections.sort(mine, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(Long.parseLong(b.getString("order_id")), Long.parseLong(a.getString("order_id")));
			}
		});
		return Backend.page(mine, r.get("pageindex"));
	}

	static JSONObject cancel(Backend.Req r) {
		JSONObject o = myOrder(r);
		if (o == null) {
			return refused(r);
		}
		if (!"0".equals(o.getString("status"))) {
			return Backend.fail("0002", "该订单不能取消");
		}
		o.put("status", "6");
		o.put("close_reason", "cancel");
		release(o);
		return Backend.ok(new JSONObject());
	}

	/** A cancelled guide order frees the guide's booked days again. */
	static void release(JSONObject o) {
		JSONObject guide = "3".equals(o.getString("order_type")) ? Backend.find("guides", "userId", o.getString("seller_id")) : null;
		if (guide == null) {
			return;
		}
		for (String d : o.getString("ref_date").split(",")) {
			JSONObject day = workDay(guide, d.trim());
			if (day != null) {
				day.put("isOrder", "N");
				day.put("isOrderStr", "可约");
			}
		}
	}

	static JSONObject refund(Backend.Req r) {
		JSONObject o = myOrder(r);
		if (o == null) {
			return refused(r);
		}
		if (!"1".equals(o.getString("status"))) {
			return Backend.fail("0002", "该订单不能申请退款");
		}
		String type = r.get("type");
		if (!"1".equals(type) && !"2".equals(type)) {
			return Backend.fail("0002", "退款类型有误");
		}
		BigDecimal amount = num(r.get("amount"));
		BigDecimal total = num(o.getString("amount"));
		if (amount == null || amount.signum() <= 0) {
			return Backend.fail("0002", "请填写退款金额");
		}
		if (total != null && amount.compareTo(total) > 0) {
			return Backend.fail("0002", "退款金额不能大于总金额");
		}
		if (!notEmpty(r.get("reason"))) {
			return Backend.fail("0002", "请填写退款理由");
		}
		o.put("status", "3");
		o.put("refund_type", type);
		o.put("refund_amount", plain("2".equals(type) && total != null ? total : amount));
		o.put("refund_reason", r.get("reason"));
		return Backend.ok(new JSONObject());
	}

	static JSONObject refundConfirm(Backend.Req r) {
		JSONObject o = myOrder(r);
		if (o == null) {
			return refused(r);
		}
		if (!"5".equals(o.getString("status"))) {
			return Backend.fail("0002", "该订单不在退款中");
		}
		o.put("status", "1".equals(o.getString("refund_type")) ? "2" : "6");
		return Backend.ok(new JSONObject());
	}

	static JSONObject affirm(Backend.Req r) {
		JSONObject o = myOrder(r);
		if (o == null) {
			return refused(r);
		}
		if (!"1".equals(o.getString("status"))) {
			return Backend.fail("0002", "该订单不能确认");
		}
		o.put("status", "2");
		o.put("affirm_time", now());
		o.put("affirm_smscode", r.get("smscode")); // the SMS code sent with it
		return Backend.ok(new JSONObject());
	}

	static JSONObject evaluate(Backend.Req r) {
		JSONObject o = myOrder(r);
		if (o == null) {
			return refused(r);
		}
		if (!"2".equals(o.getString("status")) || "2".equals(o.getString("refund_type"))) {
			return Backend.fail("0002", "该订单不能评价");
		}
		if (notEmpty(o.getString("evaluation"))) {
			return Backend.fail("0002", "该订单已评价");
		}
		for (String k : new String[] { "fwtd", "fwzl", "msxf" }) {
			int s = count(r.get(k));
			if (s < 1 || s > 5) {
				return Backend.fail("0002", "评分有误");
			}
		}
		// The total score is the three ratings' sum.
		if (count(r.get("score")) != count(r.get("fwtd")) + count(r.get("fwzl")) + count(r.get("msxf"))) {
			return Backend.fail("0002", "评分有误");
		}
		o.put("evaluation", notEmpty(r.get("evaluation")) ? r.get("evaluation") : "1");
		o.put("eval_content", r.get("content"));
		o.put("eval_score", r.get("score"));
		o.put("eval_fwtd", r.get("fwtd"));
		o.put("eval_fwzl", r.get("fwzl"));
		o.put("eval_msxf", r.get("msxf"));
		o.put("eval_time", now());
		return Backend.ok(new JSONObject());
	}

	static JSONObject arbitrationAffirm(Backend.Req r) {
		JSONObject o = myOrder(r);
		if (o == null) {
			return refused(r);
		}
		if (!"4".equals(o.getString("status")) || !"2".equals(o.getString("plat_status"))
				|| "Y".equals(o.getString("buyer_iscertain"))) {
			return Backend.fail("0002", "该订单无需确认仲裁结果");
		}
		o.put("buyer_iscertain", "Y");
		return Backend.ok(new JSONObject());
	}

	// ---- payment ----

	static JSONObject payJudge(Backend.Req r) {
		JSONObject o = Backend.orders.get(r.get("orderId"));
		if (o == null) {
			return Backend.fail("0002", "订单不存在");
		}
		if (!"0".equals(o.getString("status"))) {
			return Backend.fail("0003", "该订单已被锁定，暂时不支持支付");
		}
		String channel = r.get("payChannel");
		if (!"alipay".equals(channel) && !"wxpay".equals(channel)) {
			return Backend.fail("0002", "支付方式有误");
		}
		String payId = "P" + o.getString("order_id") + Backend.newId();
		o.put("pay_order_id", payId);
		o.put("pay_channel", channel);
		JSONObject items = new JSONObject();
		items.put("orderId", payId);
		return Backend.items(items);
	}

	static JSONObject unifiedOrder(Backend.Req r) {
		JSONObject o = myOrder(r);
		if (o == null) {
			return refused(r);
		}
		if (!"0".equals(o.getString("status"))) {
			return Backend.fail("0003", "该订单已被锁定，暂时不支持支付");
		}
		JSONObject d = new JSONObject();
		String prepay = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Backend.newId();
		o.put("prepay_id", prepay);
		d.put("appid", "wx0000000000000000");
		d.put("partnerid", "1000000000");
		d.put("prepayid", prepay);
		d.put("prepay_id", prepay);
		d.put("noncestr", Long.toHexString(System.nanoTime()));
		d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		d.put("package", "Sign=WXPay");
		// The sign here is the upper-case hex of a Java hashCode of the prepay id plus the order
		// id. WeChat Pay's app payment instead expects a signature over the sorted request fields
		// and the merchant key, computed as MD5 or HMAC-SHA256. The WeChat SDK would therefore
		// reject this sign.
		d.put("sign", Integer.toHexString((prepay + o.getString("order_id")).hashCode()).toUpperCase());
		d.put("orderId", o.getString("order_id"));
		d.put("total_fee", o.getString("amount"));
		JSONObject data = new JSONObject();
		data.putAll(d);
		JSONObject items = new JSONObject();
		items.putAll(d);
		data.put("items", items);
		return Backend.ok(data);
	}

	static JSONObject orderQuery(Backend.Req r) {
		JSONObject o = myOrder(r);
		if (o == null) {
			return refused(r);
		}
		boolean paid = !"0".equals(o.getString("status")) && !"cancel".equals(o.getString("close_reason"));
		JSONObject items = new JSONObject();
		items.put("trade_state", paid ? "SUCCESS" : "NOTPAY");
		items.put("out_trade_no", o.getString("order_id"));
		items.put("total_fee", o.getString("amount"));
		return Backend.items(items);
	}

	/** findOrderByRefId (refId) / getMyOrderInfoByMadeId (madeId): the caller's newest order for a custom trip or ref. */
	static JSONObject orderByRef(Backend.Req r, String ref) {
		String me = owner(r);
		if (me == null) {
			return Backend.expired();
		}
		JSONObject found = null;
		for (JSONObject o : Backend.orders.values()) {
			if (me.equals(o.getString("userMobile")) && notEmpty(ref)
					&& (ref.equals(o.getString("made_id")) || ref.equals(o.getString("ref_id")))) {
				if (found == null || Long.parseLong(o.getString("order_id")) > Long.parseLong(found.getString("order_id"))) {
					found = o;
				}
			}
		}
		if (found == null) {
			return Backend.fail("0001", "暂无该订单信息");
		}
		JSONObject items = new JSONObject();
		items.put("order_id", found.getString("order_id"));
		items.put("status", Integer.parseInt(found.getString("status")));
		items.put("ref_title", found.getString("ref_title"));
		items.put("amount", found.getString("amount"));
		items.put("ref_id", found.getString("ref_id"));
		return Backend.items(items);
	}

	// ---- frequent travellers ----

	static JSONObject linkManView(JSONObject l) {
		JSONObject v = new JSONObject();
		for (String k : new String[] { "id", "name", "link_phone", "card_type", "card_no", "user_id" }) {
			v.put(k, l.getString(k));
		}
		return v;
	}

	static JSONObject queryLinkMans(Backend.Req r) {
		String me = owner(r);
		if (me == null) {
			return Backend.expired();
		}
		JSONArray out = new JSONArray();
		for (Object x : Backend.list("linkmen")) {
			JSONObject l = (JSONObject) x;
			if (me.equals(l.getString("userMobile"))) {
				out.add(linkManView(l));
			}
		}
		return Backend.items(out);
	}

	static JSONObject addLinkMan(Backend.Req r) {
		String me = owner(r);
		if (me == null) {
			return Backend.expired();
		}
		if (!notEmpty(r.get("linkname").trim())) {
			return Backend.fail("0002", "真实姓名不能为空！");
		}
		if (!notEmpty(r.get("linkphone").trim())) {
			return Backend.fail("0002", "手机号码不能为空！");
		}
		JSONObject l = new JSONObject();
		l.put("id", Backend.newId());
		l.put("name", r.get("linkname").trim());
		l.put("link_phone", r.get("linkphone").trim());
		l.put("card_type", r.get("cardtype"));
		l.put("card_no", r.get("cardno"));
		l.put("user_id", userId(me));
		l.put("userMobile", me);
		Backend.list("linkmen").add(l);
		return Backend.items(linkManView(l));
	}

	static JSONObject myLinkMan(String me, String id) {
		for (Object x : Backend.list("linkmen")) {
			JSONObject l = (JSONObject) x;
			if (me.equals(l.getString("userMobile")) && id.equals(l.getString("id"))) {
				return l;
			}
		}
		return null;
	}

	static JSONObject updateLinkMan(Backend.Req r) {
		String me = owner(r);
		if (me == null) {
			return Backend.expired();
		}
		JSONObject l = myLinkMan(me, r.get("linkmanid"));
		if (l == null) {
			return Backend.fail("0002", "该出行人不存在");
		}
		String[][] map = { { "linkname", "name" }, { "linkphone", "link_phone" }, { "cardtype", "card_type" }, { "cardno", "card_no" } };
		for (String[] m : map) {
			if (notEmpty(r.get(m[0]).trim())) {
				l.put(m[1], r.get(m[0]).trim());
			}
		}
		return Backend.items(linkManView(l));
	}

	static JSONObject delLinkMan(Backend.Req r) {
		String me = owner(r);
		if (me == null) {
			return Backend.expired();
		}
		JSONObject l = myLinkMan(me, r.get("id"));
		if (l == null) {
			return Backend.fail("0002", "该出行人不存在");
		}
		Backend.list("linkmen").remove(l);
		return Backend.ok(new JSONObject());
	}

	// ---- favourites ----

	static final List<String> DATATYPES = Arrays.asList("route", "travels", "guider");

	/** The favourite's object: a route (RouteList), a travel note (M01_MeiCheng view) or a guide (FindRouteGuider). */
	static JSONObject favoriteTarget(String datatype, String dataid) {
		if ("route".equals(datatype)) {
			JSONObject route = Backend.find("routes", "routeId", dataid);
			return route == null ? null : RouteApi.row(route);
		} else if ("travels".equals(datatype)) {
			JSONObject t = Backend.find("travels", "journeyId", dataid);
			return t == null ? null : MeichengApi.view(t);
		} else {
			JSONObject guide = Backend.find("guides", "userId", dataid);
			return guide == null ? null : GuideApi.row(guide);
		}
	}

	static JSONObject myFavorite(Backend.Req r) {
		String me = owner(r);
		if (me == null) {
			return Backend.expired();
		}
		String opt = r.get("opttype");
		String type = r.get("datatype");
		String id = r.get("dataid");
		if (!DATATYPES.contains(type)) {
			return Backend.fail("0002", "收藏类型有误");
		}
		JSONArray favs = Backend.list("favorites");
		if ("query".equals(opt)) {
			JSONArray out = new JSONArray();
			for (int i = favs.size() - 1; i >= 0; i--) {
				JSONObject f = favs.getJSONObject(i);
				if (me.equals(f.getString("userMobile")) && type.equals(f.getString("datatype"))) {
					JSONObject target = favoriteTarget(type, f.getString("dataid"));
					if (target != null) {
						out.add(target);
					}
				}
			}
			return Backend.items(out);
		} else if ("add".equals(opt)) {
			if (favoriteTarget(type, id) == null) {
				return Backend.fail("0002", "收藏的内容不存在");
			}
			for (Object x : favs) {
				JSONObject f = (JSONObject) x;
				if (me.equals(f.getString("userMobile")) && type.equals(f.getString("datatype")) && id.equals(f.getString("dataid"))) {
					return Backend.answer("0000", "已收藏", new JSONObject());
				}
			}
			JSONObject f = new JSONObject();
			f.put("userMobile", me);
			f.put("datatype", type);
			f.put("dataid", id);
			f.put("createtime", now());
			favs.add(f);
			return Backend.answer("0000", "收藏成功", new JSONObject());
		} else if ("del".equals(opt)) {
			for (Iterator<Object> it = favs.iterator(); it.hasNext();) {
				JSONObject f = (JSONObject) it.next();
				if (me.equals(f.getString("userMobile")) && type.equals(f.getString("datatype")) && id.equals(f.getString("dataid"))) {
					it.remove();
					return Backend.answer("0000", "删除成功", new JSONObject());
				}
			}
			return Backend.fail("0002", "删除失败");
		}
		return Backend.fail("0002", "操作类型有误");
	}
}
