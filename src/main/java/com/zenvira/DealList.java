/*
 * Shows the deals of one category as a list of tappable rows. onCreate sends a deals-by-category
 * request through ServerRequestTask with this activity as the callback. The reply reaches
 * onResponse, then handleResponse, which hands the deals array to addDeals to inflate one row per
 * deal. Each row gets a DealClickListener that opens DealInfo with request code 111. A RESULT_OK
 * coming back from there, or the home button, ends this screen with RESULT_OK so its caller can
 * close too, while back ends it with RESULT_CANCELED.
 */
package com.zenvira;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealList extends Activity implements View.OnClickListener,
		ResponseCallback {

	private LinearLayout dealListLayout;
	private RelativeLayout headerLayout;
	private TextView titleText;
	private Button backButton;
	private Button homeButton;
	private DealershipApplication app;
	private Intent launchIntent;
	private CrashLogger exceptionHandler;
	private String screenName;

	/**
	 * Appends one row per element to dealListLayout; launchIntent must already be set by onCreate
	 * because each row's name is built from its "name" extra. A JSONException stops the loop,
	 * keeping the rows added so far.
	 */
	private void addDeals(JSONArray response) {

		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		try {

			for (int i = 0; i < response.length(); i++) {

				JSONObject jsonResult = new JSONObject(response.getString(i));
				View view = inflater.inflate(R.layout.deals_layout, null);
				RelativeLayout dealLayout = (RelativeLayout) view
						.findViewById(R.id.dealLayout);
				dealLayout.setBackgroundResource(R.drawable.input_box_arrow);
				TextView titleText = (TextView) view
						.findViewById(R.id.dealsText);

				String dealName = jsonResult.getString("name");
				// Names of 50 characters or more are cut to their first 45 plus " ...": a
				// 60-character name shows as 49 characters, while a 49-character name shows whole.
				if (dealName.length() >= 50) {
					titleText.setText(dealName.substring(0, 45) + " ...");
				} else {
					titleText.setText(dealName);
				}

				TextView indicator = (TextView) view
						.findViewById(R.id.dealsValue);
				// Category rows in Deals show a deal count here; deal rows hide it.
				indicator.setVisibility(TextView.GONE);

				LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				view.setOnClickListener(new DealClickListener(this, jsonResult
						.getInt("id"),
						launchIntent.getStringExtra("name") + " "
								+ getResources().getString(R.string.deals)));

				dealListLayout.addView(view, textViewLayoutParams);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void handleResponse(String response) {

		try {

			JSONObject jsonResult = new JSONObject(response);
			// resultCode comes as a string and is parsed; only 0 adds rows, and any other code
			// leaves the list empty without notice.
			switch (Integer.parseInt((jsonResult.getString("resultCode")))) {
			case 0:
				// Success
				addDeals(new JSONArray(jsonResult.getString("deals")));
				break;

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(String response) {

		// A null response is ignored and no rows are added.
		if (response != null) {
			handleResponse(response);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// All the shown launches use request code 111; on RESULT_OK this screen passes RESULT_OK
		// up and closes, so Deals closes too.
		if (requestCode == 111) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// The screen's custom dimension is cleared here and in onDestroy, undoing the one set in
		// onCreate.
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.home:
			DealershipApplication.sendEvent("button_click", getResources()
					.getString(R.string.home_clicked));
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.back:
			DealershipApplication.sendEvent("button_click", getResources()
					.getString(R.string.back_clicked));
			setResult(RESULT_CANCELED);
			finish();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.deal_list);
		screenName = getResources().getString(R.string.deal_list_screen);
		DealershipApplication.setDealerCustomDimension(screenName);

		exceptionHandler = new CrashLogger(this);
		// Installs a CrashLogger as the process-wide default handler for uncaught exceptions,
		// replacing any earlier one.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		app = (DealershipApplication) getApplicationContext();
		headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
		titleText = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(Button.VISIBLE);
		backButton.setOnClickListener(this);

		homeButton = (Button) findViewById(R.id.home);
		homeButton.setVisibility(Button.VISIBLE);
		homeButton.setOnClickListener(this);

		launchIntent = getIntent();
		if (launchIntent.hasExtra("name")) {
			titleText.setText(launchIntent.getStringExtra("name") + " "
					+ getResources().getString(R.string.deals));
		}
		headerLayout.setBackgroundResource(R.drawable.top_bg_deal);

		app.applyRegularFontToViews(titleText, backButton);
		dealListLayout = (LinearLayout) findViewById(R.id.dealList);

		// Without a "type" extra no request is sent and the list stays empty.
		if (launchIntent.hasExtra("type")) {
			JSONObject jsonRequest = new JSONObject();

			try {
				jsonRequest.put("webservice", DealershipApplication.getDealsByCategoryAction);
				jsonRequest.put("dealerId",
						getResources().getString(R.string.dealer_id));
				jsonRequest.put("categoryId",
						launchIntent.getIntExtra("type", 0));

			} catch (JSONException e) {
				e.printStackTrace();
			}

			new ServerRequestTask(this, this).execute(new String[] { jsonRequest.toString() });
		}

	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearDealerCustomDimension();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.sendScreenView();
	}

}
