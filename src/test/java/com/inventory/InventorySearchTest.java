/*
 * Drives the inventory search screen through its four spinners and the results screen through its
 * three tabs, checking both what the user sees and which requests reach the server. Each make or
 * model choice sends requests whose replies refill the other spinners, so the tests wait on
 * received-request counts and spinner contents together before going on. The search button passes
 * the chosen filters to the results screen as intent extras, and the results screen turns those
 * extras into the request it sends. Helpers at the end flatten a request's filter fields, read a
 * spinner's items as text and send a bare touch.
 */
package com.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrotra.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** InventorySearch's spinners and InventoryListTab's results, against the stand-in's inventory. */
public class InventorySearchTest extends InventoryTestCase {

	@Test
	public void makeLoadsModelsModelLoadsYearsSearchSendsFiltersAndClearResets() throws Exception {
		InventorySearch search = openSearch();
		Spinner make = spinner(search, R.id.make), model = spinner(search, R.id.model), year = spinner(search, R.id.year),
				price = spinner(search, R.id.priceRange);
		// "All" sits at position 0 in every spinner, so position 2 of make below is "Honda" and
		// position 3 of price is "< $30,000".
		assertEquals(Arrays.asList("All", "Ford", "Honda", "Toyota"), items(make));
		assertEquals(Arrays.asList("All", "2024", "2020", "2019", "2018"), items(year));
		assertEquals(Arrays.asList("All", "< $10,000", "< $20,000", "< $30,000", "< $50,000", "> $50,000"), items(price));

		// With no make chosen, touching the model spinner only shows a toast asking for a make.
		touch(model);
		assertEquals(search.getString(R.string.select_make_to_search), toastText());

		make.setSelection(2);
		// The GetYears count rises with each make or model choice, so waiting for an exact count
		// ties the check to this choice's reply and not to an earlier one.
		waitForReplies("Honda's models and years", () -> server.received("GetYears").size() == 2 && items(model).equals(Arrays.asList("All", "CR-V", "Civic")));
		assertEquals("Honda", server.received("GetSModel").get(0).getString("cMake"));
		model.setSelection(1);
		// Choosing CR-V, position 1 after "All", is the third GetYears and narrows the years to
		// the one year that has that model.
		waitForReplies("the CR-V's years", () -> server.received("GetYears").size() == 3 && items(year).equals(Arrays.asList("All", "2020")));
		price.setSelection(3);
		// Real spinner selection fires the listener after layout and not inside setSelection, so
		// the looper must idle before the price choice counts.
		shadowOf(Looper.getMainLooper()).idle();
		click(search, R.id.searchBtn);
		Intent filtered = shadowOf(search).getNextStartedActivity();
		assertEquals("Honda", filtered.getStringExtra("make"));
		assertEquals("CR-V", filtered.getStringExtra("model"));
		assertEquals("< $30,000", filtered.getStringExtra("price"));
		// A year left at "All" is sent as no extra at all, and a filtered search never carries the
		// "all" flag.
		assertFalse(filtered.hasExtra("year") || filtered.hasExtra("all"));

		click(search, R.id.clearBtn);
		// Clear asks for the makes again (the second GetCMake), restores all five years, leaves
		// model holding only "All" and puts price back at position 0, so the next search sends the
		// "all" flag.
		waitForReplies("every make again", () -> server.received("GetCMake").size() == 2 && make.getCount() == 4 && year.getCount() == 5);
		assertEquals(0, make.getSelectedItemPosition());
		assertEquals(1, model.getCount());
		assertEquals(0, price.getSelectedItemPosition());
		click(search, R.id.searchBtn);
		assertTrue(shadowOf(search).getNextStartedActivity().getBooleanExtra("all", false));
	}

	@Test
	public void yearCanBeClearedAfterTheMakeIsResetToAll() {
		InventorySearch search = openSearch();
		Spinner make = spinner(search, R.id.make), year = spinner(search, R.id.year);
		make.setSelection(1);
		// Ford's years, 2024 and 2019, replace the full year list.
		waitForReplies("Ford's years", () -> server.received("GetYears").size() == 2 && items(year).equals(Arrays.asList("All", "2024", "2019")));
		year.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		touch(make);
		make.setSelection(0);
		// Setting make back to "All" reloads every year through GetALLYears, and the earlier
		// choice of 2024 stays selected in the longer list.
		waitForReplies("every year again", () -> server.received("GetALLYears").size() == 2 && year.getCount() == 5);
		assertEquals("2024", year.getSelectedItem());
		year.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Once year is also back at "All", nothing is filtered and the search sends the "all"
		// flag.
		click(search, R.id.searchBtn);
		assertTrue(shadowOf(search).getNextStartedActivity().getBooleanExtra("all", false));
	}

