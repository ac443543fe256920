/*
 * Shows a drop-down PopupWindow holding a two-month calendar that starts at the month of the date
 * DateTimeUtils.getCurrentDateTime returns, where the user taps days to pick or unpick them.
 * showPoupWindowTitlebar inflates the popup and stores the Activity and the last pickable day in
 * static fields. It loads per-day labels from the Activity's intent into map_date, then calls
 * initview, which fills date_pick_linearlayout with a header and week rows per month built by
 * getOneLineDayLinearLayout. Each day's look comes from a fixed sequence of rules in initview,
 * using compareCal for day comparisons. Tapping a day toggles it in save_date as a zero-padded
 * year-month-day string, which getTime hands back and the confirm tap clears.
 */
package com.belvodor.tourist.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.calendar.Constant;
import com.belvodor.tourist.calendar.DateTimeUtils;
import com.belvodor.tourist.calendar.DatepickerParam;
import com.belvodor.tourist.calendar.ScreenUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * All state is static, so only one picker exists at a time: each call to showPoupWindowTitlebar
 * replaces the popup, the view references and the context, while save_date and map_date are shared
 * by every showing.
 */
public class T01_PoupWindowDialog5 {
	
	/**
	 * Public so callers can reach the current popup; the root touch listener sets it to null after
	 * dismissing, so it can be null between showings.
	 */
	public static PopupWindow popupWindow;
	
	/**
	 * Holds the Activity given to showPoupWindowTitlebar; initview casts it back to Activity to
	 * read intent extras, and the builders use it for inflation and resources, so it must be set
	 * before either runs.
	 */
	private static Context context;
	/**
	 * Container that initview appends month headers and day rows to; it comes from a freshly
	 * inflated layout on each showing, so rows from an earlier showing do not pile up, but calling
	 * initview twice in one showing adds the two months again.
	 */
	private static LinearLayout dateLinearLayout;
	
	private static DatepickerParam mDatepickerParam;
	private static LinearLayout mLinearLayoutSelected;
	private static TextView calendar_sure;
	private static AppContext appContext;
	
	private static String startDate = "";
	private static String endDate = "";
	
