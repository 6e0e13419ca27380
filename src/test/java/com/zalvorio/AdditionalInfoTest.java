/*
 * Tests the Additional Info tab (tab 3). "Save and e-mail" submits the witnesses and notes and
 * opens a send-multiple e-mail. The e-mail goes to the user's stored address, with a text report
 * and the report's photos attached. The report button instead mails a fixed centre address, but
 * only after the witness phone check passes. Both tests start from savedReport, so the accident
 * part of the report already exists.
 */
package com.zalvorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.welrotra.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class AdditionalInfoTest extends CollisionTestCase {

	@Test
	public void emailMeSubmitsAndMailsTheReportWithItsPhotos() throws Exception {
		CollisionTabView tabs = savedReport();
		tab(tabs, 3);
		type(tabs, R.id.colli_addi_witness1, "Wit One");
		type(tabs, R.id.colli_addi_witness1_phone, "4165550002");
		type(tabs, R.id.colli_addi_witness2, "Wit Two");
		type(tabs, R.id.colli_addi_witness2_phone, "4165550003");
		type(tabs, R.id.colli_addr_notes, "Wet road");
		click(tabs, R.id.save_and_email);
		Intent mail = mail(tabs);
		int id = prefs().getInt("collision_id", 0);
		assertEquals("Wit Two", server.data.getJSONObject("collision").getJSONObject("" + id).getJSONObject("additional")
				.getString("CollisionWitness2Name"));
		// The recipient is the emailval openList stored in the preferences.
		assertArrayEquals(new String[] { "me@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Collision Information", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String report = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(report, report.contains("Collision Address  : 1 Austin Terrace"));
		assertTrue(report, report.contains("Collision Weather : Rain"));
		assertTrue(report, report.contains("Collision Witness 2 Contact : 4165550003"));
		assertTrue(report, report.contains("Collision Notes : Wet road"));
		// Fields never filled in, such as the whole police tab, must not be printed as "null".
		assertFalse(report, report.contains("null"));
		// The attachment is a file URI built from the camera photo's path, as stored in the first
		// image column.
		assertTrue(mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).contains(Uri.parse("file://" + column(id, "collision_image1"))));
		assertEquals(string(R.string.saved_success), toast());
	}

	@Test
	public void witnessPhonesNeedFiveDigitsAndTheReportCanGoToTheCentre() throws Exception {
		CollisionTabView tabs = savedReport();
		tab(tabs, 3);
		type(tabs, R.id.colli_addi_witness1_phone, "1234");
		click(tabs, R.id.send_collision_report);
		// Four digits are below the minimum, so the send is refused with a toast.
		assertEquals(string(R.string.min_phone_no), toast());
		idle();
		// After the queued work runs, no additional-info request has been sent.
		assertEquals(0, server.received("submitAddnlInfo").size());
		// one witness is enough: the second one's phone may stay empty
		type(tabs, R.id.colli_addi_witness1_phone, "4165550002");
		click(tabs, R.id.send_collision_report);
		// A valid first witness is enough for the report to go to the centre's address rather than
		// the user's.
		assertArrayEquals(new String[] { "collision@mapleridge.example" }, mail(tabs).getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	/** The e-mail the screen opens, passing over the earlier screens it started. */
	private Intent mail(CollisionTabView tabs) {
		// One-element array so the lambda can write the result. Each waitFor pass drains the
		// started activities, dropping all but an ACTION_SEND_MULTIPLE intent, and stops once one
		// is found.
		Intent[] mail = new Intent[1];
		waitFor("the e-mail", () -> {
			for (ShadowActivity.IntentForResult started; mail[0] == null && (started = shadowOf(tabs).getNextStartedActivityForResult()) != null;) {
				mail[0] = Intent.ACTION_SEND_MULTIPLE.equals(started.intent.getAction()) ? started.intent : null;
			}
			return mail[0] != null;
		});
		return mail[0];
	}
}
