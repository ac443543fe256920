/*
 * Date helpers on the yyyy-MM-dd pattern. Each call builds its own SimpleDateFormat, because that
 * class is not thread-safe.
 */
package com.belvodor.tourist.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具（格式 yyyy-MM-dd）
 */
public class DateUtils {

	private static final String PATTERN = "yyyy-MM-dd";

	/** 今天，yyyy-MM-dd */
	public static String getCurDate() {
		return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
	}

	/** date（yyyy-MM-dd）之后 n 个月的日期，yyyy-MM-dd；date 无法解析时从今天算起 */
	public static String addMonth(String date, int n) {
		SimpleDateFormat sdf = new SimpleDateFormat(PATTERN, Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		// A null or unparseable date leaves the Calendar at the current moment.
		if (date != null) {
			try {
				cal.setTime(sdf.parse(date));
			} catch (ParseException e) {
				// 保持今天
			}
		}
		// Calendar clamps the day, so adding one month to a 31st that lands in a 30-day month
		// gives the 30th.
		cal.add(Calendar.MONTH, n);
		return sdf.format(cal.getTime());
	}
}
