/*
 * Tests the guide side of the app: the guide tab list (G00) with paging and filter popups, a
 * guide's page (G01) driven through its WebView bridge, booking a service (G02, then G03, then
 * payment), and a private trip (G04, G05 and then G06). Screens are reached as in the app where
 * possible. Otherwise they are started with the same extras their opener would pass, built by
 * service(), order() and trip(). G01's bridge is fed from the loaded page's own script by page().
 * Calendar and popup cells are found by their date tags through cell() and pick(). Results depend
 * on backend guide data, including which days each guide is already booked.
 */
package com.belvodor.tourist.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.AppTestCase;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.MainActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.bean.FindRouteGuider;
import com.belvodor.tourist.calendar.CalendarActivity;
import com.belvodor.tourist.customized_activity.C04_RequireServicesActivity;
import com.belvodor.tourist.customized_activity.C06_CustomChooseAddressActivity;
import com.belvodor.tourist.guider_activity.*;
import com.belvodor.tourist.jsbridge.BridgeWebView;
import com.belvodor.tourist.person_centered_activity.P01_LoginActivity;
import com.belvodor.tourist.person_centered_activity.P20_UserAgreementActivity;
import com.belvodor.tourist.theme_activity.T05_ThemePayMoneyActivity;
import com.belvodor.tourist.view.dialog.T01_PoupWindowDialog1;
import com.belvodor.tourist.view.dialog.T01_PoupWindowDialog3;
import com.belvodor.tourist.view.dialog.T01_PoupWindowDialog4;
import com.belvodor.tourist.view.dialog.T01_PoupWindowDialog5;

/** Guides, a guide's page, booking a guide's service, a private trip with a guide. */
public class GuidesTest extends AppTestCase {

	// ---------- the jobs ----------

	@Test
	public void guideTabListsGuidesPagedByTenAndOpensOne() {
		// The position must be set before the tab is built, so the list's city and distances are
		// computed from it.
		ac().setProperty("lbsLat", "28.2480");
		ac().setProperty("lbsLong", "112.9490");
		G00_GuiderServiceListActivity g00 = guideTab();
		ListView lv = g00.findViewById(R.id.t06_theme_listview);
		// The first page holds ten guides; the second adds two more.
		waitUntil(() -> names(lv).size() == 10);
		assertEquals("长沙", text(g00, R.id.lbs_city));
		// The first data row comes after the list's header rows.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("李湘导", text(row, R.id.g00_listitem_guidename));
		assertEquals("468例", text(row, R.id.g00_listitem_guidenum));
		assertEquals("￥330", text(row, R.id.g00_listitem_guideprice));
		// The shown text is passed as the failure message so a wrong distance is visible.
		assertTrue(text(row, R.id.g00_listitem_guidelbs), text(row, R.id.g00_listitem_guidelbs).equals("1.11km"));
		loadMore(lv);
		waitUntil(() -> names(lv).size() == 12);
		assertEquals("湘江舟", names(lv).get(11));
		// Clicking by position with no view; headers + 11 is the twelfth guide, 湘江舟.
		lv.performItemClick(null, lv.getHeaderViewsCount() + 11, 0);
		Intent g01 = next(g00, G01_GuiderDetaileActivity.class);
		assertExtras(g01, "routeId", "g212", "routeName", "湘江舟", "refImg", "guide/g212_head.jpg", "mobile", "13800000012");
	}

