package com.payment;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * CardValidator.java
 * 
 * Definition: To validate the credit card info entered give by user
 */

public class CardValidator {

	public static final String CARD_NAME_VISA = "visa";
	public static final String CARD_NAME_JCB = "jcb";
	public static final String CARD_NAME_MASTERCARD = "mastercard";
	public static final String CARD_NAME_DISCOVER = "discover";
	public static final String CARD_NAME_DINERS_CLUB = "diners club";
	public static final String CARD_NAME_AMERICAN_EXPRESS = "american express";

	private String name;
	private String cardType;
	private String number;
	private Integer expiryMonth;
	private Integer expiryYear;
	private String cvv;
	public static final String[] cardNames = { CARD_NAME_VISA, CARD_NAME_JCB, CARD_NAME_MASTERCARD,
			CARD_NAME_DISCOVER, CARD_NAME_DINERS_CLUB, CARD_NAME_AMERICAN_EXPRESS };

	public static final String[] americanExpressPrefixes = { "34", "37" };
	public static final String[] discoverPrefixes = { "60", "62", "64", "65" };
	public static final String[] jcbPrefixes = { "35" };
	public static final String[] dinersPrefixes = { "300", "301", "302", "303", "304", "305", "309",
			"36", "38", "37", "39" };
	public static final String[] visaPrefixes = { "4" };
	public static final String[] mastercardPrefixes = { "50", "51", "52", "53", "54", "55" };

	public CardValidator(String name, String number, Integer expiryMonth, Integer expiryYear,
			String cardType, String cvv) {
		super();
		this.name = name;
		this.cardType = cardType;
		// Spaces and dashes are removed here, so "1234 5678-9012" is stored as "123456789012".
		this.number = cleanNumber(number);
		this.expiryMonth = expiryMonth;
		this.expiryYear = expiryYear;
		this.cvv = cvv;
	}

	/**
	 * method - isYearExpired(int year)
	 * 
	 * @param year
	 *            expiry year, two or four digits
	 * @return true if the year lies before the current year
	 */
	public static boolean isYearExpired(int year) {
		year = normalizeYear(year);
		Calendar cal = Calendar.getInstance();
		return year < cal.get(Calendar.YEAR);
	}

	/**
	 * method - isExpired(int year, int month)
	 * 
	 * @param year
	 *            expiry year, two or four digits
	 * @param month
	 *            expiry month, 1 to 12
	 * @return true if the given month and year lie before the current month
	 */
	public static boolean isExpired(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// Calendar months start at 0, hence the +1.
		int currentMonth = cal.get(Calendar.MONTH) + 1;
		// && binds tighter than ||. A card is expired when its year is past, or when the year is
		// this year and the month is earlier. The current month itself still counts as valid.
		return isYearExpired(year) || (normalizeYear(year) == cal.get(Calendar.YEAR))
				&& month < currentMonth;
	}

	/**
	 * method - isNumeric(String cvv)
	 * 
	 * @param str
	 *            text to check
	 * @return true if the text is not null and holds only digits
	 */
	public static boolean isNumeric(String str) {
		boolean result = false;
		// Null gives false, but an empty string gives true because the loop never runs.
		if (str != null) {
			for (char ch : str.toCharArray()) {
				if (!Character.isDigit(ch)) {
					return result;
				} // if
			} // for
			result = true;
		} // if
		return result;

	}

	private static int normalizeYear(int year) {

		// Only 0 to 99 are widened, using the current century prefix: 27 becomes 2027 while the
		// year is 20xx. Negative and larger values pass through unchanged.
		if (year < 100 && year >= 0) {
			Calendar cal = Calendar.getInstance();
			String currentYearStr = String.valueOf(cal.get(Calendar.YEAR));
			currentYearStr = currentYearStr.substring(0, currentYearStr.length() - 2);
			// Locale.US keeps the formatted digits ASCII, so parseInt accepts them.
			year = Integer.parseInt(String.format(Locale.US, "%s%02d", currentYearStr, year));
		}

		return year;
	}

	private String cleanNumber(String number) {
		return number == null ? null : number.trim().replaceAll("\\s+|-", "");
	}

	/**
	 * Check the {@code number} using the LUHN Algorithm, also known as "modulus 10" or "mod 10".
	 *
	 * @param cardNumber
	 *            to validate.
	 * @return true only if the number passes their LUHN validity test.
	 */

