/*
 * End-to-end tests of the order screens: the person-tab entries that open P03 with a status
 * filter, row buttons, the P08 detail page and its buttons, and P11 refund. They also cover P12
 * confirm with an SMS code, P13 evaluation, paying a custom-trip order in P15, and refund and
 * arbitration answers. Orders are seeded through OrdersCase helpers and backend calls such as
 * OrderApi.sellerRefund, then screens are opened with orders(), follow() or start(). Results are
 * read from the UI and again from OrderApi.order. The custom, page and row helpers at the bottom
 * are also used by the other test classes.
 */
package com.belvodor.tourist.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileNotFoundException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.backend.Backend;
import com.belvodor.tourist.backend.CustomApi;
import com.belvodor.tourist.backend.OrderApi;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.jsbridge.BridgeWebView;
import com.belvodor.tourist.person_centered_activity.P08_MyOrderDetaileActivity;
import com.belvodor.tourist.person_centered_activity.P10_MyCustomDetailActivity;
import com.belvodor.tourist.person_centered_activity.P11_ShenQingTuiKuanActivity;
import com.belvodor.tourist.person_centered_activity.P12_QueRenDingDanActivity;
import com.belvodor.tourist.theme_activity.T05_ThemePayMoneyActivity;
import com.belvodor.tourist.wxpay.WXPayActivity;

/** My orders, order detail, refund, confirm, evaluate, paying a custom-trip order. */
public class OrdersTest extends OrdersCase {

	@Test
	public void myOrders_entriesListRowsAndRowButtons() throws Exception {
		login();
		String unpaid = routeOrder();
		paidOrder();
		// Each entry passes its status filter as an extra. Only the unpaid and paid entries have a
		// row here; the others are empty.
		int[] entries = { R.id.p00_daifkuan_rl, R.id.p00_daiqueren_rl, R.id.p00_daipingjia_rl, R.id.p00_tuikuan_rl };
		String[] statuses = { "0", "1", "2,6", "3,4,5,7" };
		for (int i = 0; i < entries.length; i++) {
			assertEquals(statuses[i], screen(orders(entries[i], i < 2 ? 1 : 0)).getIntent().getStringExtra("status"));
		}
		ListView lv = orders(R.id.p00_allorder_tv, 2);
		Activity all = screen(lv);
		// The all-orders entry passes an empty filter.
		assertEquals("", all.getIntent().getStringExtra("status"));
		// Newest first: the paid order is on top.
		assertEquals("已付款 申请退款 确认", row(rows(lv).get(0)));
		View row = rows(lv).get(1);
		assertEquals("待付款 取消订单 付款 主题游 ￥168", row(row) + " " + text(row, R.id.p03_item_title) + " "
				+ text(row, R.id.p03_item_allmoney));

		tap(lv, row);
		Intent detail = started(all, P08_MyOrderDetaileActivity.class);
		assertEquals(unpaid + " 0", detail.getStringExtra("orderId") + " " + detail.getStringExtra("status"));
		// On an unpaid row the right button pays, passing the order id and the price 168 to T05.
		row.findViewById(R.id.p03_item_right).performClick();
		Intent pay = started(all, T05_ThemePayMoneyActivity.class);
		assertEquals(unpaid + " 168", pay.getStringExtra("orderId") + " " + pay.getStringExtra("ckPrice"));
		// The left button cancels after the confirm dialog; the row then shows closed with both
		// buttons hidden.
		row.findViewById(R.id.p03_item_left).performClick();
		assertEquals("是否取消订单？", confirm());
		waitUntil(() -> row(rows(lv).get(1)).equals("交易关闭 - -"));
	}

