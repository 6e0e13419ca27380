/*
 * Checks CardValidator's expiry and number rules. The current month and year come from the clock,
 * so each case stays relative to the day the tests run.
 */
package com.payment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrotra.AppTestCase;

import java.util.Calendar;

import org.junit.Test;

public class CardValidatorTest extends AppTestCase {

	static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
	/**
	 * Calendar months run from 0, so one is added to give the 1-12 months the validator takes.
	 */
	static final int MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;

	static CardValidator card(String number, String type, int month, int year) {
		return new CardValidator("Jane Doe", number, month, year, type, null);
	}

	@Test
	public void expiryCountsTheCurrentMonthAndReadsTwoDigitYears() {
		assertTrue(card("4111111111111111", "Visa", MONTH, YEAR).isValid());
		// A two-digit year, the current year mod 100, must still count as this year.
		assertTrue(card("4111111111111111", "Visa", MONTH, YEAR % 100).isExpiryValid());
		assertFalse(card("4111111111111111", "Visa", 12, YEAR - 1).isExpiryValid());
		assertFalse(CardValidator.isExpired(YEAR + 1, 1));
		// The month before the current one, which wraps to December of last year in January,
		// counts as expired.
		assertTrue(CardValidator.isExpired(MONTH == 1 ? YEAR - 1 : YEAR, MONTH == 1 ? 12 : MONTH - 1));
		assertFalse(card("4111111111111111", "Visa", 13, YEAR + 1).isExpiryValid());
	}

	@Test
	public void theNumberMustPassLuhnAtTheTypesLengthAndTheTypeBeKnown() {
		// Spaces and dashes inside the number are accepted, and the 15 digits fit American Express
		// but not Visa.
		assertTrue(card("3782 822463-10005", "American Express", 1, YEAR + 1).isValid());
		assertFalse(card("378282246310005", "Visa", 1, YEAR + 1).isNumberValid());
		assertTrue(card("30569309025904", "Diners Club", 1, YEAR + 1).isValid());
		assertFalse(card("4111111111111121", "Visa", 1, YEAR + 1).isNumberValid());
		assertFalse(card("4111111111111111", "Maestro", 1, YEAR + 1).isValid());
		assertTrue(card("4111111111111111", "VISA", 1, YEAR + 1).isCardTypeValid());
	}
}
