/*
 * Walks the customised-trip flow screen by screen. It goes from the home shortcut to C01
 * (requirements), then to C02 (guide search), C03 (contact details) and C05 (done), and finally
 * checks what P04 lists afterwards. The static helpers click the same views a user would. They
 * follow each started activity and hand each finished child's result back with back(), so C01's
 * city, calendar and service pickers fill it exactly as in the app. The job tests come first, then
 * the validation rules, which depend on the order in which each screen checks its fields. Backend
 * guide and booking data decide which guides match a given city and day.
 */
package com.belvodor.tourist.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.belvodor.tourist.AppTestCase;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.MainActivity;
import com.belvodor.tourist.activity.ShouYeActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.bean.P04_CustomGuiders;
import com.belvodor.tourist.bean.P04_MyCustom;
import com.belvodor.tourist.calendar.CalendarActivity;
import com.belvodor.tourist.customized_activity.C01_CustomRequirementActivity;
import com.belvodor.tourist.customized_activity.C02_CustomFindGuidersActivity;
import com.belvodor.tourist.customized_activity.C03_ContactInformationActivity;
import com.belvodor.tourist.customized_activity.C05_CustomizedSuccessActivity;
import com.belvodor.tourist.guider_activity.G01_GuiderDetaileActivity;
import com.belvodor.tourist.jsbridge.BridgeWebView;
import com.belvodor.tourist.person_centered_activity.P01_LoginActivity;
import com.belvodor.tourist.person_centered_activity.P04_MyCustomActivity;

/** A customised trip from the home shortcut to the guides' answers listed in "my customised trips". */
public class CustomTest extends AppTestCase {

	/**
	 * The hot-city buttons in the header of the C06 city picker. The first reads back as 长沙 and
	 * the third as 上海 on C01, and BEIJING is the city whose single guide is booked tomorrow.
	 */
	static final int CHANGSHA = R.id.c09_choice_headview_hot1, BEIJING = R.id.c09_choice_headview_hot2,
			SHANGHAI = R.id.c09_choice_headview_hot3;

	// ---- the screens as the program joins them ----

	static C01_CustomRequirementActivity c01FromHome() {
		Activity home = start(ShouYeActivity.class, null);
		home.findViewById(R.id.shouye_custom_ll).performClick();
		// The shortcut opens C01 directly, so the started activity is cast without a check.
		return (C01_CustomRequirementActivity) follow(home);
	}

	static Activity open(Activity a, int id) {
		a.findViewById(id).performClick();
		return follow(a);
	}

