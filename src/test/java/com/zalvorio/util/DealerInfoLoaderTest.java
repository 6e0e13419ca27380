/*
 * Tests of DealerInfoLoader.loadDealerInfo, fed a JSON string holding a resultCode and a getinfo
 * array of dealer entries, and read back through DealerDatabaseHelper.getTableRows on the
 * basicinfo, staff and hoursofoperation tables. Every entry is a fresh copy of the test server's
 * seeded dealer that a test then edits, so the expected values, such as the name Maple Ridge
 * Motors and three staff and hours rows, come from that seed.
 */
package com.zalvorio.util;

import static org.junit.Assert.assertEquals;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.AppTestCase;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class DealerInfoLoaderTest extends AppTestCase {

	@Test
	public void storesTheLastEntryWithAnIdAndPhonesWithoutANumberAsNull() throws Exception {
		JSONObject older = dealer().put("Id", "1").put("dealername", "Older Motors");
		JSONObject last = dealer().put("m_sales_num", "").put("m_service_num", "0").put("roadsideassistance_num", "0");
		last.getJSONArray("staff").getJSONObject(0).put("phone", "");
		JSONObject withoutId = dealer().put("dealername", "No Id Motors");
		withoutId.remove("Id");
		// Of the three entries, the stored row must be last, which keeps the seed's name, not
		// older (Older Motors) and not withoutId (No Id Motors).
		load("0", older, last, withoutId);

		List<HashMap<String, String>> basic = DealerDatabaseHelper.getTableRows("basicinfo");
		assertEquals(1, basic.size());
		assertEquals("Maple Ridge Motors", basic.get(0).get("dealershipName"));
		// The empty sales number and the "0" service and roadside numbers all come back as the
		// string "null", while the parts number keeps its seeded value.
		assertEquals("null", basic.get(0).get("mainSalesNum"));
		assertEquals("null", basic.get(0).get("mainServiceNum"));
		assertEquals("null", basic.get(0).get("roadsideassistancenumber"));
		assertEquals("416-555-0103", basic.get(0).get("mainPartsNum"));
		List<HashMap<String, String>> staff = DealerDatabaseHelper.getTableRows("staff");
		assertEquals(3, staff.size());
		// The first staff member's empty phone is likewise stored as the string "null".
		assertEquals("null", staff.get(0).get("phone"));
		assertEquals(3, DealerDatabaseHelper.getTableRows("hoursofoperation").size());
	}

	@Test
	public void writesOnlyWhenResultCodeIsZero() throws Exception {
		// The first load passes resultCode as the integer 0 and writes the seed's dealer. The
		// string "1" and a null body that follow must both leave that row in place.
		new DealerInfoLoader().loadDealerInfo(new JSONObject().put("resultCode", 0)
				.put("getinfo", new JSONArray().put(dealer())).toString());
		load("1", dealer().put("dealername", "Refused Motors"));
		new DealerInfoLoader().loadDealerInfo(null);
		List<HashMap<String, String>> basic = DealerDatabaseHelper.getTableRows("basicinfo");
		assertEquals("Maple Ridge Motors", basic.get(0).get("dealershipName"));
	}

	/** The seed's dealer, without staff images (nothing to download here). */
	private JSONObject dealer() throws Exception {
		// Parsing the seed's text gives a separate object, so the edits the tests make never
		// change server.data.
		JSONObject dealer = new JSONObject(server.data.getJSONObject("dealer").toString());
		for (int i = 0; i < dealer.getJSONArray("staff").length(); i++) {
			dealer.getJSONArray("staff").getJSONObject(i).put("staffimage", "");
		}
		return dealer;
	}

	private static void load(String resultCode, JSONObject... entries) throws Exception {
		JSONArray info = new JSONArray();
		for (JSONObject entry : entries) {
			info.put(entry);
		}
		// resultCode goes in as whatever string the caller passes, so "0" here covers the string
		// form of a success code.
		new DealerInfoLoader().loadDealerInfo(new JSONObject().put("resultCode", resultCode).put("getinfo", info).toString());
	}
}
