/*
 * Static text helpers: input checks against precompiled patterns, sorting of date strings and
 * checking that they form a run of consecutive days, great-circle distance, and trimming of route
 * names, image paths and prices. isMobileNO is the only check that shows its own toasts. The only
 * shared state is the immutable patterns.
 */
package com.belvodor.tourist.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import android.content.Context;

/**
 * 字符串操作工具包
 */
public class StringUtils {

	/**
	 * Exactly eleven digits with a leading 1; isMobileNO trims the input before matching.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	/**
	 * No trimming, so a surrounding space makes the password invalid.
	 */
	private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * Accepts digits with an optional fraction; "12.", ".5" and "-1" fail.
	 */
	private static final Pattern NUMBER = Pattern.compile("^[0-9]+(\\.[0-9]+)?$");
	/** 联系人名字：汉字、字母、数字 */
	private static final Pattern NUM_LETTERS = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9]+$");

	/** 判断字符串是否为空（null、空串或只有空白） */
	public static boolean isEmpty(String input) {
		// A string of only spaces counts as empty.
		return input == null || input.trim().length() == 0;
	}

	/** 手机号：1开头的11位数字；不合法时自行提示 */
	public static boolean isMobileNO(Context context, String mobiles) {
		if (isEmpty(mobiles)) {
			UIHelper.ToastMessage(context, "手机号码不能为空");
			return false;
		}
		// Input padded with spaces still passes, because the match runs on the trimmed text.
		if (!MOBILE.matcher(mobiles.trim()).matches()) {
			UIHelper.ToastMessage(context, "请输入正确的手机号码");
			return false;
		}
		return true;
	}

	/** 密码：6-20位数字、字母或下划线 */
	public static boolean isPwdNO(String pwd) {
		return pwd != null && PWD.matcher(pwd).matches();
	}

	/** 电子邮箱格式 */
	public static boolean isEmail2(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/** 只是一个数（整数或小数，如人均预算 "12.34"） */
	public static boolean isNumberOnly(String str) {
		return str != null && NUMBER.matcher(str).matches();
	}

	/** 只含汉字、字母和数字（联系人名字） */
	public static boolean isNumAndLettersOnly(String str) {
		return str != null && NUM_LETTERS.matcher(str).matches();
	}

	/**
	 * Non-lenient parsing accepts one- or two-digit months and days but returns null for
	 * impossible dates such as day 30 of month 2, instead of rolling them over. A null string ends
	 * up in the NullPointerException branch.
	 */
	private static Date parseDate(String s) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
			sdf.setLenient(false);
			return sdf.parse(s.trim());
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/** 把日期串（yyyy-MM-dd）按时间先后排序后以数组返回 */
	public static String[] compareDate(List<String> dates) {
		if (dates == null) {
			return new String[0];
		}
		// Sorts a copy, so the caller's list keeps its order.
		List<String> sorted = new ArrayList<String>(dates);
		Collections.sort(sorted, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				Date da = parseDate(a);
				Date db = parseDate(b);
				// If either string cannot be parsed, plain string order decides; String.valueOf
				// turns null into "null".
				if (da == null || db == null) {
					return String.valueOf(a).compareTo(String.valueOf(b));
				}
				return da.compareTo(db);
			}
		});
		return sorted.toArray(new String[sorted.size()]);
	}

	/** 已排序的日期是否逐日相连（每一天都是前一天的下一天） */
	public static boolean isNeighboreDate(String[] dates) {
		if (dates == null || dates.length == 0) {
			return false;
		}
		// A single parseable date counts as consecutive, and any unparseable entry makes the
		// result false.
		Date prev = parseDate(dates[0]);
		if (prev == null) {
			return false;
		}
		for (int i = 1; i < dates.length; i++) {
			Date cur = parseDate(dates[i]);
			if (cur == null) {
				return false;
			}
			// Adding one day through Calendar handles month and year ends. Comparing year and day
			// of year also ignores the time of day, so the last day of a year followed by the
			// first day of the next passes.
			Calendar next = Calendar.getInstance();
			next.setTime(prev);
			next.add(Calendar.DAY_OF_MONTH, 1);
			Calendar c = Calendar.getInstance();
			c.setTime(cur);
			if (next.get(Calendar.YEAR) != c.get(Calendar.YEAR)
					|| next.get(Calendar.DAY_OF_YEAR) != c.get(Calendar.DAY_OF_YEAR)) {
				return false;
			}
			prev = cur;
		}
		return true;
	}

	/**
	 * 两点（纬度、经度，单位度）间的大圆距离。调用方把结果当作公里显示
	 * （>=1 显示 "x km"，否则乘1000显示米），所以这里返回公里，保留两位小数。
	 */
	public static double gps2m(float lat_a, float lng_a, float lat_b, float lng_b) {
		// Haversine formula on a sphere with the equatorial radius in kilometres.
		final double earthRadiusKm = 6378.137;
		double radLat1 = Math.toRadians(lat_a);
		double radLat2 = Math.toRadians(lat_b);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng_a) - Math.toRadians(lng_b);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		// 调用方直接显示这个数，保留两位小数
		return Math.round(s * earthRadiusKm * 100) / 100.0;
	}

	/** 经纬度文本是否可用：非空、可解析为数字且不为0 */
	public static boolean isLbsDataValid(String data) {
		if (isEmpty(data)) {
			return false;
		}
		try {
			double d = Double.parseDouble(data.trim());
			// A coordinate of exactly 0 counts as missing.
			return d != 0 && !Double.isNaN(d) && !Double.isInfinite(d);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// routeName / ref_title 格式为 "标题@游玩时间"，例如 "长沙岳麓山一日游@1天"（T05 显示时也去掉 "@" 之后的部分）
	/** 取 routeName 中 "@" 之后的游玩时间部分；没有 "@" 时返回 "" */
	public static String cutOut(String str) {
		if (str == null) {
			return "";
		}
		int i = str.indexOf('@');
		if (i < 0) {
			return "";
		}
		// Splits at the first "@" only, so later "@" signs stay in the result, and the part after
		// it is trimmed: "A@ 2天" gives "2天".
		return str.substring(i + 1).trim();
	}

	/** 取 routeName 中 "@" 之前的标题部分；没有 "@" 时返回整个字符串 */
	public static String cutOut2(String str) {
		if (str == null) {
			return "";
		}
		int i = str.indexOf('@');
		if (i < 0) {
			return str;
		}
		// Unlike cutOut, the title part is returned untrimmed.
		return str.substring(0, i);
	}

	/** 取第一个分隔符之前的部分；没有分隔符时返回整个字符串 */
	public static String cutOutFward(String str, String sep) {
		if (str == null) {
			return "";
		}
		if (sep == null || sep.length() == 0) {
			return str;
		}
		int i = str.indexOf(sep);
		// Cuts at the first occurrence of the separator.
		return i < 0 ? str : str.substring(0, i);
	}

	/** 图片路径去掉 "@" 及之后的图片处理参数 */
	public static String subAt(String str) {
		if (str == null) {
			return "";
		}
		int i = str.indexOf('@');
		return i < 0 ? str : str.substring(0, i);
	}

	private static String plainNumber(BigDecimal bd) {
		// stripTrailingZeros turns 100.0 into 1E+2 with a negative scale, and setScale(0) brings
		// it back so toPlainString prints "100" and not an exponent form.
		bd = bd.stripTrailingZeros();
		if (bd.scale() < 0) {
			bd = bd.setScale(0);
		}
		return bd.toPlainString();
	}

	/** 价格文本去掉多余的小数位："100.0" -> "100"，"99.50" -> "99.5"；不是数字原样返回 */
	public static String subPrice(String price) {
		if (isEmpty(price)) {
			return "";
		}
		try {
			return plainNumber(new BigDecimal(price.trim()));
		} catch (NumberFormatException e) {
			// Text that is not a number comes back unchanged and untrimmed.
			return price;
		}
	}

	/** 浮点价格转文本，最多两位小数并去掉末尾的0：180.0f -> "180" */
	public static String covertFloat(float f) {
		if (Float.isNaN(f) || Float.isInfinite(f)) {
			return "0";
		}
		// Going through Float.toString keeps the short decimal form, so 0.1f is 0.1 and not its
		// binary expansion. HALF_UP then rounds 12.345f to "12.35".
		return plainNumber(new BigDecimal(Float.toString(f)).setScale(2, BigDecimal.ROUND_HALF_UP));
	}

	/** 按分隔符拆分（分隔符按字面处理）；null 或空串返回空数组 */
	public static String[] split(String str, String sep) {
		if (str == null || str.length() == 0) {
			return new String[0];
		}
		if (sep == null || sep.length() == 0) {
			return new String[] { str };
		}
		// Pattern.quote makes "." or "|" split literally; String.split drops trailing empty parts,
		// so "a,b," gives two items.
		return str.split(Pattern.quote(sep));
	}
}
