/*
 * Robolectric tests for the screens reached from the person tab: the custom-trip list and plan
 * detail (P04, P10), favourites (P09) and followed guides (P14). Each test logs in, seeds data
 * through AppContext calls or CustomApi, opens the screen and polls rows() with waitUntil until
 * the server answer has filled the list. It then taps, long-presses or swipes rows and checks the
 * started Intent, dialog, toast or backend state. started() consumes the next started activity, so
 * every check reads the screen that the action just before it opened. touch, longPress and find
 * build real gestures and search popup windows for the swipe and long-press cases.
 */
package com.belvodor.tourist.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.backend.CustomApi;
import com.belvodor.tourist.guider_activity.G01_GuiderDetaileActivity;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.jsbridge.BridgeWebView;
import com.belvodor.tourist.meicheng_activity.M02_MeichengDetatileActivity;
import com.belvodor.tourist.person_centered_activity.P01_LoginActivity;
import com.belvodor.tourist.person_centered_activity.P04_MyCustomActivity;
import com.belvodor.tourist.person_centered_activity.P10_MyCustomDetailActivity;
import com.belvodor.tourist.theme_activity.T02_ThemeDetailActivity;

/** My customised trips and a plan's detail, favourites, followed guides. */
public class MineTest extends OrdersCase {

	@Test
	public void myCustomTrips_listTheGuidesAnswers() throws Exception {
		login();
		// customTrip returns {madeId, first guide's answerId, second guide's answerId}, so trip[1]
		// is g201's answer.
		String[] trip = customTrip("g201", "g202");
		// Only the first guide's answer gets a reply, so the nested list should show one replied
		// status and one waiting status.
		CustomApi.reply(trip[1], null);
		Activity p04 = fromPerson(R.id.p00_alldingzhi_tv);
		ListView lv = p04.findViewById(R.id.p04_listview);
		// The list loads from a server call, so the test polls; rows() lays the list out again on
		// each poll.
		waitUntil(() -> rows(lv).size() == 1);
		View row = rows(lv).get(0);
		// The five fields are joined with spaces; text() gives "-" for a hidden view, so a hidden
		// field would show up as "-" in the string.
		assertEquals("地点:长沙 出发时间:" + day(10) + " 游玩天数:2天 人均预算:500元 x2",
				text(row, R.id.p04_custom_item_destination) + " " + text(row, R.id.p04_custom_item_starttime) + " "
						+ text(row, R.id.p04_custom_item_time) + " " + text(row, R.id.p04_custom_item_money) + " "
						+ text(row, R.id.p04_custom_item_num));
		// Each trip row holds its own ListView of answers, one row per guide the trip was sent to.
		ListView answers = row.findViewById(R.id.p04_custom_item_listview);
		List<View> a = rows(answers);
		assertEquals(2, a.size());
		assertEquals("李湘导 已回复", answer(a.get(0)));
		assertEquals("王小雨 待回复", answer(a.get(1)));
		// Tapping the replied answer opens P10 with status "1"; the same extras are what
		// OrdersTest.custom builds.
		tap(answers, a.get(0));
		Intent p10 = started(p04, P10_MyCustomDetailActivity.class);
		assertEquals("李湘导 " + trip[0] + " " + trip[1] + " 1", p10.getStringExtra("guiderName") + " "
				+ p10.getStringExtra("madeId") + " " + p10.getStringExtra("answerId") + " " + p10.getStringExtra("status"));
	}

	@Test
	public void customTripDetail_pageAndCancellingAPlan() throws Exception {
		login();
		String[] trip = customTrip("g201");
		CustomApi.reply(trip[1], null);
		// Built with a controller instead of fromPerson so the list can be paused and resumed
		// after the plan is cancelled.
		ActivityController<P04_MyCustomActivity> list = Robolectric.buildActivity(P04_MyCustomActivity.class).setup();
		ListView lv = list.get().findViewById(R.id.p04_listview);
		waitUntil(() -> rows(lv).size() == 1);
		ListView answers = rows(lv).get(0).findViewById(R.id.p04_custom_item_listview);
		tap(answers, rows(answers).get(0));
		// follow opens the P10 that the tap started.
		Activity p10 = follow(list.get());
		assertEquals(URLs.MyCustomDeatail_HTTP + "?madeId=" + trip[0] + "&answerId=" + trip[1],
				OrdersTest.page(p10, R.id.p10_custom_webview));
		assertEquals("取消定制 确认方案并下单", text(p10, R.id.p10_customdetail_left) + " " + text(p10, R.id.p10_customdetail_right));
		// The left button cancels the plan; P10 finishes once the cancel call has returned.
		p10.findViewById(R.id.p10_customdetail_left).performClick();
		waitUntil(p10::isFinishing);
		// Pause and resume stand in for coming back from P10. The condition below looks the nested
		// list up again on each poll because the reload rebuilds the rows.
		list.pause().resume();
		waitUntil(() -> answer(rows((ListView) rows(lv).get(0).findViewById(R.id.p04_custom_item_listview)).get(0))
				.equals("李湘导 已取消"));
	}