	@Test
	public void orderDetail_pageButtonsAndScanDetailFromCustomTrip() throws Exception {
		login();
		String id = paidOrder();
		ListView lv = orders(R.id.p00_daiqueren_rl, 1);
		tap(lv, rows(lv).get(0));
		Activity p08 = follow(screen(lv));
		// The detail page URL is the base, then the order id, then the token as a query parameter.
		String url = URLs.MyOrderDetail_HTTP + id + "?token=" + token();
		assertEquals(url, page(p08, R.id.p08_webview));
		String html = fetch(url);
		// The server renders the route, status, head count, total and contact into the page.
		assertTrue(html, html.contains("<h2>岳麓山橘子洲一日游 · 1天</h2>") && html.contains(" · 已付款</p>")
				&& html.contains("人数：1（成人1 儿童0 单房差0）") && html.contains("总额：￥168") && html.contains("联系人：张三 13900000000"));
		Matcher tel = Pattern.compile("callHandler\\('telPickerHandler',(\\{.*?\\})\\)").matcher(html);
		assertTrue(tel.find());
		((BridgeWebView) p08.findViewById(R.id.p08_webview)).dispatch("telPickerHandler", tel.group(1));
		assertEquals("tel:13800000001", shadowOf(p08).getNextStartedActivity().getDataString()); // the route's guide
		// With an expired token the page fetch fails with FileNotFoundException.
		assertThrows(FileNotFoundException.class, () -> fetch(URLs.MyOrderDetail_HTTP + id + "?token=expired"));
		login(); // another user gets no page of this order
		assertThrows(FileNotFoundException.class, () -> fetch(URLs.MyOrderDetail_HTTP + id + "?token=" + token()));
		assertEquals("申请退款 确认", text(p08, R.id.p08_orderdetail_left) + " " + text(p08, R.id.p08_orderdetail_right));
		// The right button opens P12 for confirmation with the order id; the left one opens P11
		// with the amount 168.
		p08.findViewById(R.id.p08_orderdetail_right).performClick();
		assertEquals(id, started(p08, P12_QueRenDingDanActivity.class).getStringExtra("orderId"));
		p08.findViewById(R.id.p08_orderdetail_left).performClick();
		assertEquals("168", started(p08, P11_ShenQingTuiKuanActivity.class).getStringExtra("amount"));

		// a custom trip's accepted plan: P10 查看订单 -> P08 finds the order by the trip and offers to pay it
		String[] trip = customTrip("g201");
		CustomApi.reply(trip[1], null);
		// Per the comment above, the accepted plan yields an order whose id is read from the
		// answer.
		String order = ac().cancelCustom(token(), trip[1], "Y").getJSONObject("data").getJSONObject("items").getString("orderId");
		Activity p10 = start(P10_MyCustomDetailActivity.class, custom(trip, "2"));
		assertEquals("查看订单", text(p10, R.id.p10_customdetail_right));
		p10.findViewById(R.id.p10_customdetail_right).performClick();
		Activity scan = follow(p10);
		// P08 first finds the order by the trip, so the test polls until the pay button appears.
		waitUntil(() -> "立即支付".equals(text(scan, R.id.p08_orderdetail_right)));
		assertEquals(URLs.MyOrderDetail_HTTP + order + "?token=" + token(), page(scan, R.id.p08_webview));
		scan.findViewById(R.id.p08_orderdetail_right).performClick();
		Intent pay = started(scan, T05_ThemePayMoneyActivity.class);
		// 660 is the plan's price, the same figure P15 shows; P08 finishes after starting payment.
		assertEquals(order + " 660", pay.getStringExtra("orderId") + " " + pay.getStringExtra("ckPrice"));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void refund_fromTheRowButton() throws Exception {
		login();
		String id = paidOrder();
		ListView lv = orders(R.id.p00_daiqueren_rl, 1);
		View row = rows(lv).get(0);
		tap(lv, row);
		started(screen(lv), P08_MyOrderDetaileActivity.class);
		row.findViewById(R.id.p03_item_left).performClick();
		// From a paid row the left button asks first and then opens P11 prefilled with the full
		// 168.
		assertEquals("是否确认申请退款？", confirm());
		Activity p11 = follow(screen(lv));
		assertEquals("168", text(p11, R.id.p11_et_money));
		type(p11, R.id.p11_tuikuan_reason, "行程有变");
		p11.findViewById(R.id.p11_sure_button).performClick();
		waitUntil(p11::isFinishing);
		// After a successful refund request the app stores "success" under p08_order.
		assertEquals("success", ac().getProperty("p08_order"));
		assertEquals("2 168", OrderApi.order(id).getString("refund_type") + " " + OrderApi.order(id).getString("refund_amount"));
		// The order now appears in the refund entry's list, waiting for the seller.
		assertEquals("退款待确认 - 查看详情", row(rows(orders(R.id.p00_tuikuan_rl, 1)).get(0)));
	}

	@Test
	public void confirm_fromTheDetailHidesItsButtons() throws Exception {
		login();
		paidOrder();
		ListView lv = orders(R.id.p00_daiqueren_rl, 1);
		tap(lv, rows(lv).get(0));
		// The detail's controller is kept so it can be resumed after P12 finishes.
		ActivityController<? extends Activity> detail = following(screen(lv));
		Activity p08 = detail.get();
		p08.findViewById(R.id.p08_orderdetail_right).performClick();
		Activity p12 = follow(p08);
		assertEquals("￥168", text(p12, R.id.p12_allmoney));
		p12.findViewById(R.id.p12_sure_button).performClick();
		waitToast("订单确认成功");
		assertTrue(p12.isFinishing());
		// On resume P08 reloads and hides its bottom bar for the confirmed order.
		detail.pause().resume();
		assertEquals(View.GONE, p08.findViewById(R.id.p08_bottom_linearlayout).getVisibility());
		assertEquals("交易成功 - 评价", row(rows(orders(R.id.p00_daipingjia_rl, 1)).get(0)));
	}

	@Test
	public void evaluate_sendsTheThreeRatingsAndTheirSum() throws Exception {
		login();
		String id = paidOrder();
		ac().querenOrder(token(), id, "");
		ListView lv = orders(R.id.p00_daipingjia_rl, 1);
		View row = rows(lv).get(0);
		tap(lv, row);
		started(screen(lv), P08_MyOrderDetaileActivity.class);
		row.findViewById(R.id.p03_item_right).performClick();
		Activity p13 = follow(screen(lv));
		// Star clicks within one rating override each other, so the first rating ends at 2 after
		// 5. The ratings are 2, 4 and 5, and the score sent is their sum, 11.
		for (int star : new int[] { R.id.p13_taidu_iv5, R.id.p13_taidu_iv2, R.id.p13_zhiliang_iv4, R.id.p13_miaoshu_iv5 }) {
			p13.findViewById(star).performClick();
		}
		type(p13, R.id.p13_other_content, "讲解很好");
		p13.findViewById(R.id.p13_sure_button).performClick();
		waitUntil(p13::isFinishing);
		JSONObject o = OrderApi.order(id);
		assertEquals("11 2 4 5 讲解很好", o.getString("eval_score") + " " + o.getString("eval_fwtd") + " "
				+ o.getString("eval_fwzl") + " " + o.getString("eval_msxf") + " " + o.getString("eval_content"));
		assertEquals("交易成功 - 查看详情", row(rows(orders(R.id.p00_daipingjia_rl, 1)).get(0)));
	}

	@Test
	public void payCustomTripOrder_staysUnpaid() throws Exception {
		login();
		String[] trip = customTrip("g201");
		CustomApi.reply(trip[1], null);
		Activity p10 = start(P10_MyCustomDetailActivity.class, custom(trip, "1"));
		p10.findViewById(R.id.p10_customdetail_right).performClick();
		// P15 opens only after P10's server call, hence followAnswer.
		Activity p15 = followAnswer(p10);
		assertEquals("李湘导 660元 2天", text(p15, R.id.p15_guider_name) + " " + text(p15, R.id.p15_money) + " "
				+ text(p15, R.id.p15_days));
		String order = p15.getIntent().getStringExtra("orderId");
		// Sending with no payment method picked is refused with a toast.
		p15.findViewById(R.id.t05_xiadan_btn).performClick();
		assertEquals("请选择支付方式", toast());
		// With this option picked, paying ends with 支付未完成 and the order stays at status 0.
		p15.findViewById(R.id.p15_relative_zhifubao).performClick();
		p15.findViewById(R.id.t05_xiadan_btn).performClick();
		waitToast("支付未完成");
		assertEquals("0", OrderApi.order(order).getString("status"));
		p15.findViewById(R.id.p15_relative_weixin).performClick();
		p15.findViewById(R.id.t05_xiadan_btn).performClick();
		waitUntil(p15::isFinishing);
		// The other option finishes P15 and starts WXPayActivity with the order id and the answer
		// id as ref_id.
		Intent wx = started(p15, WXPayActivity.class);
		assertEquals(order + " " + trip[1], wx.getStringExtra("orderId") + " " + wx.getStringExtra("ref_id"));
	}

	@Test
	public void refundAnswers_arbitrationResultAndRefundReceived() throws Exception {
		login();
		String refused = refund("168", "2");
		OrderApi.sellerRefund(refused, false);
		OrderApi.arbitrate(refused);
		String agreed = refund("168", "2");
		OrderApi.sellerRefund(agreed, true);
		ListView lv = orders(R.id.p00_tuikuan_rl, 2);
		View row = rows(lv).get(0);
		// The agreed refund was made last, so it is on top.
		assertEquals("退款中 - 退款确认", row(row));
		assertEquals("仲裁待确认 - 确认结果", row(rows(lv).get(1)));
		tap(lv, row);
		started(screen(lv), P08_MyOrderDetaileActivity.class);
		// Confirming the refund was received sets status 6, which is outside this list's filter,
		// so the row leaves.
		row.findViewById(R.id.p03_item_right).performClick();
		assertEquals("是否确认已退款？", confirm());
		waitUntil(() -> rows(lv).size() == 1);
		assertEquals("6", OrderApi.order(agreed).getString("status"));

		tap(lv, rows(lv).get(0));
		Activity p08 = follow(screen(lv));
		// For the arbitrated order, the detail's right button affirms the result and closes P08.
		p08.findViewById(R.id.p08_orderdetail_right).performClick();
		waitToast("确认仲裁成功");
		assertTrue(p08.isFinishing());
		assertEquals("Y", OrderApi.order(refused).getString("buyer_iscertain"));
	}

	/** The extras P04 passes to P10 for the trip's first answer. */
	static Intent custom(String[] trip, String status) {
		// Matches what P04 passes when its first answer row is tapped.
		return new Intent().putExtra("guiderName", "李湘导").putExtra("madeId", trip[0]).putExtra("answerId", trip[1])
				.putExtra("status", status);
	}

	static String page(Activity a, int webview) {
		// The URL last loaded into that WebView, as recorded by the shadow.
		return shadowOf((WebView) a.findViewById(webview)).getLastLoadedUrl();
	}

	static String row(View row) {
		// Status and both row buttons joined with spaces, "-" for a hidden one.
		return text(row, R.id.p03_item_status) + " " + text(row, R.id.p03_item_left) + " " + text(row, R.id.p03_item_right);
	}

	@Test
	public void confirm_otherKeysKeepTheDetailAndTheTypedCodeIsSent() throws Exception {
		String mobile = login();
		String id = paidOrder();
		ListView lv = orders(R.id.p00_daiqueren_rl, 1);
		tap(lv, rows(lv).get(0));
		Activity p08 = follow(screen(lv));
		// A key other than back must leave the detail open.
		p08.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(p08.isFinishing());
		p08.findViewById(R.id.p08_orderdetail_right).performClick();
		Activity p12 = follow(p08);
		type(p12, R.id.p12_et_phone, mobile);
		p12.findViewById(R.id.p12_code_btn).performClick();
		waitToast("短信验证码已发送，请注意查收");
		// The code comes from the backend for that mobile, and the confirmation must store it as
		// affirm_smscode.
		type(p12, R.id.p12_et_code, Backend.smsCode(mobile));
		p12.findViewById(R.id.p12_sure_button).performClick();
		waitToast("订单确认成功");
		assertEquals(Backend.smsCode(mobile), OrderApi.order(id).getString("affirm_smscode"));
	}
}