	/** Hands the finished child's result to its opener, as Android does. */
	static void back(Activity opener, Activity child) {
		// A child that has not called finish has not set its final result, so delivering it early
		// would hand C01 a stale or empty answer.
		assertTrue(child.isFinishing());
		// Passing the child's own starting intent lets Robolectric match it to the request code
		// the opener used, so the opener's onActivityResult sees the same code as on a device.
		shadowOf(opener).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static void city(Activity c01, int field, int hot) {
		Activity c06 = open(c01, field);
		View h = c06.findViewById(hot);
		// The hot-city row becomes visible only once the city data has arrived, so clicking
		// earlier would hit a hidden view.
		waitUntil(() -> h.getVisibility() == View.VISIBLE);
		h.performClick();
		back(c01, c06);
	}

	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// A fixed locale keeps the yyyy-MM-dd output independent of the machine's default locale;
		// offset 0 is today.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	/** Taps the start-time field; returns the calendar it opens (for a guide, after the guide's calendar loads). */
	static Activity calendar(Activity c01) {
		c01.findViewById(R.id.c00_tv_starttime).performClick();
		// Opening the calendar may wait for data, so the started intent is awaited before
		// following it.
		waitUntil(() -> shadowOf(c01).peekNextStartedActivity() != null);
		return follow(c01);
	}

	static void pickDay(Activity c01, Activity cal, int offset) {
		// Calendar cells carry their date string as the tag. A day outside the shown months has no
		// cell, so the lookup returns null and the click throws.
		cal.findViewById(R.id.date_pick_linearlayout).findViewWithTag(day(offset)).performClick();
		back(c01, cal);
	}

	/**
	 * With no ids, the picker is confirmed with nothing ticked. requirementChecksInOrder uses that
	 * to show the empty choice still fails C01's check.
	 */
	static void services(Activity c01, int... ids) {
		Activity c04 = open(c01, R.id.c00_tv_needservices);
		for (int id : ids) {
			c04.findViewById(id).performClick();
		}
		c04.findViewById(R.id.c05_next_step).performClick();
		back(c01, c04);
	}

	/** Fills C01: destination, start city 上海, start date, budget 3000, services 路线推荐 + 景点解说. */
	static void fill(Activity c01, int dest, int offset) {
		city(c01, R.id.c00_tv_destination, dest);
		city(c01, R.id.c00_tv_startaddre, SHANGHAI);
		pickDay(c01, calendar(c01), offset);
		text(c01, R.id.c00_et_yusuan, "3000");
		services(c01, R.id.c05_service1, R.id.c05_service6);
	}

	static C02_CustomFindGuidersActivity c02(Activity c01) {
		return (C02_CustomFindGuidersActivity) open(c01, R.id.c00_next_step);
	}

	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list with header or footer rows wraps its adapter, so unwrapping makes counts and
		// positions refer to data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static ListView guides(Activity c02) {
		ListView list = (ListView) c02.findViewById(R.id.c07_listview);
		// The adapter is set only once the search has answered, so a null adapter means results
		// are not in yet.
		waitUntil(() -> rows(list) != null);
		return list;
	}

	static void choose(ListView list, int... positions) {
		for (int p : positions) {
			// A fresh row view is built for each position so the item-click listener gets a real
			// view; each position ticks that guide once.
			list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
		}
	}

	/** Taps next and waits for the screen it starts. */
	static Activity submit(Activity a, int next) {
		a.findViewById(next).performClick();
		// The next screen starts only after the screen's request returns, so the test waits for a
		// queued start before following it.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return follow(a);
	}