	private boolean passesLuhn(String cardNumber) {
		boolean success = false;
		int sum = 0;
		// Starts true and is flipped before the first digit. The rightmost digit is kept as is,
		// and every second digit to its left is doubled.
		boolean alternate = true;

		for (int i = cardNumber.length() - 1; i >= 0; --i) {
			char digit = cardNumber.charAt(i);
			if (!Character.isDigit(digit)) {
				// Any non-digit fails the check.
				return success;
			} // if

			int n = Integer.parseInt("" + digit);
			alternate = alternate == false;

			if (alternate) {
				n *= 2;
				if (n > 9) {
					// A doubled digit above 9 has its digits summed: 7 doubles to 14, and 14 % 10
					// + 1 = 5.
					n = (n % 10) + 1;
				} // if
			} // if

			sum += n;
		} // for

		success = sum % 10 == 0;

		return success;
	}

	/**
	 * Convenience function to indicate whether the name field is valid.
	 */
	public boolean isNameValid() {
		// Needs at least three characters.
		return !TextUtils.isEmpty(this.name) && name.length() > 2;
	}

	/**
	 * Convenience function to indicate whether the card type is one of the known card names.
	 */
	public boolean isCardTypeValid() {
		return !TextUtils.isEmpty(this.cardType)
				&& Arrays.asList(cardNames).contains(cardType.toLowerCase(Locale.getDefault()));
	}

	/**
	 * Convenience function to indicate whether all credit card fields are valid.
	 */
	public boolean isValid() {

		// With no CVV, the card type must be a known name. With a CVV, the CVV is checked instead
		// of the card type.
		return cvv == null ? isNumberValid() && isExpiryValid() && isNameValid() && isCardTypeValid()
				: isNumberValid() && isExpiryValid() && isNameValid() && isCvvValid();
	}

	/**
	 * Convenience function to indicate whether the expiration date is valid.
	 */
	public boolean isExpiryValid() {
		return isExpiryMonthValid() && isExpiryYearValid()
				&& !isExpired(expiryYear, expiryMonth);
	}

	/**
	 * method - isExpiryMonthValid()
	 * 
	 * 
	 */
	public boolean isExpiryMonthValid() {
		// Null counts as invalid; valid months are 1 to 12.
		return expiryMonth != null ? (expiryMonth >= 1 && expiryMonth <= 12) : false;
	}

	/**
	 * method - isExpiryYearValid()
	 * 
	 * 
	 */
	public boolean isExpiryYearValid() {
		return expiryYear != null && !isYearExpired(expiryYear);
	}

	/**
	 * method - isCvvValid()
	 * 
	 * 
	 */
	public boolean isCvvValid() {
		boolean validCvv = false;
		if (!TextUtils.isEmpty(cvv)) {
			int len = cvv.trim().length();
			// Card type is compared exactly and case-sensitively. Null allows 3 or 4 digits,
			// "American Express" requires 4, and any other value requires 3. Surrounding spaces
			// are trimmed first.
			validCvv = (this.cardType == null && len >= 3 && len <= 4)
					|| ("American Express".equals(this.cardType) && len == 4)
					|| (!"American Express".equals(this.cardType) && len == 3);
			validCvv = validCvv && isNumeric(cvv.trim());
		}
		return validCvv;
	}

	/**
	 * Convenience function to indicate whether the card number is valid.
	 */
	public boolean isNumberValid() {

		if (TextUtils.isEmpty(number)) {
			return false;
		}

		// Remove any spaces / separators to check length.
		String strippedNumber = number.trim().replaceAll("\\s+|-", "");

		// Luhn runs before the length check, so a number must pass both.
		if (TextUtils.isEmpty(strippedNumber) || !CardValidator.isNumeric(strippedNumber)
				|| !passesLuhn(strippedNumber)) {
			return false;
		}

		// Required length depends on type, compared case-sensitively: 15 for "American Express",
		// 14 for "Diners Club", and 16 for anything else.
		if ("American Express".equals(this.cardType)) {

			return strippedNumber.length() == 15;

		} else if ("Diners Club".equals(this.cardType)) {

			return strippedNumber.length() == 14;
		}

		return strippedNumber.length() == 16;
	}
}
