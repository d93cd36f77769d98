/*
 * Checks the formatting of decimal prices with grouping and a fixed number of digits, the price
 * step for a given digit count, and the minus sign on values between −1 and 0.
 */
package com.rh.app.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class NumberFormatUtilTest {
	@Before
	public void setUp() {
		// US locale fixes the comma grouping and the point as the decimal mark for every
		// assertion.
		Locale.setDefault(Locale.US);
	}

	@Test
	public void formatsPricesByTheirDigits() {
		// With 0 digits, 1234.5 shows as 1,234, not 1,235.
		assertEquals("1,234", NumberFormatUtil.formatDecimal(1234.5, 0));
		assertEquals("1,234.56", NumberFormatUtil.formatDecimal(1234.5678, 2));
		// Short values are padded with zeros to the requested digits.
		assertEquals("1.20", NumberFormatUtil.formatDecimal(1.2, 2));
		assertEquals("1.23456", NumberFormatUtil.formatDecimal(1.234567, 5));
	}

	@Test
	public void priceStepIsOneInTheLastDigit() {
		// The step is 10 to the power of minus the digit count.
		assertEquals(0.1, NumberFormatUtil.decimalStep(1), 1e-12);
		assertEquals(0.01, NumberFormatUtil.decimalStep(2), 1e-12);
		assertEquals(0.001, NumberFormatUtil.decimalStep(3), 1e-12);
	}

	@Test
	public void smallLossKeepsItsMinusSign() {
		// −0.5 has a zero integer part and still keeps its sign.
		assertEquals("-0.50", NumberFormatUtil.formatDecimal(-0.5, 2));
		assertEquals("-12.30", NumberFormatUtil.formatDecimal(-12.3, 2));
	}
}
