/*
 * Gives the inventory tests their shared way from Main into the search, results and car screens,
 * each helper waiting until the screen shows loaded data. The helpers chain in order, openSearch
 * then results then list then openCar, each taking the screen the one before returned. Real
 * spinner selection is switched on before each test and cleared after it.
 */
package com.inventory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.home.Main;
import com.zalvorio.util.LoadingDialog;
import com.welrotra.AppTestCase;
import com.welrotra.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The way into the inventory screens from Main, shared by the inventory tests. */
abstract class InventoryTestCase extends AppTestCase {

	/** The spinners' selection listeners run as on a device (after layout), not inside setSelection. */
	@Before
	public void realSpinnerSelection() {
		// Robolectric reads this property, so it must be set before the test builds any activity.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void defaultSpinnerSelection() {
		// Clearing it keeps the setting from reaching other test classes run in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Main's Inventory tile, then the search screen with its makes and years loaded. */
	InventorySearch openSearch() {
		Main main = launch();
		click(main, R.id.inventory);
		InventorySearch search = next(main, InventorySearch.class);
		// Four makes and five years are "All" plus this data's three makes and four years.
		waitFor("makes and years", () -> spinner(search, R.id.make).getCount() == 4 && spinner(search, R.id.year).getCount() == 5);
		return search;
	}

	/** Search, then the results screen once its three tabs are up. */
	InventoryListTab results(InventorySearch search) {
		click(search, R.id.searchBtn);
		InventoryListTab results = next(search, InventoryListTab.class);
		// The tabs appear only after the inventory reply is handled, so a count of 3 marks that
		// reply.
		waitFor("the result tabs", () -> results.getTabWidget().getTabCount() == 3);
		return results;
	}

	/** The list on one result tab, its rows laid out. */
	InventoryList list(InventoryListTab results, int tab) {
		results.getTabHost().setCurrentTab(tab);
		// Each tab hosts an activity through the LocalActivityManager, and after switching tabs
		// the current one is that tab's InventoryList.
		InventoryList list = (InventoryList) results.getLocalActivityManager().getCurrentActivity();
		// Idling lays out the list's rows; until then getChildAt has no rows to return.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/** Taps a car on a result tab and waits for its details from the server. */
	InventoryCarDetails openCar(InventoryListTab results, int tab, int position) {
		InventoryList list = list(results, tab);
		ListView view = list.getListView();
		// The position is passed as both the position and the row id.
		view.performItemClick(view.getChildAt(position), position, position);
		InventoryCarDetails details = next(list, InventoryCarDetails.class);
		// The trim field stays empty until the details reply has filled it.
		waitFor("the car's details", () -> text(details, R.id.trim).length() > 0);
		return details;
	}

	/** Waits for a condition once every request sent so far has its reply (no loading dialog left showing). */
	void waitForReplies(String what, BooleanSupplier condition) {
		// The condition alone could match data from an earlier reply, so the wait also needs no
		// LoadingDialog still showing.
		waitFor(what, () -> condition.getAsBoolean() && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
		// One more idle runs the work the last reply posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The tab's name and count as its indicator shows them. */
	static void assertTab(InventoryListTab results, int tab, String name, String count) {
		View indicator = results.getTabWidget().getChildTabViewAt(tab);
		assertEquals(name, ((TextView) indicator.findViewById(R.id.text)).getText().toString());
		assertEquals(count, ((TextView) indicator.findViewById(R.id.invValue)).getText().toString());
	}

	static Spinner spinner(Activity activity, int id) {
		return (Spinner) activity.findViewById(id);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the last CustomToast. */
	static String toastText() {
		// Reads R.id.text inside the toast's own view, so this works only for toasts built with a
		// custom view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}
}
