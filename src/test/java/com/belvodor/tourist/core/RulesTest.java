/*
 * Pins down the StringUtils and DateUtils helpers that screens use to check input and to format
 * names, prices, dates and distances. The mobile-number check takes the app context and reports
 * failures by toast, so those cases also read the toast it left.
 */
package com.belvodor.tourist.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.belvodor.tourist.AppTestCase;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.utils.DateUtils;
import com.belvodor.tourist.utils.StringUtils;

/** The checks and formats that the screens rest on. */
public class RulesTest extends AppTestCase {

	@Test
	public void inputChecks() {
		AppContext c = AppContext.getInstance();
		assertTrue(StringUtils.isMobileNO(c, "13800138000"));
		assertFalse(StringUtils.isMobileNO(c, "2380013800"));
		// A malformed number and an empty one give different toasts, so emptiness is told apart
		// from a bad format.
		assertEquals("请输入正确的手机号码", toast());
		assertFalse(StringUtils.isMobileNO(c, ""));
		assertEquals("手机号码不能为空", toast());
		assertTrue(StringUtils.isPwdNO("abc_123"));
		// Five characters are too few, while seven characters including an underscore pass; a
		// space fails even at eight characters.
		assertFalse(StringUtils.isPwdNO("abc12"));
		assertFalse(StringUtils.isPwdNO("abc 1234"));
		assertTrue(StringUtils.isEmail2("a.b@c.cn"));
		assertFalse(StringUtils.isEmail2("a@b"));
		assertTrue(StringUtils.isNumberOnly("3000"));
		// A decimal point counts as part of a number, but a Chinese numeral does not.
		assertTrue(StringUtils.isNumberOnly("30.5"));
		assertFalse(StringUtils.isNumberOnly("3百"));
		// Chinese characters count as letters here, while a space between them does not.
		assertTrue(StringUtils.isNumAndLettersOnly("张三Li3"));
		assertFalse(StringUtils.isNumAndLettersOnly("张 三"));
		assertFalse(StringUtils.isLbsDataValid("0"));
		assertTrue(StringUtils.isLbsDataValid("28.19"));
	}

	@Test
	public void dates() {
		// The input is deliberately out of order and straddles a year boundary, so the sort must
		// compare whole dates and not just day or month.
		String[] sorted = StringUtils.compareDate(Arrays.asList("2026-12-31", "2027-01-01", "2026-12-30"));
		assertArrayEquals(new String[] { "2026-12-30", "2026-12-31", "2027-01-01" }, sorted);
		assertTrue(StringUtils.isNeighboreDate(sorted));
		// The sorted three days run back to back; dropping the middle one leaves a one-day gap, so
		// the pair is not neighbouring.
		assertFalse(StringUtils.isNeighboreDate(new String[] { "2026-12-30", "2027-01-01" }));
		// Adding one month to the last day of a year's final month lands on the last day of the
		// next year's first month.
		assertEquals("2027-01-31", DateUtils.addMonth("2026-12-31", 1));
		// Ten characters is the length of a yyyy-MM-dd date.
		assertEquals(10, DateUtils.getCurDate().length());
	}

	@Test
	public void namesAndPrices() {
		// cutOut2 keeps the text before '@' and cutOut the text after it; subAt, like cutOut2,
		// drops '@' and everything after it.
		assertEquals("长沙岳麓山一日游", StringUtils.cutOut2("长沙岳麓山一日游@1天"));
		assertEquals("1天", StringUtils.cutOut("长沙岳麓山一日游@1天"));
		assertEquals("a/b.jpg", StringUtils.subAt("a/b.jpg@75Q"));
		assertEquals("长沙", StringUtils.cutOutFward("长沙,湘潭", ","));
		assertEquals("100", StringUtils.subPrice("100.00"));
		assertEquals("99.5", StringUtils.covertFloat(99.5f));
		// A step of 0.01 degree of latitude is about 1.11 km. With zero tolerance, gps2m must
		// return exactly 1.11, so its result is in kilometres rounded to two places.
		assertEquals(1.11, StringUtils.gps2m(28.0f, 112.0f, 28.01f, 112.0f), 0);
	}
}