	@Test
	public void guidePageAsksFollowsSharesBooksAndCustomises() throws Exception {
		G01_GuiderDetaileActivity g01 = guidePage("g202", "王小雨");
		g01.findViewById(R.id.g01_guiderdetaile_zixun_btn).performClick();
		Intent dial = shadowOf(g01).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// guidePage builds the mobile from the id, and the consult button dials it.
		assertEquals("tel:13800000002", dial.getDataString());

		g01.findViewById(R.id.g01_guiderdetaile_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.ll_by_share_weixin).performClick();
		// The share target starts a chooser; the actual send intent sits inside it as
		// EXTRA_INTENT.
		Intent send = shadowOf(g01).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("王小雨 " + host() + "pub/guider/detail/g202", send.getStringExtra(Intent.EXTRA_TEXT));

		g01.findViewById(R.id.g01_guiderdetaile_collect).performClick();
		assertEquals("请先登录", toast());
		next(g01, P01_LoginActivity.class);
		login();
		g01.findViewById(R.id.g01_guiderdetaile_collect).performClick();
		waitToast("关注成功");
		// Querying followed guides shows g202 first, so the follow reached the backend.
		assertEquals("g202", items(ac().collectRoute(token(), "query", "guider", "")).getJSONObject(0).getString("userId"));

		// The info data must reach G01 before the custom button, since G04's city and language
		// come from it.
		page(g01, "guiderInfoHandler");
		g01.findViewById(R.id.g01_guiderdetaile_dingzhi_btn).performClick();
		Intent g04 = next(g01, G04_GuiderPrivateCustomActivity.class);
		assertExtras(g04, "seller_id", "g202", "refTitle", "王小雨", "city", "长沙", "language", "普通话,湖南话");

		// The service handler starts G02 by itself, with no further tap.
		page(g01, "guiderServiceHandler");
		Intent g02 = next(g01, G02_GuiderTalkServicesActivity.class);
		assertExtras(g02, "seller_id", "g202", "refTitle", "王小雨", "refId", "g202-1", "routeName", "导游讲解服务",
				"unit_price", "280", "serviceType", "1", "city", "长沙", "refImg", "guide/g202_cover.jpg");
	}

	@Test
	public void bookingAServicePicksFreeDaysFromTheGuidesCalendar() throws Exception {
		G01_GuiderDetaileActivity g01 = guidePage("g202", "王小雨");
		page(g01, "guiderInfoHandler");
		page(g01, "guiderServiceHandler");
		G02_GuiderTalkServicesActivity g02 = (G02_GuiderTalkServicesActivity) follow(g01);
		assertEquals("王小雨", text(g02, R.id.g02_username));
		assertEquals("长沙", text(g02, R.id.g02_cityname));
		// The two languages in "普通话,湖南话" become two chips.
		assertEquals(2, ((ViewGroup) g02.findViewById(R.id.g02_ll_language)).getChildCount());
		g02.findViewById(R.id.g02_choicetime).performClick();
		Activity cal = opened(g02);
		assertTrue(cal instanceof CalendarActivity);
		assertFalse(cell(view(cal), day(3)).isEnabled()); // g202 is booked that day
		pick(cal, day(21));
		// Days are picked out of order; the screen shows them sorted and joined by ", ".
		pick(cal, day(20));
		cal.findViewById(R.id.date_pick_startTime).performClick();
		back(g02, cal);
		assertEquals(day(20) + ", " + day(21), text(g02, R.id.g02_choicetime));
		assertEquals("2天", text(g02, R.id.g02_days_txv));
		// Two days at the unit price of 280 give 560.0. Raising the count below does not change
		// totalprice, which G03 still receives as 560.0 with num "2".
		assertEquals("560.0元", text(g02, R.id.g02_total_price));
		g02.findViewById(R.id.g02_jia).performClick();
		g02.findViewById(R.id.g02_postorder).performClick();
		Intent g03 = next(g02, G03_GuiderPerimforActivity.class);
		assertExtras(g03, "seller_id", "g202", "refId", "g202-1", "routeName", "导游讲解服务", "refTitle", "王小雨",
				"unit_price", "280", "serviceType", "1", "date", day(20) + ", " + day(21), "days", "2",
				"totalprice", "560.0", "num", "2");
	}

	@Test
	public void contactDetailsPlaceAnUnpaidGuideOrder() throws Exception {
		String mobile = login();
		// order() builds two dates, so the price is 2 × 360 = 720.0.
		G03_GuiderPerimforActivity g03 = start(G03_GuiderPerimforActivity.class, order("g204", day(24) + ", " + day(25)));
		assertEquals(mobile, text(g03, R.id.g02_phone_etv));
		assertEquals("2天", text(g03, R.id.book_days_txv));
		((TextView) g03.findViewById(R.id.g02_name_etv)).setText("张三");
		g03.findViewById(R.id.g02_rightbtn).performClick();
		Activity t05 = opened(g03);
		assertTrue(t05 instanceof T05_ThemePayMoneyActivity);
		String orderId = t05.getIntent().getStringExtra("orderId");
		assertExtras(t05.getIntent(), "ref_id", "g204-1", "routeName", "导游讲解服务", "ckPrice", "720.0", "num", "1",
				"starttime", day(24) + ", " + day(25));
		JSONObject order = items(ac().myOrder(token(), "0", 1)).getJSONObject(0);
		assertEquals(orderId, order.getString("order_id"));
		assertEquals("720", order.getString("amount"));
		// Placing the order marks both days as booked in the guide's calendar.
		JSONArray work = items(ac().getGuiderWork("g204", day(24), day(25)));
		assertEquals("Y", work.getJSONObject(0).getString("isOrder"));
		assertEquals("Y", work.getJSONObject(1).getString("isOrder"));
	}

