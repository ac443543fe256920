/*
 * Covers the rules under the order screens by building orders in every status through AppContext
 * and the backend helpers. The first test walks the all-orders list: 10 rows on page 1, then the
 * footer loads an 11th. It then opens each row's P08 detail and compares the row and detail
 * buttons with the expected labels. Another test checks the order of P11's refund amount and
 * reason checks. The last test loads more after an empty page, then cancels an order and checks
 * that page 1 is shown afresh.
 */
package com.belvodor.tourist.orders;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.backend.OrderApi;
import com.belvodor.tourist.person_centered_activity.P00_PersonShouYeActivity;
import com.belvodor.tourist.person_centered_activity.P08_MyOrderDetaileActivity;

/** The rules the order screens rest on: each status's labels and buttons (list and detail), paging, the refund amount checks. */
public class OrderRulesTest extends OrdersCase {

	@Test
	public void statusLabelsAndButtons_inTheListPagedByTenAndInTheDetail() throws Exception {
		login();
		// Labels are added in creation order, "status left right | detail buttons or none". The
		// list shows newest first, so seen is filled by inserting at the front.
		List<String> expected = new ArrayList<String>();
		routeOrder();
		expected.add("待付款 取消订单 付款 | 取消订单 付款");
		paidOrder();
		expected.add("已付款 申请退款 确认 | 申请退款 确认");
		String id = paidOrder();
		// Confirming a paid order moves it to trade success, awaiting evaluation.
		ac().querenOrder(token(), id, "");
		expected.add("交易成功 - 评价 | - 评价");
		id = paidOrder();
		ac().querenOrder(token(), id, "");
		ac().evaluate(token(), id, "1", "好", "15", "5", "5", "5");
		expected.add("交易成功 - 查看详情 | none");
		// A full refund ("2") of 168 left waiting for the seller.
		refund("168", "2");
		expected.add("退款待确认 - 查看详情 | none");
		OrderApi.sellerRefund(refund("168", "2"), false);
		expected.add("拒绝退款 - 查看详情 | none");
		// Two refusals both go to arbitration. Only the second is also affirmed by the buyer, so
		// the first shows 确认结果 and the second 查看详情.
		for (int certain = 0; certain < 2; certain++) {
			id = refund("168", "2");
			OrderApi.sellerRefund(id, false);
			OrderApi.arbitrate(id);
			if (certain == 1) {
				ac().arbitrationAffirm(token(), id);
			}
		}
		expected.add("仲裁待确认 - 确认结果 | - 确认结果");
		expected.add("仲裁待确认 - 查看详情 | none");
		OrderApi.sellerRefund(refund("168", "2"), true);
		expected.add("退款中 - 退款确认 | - 退款确认");
		// An unpaid order cancelled: closed, with both row buttons hidden.
		ac().cancelOrder(token(), routeOrder());
		expected.add("交易关闭 - - | none");
		// A partial refund ("1") of 50, agreed and then confirmed as received, ends as trade
		// success again. That makes 11 orders, one more than a page.
		id = refund("50", "1");
		OrderApi.sellerRefund(id, true);
		ac().tuikuanqueren(token(), id);
		expected.add("交易成功 - 评价 | - 评价");

		Activity person = start(P00_PersonShouYeActivity.class, null);
		person.findViewById(R.id.p00_allorder_tv).performClick();
		// The controller is kept so the list can be paused and resumed at the end.
		ActivityController<? extends Activity> list = following(person);
		ListView lv = list.get().findViewById(R.id.p03_listview);
		waitUntil(() -> rows(lv).size() == 10);
		// The footer is the last adapter position; subtracting the first visible position turns it
		// into a child index.
		View more = lv.getChildAt(lv.getCount() - 1 - lv.getFirstVisiblePosition());
		assertEquals(View.VISIBLE, more.findViewById(R.id.xlistview_footer_content).getVisibility());
		more.performClick();
		waitUntil(() -> rows(lv).size() == 11);
		// After the last page the footer hides its content.
		assertEquals(View.GONE, more.findViewById(R.id.xlistview_footer_content).getVisibility());
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < 11; i++) {
			View row = rows(lv).get(i); // laid out afresh each time: a photo that loads lays the screen out again
			String label = OrdersTest.row(row);
			tap(lv, row);
			// started() consumes the intent, so the next loop pass sees the next row's detail.
			Intent next = started(screen(lv), P08_MyOrderDetaileActivity.class);
			Activity p08 = Robolectric.buildActivity(P08_MyOrderDetaileActivity.class, next).setup().get();
			// "none" when P08 hides its bottom bar; otherwise both buttons, "-" for a hidden one.
			seen.add(0, label + " | " + (p08.findViewById(R.id.p08_bottom_linearlayout).getVisibility() != View.VISIBLE
					? "none" : text(p08, R.id.p08_orderdetail_left) + " " + text(p08, R.id.p08_orderdetail_right)));
		}
		assertEquals(expected, seen);
		// back from a detail after load-more: page 1 is shown afresh, not appended to the 11 rows
		list.pause().resume();
		// Waits for the reload to move the count off the 13 it had with 11 rows shown, then
		// expects page 1's 10 rows.
		waitUntil(() -> lv.getCount() != 13);
		assertEquals(10, rows(lv).size());
	}

	@Test
	public void refundAmount_checkedBeforeSending() throws Exception {
		login();
		String id = paidOrder();
		ListView lv = orders(R.id.p00_daiqueren_rl, 1);
		tap(lv, rows(lv).get(0));
		Activity p08 = follow(screen(lv));
		p08.findViewById(R.id.p08_orderdetail_left).performClick();
		Activity p11 = follow(p08);
		// The partial option leaves the amount field empty, so sending first fails on the missing
		// amount.
		p11.findViewById(R.id.p11_bufen_tv).performClick();
		assertEquals("", text(p11, R.id.p11_et_money));
		p11.findViewById(R.id.p11_sure_button).performClick();
		assertEquals("请填写部分退款金额", toast());
		// 168.01 is above the order total of 168 and is refused.
		type(p11, R.id.p11_et_money, "168.01");
		p11.findViewById(R.id.p11_sure_button).performClick();
		assertEquals("亲,退款金额不能大于总金额哦", toast());
		// 168 equals the total and passes, so the next check, the missing reason, fires.
		type(p11, R.id.p11_et_money, "168");
		p11.findViewById(R.id.p11_sure_button).performClick();
		assertEquals("请填写退款理由", toast());
		p11.findViewById(R.id.p11_quane_tv).performClick();
		assertEquals("168", text(p11, R.id.p11_et_money));
		p11.findViewById(R.id.p11_bufen_tv).performClick();
		// Input is cut to two decimals: 12.345 becomes 12.34.
		type(p11, R.id.p11_et_money, "12.345");
		assertEquals("12.34", text(p11, R.id.p11_et_money));
		type(p11, R.id.p11_tuikuan_reason, "少去一天");
		p11.findViewById(R.id.p11_sure_button).performClick();
		waitUntil(p11::isFinishing);
		// Status 3, type 1 (partial) and amount 12.34 as stored by the backend.
		assertEquals("3 1 12.34", OrderApi.order(id).getString("status") + " " + OrderApi.order(id).getString("refund_type")
				+ " " + OrderApi.order(id).getString("refund_amount"));
	}

	@Test
	public void myOrders_loadMoreAgainAfterAnEmptyPageThenCancelShowsPageOneAfresh() throws Exception {
		login();
		for (int i = 0; i < 10; i++) {
			routeOrder();
		}
		// Ten orders fill page 1 exactly.
		ListView lv = orders(R.id.p00_allorder_tv, 10);
		View more = lv.getChildAt(lv.getCount() - 1 - lv.getFirstVisiblePosition());
		more.performClick();
		waitToast("暂无数据");
		routeOrder(); // an 11th order: page 2 now holds the oldest one again
		more.performClick();
		waitUntil(() -> rows(lv).size() == 11);

		// cancelling the first row's order (the 10th) reloads page 1 in place of the rows shown: the 11th, then it
		View row = rows(lv).get(0);
		tap(lv, row);
		// Consumes the detail intent the tap started, so it does not linger.
		started(screen(lv), P08_MyOrderDetaileActivity.class);
		row.findViewById(R.id.p03_item_left).performClick();
		assertEquals("是否取消订单？", confirm());
		// After the reload, row 0 is the 11th order and row 1 is the cancelled 10th.
		waitUntil(() -> OrdersTest.row(rows(lv).get(1)).equals("交易关闭 - -"));
		assertEquals(10, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
	}
}