	@Test
	public void searchShowsAllNewAndUsedTabsWithCountsAndCars() {
		InventoryListTab results = results(openSearch());
		// A search with nothing chosen sends exactly one GetInventoryAll.
		assertEquals(1, server.received("GetInventoryAll").size());
		// The "All" count of 5 is the 2 new plus the 3 used cars.
		assertTab(results, 0, "All", "5");
		assertTab(results, 1, "New", "2");
		assertTab(results, 2, "Used", "3");
		ListView all = list(results, 0).getListView();
		assertEquals(5, all.getCount());
		View row = all.getChildAt(0);
		assertEquals("2024 Ford F-150", ((TextView) row.findViewById(R.id.carName)).getText().toString());
		assertEquals("XLT SuperCrew", ((TextView) row.findViewById(R.id.carModel)).getText().toString());
		// The price shows as "$" followed by the raw number, with no thousands separator.
		assertEquals("$45995", ((TextView) row.findViewById(R.id.carPrice)).getText().toString());
		ImageView image = (ImageView) row.findViewById(R.id.carImage);
		// A drawable with no resource id reports -1, so this holds only once the row's image has
		// been replaced by one built from the server's data.
		waitFor("the car's image from the server", () -> shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
		ListView used = list(results, 2).getListView();
		assertEquals(3, used.getCount());
		assertEquals("2019 Ford Escape", ((TextView) used.getChildAt(0).findViewById(R.id.carName)).getText().toString());
	}

	@Test
	public void priceLabelsBecomeBoundsAndNoStockCountsZero() throws Exception {
		// Starting the results screen directly skips the search screen; the extras alone decide
		// which request it sends.
		InventoryListTab results = start(InventoryListTab.class,
				intent(InventoryListTab.class).putExtra("all", false).putExtra("make", "Honda").putExtra("price", "< $30,000"));
		waitFor("the result tabs", () -> results.getTabWidget().getTabCount() == 3);
		JSONObject request = server.received("GetInventoryOtherCategories").get(0);
		// Unset filters go out as "%", and the label "< $30,000" becomes the range 0 to 30000.
		assertEquals("{cMake=Honda, sModel=%, year=%, minPrice=0, maxPrice=30000}", filters(request));
		assertTab(results, 0, "All", "2");
		assertTab(results, 1, "New", "1");
		assertTab(results, 2, "Used", "1");

		InventoryListTab none = start(InventoryListTab.class,
				intent(InventoryListTab.class).putExtra("make", "Toyota").putExtra("price", "> $50,000"));
		waitFor("the result tabs", () -> none.getTabWidget().getTabCount() == 3);
		assertEquals("{cMake=Toyota, sModel=%, year=%, minPrice=50000, maxPrice=10000000}",
				filters(server.received("GetInventoryOtherCategories").get(1)));
		// When no stock matches, all three tabs are still built, each counting 0 with an empty
		// list.
		assertTab(none, 0, "All", "0");
		assertEquals(0, list(none, 0).getListView().getCount());
	}

	/**
	 * Joins five fields in a fixed order so one assertEquals covers them all; getString throws if
	 * a key is missing, which fails the test.
	 */
	private static String filters(JSONObject request) throws Exception {
		StringBuilder text = new StringBuilder();
		for (String key : new String[] { "cMake", "sModel", "year", "minPrice", "maxPrice" }) {
			text.append(text.length() == 0 ? "{" : ", ").append(key).append('=').append(request.getString(key));
		}
		return text.append('}').toString();
	}

	/**
	 * Each item goes through String.valueOf so it compares with string lists whatever type the
	 * adapter holds.
	 */
	private static List<String> items(Spinner spinner) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < spinner.getCount(); i++) {
			items.add(String.valueOf(spinner.getItemAtPosition(i)));
		}
		return items;
	}

	/**
	 * Sends only ACTION_DOWN at (1,1) with no matching up, so it is not a click; the model toast
	 * above is shown from this event alone.
	 */
	private static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}
}
