/*
 * Robolectric tests that walk the themed-route flow from the home shortcut through the route list,
 * detail page, booking, contact form and payment, and also cover route photos and frequent
 * travellers. The static helpers chain the screens: openThemes, openDetail, openBooking,
 * openContact and openPay each call the one before, tap a button and follow the activity it
 * starts, and RouteRulesTest imports them. Results between screens are handed back by hand through
 * receiveResult, in giveBack and finishAdd. State that outlives a screen is read back through
 * AppContext calls with the login token. Lists are read through the adapter wrapped by
 * HeaderViewListAdapter, so row indexes skip the header.
 */
package com.belvodor.tourist.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.AppTestCase;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.ShouYeActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.bean.TouristInfos;
import com.belvodor.tourist.calendar.CalendarActivity;
import com.belvodor.tourist.guider_activity.G00_GuiderServiceListActivity;
import com.belvodor.tourist.guider_activity.G03_GuiderZhengJianStyleActivity;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.jsbridge.BridgeWebView;
import com.belvodor.tourist.theme_activity.AddTouristActivity;
import com.belvodor.tourist.theme_activity.ChooseTouristActivity;
import com.belvodor.tourist.theme_activity.MoreImagePagerActivity;
import com.belvodor.tourist.theme_activity.T01_ThemeActvity;
import com.belvodor.tourist.theme_activity.T02_ThemeDetailActivity;
import com.belvodor.tourist.theme_activity.T03_ThemeYuDingActivity;
import com.belvodor.tourist.theme_activity.T04_ThemeContactActivity;
import com.belvodor.tourist.theme_activity.T05_ThemePayMoneyActivity;
import com.belvodor.tourist.wxpay.WXPayActivity;
import com.sun.net.httpserver.HttpServer;

/** Themed routes from the home shortcut to booking, paying and frequent travellers. */
public class RoutesTest extends AppTestCase {

	// ---- browse ----

