/*
 * Checks a whole value against a pattern chosen by a numeric field-type code. Codes other than 0
 * to 3 fall back to the text pattern.
 */
package com.zalvorio.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexValidator
{
	Pattern pattern;
	Matcher matcher;

	public Boolean matchPattern(int fieldType, String valueToMatch)
	{
		switch (fieldType)
		{
			case 0 : // text
				pattern = Pattern.compile("[\\p{Alnum} \\. \\,']*");
				break;
			case 1 : // phone number
				// Accepts one or two three-digit groups before four digits, such as 123-4567 or
				// 123-456-7890.
				pattern = Pattern.compile("(\\d{3}-){1,2}\\d{4}");
				break;
			case 2 : // e-mail address
				pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
				break;
			case 3 : // number of up to 16 digits
				// The empty string matches, since zero digits are allowed.
				pattern = Pattern.compile("^[0-9]{0,16}$");
				break;
			default :
				pattern = Pattern.compile("[\\p{Alnum} \\. \\,']*");
				break;
		}
		// matches() requires the entire value to fit the pattern, not just a part of it.
		matcher = pattern.matcher(valueToMatch);
		return matcher.matches();
	}
}
