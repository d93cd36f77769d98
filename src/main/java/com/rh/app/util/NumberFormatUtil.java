/*
 * Builds price steps and display strings for numbers shown with a fixed count of decimals,
 * grouping the integer part with the default locale's number format.
 */
package com.rh.app.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberFormatUtil {
	public static double decimalStep(int decimals) {
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("0.");
		for (int i = 1; i < decimals; i++) {
			stringBuilder.append("0");
		}

		// decimals 3 builds "0.001" and returns 0.001, and 0 returns 1. A negative count skips the
		// loop and gives 0.1, the same as 1.
		return decimals == 0 ? 1 : Double.parseDouble(stringBuilder.append("1").toString());
	}

	// the number in a field's text, commas aside; a text that holds none (empty, a lone point) gives emptyValue
	public static double parseOr(CharSequence text, double emptyValue) {
		try {
			return Double.parseDouble(text.toString().replaceAll(",", ""));
		} catch (NumberFormatException e) {
			return emptyValue;
		}
	}

	public static String formatDecimal(double value, int decimals) {
		// Formats with two extra fraction digits and then cuts to length, which truncates rather
		// than rounds. Example: 1234.5678 at 2 decimals gives "1234.5678", which has 4 decimals
		// and is cut by 2 to "1234.56", and formatInteger returns "1,234.56". A shorter string is
		// padded with zeros instead.
		String tmp = formatWithDigits(value, decimals + 2);
		StringBuilder stringBuilder = new StringBuilder();
		String result = "";
		if (decimals == 0) {
			// The int cast truncates toward zero, so -2.7 at 0 decimals becomes "-2".
			stringBuilder.append((int) value);
			result = formatInteger(stringBuilder.toString());
		} else {
			int originalDecimals = tmp.length() - 1 - tmp.indexOf(".");
			if (originalDecimals > decimals) {
				result = formatInteger(tmp.substring(0, tmp.length() - (originalDecimals - decimals)));
			} else if (originalDecimals == decimals) {
				result = formatInteger(tmp);
			} else {
				result = formatInteger(tmp + zeroString(decimals - originalDecimals));
			}
		}
		return result;
	}

	private static String formatInteger(String value) {
		String decimal = "";
		if (value.contains(".")) {
			decimal = value.substring(value.indexOf("."), value.length());
		}
		int intValue = (int) Double.parseDouble(value);
		// For values between -1 and 0 the int part is 0 and its minus is lost, so it is added
		// back: "-0.50" gives "-" + "0" + ".50".
		String sign = (value.trim().startsWith("-") && intValue == 0) ? "-" : "";
		return sign + DecimalFormat.getNumberInstance().format(intValue) + decimal;
	}

	private static String formatWithDigits(double value, int digits) {
		NumberFormat numberFormat = DecimalFormat.getInstance();
		numberFormat.setMinimumFractionDigits(digits);
		// Grouping commas are removed so the text can be cut and parsed again by formatInteger.
		return numberFormat.format(value).replace(",", "");
	}

	private static String zeroString(int count) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			stringBuilder.append("0");
		}
		return stringBuilder.toString();
	}
}
