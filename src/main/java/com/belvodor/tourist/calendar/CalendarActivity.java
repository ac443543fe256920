/*
 * onCreate must call readExtras, findviewid and initview in that order. The view setup reads style
 * and multi, and drawing reads today, calEnd and labels, and readExtras sets all of these.
 * initview adds a header and a Sunday-first week grid for each month up to cal_end. bindDay gives
 * each day cell its text, its yyyy-MM-dd tag and whether it can be tapped. A tap either returns
 * that date at once or toggles it in the selection, which the confirm button then returns sorted.
 */
package com.belvodor.tourist.calendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * 日历选日期（从今天到 extra "cal_end"）。
 * 
 * 可选的日子：
 * t03_order：只有 list_date 里的日子，且 touch 为 "y"（格子里显示 list_price "#" 后的价格）；
 * c04_custom：只有 list_date 里的日子，且 list_price "#" 后的状态不是 "已…"（已订）；其余日子显示"休息"；
 * c04_custom1 / c04_custom2：今天到 cal_end 的每一天。
 * 
 * 返回码（结果码跟着调用方走）：
 * t03_order → 200 {date: String}（T03）；
 * c04_custom 且带 extra "checkedDate"（只有 G02、G04 传它，C01 不传）→ 2000：
 *   同时带 "private"（G04）→ {date: String}，单选；否则（G02）→ {date: ArrayList<String>}，多选，点 date_pick_startTime 确定；
 * 其余（C01 的 c04_custom、c04_custom1、c04_custom2）→ 100 {date: String}。
 * 日期格式 yyyy-MM-dd。
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout date_pick_linearlayout;
	private TextView calendar_title, date_pick_startTime, date_pick_priceExplain;
	private View tv_cal_back;
	private String style = "";
	private boolean multi = false;
	/**
	 * Default only; readExtras always sets it from style and the checkedDate/private extras.
	 */
	private int resultCode = 100;
	/**
	 * today and calEnd are both kept at midnight so before/after checks compare whole days.
	 */
	private Calendar today;
	private Calendar calEnd;
	/** yyyy-MM-dd → list_price 中 "#" 后的文字 */
	private HashMap<String, String> labels = new HashMap<String, String>();
	/**
	 * Used only in multi mode, in click order; yyyy-MM-dd strings sort by date as plain text.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_pick);
		AppManager.getAppManager().addActivity(this);
		readExtras();
		findviewid();
		initview();
	}

	private void readExtras() {
		Intent it = getIntent();
		if (it.getStringExtra("style") != null) {
			style = it.getStringExtra("style");
		}
		if ("t03_order".equals(style)) {
			resultCode = 200;
		} else if ("c04_custom".equals(style) && it.hasExtra("checkedDate")) {
			resultCode = 2000;
			// Multi-select is chosen by the absence of "private", not by its value.
			multi = !it.hasExtra("private");
		} else {
			resultCode = 100;
		}

		today = Calendar.getInstance();
		clearTime(today);
		calEnd = Calendar.getInstance();
		clearTime(calEnd);
		// When cal_end is missing or empty, the end is one month after today; an unparsable
		// cal_end also keeps this default, because parse throws before setTime runs.
		calEnd.add(Calendar.MONTH, 1);
		if (!TextUtils.isEmpty(it.getStringExtra("cal_end"))) {
			try {
				calEnd.setTime(sdf.parse(it.getStringExtra("cal_end")));
				clearTime(calEnd);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		ArrayList<String> listDate = it.getStringArrayListExtra("list_date");
		ArrayList<String> listPrice = it.getStringArrayListExtra("list_price");
		if (listDate != null) {
			for (int i = 0; i < listDate.size(); i++) {
				String label = "";
				// Prices pair with dates by index; a missing or null price leaves an empty label,
				// and "1200#980" gives the label "980".
				if (listPrice != null && i < listPrice.size() && listPrice.get(i) != null) {
					String p = listPrice.get(i);
					label = p.indexOf('#') >= 0 ? p.substring(p.indexOf('#') + 1) : p;
				}
				try {
					// list_date 为 "2015-3-7" 这样不补零的写法，也接受补零的写法
					labels.put(sdf.format(sdf.parse(listDate.get(i))), label);
				} catch (Exception e) {
					// An unparsable date is skipped, so that day gets no label.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Zeroes the time of day so month and day comparisons ignore the hour.
	 */
	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	public void findviewid() {
		date_pick_linearlayout = (LinearLayout) findViewById(R.id.date_pick_linearlayout);
		calendar_title = (TextView) findViewById(R.id.calendar_title);
		date_pick_startTime = (TextView) findViewById(R.id.date_pick_startTime);
		date_pick_priceExplain = (TextView) findViewById(R.id.date_pick_priceExplain);
		tv_cal_back = findViewById(R.id.tv_cal_back);
		tv_cal_back.setOnClickListener(this);
		date_pick_startTime.setOnClickListener(this);
		calendar_title.setTypeface(ResUtils.getTextTypeface());

		calendar_title.setText(multi ? "选择服务日期" : "选择出发日期");
		date_pick_startTime.setVisibility(multi ? View.VISIBLE : View.GONE);
		if ("t03_order".equals(style)) {
			date_pick_priceExplain.setVisibility(View.VISIBLE);
			date_pick_priceExplain.setText("y".equals(getIntent().getStringExtra("touch"))
					? "日期下方为成人价，仅标价日期可预订" : "暂无可预订的日期");
		} else {
			date_pick_priceExplain.setVisibility(View.GONE);
		}
	}

	/**
	 * 从本月画到 cal_end 所在的月
	 */
	public void initview() {
		// Walks first-of-month dates; if today is in March and cal_end in April, it draws March
		// and April, then stops because May 1 is after calEnd. A cal_end before the 1st of this
		// month draws nothing.
		Calendar month = (Calendar) today.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		while (!month.after(calEnd)) {
			// Cloned so addMonth cannot move the loop's month.
			addMonth((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
	}

	private void addMonth(Calendar first) {
		View head = View.inflate(this, R.layout.date_pick_head, null);
		TextView year = (TextView) head.findViewById(R.id.tv_cal_year);
		TextView monthTv = (TextView) head.findViewById(R.id.tv_cal_month);
		year.setText(first.get(Calendar.YEAR) + "年");
		monthTv.setText((first.get(Calendar.MONTH) + 1) + "月");
		date_pick_linearlayout.addView(head, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday (4) gets 3 leading blanks;
		// with 31 days that is ceil(34/7) = 5 rows.
		int blank = first.get(Calendar.DAY_OF_WEEK) - 1;
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		int rows = (int) Math.ceil((blank + days) / 7f);
		for (int r = 0; r < rows; r++) {
			LinearLayout row = new LinearLayout(this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int k = 0; k < 7; k++) {
				// With blank 3, cell r=0,k=3 gives day 1; cells outside 1..days stay empty, with
				// no tag and no listener.
				int day = r * 7 + k - blank + 1;
				TextView cell = new TextView(this);
				cell.setGravity(Gravity.CENTER);
				cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				// Zero width with weight 1 splits each row into seven equal cells.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
						ScreenUtil.dip2px(this, 52), 1f);
				lp.setMargins(2, 2, 2, 2);
				if (day >= 1 && day <= days) {
					Calendar c = (Calendar) first.clone();
					c.set(Calendar.DAY_OF_MONTH, day);
					bindDay(cell, c);
				}
				row.addView(cell, lp);
			}
			date_pick_linearlayout.addView(row, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}

	private void bindDay(TextView cell, Calendar c) {
		String date = sdf.format(c.getTime());
		String label = labels.get(date);
		// Inclusive at both ends, so today and cal_end can both be picked.
		boolean inRange = !c.before(today) && !c.after(calEnd);
		boolean enabled;
		String text = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		if ("t03_order".equals(style)) {
			// Requires touch "y" as well as a listed date; the label is still shown on disabled
			// days, such as past ones.
			enabled = inRange && label != null && "y".equals(getIntent().getStringExtra("touch"));
			if (label != null) {
				text += "\n" + label;
			}
		} else if ("c04_custom".equals(style)) {
			if (label == null) {
				enabled = false;
				// In c04_custom, a day missing from list_date is disabled and marked as rest.
				text += "\n" + "休息";
			} else {
				// A label starting with "已" disables the day; an empty label shows only the
				// number.
				enabled = inRange && !label.startsWith("已");
				if (label.length() > 0) {
					text += "\n" + label;
				}
			}
		} else {
			// Other styles ignore labels and enable every day in range.
			enabled = inRange;
		}
		if (date.equals(sdf.format(today.getTime()))) {
			// Only the leading number is replaced, so "7\n980" becomes "今天\n980".
			text = text.replaceFirst("^\\d+", "今天");
		}
		cell.setText(text);
		cell.setTag(date);
		// Must come before showState, which picks the colours from isEnabled.
		cell.setEnabled(enabled);
		showState(cell, false);
		// Disabled cells get no listener, so taps on them do nothing.
		if (enabled) {
			cell.setOnClickListener(dayClick);
		}
	}

	private void showState(TextView cell, boolean isSelected) {
		cell.setSelected(isSelected);
		if (isSelected) {
			cell.setBackgroundColor(getResources().getColor(R.color.calendar_color_orange));
			cell.setTextColor(Color.WHITE);
		} else if (cell.isEnabled()) {
			cell.setBackgroundColor(Color.WHITE);
			cell.setTextColor(getResources().getColor(R.color.calendar_color_black));
		} else {
			cell.setBackgroundColor(Color.TRANSPARENT);
			cell.setTextColor(getResources().getColor(R.color.calendar_color_gray));
		}
	}

	private View.OnClickListener dayClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String date = (String) v.getTag();
			if (multi) {
				if (selected.contains(date)) {
					selected.remove(date);
					showState((TextView) v, false);
				} else {
					selected.add(date);
					showState((TextView) v, true);
				}
				// The confirm label shows the current count, for example "确定(3天)".
				date_pick_startTime.setText(selected.size() == 0 ? "确定" : "确定(" + selected.size() + "天)");
			} else {
				showState((TextView) v, true);
				Intent intent = new Intent();
				intent.putExtra("date", date);
				// Single mode returns on the first tap; the selected colour shows only briefly.
				finishWith(intent);
			}
		}
	};

	private void finishWith(Intent intent) {
		// The result is set before finishing so the caller receives it.
		setResult(resultCode, intent);
		AppManager.getAppManager().finishActivity(this);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cal_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.date_pick_startTime:
			// An empty selection shows a toast and keeps the screen open.
			if (selected.size() == 0) {
				UIHelper.ToastMessage(this, "请选择出行日期");
				return;
			}
			ArrayList<String> dates = new ArrayList<String>(selected);
			// Sorting a copy turns click order into ascending date order.
			Collections.sort(dates);
			Intent intent = new Intent();
			intent.putStringArrayListExtra("date", dates);
			finishWith(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes without setResult, so the caller gets the cancelled result and no date.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
