/*
 * Robolectric tests that check the rules behind the themed-route screens, using the navigation and
 * view helpers statically imported from RoutesTest together with inherited waits, toast reads and
 * login. Each test walks from the home shortcut or a chained helper such as openBooking,
 * openContactLoggedIn or openPay to the screen under test. It then taps buttons and compares
 * toasts, counts, totals and started activities. Popup lists are reached through static listview
 * fields of the dialog classes, and network answers arrive asynchronously, so most checks poll
 * with waitUntil.
 */
package com.belvodor.tourist.routes;

import static com.belvodor.tourist.routes.RoutesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.belvodor.tourist.AppTestCase;
import com.belvodor.tourist.R;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.backend.Backend;
import com.belvodor.tourist.bean.TouristInfos;
import com.belvodor.tourist.person_centered_activity.P01_LoginActivity;
import com.belvodor.tourist.theme_activity.AddTouristActivity;
import com.belvodor.tourist.theme_activity.ChooseTouristActivity;
import com.belvodor.tourist.theme_activity.T01_ThemeActvity;
import com.belvodor.tourist.theme_activity.T03_ThemeYuDingActivity;
import com.belvodor.tourist.theme_activity.T04_ThemeContactActivity;
import com.belvodor.tourist.theme_activity.T05_ThemePayMoneyActivity;
import com.belvodor.tourist.view.dialog.T01_PoupWindowDialog1;
import com.belvodor.tourist.view.dialog.T01_PoupWindowDialog3;
import com.belvodor.tourist.view.dialog.T01_PoupWindowDialog4;

/** The rules the route screens rest on: filters sent, paging, price totals, validation, the unpaid outcome. */
public class RouteRulesTest extends AppTestCase {

	@Test
	public void routeListPagesThenFilters() {
		T01_ThemeActvity t01 = openThemes();
		ListView list = (ListView) t01.findViewById(R.id.t01_theme_listview);
		// 12 routes: a full first page enables load-more, the second page (2 rows) appends and ends it
		loadMore(list);
		// Loading is asynchronous, so the test polls: the first page's 10 rows plus the 2 appended
		// rows make 12.
		waitUntil(() -> rows(list) == 12);
		loadMore(list);
		// A tap on the footer after the last page must add nothing, which shows load-more was
		// turned off.
		assertEquals(12, rows(list));

		// start city 张家界 (5th city, after the 不限 row): only r108 starts there
		waitUntil(() -> {
			// The click is repeated inside the wait because the city list fills asynchronously;
			// until then the popup holds only its first row.
			t01.findViewById(R.id.t01_tv_startdes).performClick();
			return T01_PoupWindowDialog1.listview.getCount() > 1;
		});
		// The popup's ListView is reached through a static field of the dialog class, and position
		// 5 is picked.
		T01_PoupWindowDialog1.listview.performItemClick(null, 5, 5);
		waitUntil(() -> rows(list) == 1);
		assertEquals("张家界大峡谷探险两日游@2天1晚", text(list, 0, R.id.t01_item_routename));
		assertEquals("张家界", text(t01, R.id.t01_tv_startdes));

		// theme 亲子 (row 1 -> label "2") drops the city: r107 (more chosen) and r106; then price high to low
		t01.findViewById(R.id.t01_tv_theme).performClick();
		T01_PoupWindowDialog3.listview.performItemClick(null, 1, 1);
		waitUntil(() -> rows(list) == 2);
		assertEquals("亲子", text(t01, R.id.t01_tv_title));
		assertEquals("上海迪士尼亲子三日游@3天2晚", text(list, 0, R.id.t01_item_routename));
		// The order popup's row 1 is the high-to-low price choice; the reorder arrives
		// asynchronously, so the test waits on the first row's name.
		t01.findViewById(R.id.t01_tv_order).performClick();
		T01_PoupWindowDialog4.listview.performItemClick(null, 1, 1);
		waitUntil(() -> text(list, 0, R.id.t01_item_routename).startsWith("北京故宫"));
		assertEquals(2, rows(list));

		// destination 桂林 with theme 亲子: nothing, the list empties; the popup asks twice, and both answers are
		// waited for, so that none reaches the next test
		int toasts = ShadowToast.shownToastCount();
		t01.findViewById(R.id.t01_tv_lastdes).performClick();
		T01_PoupWindowDialog1.listview.performItemClick(null, 4, 4);
		waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals("暂未更多主题游", toast());
		assertEquals(0, rows(list));
	}

