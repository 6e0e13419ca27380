/*
 * Checks the dealer team screen: a tab host of staff lists built from the server data, with staff
 * images cached on external storage and call and mail buttons on each row. The first test waits
 * for a staff image to be cached and backdates it. It then expects the information screen's own
 * refresh to download the image again before the team tabs open. The second test gives every staff
 * entry a type no tab matches and expects one member list holding everyone.
 */
package com.nornerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.home.Main;
import com.welrotra.AppTestCase;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.io.File;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class DealerTeamTest extends AppTestCase {

	@Test
	public void tabsListTheTeamWithServerImagesAndContactButtons() {
		// The app keeps its storage folder from the first test of this JVM; Robolectric gives each
		// test a new one. On a device both are the same folder.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(DealershipApplication.externalStorageDir));
		Main main = launch();
		File image = new File(Environment.getExternalStorageDirectory(), "SampleDealer/.imagecache/Pat Morgan_1.png");
		waitFor("the staff image", image::exists);
		// A modified time of zero marks the file as old, so only a fresh download can make the
		// next wait pass.
		image.setLastModified(0);
		click(main, R.id.information);
		DealerInfo info = next(main, DealerInfo.class);
		// DealerInfo's own refresh downloads the images again.
		waitFor("the refreshed staff image", () -> image.exists() && image.lastModified() != 0);
		click(info, R.id.team);
		DealerTeam team = next(info, DealerTeam.class);
		assertEquals(4, team.getTabHost().getTabWidget().getTabCount());
		// The tab shown first lists all three staff members, so the current child activity is read
		// as that list.
		DealerTeamMembers all = (DealerTeamMembers) team.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) all.findViewById(R.id.memberList);
		View pat = row(list, 0);
		assertEquals("Pat Morgan", ((TextView) pat.findViewById(R.id.memberName)).getText().toString());
		assertEquals("Chris Wong", ((TextView) row(list, 1).findViewById(R.id.memberName)).getText().toString());
		assertEquals("Sam Patel", ((TextView) row(list, 2).findViewById(R.id.memberName)).getText().toString());
		// A resource id of -1 means the drawable was not built from a resource, so the first row
		// shows the downloaded image; the third row falls back to the launcher icon resource.
		assertEquals(-1, shadowOf(((ImageView) pat.findViewById(R.id.memberImage)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.launch_icon,
				shadowOf(((ImageView) row(list, 2).findViewById(R.id.memberImage)).getDrawable()).getCreatedFromResId());

		pat.findViewById(R.id.phoneImage).performClick();
		Intent call = shadowOf((Activity) team).getNextStartedActivity();
		assertEquals("tel:416-555-0130", call.getDataString());
		pat.findViewById(R.id.mailImage).performClick();
		// The started intent carries the mail intent in its EXTRA_INTENT extra, as a chooser does,
		// so the address is read from the inner intent.
		Intent mail = shadowOf((Activity) team).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "pat.morgan@mapleridge.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// Selecting the tab by its sales string swaps the current child activity, and only one of
		// the three staff is in sales.
		team.getTabHost().setCurrentTabByTag(team.getString(R.string.sales));
		ListView sales = (ListView) team.getLocalActivityManager().getCurrentActivity().findViewById(R.id.memberList);
		assertEquals(1, sales.getAdapter().getCount());
		assertEquals("Chris Wong", ((TextView) row(sales, 0).findViewById(R.id.memberName)).getText().toString());
	}

	@Test
	public void staffOfNoKnownTypeOpenAsOneList() throws Exception {
		JSONArray staff = server.data.getJSONObject("dealer").getJSONArray("staff");
		for (int i = 0; i < staff.length(); i++) {
			// Every entry is changed before launch so the app loads the altered data.
			staff.getJSONObject(i).put("staff_type", "parts");
		}
		Main main = launch();
		click(main, R.id.information);
		DealerInfo info = next(main, DealerInfo.class);
		click(info, R.id.team);
		// With no known type the team screen starts a member list of its own, reached as its next
		// started activity, and all three staff are in it.
		DealerTeamMembers members = next(next(info, DealerTeam.class), DealerTeamMembers.class);
		assertEquals(3, ((ListView) members.findViewById(R.id.memberList)).getAdapter().getCount());
	}

	/**
	 * Builds the row straight from the adapter with no recycled view, so rows are checked without
	 * laying out the ListView.
	 */
	private static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(position, null, list);
	}
}