	@Test
	public void privateTripRequirementsGoToTheContactForm() throws Exception {
		login();
		G01_GuiderDetaileActivity g01 = guidePage("g202", "王小雨");
		page(g01, "guiderInfoHandler");
		g01.findViewById(R.id.g01_guiderdetaile_dingzhi_btn).performClick();
		G04_GuiderPrivateCustomActivity g04 = (G04_GuiderPrivateCustomActivity) follow(g01);
		assertEquals("长沙", text(g04, R.id.g04_cityname));
		// C06 city indexes count from the first row after headers: index 1 is 长沙 and index 5 is
		// 张家界, as the codes in the G05 extras show.
		city(g04, R.id.g04_choice_startaddre, 1);
		city(g04, R.id.g04_choice_endaddre, 5);
		g04.findViewById(R.id.g04_choice_starttime).performClick();
		Activity cal = opened(g04);
		pick(cal, day(26));
		back(g04, cal);
		g04.findViewById(R.id.g04_choice_service).performClick();
		Activity c04 = opened(g04);
		assertTrue(c04 instanceof C04_RequireServicesActivity);
		c04.findViewById(R.id.c05_service1).performClick();
		c04.findViewById(R.id.c05_service6).performClick();
		c04.findViewById(R.id.c05_next_step).performClick();
		back(g04, c04);
		// Unlike C01, G04 joins service names with no leading space.
		assertEquals("路线推荐 景点解说", text(g04, R.id.g04_choice_service));
		// One tap each lifts days and people from 1 to 2.
		g04.findViewById(R.id.g04_daysjia).performClick();
		g04.findViewById(R.id.g04_manjia).performClick();
		// Text is committed through an input connection so the field's input handling applies as
		// if typed; the third decimal is cut, not rounded.
		g04.findViewById(R.id.g04_budget).onCreateInputConnection(new EditorInfo()).commitText("300.678", 1); // typed: two decimals kept
		g04.findViewById(R.id.g04_postorder).performClick();
		Intent g05 = next(g04, G05_GuiderPrivateImforActivity.class);
		assertExtras(g05, "seller_id", "g202", "startaddre", "长沙", "stcode", "430100", "destiaddre", "张家界",
				"dscode", "430800", "starttime", day(26), "daysnum", "2", "mannum", "2", "budget", "300.67",
				"serviceName", "路线推荐 景点解说", "content", "");
		assertEquals(Arrays.asList("2", "5"), g05.getStringArrayListExtra("services"));
	}

	@Test
	public void contactFormSendsThePrivateTripToTheGuide() throws Exception {
		String mobile = login();
		G05_GuiderPrivateImforActivity g05 = start(G05_GuiderPrivateImforActivity.class, trip());
		// The budget is shown per day with the 元 suffix, and an empty content shows a placeholder.
		assertEquals("300元/天", text(g05, R.id.g05_budget));
		assertEquals("暂未填写其它要求", text(g05, R.id.g05_extraFeature));
		assertEquals(mobile, text(g05, R.id.g05_phone_tv));
		((TextView) g05.findViewById(R.id.g05_lianxi_tv)).setText("张三");
		g05.findViewById(R.id.g05_lianxi_time_tv).performClick();
		Dialog when = ShadowDialog.getLatestDialog();
		// Choosing an option closes the dialog and writes 晚上 into the field.
		when.findViewById(R.id.c06_radio3).performClick();
		assertFalse(when.isShowing());
		assertEquals("晚上", text(g05, R.id.g05_lianxi_time_tv));
		g05.findViewById(R.id.g05_next_step).performClick();
		Activity g06 = opened(g05);
		assertTrue(g06 instanceof G06_GuiderPrivateSuccessActivity);
		assertEquals("g202", g06.getIntent().getStringExtra("guiderId"));
		// The sent trip is the newest of the user's trips; its single answer is from g202 with
		// status "0".
		JSONObject made = items(ac().myCustom(token(), 1)).getJSONObject(0);
		assertEquals(g06.getIntent().getStringExtra("madeId"), made.getString("made_id"));
		assertEquals("张家界", made.getString("destinationStr"));
		assertEquals(day(26), made.getString("start_date"));
		JSONObject answer = made.getJSONArray("items").getJSONObject(0);
		assertEquals(g06.getIntent().getStringExtra("answerId"), answer.getString("answer_id"));
		assertEquals("g202", answer.getString("userId"));
		assertEquals("0", answer.getString("status"));
	}

