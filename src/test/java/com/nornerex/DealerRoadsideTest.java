/*
 * Drives the app from its launch screen through the dealer information screen to the roadside
 * screen. It checks the roadside text and the call placed by tapping the toll-free number. It also
 * checks that a description the server sends as the string "null" is hidden. Both tests go through
 * openRoadside, so each starts from a fresh launch.
 */
package com.nornerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.home.Main;
import com.welrotra.AppTestCase;
import com.welrotra.R;

import org.junit.Test;

public class DealerRoadsideTest extends AppTestCase {

	@Test
	public void showsTheDescriptionAndCallsTheTollFreeNumber() {
		DealerRoadside roadside = openRoadside();
		assertEquals("Around the clock towing, boosts and lock-out help.", DealerInfoTest.text(roadside, R.id.roadsideDes));
		assertEquals("1-800-555-0199", DealerInfoTest.text(roadside, R.id.tollFreeNo));
		click(roadside, R.id.tollFreeNo);
		Intent call = shadowOf(roadside).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:1-800-555-0199", call.getDataString());
	}

	@Test
	public void hidesADescriptionTheServerSentAsNull() throws Exception {
		// The value is the literal text "null", not a JSON null, and the screen must treat it as
		// absent. It is written into the server data before openRoadside launches the app, so the
		// app loads the changed value.
		server.data.getJSONObject("dealer").put("roadsideassistance_desc", "null");
		assertFalse(openRoadside().findViewById(R.id.roadsideDes).isShown());
	}

	private DealerRoadside openRoadside() {
		Main main = launch();
		click(main, R.id.information);
		DealerInfo info = next(main, DealerInfo.class);
		click(info, R.id.roadside);
		return next(info, DealerRoadside.class);
	}
}
