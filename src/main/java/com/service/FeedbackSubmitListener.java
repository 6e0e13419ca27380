/*
 * Runs when the feedback form's submit button is clicked: it hides the soft keyboard, validates
 * the form and builds a JSON request. When a network is available, the request goes as one string
 * to a new ServerRequestTask with the fragment's context and listener. Form checks run in a fixed
 * order (vehicle, date, then service text), and the first failure is shown as a CustomToast. The
 * request takes the user id and email from the "com.dealership" shared preferences, the chosen
 * vehicle's make, model and year from the fragment's database, and the four ratings as
 * ratingLabels entries. A second round of checks then requires one checked box in each rating row.
 */
package com.service;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ServerRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackSubmitListener implements View.OnClickListener {

	final ServiceFeedback fragment;

	FeedbackSubmitListener(ServiceFeedback fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) fragment.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		String message = "";
		// Spinner position 0 counts as no vehicle chosen.
		if (fragment.vehicleSpinner.getSelectedItemPosition() == 0) {
			message = fragment.getResources().getString(
					R.string.please_check_select)
					+ " "
					+ fragment.getResources().getString(
							R.string.vehicle);
		} else if (fragment.dateState == 0) {
			// FeedbackDateSetListener sets dateState 0 for a date after the reference date.
			message = " Select Valid Date ";
		} else if (TextUtils.isEmpty(fragment.serviceEdit.getText().toString()
				.trim())) {
			message = fragment.getResources().getString(
					R.string.please_check)
					+ " "
					+ fragment.getResources().getString(R.string.valid_type);
		} else if(fragment.serviceEdit.getText().toString().equals(".")){
			// A service text of exactly "." is rejected with the same message as a blank one.
			message = fragment.getResources().getString(
					R.string.please_check)
					+ " "
					+ fragment.getResources().getString(R.string.valid_type);
		}
		if (TextUtils.isEmpty(message)) {
			JSONObject params = new JSONObject();

			fragment.prefs = fragment.getActivity().getSharedPreferences(
					"com.dealership", Context.MODE_PRIVATE);
			fragment.userId = fragment.prefs.getString("user_id", null);
			try {
				params.put("webservice", DealershipApplication.submitCustomerFeedbackAction);
				params.put("dealerId", fragment.getResources().getString(
						R.string.dealer_id));
				params.put("userId", fragment.userId);
				params.put("email", fragment.prefs.getString("emailval", ""));
				params.put("service", fragment.serviceEdit
						.getText().toString().trim());
				params.put("date", fragment.dateString);
				// vehicleIds is indexed by spinner position, so it must stay aligned with the
				// spinner items. A parse or lookup failure here is caught below and only printed,
				// and the request keeps whatever fields were already put.
				fragment.carCursor = fragment.dao.queryVehicleById(fragment.db,
						Integer.parseInt(fragment.vehicleIds[fragment.vehicleSpinner
								.getSelectedItemPosition()]));
				if (fragment.carCursor.getCount() > 0) {
					// Only the first row of the vehicle query is read.
					if (fragment.carCursor.moveToNext()) {
						params.put(
								"make",
								fragment.carCursor.getString(fragment.carCursor
										.getColumnIndex("make")));
						params.put(
								"model",
								fragment.carCursor.getString(fragment.carCursor
										.getColumnIndex("model")));
						params.put(
								"year",
								fragment.carCursor.getString(fragment.carCursor
										.getColumnIndex("year")));
					}
				}
				// The ratings slots are 0 courtesy, 1 quality, 2 timeline and 3 overall. Each
				// holds a ratingLabels index from 0 to 4.
				params.put("overall",
						fragment.ratingLabels[fragment.ratings[3]]);
				params.put("quality",
						fragment.ratingLabels[fragment.ratings[1]]);
				params.put("comments", fragment.commentEdit.getText().toString()
						.trim());
				params.put("timeline",
						fragment.ratingLabels[fragment.ratings[2]]);
				params.put("courtesy",
						fragment.ratingLabels[fragment.ratings[0]]);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Without a stored user_id the click ends here, with no request and no toast.
			if (fragment.prefs.contains("user_id")) {
				message = "";

				// Rows are validated through their check boxes rather than through ratings,
				// because ratings keeps a value after its box is unchecked. For example, a
				// courtesy row with every box unchecked yields please_check_select followed by
				// courtesy_rating.
				if (fragment.courtesyCheckBox1.isChecked() == false
						&& fragment.courtesyCheckBox2.isChecked() == false
						&& fragment.courtesyCheckBox3.isChecked() == false
						&& fragment.courtesyCheckBox4.isChecked() == false
						&& fragment.courtesyCheckBox5.isChecked() == false)
					message = fragment.getResources().getString(
							R.string.please_check_select)
							+ " "
							+ fragment.getResources().getString(
									R.string.courtesy_rating);
				else if (fragment.qualityCheckBox1.isChecked() == false
						&& fragment.qualityCheckBox2.isChecked() == false
						&& fragment.qualityCheckBox3.isChecked() == false
						&& fragment.qualityCheckBox4.isChecked() == false
						&& fragment.qualityCheckBox5.isChecked() == false)
					message = fragment.getResources().getString(
							R.string.please_check_select)
							+ " "
							+ fragment.getResources().getString(
									R.string.quality_rating);
				else if (fragment.timelineCheckBox1.isChecked() == false
						&& fragment.timelineCheckBox2.isChecked() == false
						&& fragment.timelineCheckBox3.isChecked() == false
						&& fragment.timelineCheckBox4.isChecked() == false
						&& fragment.timelineCheckBox5.isChecked() == false)
					message = fragment.getResources().getString(
							R.string.please_check_select)
							+ " "
							+ fragment.getResources().getString(
									R.string.timeline_rating);
				else if (fragment.serviceCheckBox1.isChecked() == false
						&& fragment.serviceCheckBox2.isChecked() == false
						&& fragment.serviceCheckBox3.isChecked() == false
						&& fragment.serviceCheckBox4.isChecked() == false
						&& fragment.serviceCheckBox5.isChecked() == false)
					message = fragment.getResources().getString(
							R.string.please_check_select)
							+ " "
							+ fragment.getResources().getString(
									R.string.overall_rating);
				if (TextUtils.isEmpty(message)) {
					if (DealershipApplication
							.isNetworkAvailable(fragment.getActivity())) {
						// The whole JSON object travels as a single string in the execute array.
						new ServerRequestTask(fragment.context, fragment.listener)
								.execute(new String[] { params.toString() });
					} else
						new CustomToast(fragment.getActivity(), fragment
								.getResources().getString(R.string.no_internet));
				} else {
					new CustomToast(fragment.getActivity(), message);
				}
			}
		} else {
			new CustomToast(fragment.getActivity(), message);
		}
	}
}