	@Test
	public void submittedTripOpensItsDetailPage() throws Exception {
		login();
		// The trip is created straight through AppContext so the test can start G06 with real ids.
		JSONObject sent = ac().guiderPrivateCustom(token(), "g202", "", "", "430100", "430800", "2", "2",
				"300", new ArrayList<String>(Arrays.asList("2", "5")), "", "13912345678", "", "张三", "晚上", day(26), "", "", "")
				.getJSONObject("data"); // as G05 sends it
		String made = sent.getString("madeId"), answer = sent.getString("answerId");
		Activity g06 = start(G06_GuiderPrivateSuccessActivity.class, extras("madeId", made, "answerId", answer, "guiderId", "g202"));
		g06.findViewById(R.id.g06_nextbtn).performClick();
		assertTrue(g06.isFinishing());
		Intent p20 = next(g06, P20_UserAgreementActivity.class);
		// The detail page address is built from the trip and answer ids, under the title 定制详情.
		assertExtras(p20, "url", host() + "guest/myCustMadeInfo/?madeId=" + made + "&answerId=" + answer, "title", "定制详情");
		String page = fetch(p20.getStringExtra("url"));
		// The fetched page must show the destination, the budget, the services and the guide still
		// waiting to reply.
		assertTrue(page, page.contains("<h2>张家界</h2>") && page.contains("人均预算：300元") && page.contains("路线推荐 景点解说")
				&& page.contains("王小雨：待回复"));
	}

	// ---------- the rules ----------

	@Test
	public void guideFiltersAreSentTogetherAndReplaceTheList() {
		G00_GuiderServiceListActivity g00 = guideTab();
		ListView lv = g00.findViewById(R.id.t06_theme_listview);
		waitUntil(() -> names(lv).size() == 10);
		loadMore(lv);
		waitUntil(() -> names(lv).size() == 12);
		choose(g00, R.id.title_btn0, () -> T01_PoupWindowDialog1.listview, 5); // 张家界 (row 0 is 不限)
		waitRows(lv, "张峰", "赵琳");
		assertEquals("张家界", text(g00, R.id.title_btn0));
		choose(g00, R.id.title_btn4, () -> T01_PoupWindowDialog3.listview, 2); // 价格从低到高
		waitRows(lv, "赵琳", "张峰");
		choose(g00, R.id.title_btn1, () -> T01_PoupWindowDialog4.listview, 3); // 400-599元
		waitRows(lv, "张峰");

		// The range label is kept to check that a rejected range leaves it unchanged.
		String range = text(g00, R.id.title_btn1);
		g00.findViewById(R.id.title_btn1).performClick();
		ListView prices = T01_PoupWindowDialog4.listview;
		// The custom range inputs live in the last row of the price popup, which acts as its
		// confirm button.
		View footer = prices.getAdapter().getView(prices.getAdapter().getCount() - 1, null, prices);
		TextView low = footer.findViewById(R.id.low_price_etv);
		low.setText("500");
		((TextView) footer.findViewById(R.id.high_price_etv)).setText("380");
		footer.performClick();
		// A high price below the low one is refused: the low field is cleared, the popup stays
		// open, and the label is left as it was.
		assertEquals("终止价格不能低于初始价格", toast());
		assertEquals("", low.getText().toString());
		assertTrue(T01_PoupWindowDialog4.popupWindow.isShowing());
		assertEquals(range, text(g00, R.id.title_btn1));
		low.setText("250");
		footer.performClick();
		assertFalse(T01_PoupWindowDialog4.popupWindow.isShowing());
		// A valid range closes the popup, relabels the button and filters the list.
		assertEquals("250-380", text(g00, R.id.title_btn1));
		waitRows(lv, "赵琳");
		choose(g00, R.id.title_btn3, () -> T01_PoupWindowDialog3.listview, 1); // 男导游 -> sex "1"
		waitRows(lv);
		// An empty result also brings a toast saying there are no more guides.
		assertEquals("暂无更多导游信息", toast());
		choose(g00, R.id.title_btn3, () -> T01_PoupWindowDialog3.listview, 2); // 女导游 -> sex "0"
		waitRows(lv, "赵琳");
		choose(g00, R.id.title_btn0, () -> T01_PoupWindowDialog1.listview, 0); // 不限
		waitRows(lv, "田苗", "王小雨", "赵琳"); // 250-380, women, any city, cheapest first

		dates(g00, day(1), day(3));
		// Two days with a gap between them are refused, and the date button keeps its 不限 label.
		assertEquals("亲，请选择相邻的时间段哦", toast());
		assertEquals("不限", text(g00, R.id.title_btn2));
		// Days may be picked in either order; the button then shows the earlier day.
		dates(g00, day(4), day(3)); // 田苗 and 王小雨 are booked on the 3rd
		waitRows(lv, "赵琳");
		assertEquals(day(3), text(g00, R.id.title_btn2));
		dates(g00, day(1), day(2)); // 田苗 is booked on the 2nd
		waitRows(lv, "王小雨", "赵琳");
		choose(g00, R.id.title_btn4, () -> T01_PoupWindowDialog3.listview, 3); // a later filter keeps both days
		waitRows(lv, "赵琳", "王小雨");
	}

