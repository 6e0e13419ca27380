/*
 * Opens the dealer info screen from Main and checks the dealer's fields and hours, what tapping a
 * number, email or website starts, and the geocoded address kept in DealershipApplication. The
 * second test removes the SIM, the network and Play services one at a time, so each tap only shows
 * a toast or an alert and starts nothing.
 */
package com.nornerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.home.Main;
import com.tools.MyWebView;
import com.welrotra.AppTestCase;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DealerInfoTest extends AppTestCase {

	@Test
	public void showsTheDealerWithHoursContactsAndGeocodedAddress() {
		Main main = launch();
		click(main, R.id.information);
		DealerInfo info = next(main, DealerInfo.class);
		assertEquals("Maple Ridge Motors", text(info, R.id.dealer_name));
		assertEquals("100 Queen Street West, Toronto, ON", text(info, R.id.address));
		assertEquals("Driven by service", text(info, R.id.tagline_text));
		assertEquals("A family-owned dealership selling new and used cars since 1985.", text(info, R.id.descText));
		// Hours are shown in one view per department and day.
		assertEquals("9am-9pm", text(info, R.id.sales_hour_monday));
		assertEquals("8am-2pm", text(info, R.id.service_hour_saturday));
		assertEquals("Closed", text(info, R.id.parts_hour_saturday));
		assertEquals("416-555-0103", text(info, R.id.parts_no));

		click(info, R.id.sales_No);
		Intent call = shadowOf(info).getNextStartedActivity();
		// A number tap places a call directly, with a tel: URI built from the sales number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:416-555-0102", call.getDataString());
		click(info, R.id.service_email);
		// The email is wrapped in a chooser, so the mail intent itself is in EXTRA_INTENT.
		Intent mail = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "service@mapleridge.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		click(info, R.id.website);
		Intent web = shadowOf(info).getNextStartedActivity();
		// The website opens in the app's MyWebView, with the URL in the "website" extra.
		assertEquals(MyWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.mapleridge.example", web.getStringExtra("website"));

		// Geocoding finishes after the screen opens and stores the coordinates as strings.
		waitFor("the geocoded address", () -> DealershipApplication.getDealerLatitude() != null);
		assertEquals("43.6534", DealershipApplication.getDealerLatitude());
		assertEquals("-79.3841", DealershipApplication.getDealerLongitude());
		assertEquals("100 Queen Street West, Toronto, ON", DealershipApplication.getDealerAddress());
	}

	@Test
	public void withoutSimNetworkOrPlayServicesButtonsOnlyTell() {
		Main main = launch();
		click(main, R.id.information);
		DealerInfo info = next(main, DealerInfo.class);
		click(info, R.id.dealerLocation);
		// No Play services package is installed here, so the location button shows an alert titled
		// with google_play_error.
		assertEquals(info.getString(R.string.google_play_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// With no SIM, the call button shows the no_sim toast.
		shadowOf((TelephonyManager) info.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		click(info, R.id.service_No);
		assertEquals(info.getString(R.string.no_sim), toast());
		// With no active network, both the website and the email button show the no_internet
		// toast.
		shadowOf((ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(info, R.id.website);
		assertEquals(info.getString(R.string.no_internet), toast());
		click(info, R.id.sales_email);
		assertEquals(info.getString(R.string.no_internet), toast());
		// None of the taps above started an activity.
		assertEquals(null, shadowOf(info).getNextStartedActivity());
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}
}
