package com.belvodor.tourist.orders;

import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.AppTestCase;
import com.belvodor.tourist.R;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.backend.Backend;
import com.belvodor.tourist.person_centered_activity.P00_PersonShouYeActivity;

/** The orders area's tests: orders and custom trips made through the app's own AppContext calls. */
abstract class OrdersCase extends AppTestCase {

	static AppContext ac() {
		return AppContext.getInstance();
	}

	static String token() {
		return ac().getProperty("token");
	}

	/**
	 * Today shifted by the given number of days, in local time, as yyyy-MM-dd. Calendar carries
	 * the shift over month and year ends.
	 */
	static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** An unpaid order of route r101 for one adult on its first open calendar day, sent as T04 sends it. */
	static String routeOrder() throws Exception {
		// Scans the next 30 days; a day whose is_order is "N" counts as open.
		for (Object o : ac().routeCalendar("r101", day(0), day(30)).getJSONObject("data").getJSONArray("items")) {
			JSONObject d = (JSONObject) o;
			if ("N".equals(d.getString("is_order"))) {
				String p = d.getString("route_price");
				// The route price goes in twice: with one adult and no children it is also the
				// total.
				return ac().sendOrder(token(), "r101", d.getString("route_date"), "张三", "13900000000", "", "1", "0", "0", p,
						d.getString("route_children_price"), d.getString("diff_price"), p).getJSONObject("data")
						.getJSONObject("items").getString("orderId");
			}
		}
		// Fails the test rather than sending an order without a day.
		throw new AssertionError("no open day");
	}

	static String paidOrder() throws Exception {
		String id = routeOrder();
		Backend.markPaid(id);
		return id;
	}

	/** A paid order with a refund asked for (amount, type "2" full / "1" partial); returns its id. */
	static String refund(String amount, String type) throws Exception {
		String id = paidOrder();
		ac().shenQingTuiKuan(token(), id, amount, type, "行程有变");
		return id;
	}

	/** A 2-day custom trip to 长沙 sent to the given guides (as C02 sends it); returns {madeId, answerIds...}. */
	static String[] customTrip(String... guides) throws Exception {
		// Departing on day(10) and returning on day(11) makes the 2-day trip that P04 lists with
		// day(10) as its start.
		JSONObject made = ac().sendOrderInfoFindGuiders(token(), new ArrayList<String>(Arrays.asList("430100")),
				new ArrayList<String>(), "1", "430100", day(10), "2", "2", "0", "500", "N", "N", new ArrayList<String>(), "",
				"13900000000", "", "", "张三", "", day(10), day(11), "");
		String madeId = made.getJSONObject("data").getString("madeId");
		List<String> out = new ArrayList<String>();
		out.add(madeId);
		// One answer id per guide, placed after the madeId at index 0.
		for (Object a : ac().sendOrderToGuider(token(), madeId, Arrays.asList(guides)).getJSONObject("data")
				.getJSONArray("items")) {
			out.add(((JSONObject) a).getString("answer_id"));
		}
		return out.toArray(new String[0]);
	}

	/** Opens the person tab and taps one of its entries; returns the screen it opened, once it has loaded. */
	static Activity fromPerson(int entry) {
		Activity person = start(P00_PersonShouYeActivity.class, null);
		person.findViewById(entry).performClick();
		Activity a = follow(person);
		// The screen counts as loaded once no shown dialog holds temp_tipTextView.
		waitUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.findViewById(R.id.temp_tipTextView) != null) {
					return false;
				}
			}
			return true;
		});
		return a;
	}

	/** The order list (P03) a person-tab entry opens, once it shows n rows. */
	static ListView orders(int entry, int n) {
		ListView lv = fromPerson(entry).findViewById(R.id.p03_listview);
		waitUntil(() -> rows(lv).size() == n);
		return lv;
	}

	static Activity screen(View v) {
		return (Activity) v.getContext();
	}

	/** The list's data rows as laid out on a 480x4000 screen (list header and footer left out). */
	static List<View> rows(ListView lv) {
		// Robolectric does not lay views out by itself, so measure and layout run on every call. A
		// height of 4000 px lets every row be a child at once.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		List<View> rows = new ArrayList<View>();
		int data = lv.getCount() - lv.getFooterViewsCount();
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Child i sits at adapter position firstVisible + i; header and footer positions are
			// skipped.
			int pos = lv.getFirstVisiblePosition() + i;
			if (pos >= lv.getHeaderViewsCount() && pos < data) {
				rows.add(lv.getChildAt(i));
			}
		}
		return rows;
	}

	static void tap(ListView lv, View row) {
		// performItemClick takes the adapter position, which counts headers, not the index into
		// rows().
		int pos = lv.getPositionForView(row);
		lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
	}

	static String text(View parent, int id) {
		View v = parent.findViewById(id);
		// A hidden view reads as "-", so a missing button still takes its slot in the joined
		// labels.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "-";
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Answers the latest TuiKuanQueRen_Dialog with 确定; returns its question. */
	static String confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		String q = ((TextView) d.findViewById(R.id.querentuikuan_dialog_content)).getText().toString();
		d.findViewById(R.id.querentuikuan_sure).performClick();
		return q;
	}

	/** follow() once the screen has started something (after its server call). */
	static Activity followAnswer(Activity from) {
		// The wait is needed because the screen starts the next one only after its server call
		// answers.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from);
	}

	/** As follow(), keeping the screen's controller (to pause and resume it). */
	static ActivityController<? extends Activity> following(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The started class is loaded by name from the intent, so any screen can be followed.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup();
	}

	static Intent started(Activity a, Class<?> cls) {
		// Takes the intent off the queue, so a second call sees the next started screen.
		Intent i = shadowOf(a).getNextStartedActivity();
		if (i == null || !cls.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + ", started " + i);
		}
		return i;
	}
}