	@Test
	public void bookingChecksDatesContactAndTheGuidesCalendar() throws Exception {
		Intent in = service("g201");
		in.putExtra("language", "普通话,英语,日语,韩语,法语,德语,俄语");
		G02_GuiderTalkServicesActivity g02 = start(G02_GuiderTalkServicesActivity.class, in);
		ViewGroup chips = g02.findViewById(R.id.g02_ll_language);
		// Seven languages give six chips: five names plus a final "..." chip.
		assertEquals(6, chips.getChildCount());
		assertEquals("...", ((TextView) ((ViewGroup) chips.getChildAt(5)).getChildAt(0)).getText().toString());
		g02.findViewById(R.id.g02_jian).performClick();
		// The minus button does not take the count below 1.
		assertEquals("1", text(g02, R.id.g02_num));
		g02.findViewById(R.id.g02_postorder).performClick();
		assertEquals("请选择出行日期", toast());
		assertNull(shadowOf(g02).getNextStartedActivity());
		g02.findViewById(R.id.g02_tiaokuan).performClick();
		assertExtras(next(g02, P20_UserAgreementActivity.class), "url", host() + "pub/Clause", "title", "预订须知");

		Intent busy = order("g201", day(9)); // a day the guide is already booked
		G03_GuiderPerimforActivity g03 = start(G03_GuiderPerimforActivity.class, busy);
		g03.findViewById(R.id.g02_rightbtn).performClick();
		assertEquals("请先登陆", toast());
		next(g03, P01_LoginActivity.class);
		login();
		g03 = start(G03_GuiderPerimforActivity.class, busy);
		((TextView) g03.findViewById(R.id.g02_name_etv)).setText("  ");
		g03.findViewById(R.id.g02_rightbtn).performClick();
		assertEquals("请填写您的真实姓名", toast());
		((TextView) g03.findViewById(R.id.g02_name_etv)).setText("张三");
		((TextView) g03.findViewById(R.id.g02_phone_etv)).setText("12345");
		g03.findViewById(R.id.g02_rightbtn).performClick();
		assertEquals("请输入正确的手机号码", toast());
		((TextView) g03.findViewById(R.id.g02_phone_etv)).setText("13912345678");
		g03.findViewById(R.id.g02_rightbtn).performClick();
		// The guide's own calendar is checked by the backend only after the local checks pass, and
		// the toast names the refused day.
		waitToast("导游" + day(9) + "不可预约，请重新选择出行日期");
		assertNull(shadowOf(g03).getNextStartedActivity());
	}

