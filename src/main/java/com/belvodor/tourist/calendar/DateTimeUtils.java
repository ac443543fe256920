/*
 * Small date helpers used by the calendar screens: the current time, and lenient parsing of
 * year-month-day text.
 */
package com.belvodor.tourist.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日历控件用的日期工具
 */
public class DateTimeUtils {

	/** 当前时间 */
	public static Calendar getCurrentDateTime() {
		return Calendar.getInstance();
	}

	/** 解析 "yyyy-M-d"（如 "2014-6-18"，也接受补零的 "2014-06-18"）；解析失败返回今天 */
	public static Calendar getCalendar(String date) {
		Calendar cal = Calendar.getInstance();
		// A null input returns the current time of day, while a parsed date returns midnight of
		// that date.
		if (date == null) {
			return cal;
		}
		try {
			cal.setTime(new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date));
		} catch (ParseException e) {
			// 返回今天
		}
		return cal;
	}
}