	@Test
	public void browseRoutesFromHomeShortcut() {
		// openThemes returns once the first page of 10 rows is shown; row 0 is the most chosen
		// route.
		T01_ThemeActvity t01 = openThemes();
		ListView list = (ListView) t01.findViewById(R.id.t01_theme_listview);
		assertEquals("岳麓山橘子洲一日游@1天", text(list, 0, R.id.t01_item_routename));
		assertEquals("356人已选择", text(list, 0, R.id.t01_item_sales));
		assertEquals("168元/人", text(list, 0, R.id.t01_item_ckprice));
		// tap shifts the row by one for the list header and only peeks, so the started intent is
		// still queued.
		Intent detail = tap(t01, 0);
		assertEquals(T02_ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("r101", detail.getStringExtra("routeId"));
		assertEquals("route/r101.jpg", detail.getStringExtra("refImg"));
		assertEquals("李湘导", detail.getStringExtra("guiderName"));
		assertEquals("13800000001", detail.getStringExtra("mobile"));
	}

	// ---- detail ----

	@Test
	public void routeDetailPageCollectBuyAndGuide() throws Exception {
		String token = loginToken();
		// Row 3 of the list is r102.
		T02_ThemeDetailActivity t02 = openDetail(3);
		assertEquals("张家界天门山森林公园三日游@3天2晚", ((TextView) t02.findViewById(R.id.t02_title)).getText().toString());
		// The WebView loads the detail URL with the routeId appended.
		assertEquals(URLs.GetRouteDetails_HTTP + "r102", shadowOf((WebView) t02.findViewById(R.id.t02_webview)).getLastLoadedUrl());

		t02.findViewById(R.id.t02_image_collect).performClick();
		waitToast("收藏成功");
		// The query reads the user's route favourites back from the backend, and the route just
		// collected is the first item.
		JSONObject favs = AppContext.getInstance().collectRoute(token, "query", "route", "");
		assertEquals("r102", favs.getJSONObject("data").getJSONArray("items").getJSONObject(0).getString("routeId"));

		t02.findViewById(R.id.t02_image_share).performClick();
		// The share dialog's WeChat entry starts a chooser whose EXTRA_INTENT carries the share
		// text ending in the detail URL.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_by_share_weixin).performClick();
		Intent share = shadowOf(t02).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(URLs.GetRouteDetails_HTTP + "r102"));

		t02.findViewById(R.id.t02_findguider_btn).performClick();
		Intent guide = shadowOf(t02).getNextStartedActivity();
		assertEquals(G00_GuiderServiceListActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("r102", guide.getStringExtra("routeId"));
		assertEquals("route", guide.getStringExtra("datatype"));

		t02.findViewById(R.id.t02_buy_btn).performClick();
		Activity t03 = follow(t02);
		assertTrue(t03 instanceof T03_ThemeYuDingActivity);
		assertEquals("r102", t03.getIntent().getStringExtra("routeId"));
	}

	// ---- photos ----

	@Test
	public void routePhotosFromDetailPage() {
		T02_ThemeDetailActivity t02 = openDetail(0);
		((BridgeWebView) t02.findViewById(R.id.t02_webview)).dispatch("imageHandler", "{\"imgId\":\"r101-2\"}");
		Activity photos = follow(t02);
		assertTrue(photos instanceof MoreImagePagerActivity);
		TextView title = (TextView) photos.findViewById(R.id.more_title);
		waitUntil(() -> "2/3".equals(title.getText().toString()));
		ViewPager pager = (ViewPager) photos.findViewById(R.id.route_mViewPager_order);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	// ---- date and head counts ----

	@Test
	public void pickDateAndCountsThenOrder() throws Exception {
		T03_ThemeYuDingActivity t03 = openBooking();
		TextView child = (TextView) t03.findViewById(R.id.t03_childrenExplain_tv);
		// The explanations come from an asynchronous load, so the test waits for the child text
		// before reading the others.
		waitUntil(() -> "儿童（1.2米以下）含车位、半价餐，不含门票和床位".equals(child.getText().toString()));
		assertEquals("单人出游需补单房差300元/人", text(t03, R.id.t03_diffExplain_tv));

		String day = pickDate(t03, 1);
		assertEquals("成人价¥1280/人", text(t03, R.id.t03_big_money));
		assertEquals("儿童价¥860/人", text(t03, R.id.t03_small_money));
		assertEquals("¥2440", text(t03, R.id.t03_money_btn)); // 1 adult, 1 child, 1 single room
		// One more adult and one fewer single room: 2 × 1280 + 860 = 3420, where the default was
		// 1280 + 860 + 300 = 2440.
		t03.findViewById(R.id.t03_big_jia).performClick();
		t03.findViewById(R.id.t03_singleroom_jian).performClick();
		assertEquals("¥3420", text(t03, R.id.t03_money_btn));

		// Logged out, the order button only toasts; after login the same tap opens T04 carrying
		// the date, the adult count and the total.
		t03.findViewById(R.id.t03_xiadan_btn).performClick();
		assertEquals("请先登陆", toast());
		login();
		t03.findViewById(R.id.t03_xiadan_btn).performClick();
		Activity t04 = follow(t03);
		assertTrue(t04 instanceof T04_ThemeContactActivity);
		assertEquals(day, text(t04, R.id.t04_starttime));
		assertEquals("2", text(t04, R.id.t04_big_num));
		assertEquals("¥3420", text(t04, R.id.t04_all_money));
	}

	// ---- contact and order ----

	@Test
	public void contactAndSubmitOrder() throws Exception {
		// The default head counts give 2440, and the submitted order must appear among the unpaid
		// orders with that amount and ref_id r102.
		String token = loginToken();
		T04_ThemeContactActivity t04 = openContact();
		type(t04, R.id.contact_name, "王小明");
		type(t04, R.id.contact_phone, "13912345678");
		t04.findViewById(R.id.t04_xiadan_btn).performClick();
		waitToast("订单提交成功");
		Activity t05 = follow(t04);
		assertTrue(t05 instanceof T05_ThemePayMoneyActivity);
		String orderId = t05.getIntent().getStringExtra("orderId");
		assertEquals("张家界天门山森林公园三日游", text(t05, R.id.t05_title));
		assertEquals("2440元", text(t05, R.id.t05_money));
		// unpaidOrder throws an AssertionError if the order is not listed as unpaid.
		JSONObject order = unpaidOrder(token, orderId);
		assertEquals("2440", order.getString("amount"));
		assertEquals("r102", order.getString("ref_id"));
	}

	// ---- pay ----

	@Test
	public void payStaysUnpaid() throws Exception {
		String token = loginToken();
		T05_ThemePayMoneyActivity t05 = openPay();
		String orderId = t05.getIntent().getStringExtra("orderId");
		// With no channel chosen, the pay button only toasts.
		t05.findViewById(R.id.t05_xiadan_btn).performClick();
		assertEquals("请选择支付方式", toast());

		// The Alipay path ends with 支付未完成, and the order must still be unpaid afterwards.
		t05.findViewById(R.id.t05_zhifubao_btn).performClick();
		t05.findViewById(R.id.t05_xiadan_btn).performClick();
		waitToast("支付未完成");
		unpaidOrder(token, orderId);

		// The WeChat path starts WXPayActivity with the orderId and ref_id; its pay button also
		// leaves the order unpaid.
		t05.findViewById(R.id.t05_weixin_btn).performClick();
		t05.findViewById(R.id.t05_xiadan_btn).performClick();
		waitUntil(() -> shadowOf(t05).peekNextStartedActivity() != null);
		Activity wx = follow(t05);
		assertTrue(wx instanceof WXPayActivity);
		assertEquals(orderId, wx.getIntent().getStringExtra("orderId"));
		assertEquals("r102", wx.getIntent().getStringExtra("ref_id"));
		wx.findViewById(R.id.pay).performClick();
		waitToast("支付未完成");
		unpaidOrder(token, orderId);
	}

	// ---- frequent travellers ----

	@Test
	public void addTravellerAndPickItForTheOrder() throws Exception {
		login();
		T04_ThemeContactActivity t04 = openContact();
		t04.findViewById(R.id.contact_title).performClick();
		// The intent is peeked before follow so it can later be passed to giveBack as the request
		// that ChooseTouristActivity answers.
		Intent chooseIntent = shadowOf(t04).peekNextStartedActivity();
		ChooseTouristActivity choose = (ChooseTouristActivity) follow(t04);
		ListView list = (ListView) choose.findViewById(R.id.list_tourists);

		AddTouristActivity add = addTraveller(choose, "李四", "13700001111");
		type(add, R.id.et_credential_num, "E1234567");
		add.findViewById(R.id.rl_credential_type).performClick();
		// Peeked for the same reason: the chosen document type must be handed back to the add
		// screen.
		Intent styleIntent = shadowOf(add).peekNextStartedActivity();
		Activity style = follow(add);
		assertTrue(style instanceof G03_GuiderZhengJianStyleActivity);
		style.findViewById(R.id.g03_huzhao_tv).performClick();
		giveBack(add, styleIntent, style);
		assertEquals("护照", text(add, R.id.tx_credential_type));
		finishAdd(choose, add);
		// The traveller list reloads asynchronously after the add result, so the test waits for
		// exactly one row.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("李四 13700001111", rowText(list, 0));

		// The first ck_checkBtn in the whole window ticks the only row; done then returns it, and
		// T04 fills its contact fields from it.
		choose.getWindow().getDecorView().findViewById(R.id.ck_checkBtn).performClick();
		choose.findViewById(R.id.btn_done).performClick();
		giveBack(t04, chooseIntent, choose);
		assertEquals("李四", text(t04, R.id.contact_name));
		assertEquals("13700001111", text(t04, R.id.contact_phone));
	}

	@Test
	public void editAndSwipeDeleteTraveller() throws Exception {
		String token = loginToken();
		T04_ThemeContactActivity t04 = openContact();
		t04.findViewById(R.id.contact_title).performClick();
		ChooseTouristActivity choose = (ChooseTouristActivity) follow(t04);
		ListView list = (ListView) choose.findViewById(R.id.list_tourists);
		finishAdd(choose, addTraveller(choose, "赵六", "13600002222"));
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		// The edit button of the first shown row opens AddTouristActivity prefilled with that
		// traveller.
		list.getChildAt(0).findViewById(R.id.edit_tourist).performClick();
		AddTouristActivity edit = (AddTouristActivity) follow(choose);
		assertEquals("赵六", text(edit, R.id.et_custom_name));
		type(edit, R.id.et_phone, "13600003333");
		edit.findViewById(R.id.btn_done).performClick();
		// The save is asynchronous, so the test waits for the screen to finish before checking the
		// stored phone on the backend.
		waitUntil(() -> edit.isFinishing());
		JSONObject man = AppContext.getInstance().getTourContactsList(token).getJSONObject("data").getJSONArray("items")
				.getJSONObject(0);
		assertEquals("13600003333", man.getString("link_phone"));

		// swipe the row's name more than half its width to the left, then tap its 删除 button
		View row = list.getChildAt(0);
		int y = row.getTop() + row.getHeight() / 2;
		// The worked swipe with a 480-pixel width: it goes down at 320, moves to 160 and then 0,
		// so it travels 320 pixels, which is over half the width.
		int x = list.getWidth() * 2 / 3;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_MOVE, x / 2, y);
		touch(list, MotionEvent.ACTION_MOVE, 0, y);
		touch(list, MotionEvent.ACTION_UP, 0, y);
		// The 删除 button is the content view of the latest popup window shown after the swipe.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
		waitUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(choose.getString(R.string.delete_done), toast());
	}

	// ---- the way there, as the app joins its screens ----

	static T01_ThemeActvity openThemes() {
		// The home screen's tourist shortcut opens T01; the helper returns only after the first
		// page's 10 rows have loaded.
		Activity home = start(ShouYeActivity.class, null);
		home.findViewById(R.id.shouye_tourist_ll).performClick();
		T01_ThemeActvity t01 = (T01_ThemeActvity) follow(home);
		ListView list = (ListView) t01.findViewById(R.id.t01_theme_listview);
		waitUntil(() -> rows(list) == 10);
		return t01;
	}

	/** Taps a route row of T01; the screen it opens. */
	static Intent tap(T01_ThemeActvity t01, int row) {
		ListView list = (ListView) t01.findViewById(R.id.t01_theme_listview);
		// Position 0 is the list header, so a route row sits at row + 1.
		list.performItemClick(null, row + 1, row + 1);
		return shadowOf(t01).peekNextStartedActivity();
	}

	/** Row 0 is r101 (most chosen), row 3 r102. */
	static T02_ThemeDetailActivity openDetail(int row) {
		T01_ThemeActvity t01 = openThemes();
		tap(t01, row);
		return (T02_ThemeDetailActivity) follow(t01);
	}

	/** r102's booking screen, from its detail page. */
	static T03_ThemeYuDingActivity openBooking() {
		// Row 3 of the list is r102, whose buy button opens T03.
		T02_ThemeDetailActivity t02 = openDetail(3);
		t02.findViewById(R.id.t02_buy_btn).performClick();
		return (T03_ThemeYuDingActivity) follow(t02);
	}

	/** r102 for 1 adult, 1 child, 1 single room the day after tomorrow (the caller has logged in). */
	static T04_ThemeContactActivity openContact() {
		T03_ThemeYuDingActivity t03 = openBooking();
		// Offset 2 is the day after tomorrow; r102 is booked out on day 3, which RouteRulesTest
		// relies on.
		pickDate(t03, 2);
		t03.findViewById(R.id.t03_xiadan_btn).performClick();
		return (T04_ThemeContactActivity) follow(t03);
	}

	static T05_ThemePayMoneyActivity openPay() {
		// It fills a valid name and an 11-digit phone and waits for the asynchronous submit to
		// start T05.
		T04_ThemeContactActivity t04 = openContact();
		type(t04, R.id.contact_name, "王小明");
		type(t04, R.id.contact_phone, "13912345678");
		t04.findViewById(R.id.t04_xiadan_btn).performClick();
		waitUntil(() -> shadowOf(t04).peekNextStartedActivity() != null);
		return (T05_ThemePayMoneyActivity) follow(t04);
	}

	/** Opens T03's calendar, taps today+offset and hands the result back; the date picked. */
	static String pickDate(T03_ThemeYuDingActivity t03, int offset) {
		t03.findViewById(R.id.t03_theme_starttime).performClick();
		waitUntil(() -> shadowOf(t03).peekNextStartedActivity() != null);
		// The peeked intent is kept for giveBack because follow takes the start from the queue.
		Intent started = shadowOf(t03).peekNextStartedActivity();
		Activity cal = follow(t03);
		assertTrue(cal instanceof CalendarActivity);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// Calendar day views are tagged with their yyyy-MM-dd date, so offset 1 finds tomorrow's
		// cell.
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
		cal.getWindow().getDecorView().findViewWithTag(day).performClick();
		giveBack(t03, started, cal);
		// Once the result is handed back, T03 shows the same date string on its start-time button.
		assertEquals(day, text(t03, R.id.t03_theme_starttime));
		return day;
	}

	static AddTouristActivity addTraveller(ChooseTouristActivity choose, String name, String phone) {
		choose.findViewById(R.id.btn_add_tourist).performClick();
		AddTouristActivity add = (AddTouristActivity) follow(choose);
		type(add, R.id.et_custom_name, name);
		type(add, R.id.et_phone, phone);
		return add;
	}

	/** 完成 on the add screen; its result goes back to the list. */
	static void finishAdd(ChooseTouristActivity choose, AddTouristActivity add) {
		// This intent stands for the add request, since the start from choose is not peeked here.
		Intent started = new Intent(choose, AddTouristActivity.class);
		add.findViewById(R.id.btn_done).performClick();
		// 1001 is the result code the add screen sets once it saves, and the test waits for it
		// because saving is asynchronous.
		waitUntil(() -> shadowOf(add).getResultCode() == 1001);
		shadowOf(choose).receiveResult(started, 1001, shadowOf(add).getResultIntent());
	}

	static void giveBack(Activity opener, Intent started, Activity child) {
		// It passes the child's own result code and data to the opener, as a finished child would.
		shadowOf(opener).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static String loginToken() throws Exception {
		login();
		return AppContext.getInstance().getProperty("token");
	}

	/** The caller's order among its unpaid ("0") orders. */
	static JSONObject unpaidOrder(String token, String orderId) throws Exception {
		// Status "0" selects unpaid orders, and order_id is compared with the given orderId.
		for (Object o : AppContext.getInstance().myOrder(token, "0", 1).getJSONObject("data").getJSONArray("items")) {
			if (orderId.equals(((JSONObject) o).getString("order_id"))) {
				return (JSONObject) o;
			}
		}
		throw new AssertionError("order " + orderId + " is not unpaid");
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The down time and event time are the same, and metaState is 0; recycle returns the event
		// to the pool after dispatch.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ListAdapter rowsOf(ListView list) {
		// Unwrapping drops the header and footer, so counts and row indexes cover routes only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static int rows(ListView list) {
		return rowsOf(list).getCount();
	}

	static String text(ListView list, int row, int id) {
		return ((TextView) rowsOf(list).getView(row, null, list).findViewById(id)).getText().toString();
	}

	static String rowText(ListView list, int row) {
		// The traveller list's adapter is used as it is, without unwrapping.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tx_touristInfo)).getText().toString();
	}

	// ---- photos: a page shown again, and Back while loading ----

	@Test
	public void photoPageShownAgainGetsItsImage() {
		// t302's travel note has 7 photos; on the last page the first page's view is dropped (5 are kept each side)
		MoreImagePagerActivity photos = start(MoreImagePagerActivity.class, new Intent().putExtra("routeId", "t302")
				.putExtra("url", URLs.MeiChengmoreImagePath_HTTP).putExtra("imgId", ""));
		ViewPager pager = (ViewPager) photos.findViewById(R.id.route_mViewPager_order);
		// It waits until the adapter is set and page 0's fragment has a view.
		waitUntil(() -> pager.getAdapter() != null && photo(photos, 0) != null);
		assertEquals(7, pager.getAdapter().getCount());
		// The jump to the last page is made without animation, and page 0's view is then dropped.
		pager.setCurrentItem(6, false);
		waitUntil(() -> photo(photos, 0) == null);
		pager.setCurrentItem(0, false);
		// Going back rebuilds page 0, and its image must load again as a bitmap.
		waitUntil(() -> photo(photos, 0) != null && photo(photos, 0).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void backWhilePhotosLoadBuildsNothing() throws Exception {
		// the photo list answers only once the screen is closed
		CountDownLatch closed = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		// Port 0 binds a free local port, which is read back into the url extra.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler blocks until the screen has been destroyed, so the photo list arrives only
		// after closing.
		server.createContext("/", ex -> {
			try {
				closed.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// The reply holds one photo.
			byte[] b = "{\"code\":\"0000\",\"data\":[{\"coverImagePath\":\"route/r101.jpg\",\"imgId\":\"r101-1\"}]}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
			answered.set(true);
		});
		server.start();
		try {
			Intent in = new Intent(RuntimeEnvironment.getApplication(), MoreImagePagerActivity.class).putExtra("routeId", "r101")
					.putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").putExtra("imgId", "r101-1");
			ActivityController<MoreImagePagerActivity> c = Robolectric
					.buildActivity(MoreImagePagerActivity.class, in).setup();
			ShadowDialog.getLatestDialog().cancel(); // Back closes 正在加载... first, then the screen
			c.get().onKeyDown(KeyEvent.KEYCODE_BACK,
					new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(c.get().isFinishing());
			// The controller is driven to destroy before the server is released.
			c.pause().stop().destroy();
			closed.countDown();
			waitUntil(answered::get);
			// A further second lets any late callback run before the test checks that no adapter
			// was set.
			long settled = System.currentTimeMillis() + 1000;
			waitUntil(() -> System.currentTimeMillis() > settled);
			assertEquals(null, ((ViewPager) c.get().findViewById(R.id.route_mViewPager_order)).getAdapter());
		} finally {
			// stop(0) closes the server without waiting for open exchanges.
			server.stop(0);
		}
	}

	/** The photo of page i while its view exists. */
	static ImageView photo(MoreImagePagerActivity photos, int i) {
		Fragment f = photos.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.route_mViewPager_order + ":" + i);
		// A page that is cached but has no view returns null, the same as a missing fragment.
		return f == null || f.getView() == null ? null : (ImageView) f.getView().findViewById(R.id.more_image);
	}

	// ---- ticks kept when the list reloads ----

	@Test
	public void ticksStayWhenTheTravellerListReloads() throws Exception {
		login();
		ChooseTouristActivity choose = start(ChooseTouristActivity.class, null);
		ListView list = (ListView) choose.findViewById(R.id.list_tourists);
		finishAdd(choose, addTraveller(choose, "孙八", "13800008888"));
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
		// The first traveller is ticked before the second add reloads the list.
		list.getChildAt(0).findViewById(R.id.ck_checkBtn).performClick();
		finishAdd(choose, addTraveller(choose, "周九", "13800009999")); // the list reloads
		waitUntil(() -> list.getChildCount() == 2);
		choose.findViewById(R.id.btn_done).performClick();
		// The result must carry only the ticked traveller under "TouristInfo", so the tick
		// survives the reload and the new row stays unticked.
		ArrayList<TouristInfos> picked = shadowOf(choose).getResultIntent()
				.getParcelableArrayListExtra("TouristInfo");
		assertEquals(1, picked.size());
		assertEquals("孙八", picked.get(0).name);
	}
}
