/*
 * Shows one transaction's points, date and description, all taken from the intent extras
 * TransactionHistory sets on launch. Back finishes with RESULT_CANCELED and nothing else is
 * returned.
 */
package com.velnelin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.text.DecimalFormat;

public class RewardDetails extends Activity implements View.OnClickListener {
	TextView pointsView, dateView, descriptionView;
	Button backButton;
	private TextView titleView;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reward_details);
		DealershipApplication.setDealerCustomDimension(getResources()
				.getString(R.string.rewards_details_screen));
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.reward_points));
		Intent intent = getIntent();

		String points = intent.getStringExtra("points");

		String date = intent.getStringExtra("date");

		// Each "|" in the description becomes two HTML line breaks, so "Oil change|Tire rotation"
		// shows as two paragraphs; the "desc" extra must be present.
		Spanned desc = Html.fromHtml(intent.getStringExtra("desc").replace(
				"|", "<br><br>"));

		pointsView = (TextView) findViewById(R.id.ponitsearned);
		dateView = (TextView) findViewById(R.id.transdate);
		descriptionView = (TextView) findViewById(R.id.descriptionn);

		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		// DecimalFormat groups by the last interval in the pattern, three digits, so 1234567 shows
		// as "1,234,567"; no fraction digits are allowed, so "12.6" is rounded to "13".
		DecimalFormat pointsFormat = new DecimalFormat("#,##,###");
		dateView.setText(date);
		// points must be a numeric string because it goes through Double.parseDouble before
		// formatting.
		pointsView.setText(pointsFormat.format(Double.parseDouble(points))
				.toString() + " Points");
		descriptionView.setText(desc);

	}

}