	static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The trips that P04 (我的定制) lists, newest first. */
	static List<P04_MyCustom> myTrips() {
		// P04 is started fresh on each call, so the list reflects what the backend holds at that
		// moment.
		ListView list = (ListView) start(P04_MyCustomActivity.class, null).findViewById(R.id.p04_listview);
		waitUntil(() -> rows(list) != null);
		List<P04_MyCustom> out = new ArrayList<P04_MyCustom>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			out.add((P04_MyCustom) rows(list).getItem(i));
		}
		return out;
	}

	static List<String> names(P04_MyCustom trip) {
		List<String> out = new ArrayList<String>();
		for (P04_CustomGuiders g : trip.getItems()) {
			out.add(g.getName());
		}
		return out;
	}

	// ---- one test a job ----

	@Test
	public void requirementFromHome() throws Exception {
		login();
		Activity c01 = c01FromHome();
		fill(c01, CHANGSHA, 25);
		// Days and people both start at 1, so one tap on days gives "2" and two taps on people
		// give "3", as the extras below show.
		c01.findViewById(R.id.plusTravelDays).performClick();
		c01.findViewById(R.id.plusTravelPeop).performClick();
		c01.findViewById(R.id.plusTravelPeop).performClick();
		assertEquals("长沙", shown(c01, R.id.c00_tv_destination));
		assertEquals("上海", shown(c01, R.id.c00_tv_startaddre));
		assertEquals(day(25), shown(c01, R.id.c00_tv_starttime));
		// Each ticked service name is appended with a leading space, hence the space before the
		// first name.
		assertEquals(" 路线推荐 景点解说", shown(c01, R.id.c00_tv_needservices));
		c01.findViewById(R.id.c00_next_step).performClick();
		Intent next = shadowOf(c01).getNextStartedActivity();
		assertEquals(C02_CustomFindGuidersActivity.class.getName(), next.getComponent().getClassName());
		// The screen shows city names but sends codes: 长沙 goes out as "430100" and 上海 as "310100".
		assertEquals(Arrays.asList("430100"), next.getStringArrayListExtra("destination"));
		assertEquals("310100", next.getStringExtra("start_city"));
		assertEquals(day(25), next.getStringExtra("made_date"));
		assertEquals("2", next.getStringExtra("days"));
		assertEquals("3", next.getStringExtra("people_num"));
		assertEquals("3000", next.getStringExtra("per_fee"));
		// Ticking service1 and service6 sends codes "2" and "5", not the view order.
		assertEquals(Arrays.asList("2", "5"), next.getStringArrayListExtra("services"));
		// A trip started from the home screen is not tied to a guide.
		assertNull(next.getStringExtra("guideId"));
	}

	@Test
	public void servicesTickedComeBackAsCodesAndNames() {
		Activity c01 = start(C01_CustomRequirementActivity.class, null);
		Activity c04 = open(c01, R.id.c00_tv_needservices);
		// Service 4 is tapped twice and so ends unticked, leaving services 2 and 7, which come
		// back as codes "1" and "6".
		for (int id : new int[] { R.id.c05_service2, R.id.c05_service4, R.id.c05_service7, R.id.c05_service4 }) {
			c04.findViewById(id).performClick();
		}
		c04.findViewById(R.id.c05_next_step).performClick();
		// The picker returns result code 200, which C01 checks for before reading the extras.
		assertEquals(200, shadowOf(c04).getResultCode());
		Intent r = shadowOf(c04).getResultIntent();
		assertEquals(Arrays.asList("1", "6"), r.getStringArrayListExtra("services"));
		assertEquals(Arrays.asList("车辆服务", "景点门票"), r.getStringArrayListExtra("servicesname"));
	}

	@Test
	public void matchingGuidesGetTheRequirement() throws Exception {
		login();
		Activity c01 = c01FromHome();
		fill(c01, CHANGSHA, 25);
		Activity c02 = c02(c01);
		ListView list = guides(c02);
		// 长沙's guides g201, g202 and those who also serve it (g203-g205), none booked that day
		assertEquals(5, rows(list).getCount());
		// Rows 0 and 2 are ticked, so the stored trip should list exactly two guides.
		choose(list, 0, 2);
		Activity c03 = submit(c02, R.id.c07_next_step);
		assertTrue(c03 instanceof C03_ContactInformationActivity);
		// The requirement is saved before the contact screen opens. The newest entry on page 1 of
		// the user's trips already carries this madeId and the two chosen guides.
		String madeId = c03.getIntent().getStringExtra("madeId");
		JSONArray trips = AppContext.getInstance().myCustom(AppContext.getInstance().getProperty("token"), 1)
				.getJSONObject("data").getJSONArray("items");
		assertEquals(madeId, trips.getJSONObject(0).getString("made_id"));
		assertEquals(2, trips.getJSONObject(0).getJSONArray("items").size());
	}

	/** C03 from the flow: 长沙, first matching guide chosen. */
	static Activity c03(Activity c01, int offset) {
		fill(c01, CHANGSHA, offset);
		Activity c02 = c02(c01);
		choose(guides(c02), 0);
		return submit(c02, R.id.c07_next_step);
	}

	@Test
	public void contactThenListed() throws Exception {
		// login() returns the mobile number that C03 is expected to prefill in its phone field.
		String mobile = login();
		Activity c03 = c03(c01FromHome(), 25);
		// fill() leaves days at its start value of 1.
		assertEquals("1天", shown(c03, R.id.travelDays));
		assertEquals("3000元", shown(c03, R.id.budget));
		assertEquals(mobile, shown(c03, R.id.c06_phone_tv));
		text(c03, R.id.c06_lianxi_tv, "张三");
		text(c03, R.id.email, "zs@mail.cn");
		assertTrue(submit(c03, R.id.c06_next_step) instanceof C05_CustomizedSuccessActivity);
		P04_MyCustom trip = myTrips().get(0);
		// The newest trip on P04 is the one just sent, now carrying the contact name and one
		// chosen guide.
		assertEquals(c03.getIntent().getStringExtra("madeId"), trip.getMade_id());
		assertEquals("张三", trip.getName());
		assertEquals("长沙", trip.getDestinationStr());
		assertEquals(1, trip.getItems().size());
	}

	@Test
	public void forAGuideUsesItsCalendarAndSendsToIt() throws Exception {
		login();
		G01_GuiderDetaileActivity g01 = start(G01_GuiderDetaileActivity.class, new Intent().putExtra("routeId", "g202"));
		((BridgeWebView) g01.findViewById(R.id.g01_guiderdetaile_webview)).dispatch("customHandler", "{}");
		Activity c01 = follow(g01);
		Activity cal = calendar(c01);
		// The style extra tells the calendar to show the guide's booked days.
		assertEquals("c04_custom", cal.getIntent().getStringExtra("style"));
		View cells = cal.findViewById(R.id.date_pick_linearlayout);
		assertFalse(cells.findViewWithTag(day(3)).isEnabled()); // g202 is booked that day
		assertTrue(cells.findViewWithTag(day(5)).isEnabled());
		// Leaving the calendar without a pick still finishes it, so its result is handed back
		// before C01 is filled again below.
		cal.findViewById(R.id.tv_cal_back).performClick();
		back(c01, cal);
		Activity c03 = c03(c01, 5);
		// The guide id opened from G01 is carried through C02 to C03 and then to C05.
		assertEquals("g202", c03.getIntent().getStringExtra("guideId"));
		text(c03, R.id.c06_lianxi_tv, "李四");
		Activity c05 = submit(c03, R.id.c06_next_step);
		assertEquals("g202", c05.getIntent().getStringExtra("guideId"));
		P04_MyCustom trip = myTrips().get(0);
		assertEquals("李四", trip.getName());
		// With a guide attached, only that guide receives the trip, so its single answer is from
		// 王小雨.
		assertEquals(Arrays.asList("王小雨"), names(trip));
	}

	@Test
	public void doneGoesHome() {
		Activity c05 = start(C05_CustomizedSuccessActivity.class, null);
		c05.findViewById(R.id.c08_getback_tv).performClick();
		Intent main = shadowOf(c05).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// MainActivity receives the extra "first", and C05 finishes so Back does not return to it.
		assertEquals("first", main.getStringExtra("first"));
		assertTrue(c05.isFinishing());
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void requirementChecksInOrder() throws Exception {
		Activity c01 = c01FromHome();
		// Login is checked before any field, so an empty form still just asks the user to log in.
		c01.findViewById(R.id.c00_next_step).performClick();
		assertEquals("请先登陆", toast());
		assertEquals(P01_LoginActivity.class.getName(), shadowOf(c01).getNextStartedActivity().getComponent().getClassName());
		login();
		c01.findViewById(R.id.subTravelDays).performClick();
		c01.findViewById(R.id.subTravelPeop).performClick();
		// The minus buttons do not go below 1.
		assertEquals("1", shown(c01, R.id.c00_et_days));
		assertEquals("1", shown(c01, R.id.c00_et_peoplenum));
		// Each click must fail with the next message in order and start nothing; the paired fix
		// then clears that error alone. For example, after fix 3 the budget "3百" is present but
		// not numeric, so the fifth message complains of illegal characters. Confirming an empty
		// service choice (fix 5) leaves the same service message for the next click.
		String[] toasts = { "请选择目的地", "请选择出发地", "请选择出发时间", "请填写人均预算", "人均预算中包含非法字符，请重新输入",
				"请选择服务类型", "请选择服务类型" };
		Runnable[] fixes = { () -> city(c01, R.id.c00_tv_destination, BEIJING), () -> city(c01, R.id.c00_tv_startaddre, CHANGSHA),
				() -> pickDay(c01, calendar(c01), 0), () -> text(c01, R.id.c00_et_yusuan, "3百"),
				() -> text(c01, R.id.c00_et_yusuan, "3000"), () -> services(c01), () -> services(c01, R.id.c05_service3) };
		for (int i = 0; i < toasts.length; i++) {
			c01.findViewById(R.id.c00_next_step).performClick();
			assertEquals(toasts[i], toast());
			assertNull(shadowOf(c01).getNextStartedActivity());
			fixes[i].run();
		}
		c01.findViewById(R.id.c00_next_step).performClick();
		assertEquals(C02_CustomFindGuidersActivity.class.getName(), shadowOf(c01).getNextStartedActivity().getComponent().getClassName());
		// the budget keeps at most two decimals and no leading point
		text(c01, R.id.c00_et_yusuan, "12.345");
		// Extra decimals are cut, not rounded.
		assertEquals("12.34", shown(c01, R.id.c00_et_yusuan));
		text(c01, R.id.c00_et_yusuan, ".5");
		assertEquals("5", shown(c01, R.id.c00_et_yusuan));
	}

	@Test
	public void oneToThreeChosenOrAllSent() throws Exception {
		login();
		Activity c01 = c01FromHome();
		fill(c01, CHANGSHA, 26);
		Activity c02 = c02(c01);
		ListView list = guides(c02);
		// The count found is kept so the test can check that every found guide gets the trip when
		// none are picked.
		int found = rows(list).getCount();
		c02.findViewById(R.id.c07_next_step).performClick();
		assertEquals("请选择您所需的导游!", toast());
		choose(list, 0, 1, 2, 3);
		c02.findViewById(R.id.c07_next_step).performClick();
		// Four ticked guides exceed the limit of three, so nothing is started.
		assertEquals("请选择不超过3名导游!", toast());
		assertNull(shadowOf(c02).getNextStartedActivity());
		// The left tab hides the list; submitting then sends the requirement to every guide found,
		// even though four rows are still ticked.
		c02.findViewById(R.id.c07_left_guide_tv).performClick();
		assertEquals(View.GONE, list.getVisibility());
		Activity c03 = submit(c02, R.id.c07_next_step);
		assertTrue(c03 instanceof C03_ContactInformationActivity);
		JSONArray trips = AppContext.getInstance().myCustom(AppContext.getInstance().getProperty("token"), 1)
				.getJSONObject("data").getJSONArray("items");
		assertEquals(found, trips.getJSONObject(0).getJSONArray("items").size());
	}

	@Test
	public void noMatchingGuideAsksToRebook() throws Exception {
		login();
		Activity c01 = c01FromHome();
		fill(c01, BEIJING, 1); // 北京's only guide is booked tomorrow
		Activity c02 = c02(c01);
		waitToast("未找到符合您所需的导游，请重新制定需求");
		// With no match, the next button turns into a rebook button, which finishes C02 instead of
		// going on.
		assertEquals("重新定制", shown(c02, R.id.c07_next_step));
		c02.findViewById(R.id.c07_right_guide_tv).performClick();
		assertEquals(c02.getString(R.string.rebook_notice), shown(c02, R.id.c07_textview));
		c02.findViewById(R.id.c07_next_step).performClick();
		assertTrue(c02.isFinishing());
		assertNull(shadowOf(c02).getNextStartedActivity());
	}

	@Test
	public void contactChecks() throws Exception {
		// A madeId of "0" names no trip of this user, and an empty per_fee is shown as an empty
		// budget without the currency suffix.
		Intent extras = new Intent().putExtra("madeId", "0").putExtra("destinationStr", "长沙").putExtra("startCityStr", "上海")
				.putExtra("made_date", day(2)).putExtra("days", "1").putExtra("people_num", "1").putExtra("per_fee", "")
				.putExtra("bookFeatureStr", " 路线推荐").putExtra("other_content", "");
		Activity c03 = start(C03_ContactInformationActivity.class, extras);
		assertEquals("", shown(c03, R.id.budget));
		c03.findViewById(R.id.c06_next_step).performClick();
		assertEquals("请先登陆", toast());
		assertEquals(P01_LoginActivity.class.getName(), shadowOf(c03).getNextStartedActivity().getComponent().getClassName());
		login();
		// A fresh C03 is started after logging in, so the form picks up the logged-in state.
		c03 = start(C03_ContactInformationActivity.class, extras);
		c03.findViewById(R.id.c06_next_step).performClick();
		assertEquals("请填写联系人名字", toast());
		// The phone "123" is invalid but stays in place through the next two clicks. The name and
		// email errors shown instead prove that both are checked before the phone's format.
		text(c03, R.id.c06_phone_tv, "123");
		text(c03, R.id.c06_lianxi_tv, "张 三");
		c03.findViewById(R.id.c06_next_step).performClick();
		assertEquals("联系人名字中包含非法字符，请重新输入", toast());
		text(c03, R.id.c06_lianxi_tv, "张三");
		text(c03, R.id.email, "zs@mail");
		c03.findViewById(R.id.c06_next_step).performClick();
		assertEquals("请输入正确的电子邮箱格式", toast());
		assertNull(shadowOf(c03).getNextStartedActivity());
		// a trip that is not the caller's: the backend's answer is shown
		text(c03, R.id.email, "");
		// An empty email passes, so the request reaches the backend, which rejects the unknown
		// trip.
		text(c03, R.id.c06_phone_tv, "13800138000");
		c03.findViewById(R.id.c06_next_step).performClick();
		waitToast("该定制需求不存在");
	}

	@Test
	public void chosenGuidesStayWhenTheSearchScreenResumes() throws Exception {
		login();
		Activity c01 = c01FromHome();
		fill(c01, CHANGSHA, 24);
		c01.findViewById(R.id.c00_next_step).performClick();
		// A controller, not the shared start helper, builds C02 so the test can pause and resume
		// it.
		ActivityController<C02_CustomFindGuidersActivity> screen = Robolectric
				.buildActivity(C02_CustomFindGuidersActivity.class, shadowOf(c01).getNextStartedActivity()).setup();
		Activity c02 = screen.get();
		ListView list = guides(c02);
		choose(list, 1);
		String madeId = submit(c02, R.id.c07_next_step).getIntent().getStringExtra("madeId");
		screen.pause().resume(); // back from the contact screen
		// Resuming reloads the list behind a loading dialog, so the check waits for it to close.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The ticked mark on row 1 survives the reload.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.c07_item_already_choice).getVisibility());
		// A second submit reuses the stored requirement, so the same madeId comes back instead of
		// a new one.
		assertEquals(madeId, submit(c02, R.id.c07_next_step).getIntent().getStringExtra("madeId"));
	}

	@Test
	public void contactAsksForAnEmptyPhone() throws Exception {
		login();
		Intent extras = new Intent().putExtra("madeId", "0").putExtra("destinationStr", "长沙").putExtra("startCityStr", "上海")
				.putExtra("made_date", day(2)).putExtra("days", "1").putExtra("people_num", "1").putExtra("per_fee", "")
				.putExtra("bookFeatureStr", " 路线推荐").putExtra("other_content", "");
		Activity c03 = start(C03_ContactInformationActivity.class, extras);
		// Clearing the prefilled phone makes the empty-phone check fire, with its own message
		// distinct from the format check.
		text(c03, R.id.c06_phone_tv, "");
		text(c03, R.id.c06_lianxi_tv, "张三");
		c03.findViewById(R.id.c06_next_step).performClick();
		assertEquals("手机号码不能为空", toast());
		assertNull(shadowOf(c03).getNextStartedActivity());
	}
}