	/**
	 * Shows the two-month picker as a drop-down under the given view. Dates the user taps go into
	 * a static list that getTime returns; onClick runs when the confirm text is tapped, and the
	 * list is cleared right after it, and on each showing, where no day starts picked. endTime
	 * must parse as yyyy-MM-dd, because it becomes the last day that can be picked.
	 */
	public static void showPoupWindowTitlebar(Activity mContext,View view,final View.OnClickListener onClick, String startTime, String endTime) {
		// Set first because initview, getOneLineDayLinearLayout and the color builders all read
		// these statics.
		context = mContext;
		// The cast requires the application object to be an AppContext; any other Application type
		// throws ClassCastException here.
		appContext = (AppContext) mContext.getApplication();
		
		View poupView = View.inflate(mContext,R.layout.t01_poupwindowdialog5,null);
		
		// Full width and content height; the true argument makes the popup focusable so its views
		// can take focus and key input.
		popupWindow = new PopupWindow(poupView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		calendar_sure = (TextView) poupView.findViewById(R.id.tv_cal_sure);
		dateLinearLayout = (LinearLayout) poupView
				.findViewById(R.id.date_pick_linearlayout);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// update applies the touch and focus flags set just above before the popup is shown under
		// the anchor view with no offset.
		popupWindow.update();
		popupWindow.showAsDropDown(view, 0, 0);
		// The caller's callback runs before the dismiss and the clear, so inside it getTime still
		// returns the picked days; once it returns the list is emptied.
		calendar_sure.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				if (onClick != null) {
					onClick.onClick(v);
				}
				popupWindow.dismiss();
				save_date.clear();
			}
		});
		// Returning true for every key code consumes all key events sent to the confirm view, not
		// only back; only back dismisses the popup.
		calendar_sure.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (popupWindow!=null&&popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					
					break;
				}
				return true;
			}
		});
		// A touch that reaches the root view, meaning no child consumed it, dismisses the popup
		// and drops the static reference; day cells and the confirm text have click listeners and
		// so take their own taps.
		poupView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return true;
			}
		});
		// endDate feeds cal_end below, the last day initview leaves pickable.
		startDate = startTime;
		endDate = endTime;
		// Builds map_date by pairing the two intent lists by index, date i with price i; a later
		// put overwrites an earlier one with the same key. A date only gets its label in initview
		// if its string matches the unpadded year-month-day form initview builds, such as month 3
		// day 7 written as -3-7.
		if (mContext.getIntent().getStringArrayListExtra("list_date")!=null&&mContext.getIntent().getStringArrayListExtra("list_price")!=null) {
			for (int i = 0; i < mContext.getIntent().getStringArrayListExtra("list_date").size(); i++) {
				 map_date.put(mContext.getIntent().getStringArrayListExtra("list_date").get(i), mContext.getIntent().getStringArrayListExtra("list_price").get(i));
			}
		}
		
		// The pattern yyyy-MM-dd must match endTime; the time of day does not matter later because
		// compareCal looks only at year, month and day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date_sdf = null;
		try {
			date_sdf = sdf.parse(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		cal_end = Calendar.getInstance();
		cal_end.setTime(date_sdf);	
		
		// Clearing here makes each showing start with no picked days even if the previous popup
		// closed without the confirm tap.
		save_date.clear();
		// Must come last: it reads context, dateLinearLayout and cal_end, all set above.
		initview();
		
	}

	/**
	 * Last pickable day; initview greys out and disables any day after it.
	 */
	static Calendar cal_end ;
	/**
	 * 选择的时间
	 */
	public static ArrayList<String> getTime(){
		// Returns the list itself, the same one the day click handlers change and the confirm tap
		// clears, so a caller that keeps the reference sees those changes.
		return save_date;
		
	}
	/**
	 * Builds two month blocks: a header with year and month, then week rows of seven cells, the
	 * first row padded with blank cells before day 1 and the last row stopping after the final
	 * day. For each real day it sets text, size, color, enabled state and a millisecond tag by
	 * applying rules in a fixed order, so a later rule overrides an earlier one's text or color,
	 * while a cell disabled by any rule stays disabled because nothing here enables it again.
	 */
	public static void initview(){
		
		mDatepickerParam = new DatepickerParam();
		mDatepickerParam.startDate = DateTimeUtils.getCurrentDateTime();
		//可供预订结束的时间
		mDatepickerParam.dateRange = 180;
		// selectedDay comes from a fixed string through DateTimeUtils.getCalendar; if it falls in
		// the two shown months, that cell is drawn with its frame view selected.
		mDatepickerParam.selectedDay = DateTimeUtils.getCalendar("2014-6-18");
		

		// Clones keep startDate unchanged while today, tomorrow and the day after are derived;
		// add(DATE) rolls into the next month or year when needed.
		Calendar startCalendar = (Calendar) mDatepickerParam.startDate.clone();
		Calendar calendarToday = (Calendar) startCalendar.clone();
		Calendar calendarTomorrow = (Calendar) startCalendar.clone();
		calendarTomorrow.add(Calendar.DATE, 1);
		Calendar calendarTwoMore = (Calendar) startCalendar.clone();
		calendarTwoMore.add(Calendar.DATE, 2);
		
		Calendar selectedCalendar = (Calendar) mDatepickerParam.selectedDay
				.clone();

		// These count the months the 180-day range touches: with the start in month index 10 of
		// one year and the end in month index 4 of the next, 1 * 12 + (4 - 10) + 1 = 7; the month
		// loop below builds two months either way.
		int yearOfLocalCalendar1 = startCalendar.get(Calendar.YEAR);
		int monthOfLocalCalendar1 = startCalendar.get(Calendar.MONTH);
		Calendar localCalendarEnd = (Calendar) mDatepickerParam.startDate
				.clone();
		localCalendarEnd.add(Calendar.DAY_OF_MONTH,
				mDatepickerParam.dateRange - 1);
		int yearOfLocalCalendar2 = localCalendarEnd.get(Calendar.YEAR);
		int monthOfLocalCalendar2 = localCalendarEnd.get(Calendar.MONTH);
		int differOfYear = yearOfLocalCalendar2 - yearOfLocalCalendar1;
		int differOfMonth = monthOfLocalCalendar2 - monthOfLocalCalendar1;
		int monthCount = differOfYear * 12 + differOfMonth + 1;
		
		//控制加载几个月
		for (int i = 0; i < 2; i++) {
			// Pass 0 is the start month and pass 1 the next; each pass adds its header before that
			// month's rows.
			LinearLayout mLinearLayoutMonthHead = (LinearLayout) View.inflate(context, R.layout.date_pick_head, null);
			dateLinearLayout.addView(mLinearLayoutMonthHead, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			TextView mTextViewYear = (TextView) mLinearLayoutMonthHead.findViewById(R.id.tv_cal_year);
			TextView mTextViewMonth = (TextView) mLinearLayoutMonthHead.findViewById(R.id.tv_cal_month);

			Calendar cal_Year = (Calendar) startCalendar.clone();
			// add(MONTH) clamps the day to the target month's length, so a start on the 31st lands
			// on the last day of a shorter next month instead of skipping past it.
			cal_Year.add(Calendar.MONTH,i);
			mTextViewYear.setText(cal_Year.get(Calendar.YEAR) + "年");
			Calendar cal_Month = (Calendar) startCalendar.clone();
			cal_Month.add(Calendar.MONTH,i);
			
			// Both branches write the same unpadded month number; Calendar.MONTH is zero-based,
			// hence the + 1.
			if (cal_Month.get(Calendar.MONTH) + 1<10) {
				mTextViewMonth.setText((cal_Month.get(Calendar.MONTH) + 1)	+ "月");
			}else {
				mTextViewMonth.setText((cal_Month.get(Calendar.MONTH) + 1)	+ "月");
			}
			
			

			// 新建本月的的第一天
			Calendar calendarOfMonthStart = (Calendar) cal_Month
					.clone();
			// Day 1 of the shown month anchors the grid: its weekday sets the leading blanks and
			// its maximum date the day count.
			calendarOfMonthStart.set(Calendar.DATE, 1);
			//本月的第一天为星期大X
			int weekeDay = calendarOfMonthStart.get(Calendar.DAY_OF_WEEK) - 1;
			
			//获取这个月总天数
			int mDayCount =  calendarOfMonthStart.getActualMaximum(Calendar.DATE);  
		
			// weekeDay is DAY_OF_WEEK minus 1, so Sunday gives 0 and Saturday 6, the number of
			// blank cells before day 1 in a Sunday-first row. Example: a 31-day month starting on
			// Wednesday has weekeDay 3, and ceil((3 + 31) / 7) = ceil(4.86) = 5 rows.
			int rowCount = (int) Math.ceil((weekeDay + mDayCount) / 7f);

			int currentDay =  startCalendar.get(Calendar.DAY_OF_MONTH);
			// Row 0 and the last row are partial and take their own branches; rows in between are
			// always full, so they compute all seven days without a bounds check.
			for (int j = 0; j < rowCount; j++) {

				// Each cell is a RelativeLayout whose child 0 is the plain day TextView and child
				// 1 the frame RelativeLayout, whose own child 0 is the frame's day TextView; the
				// getChildAt calls below depend on that order.
				LinearLayout mLinearLayoutOneLineDay = getOneLineDayLinearLayout();
				if (j == 0) {
					for (int k = 0; k < 7; k++) {

						final TextView dateTextView = (TextView) ((RelativeLayout) mLinearLayoutOneLineDay.getChildAt(k)).getChildAt(0);
						RelativeLayout mFrameLayout = (RelativeLayout) ((RelativeLayout) mLinearLayoutOneLineDay.getChildAt(k)).getChildAt(1);
						final TextView mTextViewSelected = (TextView) mFrameLayout.getChildAt(0);

						// Cells before weekeDay stay blank and get no tag, so their click handlers
						// do nothing.
						if (k >= weekeDay) {
							// In the Wednesday example k = 3 gives day 1 and k = 6 gives day 4.
							final int everyDay = k - weekeDay + 1;
							Calendar cal_EveryDay = (Calendar) calendarOfMonthStart
									.clone();
							cal_EveryDay.set(Calendar.DAY_OF_MONTH, everyDay);
							//所有日期
							final String date = cal_EveryDay.get(Calendar.YEAR)
									+ "-"
									+ ((cal_EveryDay.get(Calendar.MONTH) + 1)
											+ "")
									+ "-"
									+ (cal_EveryDay
													.get(Calendar.DAY_OF_MONTH) + "");
							// In the c04_custom style, read from the intent's style extra, a day
							// without a map_date entry is labelled 休息 under its number and
							// disabled; in any other style the number alone is shown in black.
							if ("c04_custom".equals(((Activity)context).getIntent().getStringExtra("style"))) {
								if (map_date.get(date)!=null) {
									dateTextView.setText(everyDay + "");
									mTextViewSelected.setText(everyDay + "");
								}else{
									dateTextView.setText(everyDay + "\n"+"休息");
									mTextViewSelected.setText(everyDay + "\n"+"休息");
									dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_black));
									dateTextView.setEnabled(false);
								}
								
							}else{
								dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_black));
								dateTextView.setText(everyDay + "");
								mTextViewSelected.setText(everyDay + "");
							}
							// Both views of the cell carry the day's epoch millis; the click
							// handlers rebuild the picked date from this tag.
							dateTextView.setTag(cal_EveryDay.getTimeInMillis());
							mFrameLayout.setTag(cal_EveryDay.getTimeInMillis());
							
							//过滤到今天之前的
							if (compareCal(cal_EveryDay,calendarToday) == -1) {
								// Days before today turn grey and disabled; compareCal ignores the
								// time of day, so today itself is not caught here.
								dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_gray));
								dateTextView.setEnabled(false);
							}
							// A map_date entry resets the color to black but cannot re-enable a
							// disabled cell. In row 0 the value is shown as its first character, a
							// line break, then everything from index 2, so index 1 is dropped; if
							// that remainder is 已订 the cell is disabled.
							if (map_date.get(date)!=null) {
								dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_black));
								dateTextView.setText(map_date.get(date).substring(0, 1) + "\n" + map_date.get(date).substring(2));
								if ("已订".equals(map_date.get(date).substring(2).toString().trim())) {
									dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_black));
									dateTextView.setEnabled(false);
								}
								mTextViewSelected.setText(map_date.get(date));
								dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								mTextViewSelected.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								
							}
							
							// A Constant.HOLIDAYS entry replaces the text set so far and switches
							// to the green state list, which shows white for pressed and selected
							// cells.
							if (Constant.HOLIDAYS.get(date)!=null) {
								dateTextView.setText(Constant.HOLIDAYS.get(date));
								mTextViewSelected.setText(Constant.HOLIDAYS.get(date));
								dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								mTextViewSelected.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								dateTextView.setTextColor(getTextColorGreen());
								
							}
							// The red state list set first is replaced by the plain
							// calendar_color_blue color at the end of this block, so the final
							// color does not change when pressed or selected. The label becomes 今天
							// plus the map_date remainder, or 休息 in c04_custom style with no
							// entry.
							if (compareCal(cal_EveryDay, calendarToday) == 0) {
									dateTextView.setTextColor(getTextColorRed());
									if ("c04_custom".equals(((Activity)context).getIntent().getStringExtra("style"))) {
										if (map_date.get(date)!=null) {
											dateTextView.setText("今天"	+ "\n" + map_date.get(date).substring(2));
											if ("已订".equals(map_date.get(date).substring(2))) {
												dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
												dateTextView.setEnabled(false);
											}
										}else {
												dateTextView.setText("今天"	+ "\n" + "休息");
										}
									}else {
										if (map_date.get(date)!=null) {
											dateTextView.setText("今天"	+ "\n" + map_date.get(date).substring(2));
										}else {
											dateTextView.setText("今天");
										}
									}
									dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
									mTextViewSelected.setText("今天");
									dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							}
							// Same rules for tomorrow, labelled 明天.
							if (compareCal(cal_EveryDay, calendarTomorrow) == 0) {
								dateTextView.setTextColor(getTextColorRed());
								if ("c04_custom".equals(((Activity)context).getIntent().getStringExtra("style"))) {
									if (map_date.get(date)!=null) {
										dateTextView.setText("明天"	+ "\n" + map_date.get(date).substring(2));
										if ("已订".equals(map_date.get(date).substring(2))) {
											dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
											dateTextView.setEnabled(false);
										}
									}else {
										dateTextView.setText("明天"	+ "\n" + "休息");
								}
								}else {
									if (map_date.get(date)!=null) {
										dateTextView.setText("明天"	+ "\n" + map_date.get(date).substring(2));
									}else {
										dateTextView.setText("明天");
									}
								}
								dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
								mTextViewSelected.setText("明天");
								dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									
							}
							// Same rules for the day after tomorrow, labelled 后天.
							if (compareCal(cal_EveryDay, calendarTwoMore) == 0) {
								dateTextView.setTextColor(getTextColorRed());
								if ("c04_custom".equals(((Activity)context).getIntent().getStringExtra("style"))) {
									if (map_date.get(date)!=null) {
										dateTextView.setText("后天"	+ "\n" + map_date.get(date).substring(2));
										if ("已订".equals(map_date.get(date).substring(2))) {
											dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
											dateTextView.setEnabled(false);
										}
									}else {
										dateTextView.setText("后天"	+ "\n" + "休息");
								}
								}else {
									if (map_date.get(date)!=null) {
										dateTextView.setText("后天"	+ "\n" + map_date.get(date).substring(2));
									}else {
										dateTextView.setText("后天");
									}
								}
								dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
								mTextViewSelected.setText("后天");
								dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							}
							// A match with selectedDay hides the day text and shows the frame
							// marked selected; this only marks the view and adds nothing to
							// save_date.
							if (compareCal(cal_EveryDay, selectedCalendar) == 0) {

								dateTextView.setVisibility(View.INVISIBLE);
								mFrameLayout.setVisibility(View.VISIBLE);
								mFrameLayout.setSelected(true);
								mLinearLayoutSelected = mLinearLayoutMonthHead;

							}
							// Runs last among the rules, so any day after cal_end ends grey and
							// disabled whatever was set before.
							if (compareCal(cal_EveryDay, cal_end)==1) {
								dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_gray));
								dateTextView.setEnabled(false);
							}
							
						} else {
							// INVISIBLE rather than GONE, so the blank cell keeps its width and
							// the days stay under the right weekday.
							dateTextView.setVisibility(View.INVISIBLE);
						}

					}
				} else if (j == rowCount - 1) {
					// cDay is how many days fall in the last row: the month's days minus the full
					// middle rows minus the days in row 0. Wednesday example: 31 - 3 * 7 - 4 = 6,
					// so cells k = 0 to 5 are used.
					int cDay = mDayCount - (rowCount - 2) * 7
							- (7 - weekeDay);
					for (int k = 0; k < 7; k++) {

						final TextView dateTextView = (TextView) ((RelativeLayout) mLinearLayoutOneLineDay
								.getChildAt(k)).getChildAt(0);
						RelativeLayout mFrameLayout = (RelativeLayout) ((RelativeLayout) mLinearLayoutOneLineDay
								.getChildAt(k)).getChildAt(1);
						final TextView mTextViewSelected = (TextView) mFrameLayout
								.getChildAt(0);

						if (k < cDay) {
							// Days before this row are 7 - weekeDay in row 0 plus 7 per middle
							// row. Example: j = 4, weekeDay 3, k = 0 gives 4 + 21 + 1 = 26, and k
							// = 5 gives 31.
							int everyDay = 7 - weekeDay + (j - 1) * 7 + k + 1;
							Calendar cal_EveryDay = (Calendar) calendarOfMonthStart
									.clone();
							cal_EveryDay.set(Calendar.DAY_OF_MONTH, everyDay);
							final String date = cal_EveryDay.get(Calendar.YEAR)
									+ "-"
									+ (cal_EveryDay.get(Calendar.MONTH) + 1)
									+ ""
									+ "-"
									+ cal_EveryDay
											.get(Calendar.DAY_OF_MONTH);
							
							if ("c04_custom".equals(((Activity)context).getIntent().getStringExtra("style"))) {
								if (map_date.get(date)!=null) {
									dateTextView.setText(everyDay + "");
									mTextViewSelected.setText(everyDay + "");
								}else{
									dateTextView.setText(everyDay + "\n"+"休息");
									mTextViewSelected.setText(everyDay + "\n"+"休息");
									dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_black));
									dateTextView.setEnabled(false);
								}
							}else{
								dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_black));
								dateTextView.setText(everyDay + "");
								mTextViewSelected.setText(everyDay + "");
							}
							dateTextView.setTag(cal_EveryDay.getTimeInMillis());
							mFrameLayout.setTag(cal_EveryDay.getTimeInMillis());
							if (compareCal(cal_EveryDay,calendarToday) == -1) {
								dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_gray));
								dateTextView.setEnabled(false);
							}
							// In the last row the value is split after its first two characters,
							// index 2 is dropped, and the text from index 3 is tested for 已订.
							if (map_date.get(date)!=null) {
								dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_black));
								dateTextView.setText(map_date.get(date).substring(0, 2) + "\n" + map_date.get(date).substring(3));
								if ("已订".equals(map_date.get(date).substring(3))) {
									dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_black));
									dateTextView.setEnabled(false);
								}
								mTextViewSelected.setText(map_date.get(date));
								dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								mTextViewSelected.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								

							}
							if (Constant.HOLIDAYS.get(date)!=null) {
								dateTextView.setText(Constant.HOLIDAYS.get(date));
								mTextViewSelected.setText(Constant.HOLIDAYS.get(date));
								dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								mTextViewSelected.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								dateTextView.setTextColor(getTextColorGreen());
								
							}
							// The today, tomorrow and day-after blocks in this row read the
							// map_date remainder from index 3, matching the split above.
							if (compareCal(cal_EveryDay, calendarToday) == 0) {
								dateTextView.setTextColor(getTextColorRed());
								if ("c04_custom".equals(((Activity)context).getIntent().getStringExtra("style"))) {
									if (map_date.get(date)!=null) {
										dateTextView.setText("今天"	+ "\n" + map_date.get(date).substring(3));
										if ("已订".equals(map_date.get(date).substring(3))) {
											dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
											dateTextView.setEnabled(false);
										}
									}else {
										dateTextView.setText("今天"	+ "\n" + "休息");
									}
								}else {
									if (map_date.get(date)!=null) {
										dateTextView.setText("今天"	+ "\n" + map_date.get(date).substring(3));
									}else {
										dateTextView.setText("今天");
									}
								}
								dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
								mTextViewSelected.setText("今天");
								dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							}
							if (compareCal(cal_EveryDay, calendarTomorrow) == 0) {
								dateTextView.setTextColor(getTextColorRed());
								if ("c04_custom".equals(((Activity)context).getIntent().getStringExtra("style"))) {
									if (map_date.get(date)!=null) {
										dateTextView.setText("明天"	+ "\n" + map_date.get(date).substring(3));
										if ("已订".equals(map_date.get(date).substring(3))) {
											dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
											dateTextView.setEnabled(false);
										}
									}else {
										dateTextView.setText("明天"	+ "\n" + "休息");
									}
								}else {
									if (map_date.get(date)!=null) {
										dateTextView.setText("明天"	+ "\n" + map_date.get(date).substring(3));
									}else {
										dateTextView.setText("明天");
									}
								}
							dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
								mTextViewSelected.setText("明天");
								dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									
							}
							if (compareCal(cal_EveryDay, calendarTwoMore) == 0) {
								dateTextView.setTextColor(getTextColorRed());
								if ("c04_custom".equals(((Activity)context).getIntent().getStringExtra("style"))) {
									if (map_date.get(date)!=null) {
										dateTextView.setText("后天"	+ "\n" + map_date.get(date).substring(3));
										if ("已订".equals(map_date.get(date).substring(3))) {
											dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
											dateTextView.setEnabled(false);
										}
									}else {
										dateTextView.setText("后天"	+ "\n" + "休息");
									}
								}else{
									if (map_date.get(date)!=null) {
										dateTextView.setText("后天"	+ "\n" + map_date.get(date).substring(3));
									}else {
										dateTextView.setText("后天");
									}
								}
							dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
								mTextViewSelected.setText("后天");
								dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							}
							
							if (compareCal(cal_EveryDay, selectedCalendar) == 0) {
								dateTextView.setVisibility(View.INVISIBLE);
								mFrameLayout.setVisibility(View.VISIBLE);
								mFrameLayout.setSelected(true);
								mLinearLayoutSelected = mLinearLayoutMonthHead;

							}

							if (compareCal(cal_EveryDay, cal_end)==1) {
								dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_gray));
								dateTextView.setEnabled(false);
							}
						} else {
							dateTextView.setVisibility(View.INVISIBLE);
						}

					}
				} else {
					for (int k = 0; k < 7; k++) {

						final TextView dateTextView = (TextView) ((RelativeLayout) mLinearLayoutOneLineDay
								.getChildAt(k)).getChildAt(0);
						RelativeLayout mFrameLayout = (RelativeLayout) ((RelativeLayout) mLinearLayoutOneLineDay
								.getChildAt(k)).getChildAt(1);
						final TextView mTextViewSelected = (TextView) mFrameLayout
								.getChildAt(0);

						// Middle rows use the same day formula as the last row; with weekeDay 3, j
						// = 1 and k = 0 give 7 - 3 + 0 + 1 = 5.
						int everyDay = 7 - weekeDay + (j - 1) * 7 + k + 1;
						Calendar cal_EveryDay = (Calendar) calendarOfMonthStart
								.clone();
						cal_EveryDay.set(Calendar.DAY_OF_MONTH, everyDay);
						final String date = cal_EveryDay.get(Calendar.YEAR)
								+ "-"
								+ (cal_EveryDay.get(Calendar.MONTH) + 1)
								+ ""
								+ "-"
								+ cal_EveryDay.get(Calendar.DAY_OF_MONTH);
						
						if ("c04_custom".equals(((Activity)context).getIntent().getStringExtra("style"))) {
							if (map_date.get(date)!=null) {
								dateTextView.setText(everyDay + "");
								mTextViewSelected.setText(everyDay + "");
							}else{
								dateTextView.setText(everyDay + "\n"+"休息");
								mTextViewSelected.setText(everyDay + "\n"+"休息");
								dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_black));
								dateTextView.setEnabled(false);
							}
						}else{
							dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_black));
							dateTextView.setText(everyDay + "");
							mTextViewSelected.setText(everyDay + "");
						}
						dateTextView.setTag(cal_EveryDay.getTimeInMillis());
						mFrameLayout.setTag(cal_EveryDay.getTimeInMillis());
						if (compareCal(cal_EveryDay,calendarToday) == -1) {
							dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_gray));
							dateTextView.setEnabled(false);
						}
						// Middle rows choose the split by where # sits: at index 1 the text is the
						// first character and everything after the #; at index 2 the first two
						// characters and everything after the #; otherwise the first two
						// characters and everything from index 2.
						if (map_date.get(date)!=null) {
							dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_black));
							if ("#".equals(map_date.get(date).substring(1, 2))) {
								dateTextView.setText(map_date.get(date).substring(0, 1) + "\n" + map_date.get(date).substring(2));
								if ("已订".equals(map_date.get(date).substring(2))) {
									dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_black));
									dateTextView.setEnabled(false);
								}
							}else if("#".equals(map_date.get(date).substring(2, 3))){
								dateTextView.setText(map_date.get(date).substring(0, 2) + "\n" + map_date.get(date).substring(3));
								if ("已订".equals(map_date.get(date).substring(3))) {
									dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_black));
									dateTextView.setEnabled(false);
								}
							} else {
								dateTextView.setText(map_date.get(date).substring(0, 2) + "\n" + map_date.get(date).substring(2));
								if ("已订".equals(map_date.get(date).substring(2))) {
									dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_black));
									dateTextView.setEnabled(false);
								}
							}
							
							mTextViewSelected.setText(map_date.get(date));
							dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							mTextViewSelected.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

						}
						if (Constant.HOLIDAYS.get(date)!=null) {
							dateTextView.setText(Constant.HOLIDAYS.get(date));
							mTextViewSelected.setText(Constant.HOLIDAYS.get(date));
							dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							mTextViewSelected.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							dateTextView.setTextColor(getTextColorGreen());
							
						}
						// The today label takes the remainder after the #; when # is at neither
						// index 1 nor 2 no branch sets the text, so the earlier text stays while
						// the color and frame label below still apply.
						if (compareCal(cal_EveryDay, calendarToday) == 0) {
							dateTextView.setTextColor(getTextColorRed());
							if ("c04_custom".equals(((Activity)context).getIntent().getStringExtra("style"))) {
								if (map_date.get(date)!=null) {
									if ("#".equals(map_date.get(date).substring(1, 2))) {
										dateTextView.setText("今天"	+ "\n" + map_date.get(date).substring(2));
										if ("已订".equals(map_date.get(date).substring(2))) {
											dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
											dateTextView.setEnabled(false);
										}
									}else if("#".equals(map_date.get(date).substring(2, 3))){
										dateTextView.setText("今天"	+ "\n" + map_date.get(date).substring(3));
										if ("已订".equals(map_date.get(date).substring(3))) {
											dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
											dateTextView.setEnabled(false);
										}
								}
								}else {
									dateTextView.setText("今天"	+ "\n" + "休息");
								}
							}else {
								if (map_date.get(date)!=null) {
									if ("#".equals(map_date.get(date).substring(1, 2))) {
										dateTextView.setText("今天"	+ "\n" + map_date.get(date).substring(2));
									}else if("#".equals(map_date.get(date).substring(2, 3))){
										dateTextView.setText("今天"	+ "\n" + map_date.get(date).substring(3));
									}
								}else {
									dateTextView.setText("今天");
								}
							}
							dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
							mTextViewSelected.setText("今天");
							dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						}
						if (compareCal(cal_EveryDay, calendarTomorrow) == 0) {
							dateTextView.setTextColor(getTextColorRed());
							if ("c04_custom".equals(((Activity)context).getIntent().getStringExtra("style"))) {
								if (map_date.get(date)!=null) {
									if ("#".equals(map_date.get(date).substring(1, 2))) {
										dateTextView.setText("明天"	+ "\n" + map_date.get(date).substring(2));
										if ("已订".equals(map_date.get(date).substring(2))) {
											dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
											dateTextView.setEnabled(false);
										}
									}else if("#".equals(map_date.get(date).substring(2, 3))){
										dateTextView.setText("明天"	+ "\n" + map_date.get(date).substring(3));
										if ("已订".equals(map_date.get(date).substring(3))) {
											dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
											dateTextView.setEnabled(false);
										}
									}
								}else {
									dateTextView.setText("明天"	+ "\n" + "休息");
								}
							}else {
								if (map_date.get(date)!=null) {
									if ("#".equals(map_date.get(date).substring(1, 2))) {
										dateTextView.setText("明天"	+ "\n" + map_date.get(date).substring(2));
									}else if("#".equals(map_date.get(date).substring(2, 3))){
										dateTextView.setText("明天"	+ "\n" + map_date.get(date).substring(3));
									}
								}else {
									dateTextView.setText("明天");
								}
							}
							dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
							mTextViewSelected.setText("明天");
							dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
								
						}
						if (compareCal(cal_EveryDay, calendarTwoMore) == 0) {
							dateTextView.setTextColor(getTextColorRed());
							dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							if ("c04_custom".equals(((Activity)context).getIntent().getStringExtra("style"))) {
								if (map_date.get(date)!=null) {
									if ("#".equals(map_date.get(date).substring(1, 2))) {
										dateTextView.setText("后天"	+ "\n" + map_date.get(date).substring(2));
										if ("已订".equals(map_date.get(date).substring(2))) {
											dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
											dateTextView.setEnabled(false);
										}
									}else if("#".equals(map_date.get(date).substring(2, 3))){
										dateTextView.setText("后天"	+ "\n" + map_date.get(date).substring(3));
										if ("已订".equals(map_date.get(date).substring(3))) {
											dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
											dateTextView.setEnabled(false);
										}
									}
								}else {
									dateTextView.setText("后天"	+ "\n" + "休息");
								}
							}else {
								if (map_date.get(date)!=null) {
									if ("#".equals(map_date.get(date).substring(1, 2))) {
										dateTextView.setText("后天"	+ "\n" + map_date.get(date).substring(2));
									}else if("#".equals(map_date.get(date).substring(2, 3))){
										dateTextView.setText("后天"	+ "\n" + map_date.get(date).substring(3));
									}
								}else {
									dateTextView.setText("后天");
								}
							}
							dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_blue));
							mTextViewSelected.setText("后天");
						}
						if (compareCal(cal_EveryDay, selectedCalendar) == 0) {

							dateTextView.setVisibility(View.INVISIBLE);
							mFrameLayout.setVisibility(View.VISIBLE);
							mFrameLayout.setSelected(true);
							mLinearLayoutSelected = mLinearLayoutMonthHead;
						}
						if (compareCal(cal_EveryDay, cal_end)==1) {
							dateTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_gray));
							dateTextView.setEnabled(false);
						}

					}

				}
				// Each row is added right after it is filled, so the container holds a month
				// header, its rows, then the next header and its rows.
				dateLinearLayout.addView(mLinearLayoutOneLineDay);
			}
		}
	}

	/**
	 * Picked days as zero-padded yyyy-MM-dd strings in tap order. A cell's frame is only visible
	 * for the selectedDay match and its day text is then hidden, so each cell has one tappable
	 * view at a time.
	 */
	private static ArrayList<String> save_date = new ArrayList<String>();
	// 获取显示一行天的LinearLayout
	private static LinearLayout getOneLineDayLinearLayout() {
		// Builds one week row of seven equal-weight cells; initview fills in text, tags,
		// visibility and state afterwards.
		LinearLayout mLinearLayoutOneLineDay = new LinearLayout(context);
		mLinearLayoutOneLineDay.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayoutOneLineDay.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		for (int k = 0; k < 7; k++) {
			// Cell height is the screen width less the pixel values ScreenUtil.dip2px gives for 10
			// and for 9 (1.5 * 3 * 2), divided by 7, keeping cells near square. Example: width
			// 1080 with dip2px returning 30 and 27 gives (1080 - 57) / 7, about 146 px.
			float every = (AppContext.getScreenWidth()	- ScreenUtil.dip2px(context, 10) - ScreenUtil.dip2px(context, 1.5f * 3 * 2))/ 7;
			
			// The same params object goes to the cell, its day TextView and its frame, and the
			// children are added only after the margins are set below, so all three get the
			// margins; weight 1 lets the seven cells split the row.
			final LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) every, 1f);
			
			RelativeLayout mLinearLayoutEveryDay = new RelativeLayout(context);// 容器
			mLinearLayoutEveryDay.setLayoutParams(mLayoutParams);
			mLayoutParams.setMargins(ScreenUtil.dip2px(context, 1.5f), ScreenUtil.dip2px(context, 1.5f), ScreenUtil.dip2px(context, 1.5f), ScreenUtil.dip2px(context, 1.5f));
			//日历的每一天
			final TextView dayTextView = new TextView(context);
			dayTextView.setLayoutParams(mLayoutParams);

			dayTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			dayTextView.setBackgroundDrawable(getBackGroundDrawable());

			dayTextView.setTextColor(getTextColorBlack());
			dayTextView.setGravity(Gravity.CENTER);

			// Ignores views with no tag, which are the blank cells; for a day it toggles the
			// view's selected state, which the state-list background and text colors draw, and
			// mirrors that in save_date.
			dayTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag()!=null) {

						// 点击事件
						Calendar cal_temp = Calendar.getInstance();
						// The tag is the Long set by initview; any other tag type would throw
						// ClassCastException.
						cal_temp.setTimeInMillis((Long) v.getTag());
						
						String result = cal_temp.get(Calendar.YEAR) + "-"
								+ (cal_temp.get(Calendar.MONTH) + 1) + "-"
								+ cal_temp.get(Calendar.DAY_OF_MONTH);
						String date;
						// Pads month and day to two digits, so month index 2 day 7 gives
						// year-03-07, unlike the unpadded keys of map_date.
						if (cal_temp.get(Calendar.MONTH) +1 < 10) {//月份小于10
							if (cal_temp.get(Calendar.DAY_OF_MONTH) < 10) {//日期小于10
								date = cal_temp.get(Calendar.YEAR) + "-0"
										+ (cal_temp.get(Calendar.MONTH) + 1) + "-0"
										+ cal_temp.get(Calendar.DAY_OF_MONTH);
							}else {
								date = cal_temp.get(Calendar.YEAR) + "-0"
										+ (cal_temp.get(Calendar.MONTH) + 1) + "-"
										+ cal_temp.get(Calendar.DAY_OF_MONTH);
							}
						}else {//月份不小于10
							if (cal_temp.get(Calendar.DAY_OF_MONTH) < 10) {
								date = cal_temp.get(Calendar.YEAR) + "-"
										+ (cal_temp.get(Calendar.MONTH) + 1) + "-0"
										+ cal_temp.get(Calendar.DAY_OF_MONTH);
							}else {
								date = cal_temp.get(Calendar.YEAR) + "-"
										+ (cal_temp.get(Calendar.MONTH) + 1) + "-"
										+ cal_temp.get(Calendar.DAY_OF_MONTH);
							}
						}
						// The view's selected flag decides the direction: selected means unpick,
						// otherwise pick and append.
						if (v.isSelected()) {
							v.setSelected(false);
							
							// Going backward, so removing one entry skips none of the rest.
							for (int i = save_date.size() - 1; i >= 0; i--) {
								if (date.equals(save_date.get(i))) {
									save_date.remove(i);
								}
							}
						}else {
							v.setSelected(true);
							save_date.add(date);
						}
						
					}

				}
			});

			dayTextView.setVisibility(View.VISIBLE);
			mLinearLayoutEveryDay.addView(dayTextView, 0);

			// Shown in place of the day text for the selectedDay match; it stays INVISIBLE until
			// initview shows it.
			RelativeLayout mFrameLayout = new RelativeLayout(context);
			mFrameLayout.setLayoutParams(mLayoutParams);
			
			
			// Same toggle as the day text listener, keyed on the frame's own selected flag; the
			// frame initview marks selected is not in save_date, so its first tap only clears the
			// flag and removes nothing.
			mFrameLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if (v.getTag()!=null) {

						// 点击事件
						Calendar cal_temp = Calendar.getInstance();
						cal_temp.setTimeInMillis((Long) v.getTag());
						
						String result = cal_temp.get(Calendar.YEAR) + "-"
								+ (cal_temp.get(Calendar.MONTH) + 1) + "-"
								+ cal_temp.get(Calendar.DAY_OF_MONTH);
						String date;
						if (cal_temp.get(Calendar.MONTH) +1 < 10) {//月份小于10
							if (cal_temp.get(Calendar.DAY_OF_MONTH) < 10) {//日期小于10
								date = cal_temp.get(Calendar.YEAR) + "-0"
										+ (cal_temp.get(Calendar.MONTH) + 1) + "-0"
										+ cal_temp.get(Calendar.DAY_OF_MONTH);
							}else {
								date = cal_temp.get(Calendar.YEAR) + "-0"
										+ (cal_temp.get(Calendar.MONTH) + 1) + "-"
										+ cal_temp.get(Calendar.DAY_OF_MONTH);
							}
						}else {//月份不小于10
							if (cal_temp.get(Calendar.DAY_OF_MONTH) < 10) {
								date = cal_temp.get(Calendar.YEAR) + "-"
										+ (cal_temp.get(Calendar.MONTH) + 1) + "-0"
										+ cal_temp.get(Calendar.DAY_OF_MONTH);
							}else {
								date = cal_temp.get(Calendar.YEAR) + "-"
										+ (cal_temp.get(Calendar.MONTH) + 1) + "-"
										+ cal_temp.get(Calendar.DAY_OF_MONTH);
							}
						}
						if (v.isSelected()) {
							v.setSelected(false);
							
							for (int i = save_date.size() - 1; i >= 0; i--) {
								if (date.equals(save_date.get(i))) {
									save_date.remove(i);
								}
							}
						}else {
							v.setSelected(true);
							save_date.add(date);
						}
						
					}
				}
			});
			
			mFrameLayout.setBackgroundDrawable(getBackGroundDrawable());
			//日期
			TextView dayTextView2 = new TextView(context);
			dayTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// Id 1 lets the label below be placed with RelativeLayout.BELOW, which looks the id up
			// among the frame's children.
			dayTextView2.setId(1);
			dayTextView2.setTextColor(getTextColorBlack());
			//出发
			TextView dayCFTextView = new TextView(context);
			dayCFTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			dayCFTextView.setTextColor(context.getResources().getColor(R.color.calendar_color_black));
			// 出发 sits centred under the day number inside the frame.
			dayCFTextView.setText("出发");
			RelativeLayout.LayoutParams layoutDayTextView2Params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutDayTextView2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutDayTextView2Params.topMargin = ScreenUtil.dip2px(context, 4);

			mFrameLayout.addView(dayTextView2, 0, layoutDayTextView2Params);

			RelativeLayout.LayoutParams layoutDayCFTextViewParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutDayCFTextViewParams
					.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutDayCFTextViewParams.addRule(RelativeLayout.BELOW, 1);
			
			// Child order matters: initview reads child 0 of the frame as the day text it
			// rewrites.
			mFrameLayout.addView(dayCFTextView, 1, layoutDayCFTextViewParams);

			mFrameLayout.setVisibility(View.INVISIBLE);

			mLinearLayoutEveryDay.addView(mFrameLayout, 1);

			mLinearLayoutOneLineDay.addView(mLinearLayoutEveryDay, k);

		}

		return mLinearLayoutOneLineDay;

	}
	/**
	 * 比较两个日历的日期先后
	 * 
	 * @return 1 表示 fdate 较晚，-1 表示较早，0 表示同一天
	 */
	private static int compareCal(Calendar fdate, Calendar odate) {
		
		// Fields are compared in order year, month, day of month, so the hour is ignored; same
		// year with month index 5 against 4 returns 1 before the days are read.
		if (fdate.get(Calendar.YEAR) > odate.get(Calendar.YEAR)) {
			return 1;
		} else if (fdate.get(Calendar.YEAR) < odate.get(Calendar.YEAR)) {
			return -1;
		} else if (fdate.get(Calendar.MONTH) > odate.get(Calendar.MONTH)) {
			return 1;
		} else if (fdate.get(Calendar.MONTH) < odate.get(Calendar.MONTH)) {
			return -1;
		} else if (fdate.get(Calendar.DAY_OF_MONTH) > odate
				.get(Calendar.DAY_OF_MONTH)) {
			return 1;
		} else if (fdate.get(Calendar.DAY_OF_MONTH) < odate
				.get(Calendar.DAY_OF_MONTH)) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * A StateListDrawable uses the first entry whose states all match, so order matters: pressed
	 * or selected enabled cells get bg_calendar_seleced_red, other enabled ones transparent, and
	 * the empty set last catches disabled cells.
	 */
	private static StateListDrawable getBackGroundDrawable() {

		int pressed = android.R.attr.state_pressed;
		int enable = android.R.attr.state_enabled;
		int seleced = android.R.attr.state_selected;

		StateListDrawable stateListDrawable = new StateListDrawable();
		ColorDrawable pressedDrawable = new ColorDrawable(context.getResources().getColor(android.R.color.transparent));// 有效时的背景

		Drawable selecedDrawable = context.getResources().getDrawable(R.drawable.bg_calendar_seleced_red);// 按下和选择的背景

		ColorDrawable disabledDrawable = new ColorDrawable(context.getResources().getColor(android.R.color.transparent));// 无效的背景

		stateListDrawable.addState(new int[] { pressed, enable },
				selecedDrawable);
		stateListDrawable.addState(new int[] { seleced, enable },
				selecedDrawable);
		
		// If this enabled-only entry came first it would also match pressed and selected cells and
		// hide the highlight.
		stateListDrawable.addState(new int[] { enable },pressedDrawable);
		
		stateListDrawable.addState(new int[] {}, disabledDrawable);

		return stateListDrawable;

	}

	/**
	 * Same first-match order as the background: white text on the highlight when pressed or
	 * selected, calendar_color_black when enabled, calendar_color_white when disabled. A later
	 * setTextColor with a plain color in initview replaces this list, so greyed days keep their
	 * grey.
	 */
	private static ColorStateList getTextColorBlack() {

		int pressed = android.R.attr.state_pressed;
		int enable = android.R.attr.state_enabled;
		int seleced = android.R.attr.state_selected;

		int pressedColor = Color.WHITE;// 按下时的字体颜色

		int selecedColor = Color.WHITE;// 选择的字体颜色

		int enableColor = context.getResources().getColor(R.color.calendar_color_black);// 有效的字体颜色

		int disabledColor = context.getResources().getColor(R.color.calendar_color_white);// 无效的字体颜色

		ColorStateList mColorStateList = new ColorStateList(new int[][] {
				new int[] { pressed, enable }, new int[] { seleced, enable },
				new int[] { enable }, new int[] {} }, new int[] {
				pressedColor, selecedColor, enableColor, disabledColor });

		return mColorStateList;

	}

	/**
	 * The enabled color here is calendar_color_blue; the other states match getTextColorBlack.
	 */
	private static ColorStateList getTextColorRed() {

		int pressed = android.R.attr.state_pressed;
		int enable = android.R.attr.state_enabled;
		int seleced = android.R.attr.state_selected;

		int pressedColor = Color.WHITE;// 按下时的字体颜色

		int selecedColor = Color.WHITE;// 选择的字体颜色

		int enableColor = context.getResources().getColor(R.color.calendar_color_blue);// 有效的字体颜色

		int disabledColor = context.getResources().getColor(R.color.calendar_color_white);// 无效的字体颜色

		ColorStateList mColorStateList = new ColorStateList(new int[][] {
				new int[] { pressed, enable }, new int[] { seleced, enable },
				new int[] { enable }, new int[] {} }, new int[] {
				pressedColor, selecedColor, enableColor, disabledColor });

		return mColorStateList;

	}

	/**
	 * Used for holidays: enabled cells show calendar_color_green, pressed and selected ones white.
	 */
	private static ColorStateList getTextColorGreen() {

		int pressed = android.R.attr.state_pressed;
		int enable = android.R.attr.state_enabled;
		int seleced = android.R.attr.state_selected;

		int pressedColor = Color.WHITE;// 按下时的字体颜色

		int selecedColor = Color.WHITE;// 选择的字体颜色

		int enableColor = context.getResources().getColor(R.color.calendar_color_green);// 有效的字体颜色

		int disabledColor = context.getResources().getColor(R.color.calendar_color_white);// 无效的字体颜色

		ColorStateList mColorStateList = new ColorStateList(new int[][] {
				new int[] { pressed, enable }, new int[] { seleced, enable },
				new int[] { enable }, new int[] {} }, new int[] {
				pressedColor, selecedColor, enableColor, disabledColor });

		return mColorStateList;

	}
	static int pressed = android.R.attr.state_pressed;
	static int enabled = android.R.attr.state_enabled;
	static int selected = android.R.attr.state_selected;
	/**
	 * Per-day labels from the intent lists, keyed by unpadded year-month-day strings; entries
	 * persist across showings because nothing in this class clears it.
	 */
	private static HashMap<String, String> map_date = new HashMap<String, String>();
	static String starttime = "";
}