	@Test
	public void privateTripChecksComeInOrder() throws Exception {
		G01_GuiderDetaileActivity g01 = guidePage("g202", "王小雨");
		g01.findViewById(R.id.g01_guiderdetaile_dingzhi_btn).performClick();
		Activity g04 = follow(g01);
		View post = g04.findViewById(R.id.g04_postorder);
		post.performClick();
		// The private trip asks for login first, then the start city, destination, start time and
		// service, in that order.
		assertEquals("请先登录", toast());
		next(g04, P01_LoginActivity.class);
		login();
		post.performClick();
		assertEquals("请选择出发地", toast());
		city(g04, R.id.g04_choice_startaddre, 0);
		post.performClick();
		assertEquals("请选择目的地", toast());
		city(g04, R.id.g04_choice_endaddre, 0);
		post.performClick();
		assertEquals("请选择出发时间", toast());
		g04.findViewById(R.id.g04_choice_starttime).performClick();
		Activity cal = opened(g04);
		pick(cal, day(12));
		back(g04, cal);
		post.performClick();
		assertEquals("请选择所需服务", toast());
		assertNull(shadowOf(g04).getNextStartedActivity());

		// Minus taps at 1 leave days and people at 1.
		g04.findViewById(R.id.g04_daysjian).performClick();
		g04.findViewById(R.id.g04_manjian).performClick();
		assertEquals("1", text(g04, R.id.g04_daysnum));
		assertEquals("1", text(g04, R.id.g04_mannum));
		TextView budget = g04.findViewById(R.id.g04_budget);
		// The budget rule also holds for text set in code: extra decimals are cut and a leading
		// point is dropped.
		budget.setText("12.345");
		assertEquals("12.34", budget.getText().toString());
		budget.setText(".5");
		assertEquals("5", budget.getText().toString());

		G05_GuiderPrivateImforActivity g05 = start(G05_GuiderPrivateImforActivity.class, trip());
		g05.findViewById(R.id.g05_next_step).performClick();
		assertEquals("请填写联系人姓名", toast());
		assertNull(shadowOf(g05).getNextStartedActivity());
	}

	// ---------- helpers ----------

