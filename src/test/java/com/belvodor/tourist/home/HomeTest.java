/*
 * Robolectric tests for the home tab: its banners, its recommendation list, its shortcuts and city
 * choice. They also cover search, the web page with its JavaScript bridge, the message icon and
 * the update dialog. Each test starts a screen and taps its views, then reads the Intent it
 * started through shadowOf(...).getNextStartedActivity(), or moves onto that screen with follow.
 * Loading is asynchronous, so every check on loaded data waits in waitUntil or waitToast.
 * AppContext properties and the HomeApi switches (hideRecommends, setVersion) are global, so any
 * test that flips a switch sets it back in a finally block.
 */
package com.belvodor.tourist.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodor.tourist.AppTestCase;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.MainActivity;
import com.belvodor.tourist.activity.SearchActivity;
import com.belvodor.tourist.activity.ShouYeActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.backend.HomeApi;
import com.belvodor.tourist.bean.PdTravelCity;
import com.belvodor.tourist.customized_activity.C01_CustomRequirementActivity;
import com.belvodor.tourist.guider_activity.G00_GuiderServiceListActivity;
import com.belvodor.tourist.guider_activity.G01_GuiderDetaileActivity;
import com.belvodor.tourist.jsbridge.BridgeWebView;
import com.belvodor.tourist.meicheng_activity.M01_MeichengActivity;
import com.belvodor.tourist.meicheng_activity.M02_MeichengDetatileActivity;
import com.belvodor.tourist.person_centered_activity.P20_UserAgreementActivity;
import com.belvodor.tourist.theme_activity.T01_ThemeActvity;
import com.belvodor.tourist.theme_activity.T02_ThemeDetailActivity;
import com.easemob.chatuidemo.activity.HxMainActivity;

/** Home tab, search, city choice, web pages, messages and the update check. */
public class HomeTest extends AppTestCase {

	/** The home tab, started with the Intent MainActivity's tab gives. */
	static ShouYeActivity home() {
		// An empty Intent carries no extras; shortcutsOpenTheirScreens shows the city the screen
		// then uses as 长沙 / ChangSha.
		return start(ShouYeActivity.class, new Intent());
	}