	@Test
	public void bookingCountsAndChecks() throws Exception {
		T03_ThemeYuDingActivity t03 = openBooking();
		Intent cal = calendarOpened(t03);
		assertEquals("t03_order", cal.getStringExtra("style"));
		assertEquals("y", cal.getStringExtra("touch"));
		ArrayList<String> prices = cal.getStringArrayListExtra("list_price");
		// The failure message is the entry itself, and each entry ends in "#¥" followed by that
		// day's price.
		assertTrue(prices.get(0), prices.get(0).endsWith("#¥1280"));
		int days = prices.size();
		assertEquals(days, calendarOpened(t03).getStringArrayListExtra("list_price").size()); // opened again: each day once

		// When logged in but with no date chosen, the tap only toasts and never reaches T04.
		login();
		t03.findViewById(R.id.t03_xiadan_btn).performClick();
		assertEquals("请选择出发时间", toast());
		assertNull(shadowOf(t03).getNextStartedActivity());

		pickDate(t03, 1);
		// adults stay >= 1, children and single rooms go down to 0
		t03.findViewById(R.id.t03_big_jian).performClick();
		for (int i = 0; i < 2; i++) {
			t03.findViewById(R.id.t03_small_jian).performClick();
			t03.findViewById(R.id.t03_singleroom_jian).performClick();
		}
		assertEquals("1", text(t03, R.id.t03_big_num));
		assertEquals("0", text(t03, R.id.t03_small_num));
		assertEquals("¥1280", text(t03, R.id.t03_money_btn));
		// Two child plus taps from 0 give 1280 + 2 × 860 = 3000.
		t03.findViewById(R.id.t03_small_jia).performClick();
		t03.findViewById(R.id.t03_small_jia).performClick();
		assertEquals("¥3000", text(t03, R.id.t03_money_btn));

		// a route with no price calendar: the calendar still opens, nothing to pick
		Intent none = calendarOpened(start(T03_ThemeYuDingActivity.class,
				new Intent().putExtra("routeId", "r999").putExtra("routeName", "x")));
		// "n" in touch marks a calendar with no pickable day.
		assertEquals("n", none.getStringExtra("touch"));
	}

	@Test
	public void orderFormChecks() throws Exception {
		T04_ThemeContactActivity t04 = openContactLoggedIn(3); // r102 is booked out 3 days ahead
		// The empty name is checked before the phone, and a 7-digit phone fails the format check.
		t04.findViewById(R.id.t04_xiadan_btn).performClick();
		assertEquals("请填写联系人姓名", toast());
		type(t04, R.id.contact_name, "王小明");
		type(t04, R.id.contact_phone, "1391234");
		t04.findViewById(R.id.t04_xiadan_btn).performClick();
		assertEquals("请输入正确的手机号码", toast());
		type(t04, R.id.contact_phone, "13912345678");
		t04.findViewById(R.id.t04_xiadan_btn).performClick();
		// This check is answered by the server, so the test waits for the toast, and T05 is never
		// started.
		waitToast("该日期不可预订，请重新选择出发时间");
		assertNull(shadowOf(t04).getNextStartedActivity());

		// An "expired" token makes the submit answer with the login timeout and start
		// P01_LoginActivity.
		AppContext.getInstance().setProperty("token", "expired");
		t04.findViewById(R.id.t04_xiadan_btn).performClick();
		waitToast("登陆超时，请重新登陆");
		assertEquals(P01_LoginActivity.class.getName(), shadowOf(t04).getNextStartedActivity().getComponent().getClassName());
		// With no token at all, the check happens before any request, so the toast is read at once
		// without waiting.
		AppContext.getInstance().removeProperty("token");
		t04.findViewById(R.id.t04_xiadan_btn).performClick();
		assertEquals("请先登陆", toast());
	}