	@Test
	public void favourites_openAndDelete() throws Exception {
		login();
		// Favourites of type "route" and "travels" go to separate tabs, so each tab should show
		// one row.
		ac().collectRoute(token(), "add", "route", "r101");
		ac().collectRoute(token(), "add", "travels", "t301");
		Activity p09 = fromPerson(R.id.p00_mycollect_tv);
		ListView routes = p09.findViewById(R.id.p09_collectRoute_listview);
		waitUntil(() -> rows(routes).size() == 1);
		tap(routes, rows(routes).get(0));
		Intent t02 = started(p09, T02_ThemeDetailActivity.class);
		assertEquals("r101 168", t02.getStringExtra("routeId") + " " + t02.getStringExtra("ckPrice"));

		// Switching to the second tab hides the route list, as the GONE check shows.
		p09.findViewById(R.id.p09_collect_meicheng).performClick();
		ListView notes = p09.findViewById(R.id.p09_collectMeicheng_listview);
		waitUntil(() -> rows(notes).size() == 1);
		assertEquals(View.GONE, routes.getVisibility());
		View row = rows(notes).get(0);
		tap(notes, row);
		assertEquals("t301", started(p09, M02_MeichengDetatileActivity.class).getStringExtra("routeId"));
		// A long press on the same row asks before deleting; confirm() presses the dialog's sure
		// button.
		longPress(notes, row);
		assertEquals("亲,确定删除这条美程信息吗？", confirm());
		assertNull(shadowOf(p09).getNextStartedActivity()); // the long press alone: the note does not open again
		waitToast("删除成功");
		assertEquals(0, rows(notes).size());
		// Tapping the tab again reloads it, and with nothing left it shows the empty-tab toast.
		p09.findViewById(R.id.p09_collect_meicheng).performClick();
		waitToast("暂未收藏美程");
	}

	@Test
	public void followedGuides_openAndSwipeToUnfollow() throws Exception {
		login();
		ac().collectRoute(token(), "add", "guider", "g201");
		ac().collectRoute(token(), "add", "guider", "g202");
		Activity p14 = fromPerson(R.id.p00_myattention_tv);
		ListView lv = p14.findViewById(R.id.p14_listview);
		waitUntil(() -> rows(lv).size() == 2);
		// g202, followed last, is expected in the top row.
		assertEquals("王小雨", text(rows(lv).get(0), R.id.c07_item_guidename));
		// A dx of 0 sends down, moves and up at one spot, which the list takes as a tap; the later
		// call with -300 is a swipe.
		touch(lv, rows(lv).get(0), 0);
		Intent g01 = started(p14, G01_GuiderDetaileActivity.class);
		assertEquals("g202 王小雨", g01.getStringExtra("routeId") + " " + g01.getStringExtra("routeName"));

		touch(lv, rows(lv).get(1), -300);
		// The delete action appears in its own window, so it is searched for in the newest view
		// the shadow window manager holds.
		ShadowWindowManagerImpl wm = Shadow.extract(p14.getWindowManager());
		View del = find(wm.getViews().get(wm.getViews().size() - 1), "删除");
		del.performClick();
		waitToast("删除成功");
		assertEquals(1, rows(lv).size());
		assertEquals("王小雨", text(rows(lv).get(0), R.id.c07_item_guidename));
		// Checks the backend as well: a query now finds one followed guide.
		assertEquals(1, ac().collectRoute(token(), "query", "guider", "").getJSONObject("data").getJSONArray("items").size());
	}

	/**
	 * Joins the guide name and status of one nested answer row; either part is "-" when hidden.
	 */
	static String answer(View row) {
		return text(row, R.id.p04_custom_listitem_item_name) + " " + text(row, R.id.p04_custom_listitem_item_status);
	}