	@Test
	public void bannersOpenByType() {
		ShouYeActivity home = home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.c01_hot_guidePages);
		// Banners arrive asynchronously; the pager's adapter only reaches three pages once the
		// load has finished.
		waitUntil(() -> pager.getAdapter().getCount() == 3);
		// The indicator group holds one child per banner, so it must match the pager's count of
		// three.
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.c01_hot_viewGroup)).getChildCount());
		// Each banner kind opens a different screen: page 0 a route detail, page 1 a guide detail,
		// page 2 a web page.
		Intent t02 = tapBanner(home, pager, 0);
		assertOpens(T02_ThemeDetailActivity.class, t02);
		assertEquals("r101", t02.getStringExtra("routeId"));
		assertEquals("岳麓山橘子洲一日游@1天", t02.getStringExtra("routeName"));
		assertEquals("route/r101.jpg", t02.getStringExtra("refImg"));
		assertEquals("李湘导", t02.getStringExtra("guiderName"));
		Intent g01 = tapBanner(home, pager, 1);
		assertOpens(G01_GuiderDetaileActivity.class, g01);
		assertEquals("g201", g01.getStringExtra("routeId"));
		assertEquals("13800000001", g01.getStringExtra("mobile"));
		Intent web = tapBanner(home, pager, 2);
		assertOpens(P20_UserAgreementActivity.class, web);
		assertEquals("暑期亲子季", web.getStringExtra("title"));
	}

	@Test
	public void recommendationsListRefreshAndTap() {
		// A finger on the screen: in touch mode the list keeps no selected row, so a photo that loads in its header
		// doesn't scroll it off the top, where a pull starts.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		ShouYeActivity home = home();
		ListView list = (ListView) home.findViewById(R.id.main_vertical_listview);
		// rows counts only the wrapped adapter's data rows, so the list's header views never add
		// to the five.
		waitUntil(() -> rows(list) == 5);
		assertEquals("张家界天门山森林公园三日游", text(list, 0, R.id.myrecommend_listitem_routename));
		Intent t02 = tapRow(home, list, 0);
		assertOpens(T02_ThemeDetailActivity.class, t02);
		assertEquals("r102", t02.getStringExtra("routeId"));
		// The switch is shared by every test, so finally restores it even when an assertion inside
		// fails.
		HomeApi.hideRecommends(true);
		try {
			pull(list);
			waitToast("暂无数据");
			// An empty refresh both toasts and empties the list rather than leaving the old five
			// rows.
			waitUntil(() -> rows(list) == 0);
		} finally {
			HomeApi.hideRecommends(false);
		}
		// With recommendations back, the same pull gesture must reload all five rows.
		pull(list);
		waitUntil(() -> rows(list) == 5);
	}

	@Test
	public void shortcutsOpenTheirScreens() {
		ShouYeActivity home = home();
		home.findViewById(R.id.shouye_guiderservice_ll).performClick();
		// getNextStartedActivity takes Intents off a queue, so each call reads the one started by
		// the click just before it.
		Intent g00 = shadowOf(home).getNextStartedActivity();
		assertOpens(G00_GuiderServiceListActivity.class, g00);
		assertEquals("guider", g00.getStringExtra("datatype"));
		// The guide list gets the home city's name and pinyin, which is how a later city change
		// reaches it.
		assertEquals("长沙", g00.getStringExtra("cityname"));
		assertEquals("ChangSha", g00.getStringExtra("pinyin"));
		home.findViewById(R.id.shouye_tourist_ll).performClick();
		Intent t01 = shadowOf(home).getNextStartedActivity();
		assertOpens(T01_ThemeActvity.class, t01);
		// The theme list gets an empty selectIndex, not a missing one.
		assertEquals("", t01.getStringExtra("selectIndex"));
		home.findViewById(R.id.shouye_custom_ll).performClick();
		assertOpens(C01_CustomRequirementActivity.class, shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.shouye_meicheng_ll).performClick();
		assertOpens(M01_MeichengActivity.class, shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.shouye_search_tv).performClick();
		assertOpens(SearchActivity.class, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void chooseHomeCityReloadsItsBannersAndRecommendations() {
		ShouYeActivity home = home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.c01_hot_guidePages);
		ListView list = (ListView) home.findViewById(R.id.main_vertical_listview);
		waitUntil(() -> pager.getAdapter().getCount() == 3 && rows(list) == 5);
		home.findViewById(R.id.tv_address).performClick();
		// follow yields the screen the address click started.
		Activity c06 = follow(home);
		assertEquals("shouye", c06.getIntent().getStringExtra("style"));
		ListView cities = (ListView) c06.findViewById(R.id.custom_destination_country_lvcountry);
		waitUntil(() -> rows(cities) > 0);
		HeaderViewListAdapter a = (HeaderViewListAdapter) cities.getAdapter();
		// A catalog heading is visible only on the first row of its letter group, so joining the
		// visible headings gives each initial once.
		String letters = "";
		for (int i = 0; i < rows(cities); i++) {
			TextView heading = a.getWrappedAdapter().getView(i, null, cities).findViewById(R.id.destination_list_item_catalog);
			letters += heading.getVisibility() == View.VISIBLE ? heading.getText() : "";
		}
		assertEquals("BCFGSZ", letters); // in pinyin order, each letter once
		// Row positions count header views first; the wrapped adapter's index is pos minus that
		// count. The loop has no bound, so a list without 张家界 ends in an out-of-range getItem, not
		// an endless loop.
		int pos = cities.getHeaderViewsCount();
		while (!"张家界".equals(((PdTravelCity) a.getWrappedAdapter().getItem(pos - cities.getHeaderViewsCount())).getCityname())) {
			pos++;
		}
		cities.performItemClick(a.getView(pos, null, cities), pos, pos);
		// Robolectric does not route a result back on its own, so receiveResult hands the city
		// screen's code 100 and result Intent to home.
		assertEquals(100, shadowOf(c06).getResultCode());
		shadowOf(home).receiveResult(c06.getIntent(), 100, shadowOf(c06).getResultIntent());
		// 张家界 has two banners and two recommendations, so both counts dropping from three and five
		// shows the reload.
		waitUntil(() -> pager.getAdapter().getCount() == 2 && rows(list) == 2);
		assertEquals("张家界", ((TextView) home.findViewById(R.id.tv_address)).getText().toString());
		assertEquals("r102", tapBanner(home, pager, 0).getStringExtra("routeId"));
		home.findViewById(R.id.shouye_guiderservice_ll).performClick();
		// The shortcut now carries the new city's pinyin, so the chosen city is kept for later
		// taps.
		assertEquals("ZhangJiaJie", shadowOf(home).getNextStartedActivity().getStringExtra("pinyin"));
	}

	@Test
	public void searchFromHomeAndOpenByType() {
		ShouYeActivity home = home();
		home.findViewById(R.id.shouye_search_tv).performClick();
		SearchActivity search = (SearchActivity) follow(home);
		// An empty key shows a toast instead of searching.
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("亲，搜寻的内容不能为空哦", toast());
		ListView list = search(search, "博物馆", 3);
		// Titles are prefixed by kind (主题, 导游, 美程); the content line puts the price "￥128起"
		// straight before the description.
		assertEquals("主题: 长沙亲子湖南省博物馆研学游@1天", text(list, 0, R.id.search_item_title));
		assertEquals("￥128起马王堆汉墓陈列，亲子研学讲解。", text(list, 0, R.id.search_item_content));
		assertEquals("导游: 王小雨", text(list, 1, R.id.search_item_title));
		assertEquals("美程: 长沙博物馆之旅：马王堆辛追夫人", text(list, 2, R.id.search_item_title));
		Intent t02 = tapRow(search, list, 0);
		assertOpens(T02_ThemeDetailActivity.class, t02);
		assertEquals("r105", t02.getStringExtra("routeId"));
		// The route's ckPrice is the bare number 128, without the ￥ and 起 around it in the row
		// text.
		assertEquals("128", t02.getStringExtra("ckPrice"));
		assertEquals("g202", assertOpens(G01_GuiderDetaileActivity.class, tapRow(search, list, 1)).getStringExtra("routeId"));
		assertEquals("t306", assertOpens(M02_MeichengDetatileActivity.class, tapRow(search, list, 2)).getStringExtra("routeId"));
	}

	@Test
	public void webPageLoadsAndItsBridgeOpensRouteAndGuide() throws Exception {
		ShouYeActivity home = home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.c01_hot_guidePages);
		waitUntil(() -> pager.getAdapter().getCount() == 3);
		((View) pager.getAdapter().instantiateItem(pager, 2)).performClick();
		Activity p20 = follow(home);
		assertEquals("暑期亲子季", ((TextView) p20.findViewById(R.id.p20_title)).getText().toString());
		BridgeWebView web = (BridgeWebView) p20.findViewById(R.id.p20_webview);
		String url = ((ShadowWebView) Shadow.extract(web)).getLastLoadedUrl();
		// The page comes from the host set in the tourist.host system property; fetch reads the
		// same URL to check the served body.
		assertEquals(System.getProperty("tourist.host") + "h5/summer.html", url);
		assertTrue(fetch(url).contains("<h2>暑期亲子季</h2>"));
		// dispatch calls the named bridge handler with this JSON. The Chinese values are
		// URL-encoded twice, yet the Intent extras hold plain text, so the handler's path undoes
		// both encodings.
		web.dispatch("routeDetailHandler", "{\"routeId\":\"r101\",\"routeName\":\"" + enc2("岳麓山橘子洲一日游@1天")
				+ "\",\"ckPrice\":\"168\",\"coverImagePath\":\"route/r101.jpg\",\"mobile\":\"13800000001\",\"guiderName\":\""
				+ enc2("李湘导") + "\",\"guiderHeadImagePath\":\"guide/g201_head.jpg\"}");
		Intent t02 = assertOpens(T02_ThemeDetailActivity.class, shadowOf(p20).getNextStartedActivity());
		assertEquals("岳麓山橘子洲一日游@1天", t02.getStringExtra("routeName"));
		assertEquals("李湘导", t02.getStringExtra("guiderName"));
		// The guide handler reads userId and caname, and G01 receives them as routeId and
		// routeName.
		web.dispatch("guiderStorePickerHandler", "{\"userId\":\"g201\",\"caname\":\"" + enc2("李湘导")
				+ "\",\"head_image_path\":\"guide/g201_head.jpg\",\"mobile\":\"13800000001\"}");
		Intent g01 = assertOpens(G01_GuiderDetaileActivity.class, shadowOf(p20).getNextStartedActivity());
		assertEquals("g201", g01.getStringExtra("routeId"));
		assertEquals("李湘导", g01.getStringExtra("routeName"));
	}

	@Test
	public void messageIconClearsUnreadAndOpensChat() {
		AppContext ac = AppContext.getInstance();
		// The unread count and a posted notification are set before home is created, so the icon
		// starts red.
		ac.setProperty("msgNum", "1");
		NotificationManager nm = (NotificationManager) ac.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(1, new Notification());
		ShouYeActivity home = home();
		ImageView icon = (ImageView) home.findViewById(R.id.shouye_message_tv);
		assertEquals(R.drawable.shouye_icon_messagered, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// One click sets msgNum to "", cancels the notifications, swaps the icon back and opens
		// the chat screen.
		icon.performClick();
		assertEquals(R.drawable.shouye_icon_message, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("", ac.getProperty("msgNum"));
		assertEquals(0, shadowOf(nm).size());
		assertTrue(follow(home) instanceof HxMainActivity);
	}

	@Test
	public void updateDialogOnlyForANewerVersionDownloadsIt() throws Exception {
		AppContext ac = AppContext.getInstance();
		// At version 1 the check still stores updateurl but shows no dialog, since the server
		// version is not newer.
		start(MainActivity.class, null);
		waitUntil(() -> ac.getProperty("updateurl") != null);
		assertNull(ShadowDialog.getLatestDialog());
		// Version 2 makes the server report a newer build; finally puts back version 1 for later
		// tests.
		HomeApi.setVersion(2);
		try {
			start(MainActivity.class, null);
			waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		} finally {
			HomeApi.setVersion(1);
		}
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("修复已知问题，提升稳定性", ((TextView) d.findViewById(R.id.update_dialog_content)).getText().toString());
		d.findViewById(R.id.update_dialog_right_sure).performClick(); // 更新
		assertEquals("开始下载：tourist_update.apk", toast());
		// Request 0 is the first download enqueued; its URI must be the host's download path, and
		// fetch confirms that path serves the package.
		String apk = shadowOf(shadowOf((DownloadManager) ac.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0)).getUri().toString();
		assertEquals(System.getProperty("tourist.host") + "download/tourist.apk", apk);
		assertEquals("tourist package", fetch(apk));
	}

	// ---- rules ----

	/** With no recommendations the last cached list shows; each row opens by its nextPageType. */
	@Test
	public void cachedRowsWhenNoRecommendationsOpenByType() {
		// Six cached banner rows, typed 1 to 6: a guide, a route, three web pages, and type 6,
		// which opens nothing.
		AppContext.getInstance().setProperty("recommend", "["
				+ row("1", "{\"userId\":\"g203\",\"caname\":\"张峰\"}") + ","
				+ row("2", "{\"routeId\":\"r103\",\"routeName\":\"凤凰古城沱江夜色两日游@2天1晚\"}") + ","
				+ row("3", "{\"url\":\"http://a.example/3\",\"title\":\"三\"}") + ","
				+ row("4", "{\"url\":\"http://a.example/4\",\"title\":\"四\"}") + ","
				+ row("5", "{\"url\":\"http://a.example/5\",\"title\":\"五\"}") + ","
				+ row("6", "{\"url\":\"http://a.example/6\",\"title\":\"六\"}") + "]");
		HomeApi.hideRecommends(true);
		ShouYeActivity home;
		ListView list;
		try {
			home = home();
			list = (ListView) home.findViewById(R.id.main_vertical_listview);
			// The toast is awaited while the switch is still on, so the empty response has arrived
			// before the switch is restored.
			waitToast("暂无数据");
		} finally {
			HomeApi.hideRecommends(false);
		}
		assertEquals(6, rows(list));
		assertEquals("g203", assertOpens(G01_GuiderDetaileActivity.class, tapRow(home, list, 0)).getStringExtra("routeId"));
		assertEquals("r103", assertOpens(T02_ThemeDetailActivity.class, tapRow(home, list, 1)).getStringExtra("routeId"));
		for (int i = 2; i < 5; i++) {
			Intent web = assertOpens(P20_UserAgreementActivity.class, tapRow(home, list, i));
			assertEquals("http://a.example/" + (i + 1), web.getStringExtra("url"));
		}
		// A type-6 row starts no screen, so tapRow returns null.
		assertNull(tapRow(home, list, 5));
	}

	/** Pages of 10: load-more only after a full page; a new search starts again at page 1. */
	@Test
	public void searchPagesByTen() {
		SearchActivity search = start(SearchActivity.class, null);
		ListView list = search(search, "博物馆", 3);
		// Three results are less than a page of 10, so the load-more footer stays hidden.
		assertEquals(View.GONE, footer(list));
		search(search, "游", 10);
		assertEquals(View.VISIBLE, footer(list));
		// The last adapter position is the footer view, wrapped by HeaderViewListAdapter after the
		// data rows.
		int more = list.getAdapter().getCount() - 1;
		list.getAdapter().getView(more, null, list).performClick();
		waitUntil(() -> rows(list) > 10);
		// The second page is shorter than 10, so the total stays under 20 and the footer hides
		// again.
		assertTrue(rows(list) < 20);
		assertEquals(View.GONE, footer(list));
		// The wait needs exactly three rows, so results appended after the earlier pages would
		// fail it.
		search(search, "博物馆", 3);
	}

	// ---- helpers ----

	static Intent assertOpens(Class<?> cls, Intent intent) {
		// Returns the Intent so a caller can go on to check its extras.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static Intent tapBanner(Activity home, ViewPager pager, int i) {
		((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
		// Returns null when the tap starts no screen.
		return shadowOf(home).getNextStartedActivity();
	}

	/** Taps data row i (after the list's header rows); returns the screen it started, or null. */
	static Intent tapRow(Activity a, ListView list, int i) {
		// i counts data rows, so header rows are added on; the same pos serves as both position
		// and id.
		int pos = list.getHeaderViewsCount() + i;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Pull to refresh: a drag down from the top of the list, then release. */
	static void pull(ListView list) {
		// MotionEvent.obtain takes downTime, eventTime, action, x, y, metaState: down at y 0, a
		// move to y 600 at time 10, and release there at time 20.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 600, 0));
	}

	/**
	 * Waits for the wrapped adapter first, because rows casts it to HeaderViewListAdapter, and
	 * then for the exact row count.
	 */
	static ListView search(SearchActivity s, String key, int rows) {
		ListView list = (ListView) s.findViewById(R.id.search_listview);
		((EditText) s.findViewById(R.id.search_et)).setText(key);
		s.findViewById(R.id.search_btn).performClick();
		waitUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter && rows(list) == rows);
		return list;
	}

	/** Visibility of the load-more footer's content. */
	static int footer(ListView list) {
		// The last position is the footer; a fresh view is built for it and its content's
		// visibility is read.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_content).getVisibility();
	}

	static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static String text(ListView list, int row, int id) {
		// Passing null as convertView builds a fresh row view, so nothing left over from an
		// earlier row can show.
		return ((TextView) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(row, null, list)
				.findViewById(id)).getText().toString();
	}

	static String row(String type, String args) {
		// args is serialized as a JSON string, so nextPageArgs holds a string containing JSON, not
		// an object: row("2", "{\"routeId\":\"r103\"}") yields
		// "nextPageArgs":"{\"routeId\":\"r103\"}".
		return "{\"bannerId\":\"x" + type + "\",\"coverImagePath\":\"x.jpg\",\"nextPageType\":\"" + type
				+ "\",\"nextPageArgs\":" + com.alibaba.fastjson.JSON.toJSONString(args) + "}";
	}

	static String enc2(String s) throws Exception {
		// Double encoding turns "@" into "%40" and then "%2540", and "%" itself becomes "%25".
		return URLEncoder.encode(URLEncoder.encode(s, "UTF-8"), "UTF-8");
	}

	/** The banner pager keeps only the pages beside the one shown; a new city's banners, or none, replace its pages. */
	@Test
	public void bannerPagesFollowSwipesAndTheChosenCity() {
		ShouYeActivity home = home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.c01_hot_guidePages);
		waitUntil(() -> pager.getAdapter().getCount() == 3);
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		// ViewPager's default offscreen limit of 1 keeps only the pages beside the current one, so
		// page 0 is gone by now.
		assertEquals(2, pager.getChildCount()); // pages 1 and 2
		// chooseCity feeds the result straight back, without running the city screen.
		chooseCity(home, "张家界", "430800", "ZhangJiaJie");
		waitUntil(() -> pager.getAdapter().getCount() == 2);
		// Child 0 is a page of the new city's banners; its route is r102, so the old pages were
		// replaced.
		pager.getChildAt(0).performClick();
		assertEquals("r102", shadowOf(home).getNextStartedActivity().getStringExtra("routeId"));
		int toasts = ShadowToast.shownToastCount();
		chooseCity(home, "北京", "110100", "BeiJing"); // a city with no banners and no recommendations: a toast each
		// Counting from the earlier total waits for just the toasts this city choice raises.
		waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals(0, pager.getAdapter().getCount());
		// With no banners, the pager keeps no pages as children either.
		assertEquals(0, pager.getChildCount());
	}

	/** A refresh that finds nothing stops its spinner, so the next pull searches again. */
	@Test
	public void searchRefreshFindingNothingCanBePulledAgain() {
		SearchActivity search = start(SearchActivity.class, null);
		ListView list = search(search, "博物馆", 3);
		EditText key = (EditText) search.findViewById(R.id.search_et);
		key.setText("无此内容");
		pull(list);
		// If the empty refresh left its spinner running, the next pull would start no search and
		// the list would never reach 10 rows.
		waitToast("暂无数据");
		key.setText("游");
		pull(list);
		waitUntil(() -> rows(list) == 10);
	}

	/** Picks a city as the address screen hands it back. */
	static void chooseCity(Activity home, String name, String code, String pinyin) {
		// Clicking the address starts the city screen; that Intent is handed back with code 100
		// and the name, code and pinyin extras that home reads.
		home.findViewById(R.id.tv_address).performClick();
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), 100,
				new Intent().putExtra("cityname", name).putExtra("citycode", code).putExtra("pinyin", pinyin));
	}
}
