package com.zalvorio.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatter {

	/**
	 * Adds commas to the integer part and keeps the decimals as given. "1234567.5" gives
	 * "1,234,567.5" and ".5" gives "0.5". The commas are used in every locale.
	 */
	public String formatNumber(String number) {
		String result = null;
		DecimalFormat formatter = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
		
		if(number.contains(".")){
			
			// split takes a regex, where "." would match every character. The limit -1 keeps an
			// empty part after a trailing point, so "1234." gives "1,234.".
			number =  number.replace(".", ":");
			
			
			
			String[] parts = number.split(":", -1);
			if (TextUtils.isEmpty(parts[0])) {
				  parts[0] = "0";
			}
			
			
			result = formatter.format(Long.parseLong(parts[0]))+"."+parts[1];
		} else {
			result = formatter.format(Long.parseLong(number));
		}
		
		return result;

	}
}