	@Test
	public void payChannelToggleAndLockedOrder() throws Exception {
		login();
		T05_ThemePayMoneyActivity t05 = openPay();
		t05.findViewById(R.id.t05_zhifubao_btn).performClick();
		t05.findViewById(R.id.t05_zhifubao_btn).performClick(); // a second tap clears the choice
		t05.findViewById(R.id.t05_xiadan_btn).performClick();
		assertEquals("请选择支付方式", toast());

		// After the order is marked paid, paying it again must toast the locked message, finish
		// T05 and start nothing.
		Backend.markPaid(t05.getIntent().getStringExtra("orderId"));
		t05.findViewById(R.id.t05_weixin_btn).performClick();
		t05.findViewById(R.id.t05_xiadan_btn).performClick();
		waitToast("该订单已被锁定，暂时不支持支付");
		assertTrue(t05.isFinishing());
		assertNull(shadowOf(t05).getNextStartedActivity());
	}

	@Test
	public void travellerChecks() throws Exception {
		// Opened while logged out, the traveller list redirects to the login screen on its own.
		ChooseTouristActivity loggedOut = start(ChooseTouristActivity.class, null);
		waitUntil(() -> shadowOf(loggedOut).peekNextStartedActivity() != null);
		assertEquals(P01_LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		login();
		AddTouristActivity add = start(AddTouristActivity.class, null);
		add.findViewById(R.id.btn_done).performClick();
		assertEquals("真实姓名不能为空！", toast());
		type(add, R.id.et_custom_name, "钱七");
		add.findViewById(R.id.btn_done).performClick();
		assertEquals("手机号码不能为空！", toast());

		// Card type "1" is expected to show as 身份证 on the edit screen.
		TouristInfos man = new TouristInfos();
		man.id = "1";
		man.name = "钱七";
		man.link_phone = "13500001111";
		man.card_type = "1";
		man.card_no = "";
		AddTouristActivity edit = start(AddTouristActivity.class,
				new Intent().putExtra("isEdit", true).putExtra("TransTouristInfo", man));
		assertEquals("身份证", text(edit, R.id.tx_credential_type));
		// In edit mode, clearing the name toasts straight away, with no tap on done.
		type(edit, R.id.et_custom_name, "");
		assertEquals("出行人姓名不能为空！", toast());
		type(edit, R.id.et_custom_name, "钱七");
		edit.findViewById(R.id.btn_done).performClick(); // nothing changed: closes, sends nothing
		assertTrue(edit.isFinishing());
		// 0 is Activity.RESULT_CANCELED: the unchanged edit finishes without setting a result.
		assertEquals(0, shadowOf(edit).getResultCode());
	}

	/**
	 * In a HeaderViewListAdapter the last position is the footer, and getView hands back the
	 * footer view itself, so clicking it fires its load-more listener.
	 */
	static void loadMore(ListView list) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		a.getView(a.getCount() - 1, null, list).performClick();
	}

	/** Taps T03's date button; the calendar it starts. */
	static Intent calendarOpened(T03_ThemeYuDingActivity t03) {
		// The calendar start can be deferred, so the test polls; getNextStartedActivity consumes
		// the intent, so a second call sees the next start.
		t03.findViewById(R.id.t03_theme_starttime).performClick();
		waitUntil(() -> shadowOf(t03).peekNextStartedActivity() != null);
		return shadowOf(t03).getNextStartedActivity();
	}

	/**
	 * It logs in first because T03's order button only toasts 请先登陆 when logged out; the offset
	 * picks today+offset in the calendar.
	 */
	static T04_ThemeContactActivity openContactLoggedIn(int offset) throws Exception {
		login();
		T03_ThemeYuDingActivity t03 = openBooking();
		pickDate(t03, offset);
		t03.findViewById(R.id.t03_xiadan_btn).performClick();
		return (T04_ThemeContactActivity) follow(t03);
	}

	@Test
	public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
		T01_ThemeActvity t01 = openThemes();
		ListView list = (ListView) t01.findViewById(R.id.t01_theme_listview);
		// Inside offline the page-2 request fails and only the network toast appears.
		offline(() -> {
			loadMore(list);
			waitToast("网络连接失败，请检查网络设置");
		});
		// The retry must request page 2 again: 10 + 2 = 12 rows, whereas a skipped page would
		// never reach 12.
		loadMore(list);
		waitUntil(() -> rows(list) == 12);
	}
}