	/** A finger down on the row's middle, moved dx to the side, then up. */
	static void touch(ListView lv, View row, int dx) {
		// All events share downTime t so they form one gesture; event times step 10 ms apart, with
		// up at t+40.
		long t = SystemClock.uptimeMillis();
		// x = 400 lies inside the 480-wide layout that rows() gives. y is the row's middle in list
		// coordinates, because getTop is relative to the list.
		float x = 400, y = row.getTop() + row.getHeight() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves go in thirds of dx: for dx = -300, x is 300, 200 and 100, and up lands at 100.
		for (int i = 1; i <= 3; i++) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 3f, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	/**
	 * Depth-first in child order; returns the first TextView whose whole text equals the given
	 * text, or null if none does.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Two followed guides unfollowed one after the other, before the first answer is back: each answer removes its own row. */
	@Test
	public void followedGuides_twoUnfollowsInARow() throws Exception {
		// Three guides are followed so that one row is left after two deletions.
		login();
		for (String g : new String[] { "g201", "g202", "g203" }) {
			ac().collectRoute(token(), "add", "guider", g);
		}
		Activity p14 = fromPerson(R.id.p00_myattention_tv);
		ListView lv = p14.findViewById(R.id.p14_listview);
		waitUntil(() -> rows(lv).size() == 3);
		// The middle row's name is read before any deletion, because rows are rebuilt when answers
		// arrive.
		String kept = text(rows(lv).get(1), R.id.c07_item_guidename);
		ShadowWindowManagerImpl wm = Shadow.extract(p14.getWindowManager());
		// Both swipes and both deletes are sent without waiting, so the second request goes out
		// before the first answer returns.
		touch(lv, rows(lv).get(2), -300);
		find(wm.getViews().get(wm.getViews().size() - 1), "删除").performClick();
		touch(lv, rows(lv).get(0), -300);
		find(wm.getViews().get(wm.getViews().size() - 1), "删除").performClick();
		// Only the middle guide may remain. If an answer removed a row by its position at answer
		// time, the wrong row would go.
		waitUntil(() -> rows(lv).size() == 1);
		assertEquals(kept, text(rows(lv).get(0), R.id.c07_item_guidename));
	}

	@Test
	public void customTripDetail_phoneNumbersOpenTheDialer() throws Exception {
		login();
		String[] trip = customTrip("g201");
		CustomApi.reply(trip[1], null);
		// P10 is started directly with the extras P04 would pass, using status "1".
		Activity p10 = start(P10_MyCustomDetailActivity.class, OrdersTest.custom(trip, "1"));
		String html = fetch(OrdersTest.page(p10, R.id.p10_custom_webview));
		// Captures the lazy JSON object literal handed to telPickerHandler in the page's script,
		// up to the first "})".
		Matcher tel = Pattern.compile("callHandler\\('telPickerHandler',(\\{.*?\\})\\)").matcher(html);
		assertTrue(tel.find());
		BridgeWebView web = p10.findViewById(R.id.p10_custom_webview);
		// Feeds that payload to the bridge handler as the page would; the screen should open the
		// dialer.
		web.dispatch("telPickerHandler", tel.group(1));
		Intent dial = shadowOf(p10).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:13800000001", dial.getAction() + " " + dial.getDataString());
		// A bare tel: string through documentHandler must lead to the same dial intent.
		web.dispatch("documentHandler", "tel:13800000001");
		dial = shadowOf(p10).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:13800000001", dial.getAction() + " " + dial.getDataString());
	}

	@Test
	public void myCustomTrips_backFromLoginAfterTheTokenExpired() throws Exception {
		login();
		// The stored token is replaced so that the list's first request is refused and the screen
		// starts the login screen.
		ac().setProperty("token", "expired");
		ActivityController<P04_MyCustomActivity> list = Robolectric.buildActivity(P04_MyCustomActivity.class).setup();
		Activity p04 = list.get();
		// Polls because the login screen is started only after the refused answer.
		waitUntil(() -> shadowOf(p04).peekNextStartedActivity() != null);
		started(p04, P01_LoginActivity.class);
		list.pause().resume(); // back from login without logging in
		// After a fresh login a trip is made, so the second resume can load one row.
		login();
		customTrip("g201");
		list.pause().resume(); // back from login, logged in
		ListView lv = p04.findViewById(R.id.p04_listview);
		waitUntil(() -> rows(lv).size() == 1);
		// Once logged in, resuming must not start the login screen a second time.
		assertNull(shadowOf(p04).getNextStartedActivity());
	}

	@Test
	public void favourites_longPressOnARouteAsksToDeleteWithoutOpening() throws Exception {
		login();
		ac().collectRoute(token(), "add", "route", "r101");
		Activity p09 = fromPerson(R.id.p00_mycollect_tv);
		ListView routes = p09.findViewById(R.id.p09_collectRoute_listview);
		waitUntil(() -> rows(routes).size() == 1);
		// A long press on a route row asks the route-deletion question and must not open the
		// route.
		longPress(routes, rows(routes).get(0));
		assertEquals("亲,确定删除这条主题游信息吗？", confirm());
		assertNull(shadowOf(p09).getNextStartedActivity());
		waitToast("删除成功");
	}

	/** A finger held on the row's middle past the long-press time, then lifted. */
	static void longPress(ListView lv, View row) {
		long t = SystemClock.uptimeMillis();
		float x = 200, y = row.getTop() + row.getHeight() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the main looper past the long-press timeout runs the list's pending long-press
		// callback before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		// The clock moved during idleFor, so the up event gets a fresh time.
		t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		// Runs whatever the long press and the up event posted, such as showing the dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