	/** The guide tab as MainActivity makes it. */
	private static G00_GuiderServiceListActivity guideTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = main.getTabHost();
		// Tab 1 is the guide tab; its content intent is read back so G00 is built with the same
		// extras MainActivity gives it.
		tabs.setCurrentTab(1);
		Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(G00_GuiderServiceListActivity.class, tab).setup().get();
	}

	/** G01 with the extras G00 passes for a row. */
	private static G01_GuiderDetaileActivity guidePage(String id, String name) {
		// The mobile is "138000000" plus the id without its first two characters; for g202 that is
		// "13800000002".
		return start(G01_GuiderDetaileActivity.class, extras("routeId", id, "routeName", name, "refImg", "guide/" + id + "_cover.jpg",
				"mobile", "138000000" + id.substring(2)));
	}

	/** Does what G01's page does: hands the data of the page the WebView loaded to the bridge handler. */
	private static void page(G01_GuiderDetaileActivity g01, String handler) throws Exception {
		BridgeWebView web = g01.findViewById(R.id.g01_guiderdetaile_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(host() + "pub/guider/detail/" + g01.getIntent().getStringExtra("routeId"), url);
		// The page's script sets two objects in one line. Group 1 is the info object and group 2
		// the service object. Each lazy match ends at the first "}" followed by the expected text,
		// so nested braces inside are allowed, but a line break inside an object is not.
		Matcher m = Pattern.compile("var info=(\\{.*?\\}),service=(\\{.*?\\});").matcher(fetch(url));
		assertTrue(m.find());
		web.dispatch(handler, m.group("guiderInfoHandler".equals(handler) ? 1 : 2));
	}

	/** The extras G01 passes to G02 for a guide's service. */
	private static Intent service(String guide) {
		// Price 360, city 张家界 and title 赵琳 are the same whatever guide id is passed.
		return extras("refId", guide + "-1", "routeName", "导游讲解服务", "unit_price", "360", "serviceType", "1", "city", "张家界",
				"language", "普通话", "refImg", "guide/" + guide + "_cover.jpg", "refTitle", "赵琳", "seller_id", guide);
	}

	/** The extras G02 passes to G03 for the dates picked. */
	private static Intent order(String guide, String dates) {
		// Dates come as one string joined by ", ", so the comma count gives the days; two dates
		// give 2 and a total of "720.0".
		int days = dates.split(",").length;
		return service(guide).putExtra("date", dates).putExtra("days", days + "").putExtra("totalprice", 360f * days + "")
				.putExtra("num", "1");
	}

	/** The extras G04 passes to G05. */
	private static Intent trip() {
		// Mirrors what G04 sends for the private trip test, but with a whole-number budget of
		// "300".
		return extras("seller_id", "g202", "startaddre", "长沙", "stcode", "430100", "destiaddre", "张家界", "dscode", "430800",
				"starttime", day(26), "daysnum", "2", "mannum", "2", "budget", "300", "serviceName", "路线推荐 景点解说", "content", "")
				.putStringArrayListExtra("services", new ArrayList<String>(Arrays.asList("2", "5")));
	}

	/**
	 * The arguments alternate key and value; an odd count would index past the end.
	 */
	private static Intent extras(String... kv) {
		Intent in = new Intent();
		for (int i = 0; i < kv.length; i += 2) {
			in.putExtra(kv[i], kv[i + 1]);
		}
		return in;
	}

	private static AppContext ac() {
		return AppContext.getInstance();
	}

	private static JSONArray items(JSONObject answer) {
		return answer.getJSONObject("data").getJSONArray("items");
	}

	private static String host() {
		// The backend base address comes from a system property, so page URLs are built against
		// whatever host the run provides.
		return System.getProperty("tourist.host");
	}

	private static String token() {
		return ac().getProperty("token");
	}

	private static String text(Object screen, int id) {
		return ((TextView) view(screen).findViewById(id)).getText().toString();
	}

	private static View view(Object screen) {
		// An activity is searched through its window's decor view; any other object must already
		// be a View.
		return screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
	}

	private static void assertExtras(Intent in, String... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			// The key doubles as the failure message, so a mismatch names the extra that was
			// wrong.
			assertEquals(kv[i], kv[i + 1], in.getStringExtra(kv[i]));
		}
	}

	private static Intent next(Activity from, Class<?> cls) {
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), in.getComponent().getClassName());
		return in;
	}

	/** The screen the activity started, once it has started one. */
	private static Activity opened(Activity from) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from);
	}

	/** Hands the child's result back to the screen that started it for one. */
	private static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Picks a city in C06 for the start or destination row. */
	private static void city(Activity from, int row, int index) {
		from.findViewById(row).performClick();
		Activity c06 = opened(from);
		assertTrue(c06 instanceof C06_CustomChooseAddressActivity);
		ListView cities = c06.findViewById(R.id.custom_destination_country_lvcountry);
		// Waits until the city list has loaded past the requested row, counting header rows.
		waitUntil(() -> cities.getCount() > cities.getHeaderViewsCount() + index);
		cities.performItemClick(null, cities.getHeaderViewsCount() + index, 0);
		back(from, c06);
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** A calendar cell (CalendarActivity tags its cells with the date, T01_PoupWindowDialog5 with the time). */
	private static View cell(View v, String date) {
		Object tag = v.getTag();
		if (tag instanceof Long) {
			// A Long tag is taken as milliseconds and turned into a yyyy-MM-dd string, so both tag
			// styles compare against the same date text.
			tag = new SimpleDateFormat("yyyy-MM-dd").format(new Date((Long) tag));
		}
		// Only TextViews match, so a container carrying the same tag is passed over for the cell
		// inside it.
		if (v instanceof TextView && date.equals(tag)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			// Depth-first: the first matching descendant wins; null means no such cell anywhere.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = cell(((ViewGroup) v).getChildAt(i), date);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	private static void pick(Object screen, String date) {
		View c = cell(view(screen), date);
		assertNotNull(date, c);
		// A disabled cell is a booked or unavailable day, and clicking it would do nothing, so the
		// test fails there instead.
		assertTrue(date, c.isEnabled());
		c.performClick();
	}

	/** G00's service-date filter: picks the days and confirms. */
	private static void dates(Activity g00, String... days) {
		g00.findViewById(R.id.title_btn2).performClick();
		View root = T01_PoupWindowDialog5.popupWindow.getContentView();
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		ArrayList<View> years = new ArrayList<View>();
		// The popup must also show the next month, so its year label is looked for before any day
		// is picked.
		root.findViewsWithText(years, next.get(Calendar.YEAR) + "年", View.FIND_VIEWS_WITH_TEXT);
		assertTrue("the second month's year", years.size() >= 1);
		for (String d : days) {
			pick(root, d);
		}
		// With no days picked, confirming clears the date filter.
		root.findViewById(R.id.tv_cal_sure).performClick();
	}

	/** Opens a G00 filter popup once its options have come, and taps one row. */
	private static void choose(Activity g00, int button, java.util.function.Supplier<ListView> popup, int position) {
		waitUntil(() -> {
			// The popup's options may still be loading, so the button is clicked again until the
			// popup has enough rows to tap.
			g00.findViewById(button).performClick();
			return popup.get().getCount() > position;
		});
		popup.get().performItemClick(null, position, 0);
	}

	private static void loadMore(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// The last adapter row is the load-more footer.
		a.getView(a.getCount() - 1, null, lv).performClick();
	}

	private static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		// A missing adapter yields an empty list, and only guide rows are collected, so headers
		// and the footer are skipped.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof FindRouteGuider) {
				out.add(((FindRouteGuider) a.getItem(i)).getCaname());
			}
		}
		return out;
	}

	private static void waitRows(ListView lv, String... rows) {
		// Order matters: the rows must match exactly, so this also checks sorting.
		waitUntil(() -> names(lv).equals(Arrays.asList(rows)));
	}

	@Test
	public void confirmingNoServiceDayClearsTheDateFilter() {
		G00_GuiderServiceListActivity g00 = guideTab();
		ListView lv = g00.findViewById(R.id.t06_theme_listview);
		waitUntil(() -> names(lv).contains("王小雨"));
		dates(g00, day(3)); // 王小雨 is booked on the 3rd
		waitUntil(() -> names(lv).size() > 0 && !names(lv).contains("王小雨"));
		dates(g00);
		waitUntil(() -> names(lv).contains("王小雨"));
		assertEquals("不限", text(g00, R.id.title_btn2));
	}

	@Test
	public void guideListLoadsThePageAFailedLoadMissed() throws Exception {
		G00_GuiderServiceListActivity g00 = guideTab();
		ListView lv = g00.findViewById(R.id.t06_theme_listview);
		waitUntil(() -> names(lv).size() == 10);
		offline(() -> {
			// While offline, the load-more fails with the network toast and adds nothing.
			loadMore(lv);
			waitToast("网络连接失败，请检查网络设置");
		});
		// Back online, the retry fetches the page the failed load missed instead of skipping past
		// it.
		loadMore(lv);
		waitUntil(() -> names(lv).size() == 12);
		assertEquals("湘江舟", names(lv).get(11));
	}

	@Test
	public void serviceCalendarOpenedAgainGetsEachDateOnce() {
		G02_GuiderTalkServicesActivity g02 = start(G02_GuiderTalkServicesActivity.class, service("g202"));
		g02.findViewById(R.id.g02_choicetime).performClick();
		int dates = opened(g02).getIntent().getStringArrayListExtra("list_date").size();
		assertTrue(dates > 0);
		g02.findViewById(R.id.g02_choicetime).performClick();
		// Opening the calendar twice sends the same number of dates, so the list is not appended
		// to again.
		assertEquals(dates, opened(g02).getIntent().getStringArrayListExtra("list_date").size());
	}

	@Test
	public void dayPickedButNotConfirmedIsDropped() {
		G00_GuiderServiceListActivity g00 = guideTab();
		ListView lv = g00.findViewById(R.id.t06_theme_listview);
		waitUntil(() -> names(lv).size() == 10);
		g00.findViewById(R.id.title_btn2).performClick();
		pick(T01_PoupWindowDialog5.popupWindow.getContentView(), day(4));
		T01_PoupWindowDialog5.popupWindow.dismiss(); // a touch outside closes it unconfirmed
		dates(g00, day(1));
		// The unconfirmed day is gone; only the newly confirmed day is shown.
		assertEquals(day(1), text(g00, R.id.title_btn2));
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing()); // the list's answer is in before the next test
	}
}
