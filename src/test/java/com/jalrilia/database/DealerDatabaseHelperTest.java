/*
 * Checks DealerDatabaseHelper's static insert, lookup and update calls on the app's database:
 * which column each positional insert argument lands under, how named settings are read from those
 * rows, and how ids are matched. The lookups return null before anything is inserted.
 */
package com.jalrilia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrotra.AppTestCase;
import com.welrotra.DealershipApplication;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The dealer tables' rules that Main and the dealer screens read through. */
public class DealerDatabaseHelperTest extends AppTestCase {

	@Test
	public void rowsComeBackUnderTheirColumnNames() {
		// An empty table and an unknown setting both give null, not an empty result.
		assertNull(DealerDatabaseHelper.getTableRows("basicinfo"));
		assertNull(DealerDatabaseHelper.getSettingValue("service_no"));
		// The arguments are positional; the assertions below pin positions to columns, for example
		// the third argument to physicalAddress and the eighth to mainServiceNum.
		DealerDatabaseHelper.insertBasicInfo("7", "Name", "Address", "Web", "Privacy", "Tagline", "Description", "Service no",
				"Sales no", "Parts no", "Service mail", "Sales mail", "Parts mail", "Quote mail", "Request mail", "Feedback mail",
				"Roadside no", "Roadside text", "First", "Last", "Contact no", "Contact mail", "");
		DealerDatabaseHelper.insertHoursOfOperation("7", "Sales", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun");
		DealerDatabaseHelper.insertStaff("12", "sales", "Ann", "Seller", "ann@example.com", "555", "http://x/ann.png");
		DealerDatabaseHelper.insertAdditionalInfo("7", "Collision no", "Collision mail", "http://fb", "http://tw");

		HashMap<String, String> basic = (HashMap<String, String>) DealerDatabaseHelper.getTableRows("basicinfo").get(0);
		assertEquals("Address", basic.get("physicalAddress"));
		assertEquals("Service no", basic.get("mainServiceNum"));
		assertEquals("Parts mail", basic.get("mainPartsEmail"));
		assertEquals("Roadside no", basic.get("roadsideassistancenumber"));
		assertEquals("Roadside text", basic.get("roadsideassistancedesc"));
		assertEquals("Contact mail", basic.get("appcontactemail"));
		HashMap<String, String> hours = (HashMap<String, String>) DealerDatabaseHelper.getTableRows("hoursofoperation").get(0);
		assertEquals("Sales", hours.get("type"));
		assertEquals("Mon", hours.get("monday"));
		assertEquals("Sun", hours.get("sunday"));
		List<HashMap<String, String>> staff = DealerDatabaseHelper.getTableRows("staff");
		assertEquals("12", staff.get(0).get("id"));
		assertEquals("sales", staff.get(0).get("type"));
		assertEquals("http://x/ann.png", staff.get(0).get("staffimage"));
		// Settings are read from the stored rows: service_no is the basic info's service number,
		// while fb_url and twitter_url come from the additional info.
		assertEquals("Service no", DealerDatabaseHelper.getSettingValue("service_no"));
		assertEquals("http://fb", DealerDatabaseHelper.getSettingValue("fb_url"));
		assertEquals("http://tw", DealerDatabaseHelper.getSettingValue("twitter_url"));
		assertNull(DealerDatabaseHelper.getSettingValue("no_such_setting"));
	}

	@Test
	public void recordsAreFoundAndUpdatedByTheirIdText() {
		DealerDatabaseHelper.insertStaff("12", "sales", "Ann", "Seller", "ann@example.com", "555", "");
		assertTrue(DealerDatabaseHelper.hasRecord("12", "staff"));
		// Ids match as text, so "012" does not find the row stored as "12".
		assertFalse(DealerDatabaseHelper.hasRecord("012", "staff"));
		// A second insert with the same id returns -1 and leaves the first row in place.
		assertEquals(-1, DealerDatabaseHelper.insertStaff("12", "service", "Bob", "Advisor", "", "", ""));
		// Update returns the number of rows changed, and the table still holds one row afterwards.
		assertEquals(1, DealerDatabaseHelper.updateStaff("12", "service", "Bob", "Advisor", "", "", ""));
		assertEquals("Bob", ((HashMap<?, ?>) DealerDatabaseHelper.getTableRows("staff").get(0)).get("name"));
		assertEquals(1, DealershipApplication.getDatabaseHelper(RuntimeEnvironment.getApplication()).getRowCount("staff"));
	}
}
