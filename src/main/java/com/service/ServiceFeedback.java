/*
 * Collects service feedback: a vehicle from the local table, a service date up to today, a service
 * description, a comment, and four ratings (service, courtesy, quality and timeline), each chosen
 * from five boxes. onCreateView binds the views, checks the fifth box of each group, sets every
 * ratings entry to 4 before attaching the shared check listener, and seeds the date with today.
 * onResume reloads the vehicles and attaches the submit listener. The server reply comes back
 * through onResponse, and result code 0 shows a dialog with a back-to-feedback button and a cancel
 * button.
 */
package com.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.ResponseCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class ServiceFeedback extends Fragment implements
		DatePickerDialog.OnDateSetListener, OnClickListener, ResponseCallback {

	String dateString;
	private Button sendButton, backButton, homeButton;
	int year, month, day;
	SharedPreferences prefs;
	private ArrayAdapter vehicleAdapter;
	DealerDatabaseHelper dao;
	SQLiteDatabase db;
	private Cursor vehicleCursor;
	Cursor carCursor;
	/**
	 * Index 0 belongs to the spinner prompt and stays null; index n is the row id of the vehicle
	 * at spinner position n.
	 */
	String[] vehicleIds;
	String selectedVehicleId;
	String userId;
	Context context;
	private CrashLogger crashHandler;
	private TextView titleText;
	private RelativeLayout headerLayout;
	private DealershipApplication app;
	ResponseCallback listener;
	/**
	 * Given to the dialog built in createDatePicker, so a chosen date goes to
	 * FeedbackDateSetListener and not to this class's own onDateSet.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new FeedbackDateSetListener(
			this);
	/**
	 * One listener instance serves all twenty rating boxes.
	 */
	private CompoundButton.OnCheckedChangeListener checkChangeListener = new FeedbackRatingCheckListener(this);
	Spinner vehicleSpinner;
	EditText serviceEdit, commentEdit;
	private RelativeLayout datePickerLayout;
	TextView dateText;
	private TextView commentLabel;

	CheckBox serviceCheckBox1, serviceCheckBox2, serviceCheckBox3,
			serviceCheckBox4, serviceCheckBox5, courtesyCheckBox1,
			courtesyCheckBox2, courtesyCheckBox3, courtesyCheckBox4,
			courtesyCheckBox5, qualityCheckBox1, qualityCheckBox2,
			qualityCheckBox3, qualityCheckBox4, qualityCheckBox5,
			timelineCheckBox1, timelineCheckBox2, timelineCheckBox3,
			timelineCheckBox4, timelineCheckBox5;
	/**
	 * Five labels at indices 0 to 4, one for each box of a rating group.
	 */
	String[] ratingLabels = {"Very Poor", "Poor", "Average", "Good", "Excellent" };

	/**
	 * The chosen ratingLabels index of each rating group. onCreateView sets all four entries to
	 * INVISIBLE, whose value 4 is the fifth box checked by default.
	 */
	int ratings[] = { View.VISIBLE, View.VISIBLE, View.VISIBLE,
			View.VISIBLE };
	/**
	 * The dialog is not cancelable, so the user has to pick one of its two buttons.
	 */
	private void showThankYouDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.thankyou));
		builder.setCancelable(false);
		builder.setMessage(getResources().getString(R.string.thankyou_feedback));
		builder.setPositiveButton(
				getResources().getString(R.string.back_to_feedback),
				new FeedbackCancelDialogListener(this));
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new FeedbackFinishDialogListener(this));
		builder.create().show();
	}

	/**
	 * Returns the form to its starting look: the prompt is selected, the texts are cleared, the
	 * date label is redrawn from the current year, month and day fields, and each group goes back
	 * to its fifth box. Boxes 1 to 4 are unchecked before box 5 is checked, and every box whose
	 * state changes notifies checkChangeListener.
	 */
	final void resetForm() {
		vehicleSpinner.setSelection(0);
		serviceEdit.setText("");
		commentEdit.setText("");
		updateDateDisplay();
		timelineCheckBox1.setChecked(false);
		timelineCheckBox2.setChecked(false);
		timelineCheckBox3.setChecked(false);
		timelineCheckBox4.setChecked(false);
		timelineCheckBox5.setChecked(true);
		qualityCheckBox1.setChecked(false);
		qualityCheckBox2.setChecked(false);
		qualityCheckBox3.setChecked(false);
		qualityCheckBox4.setChecked(false);
		qualityCheckBox5.setChecked(true);
		courtesyCheckBox1.setChecked(false);
		courtesyCheckBox2.setChecked(false);
		courtesyCheckBox3.setChecked(false);
		courtesyCheckBox4.setChecked(false);
		courtesyCheckBox5.setChecked(true);
		serviceCheckBox1.setChecked(false);
		serviceCheckBox2.setChecked(false);
		serviceCheckBox3.setChecked(false);
		serviceCheckBox4.setChecked(false);
		serviceCheckBox5.setChecked(true);
	}

	int dateState = 1;

	/**
	 * Writes month-day-year with a trailing space, adding 1 to the 0-based month (month 4, day 9
	 * and year Y give "5-9-Y "), to both the label and dateString. dateState is not touched here.
	 */
	private void updateDateDisplay() {
		dateText.setText(new StringBuilder().append(month + 1).append("-")
				.append(day).append("-").append(year).append(" "));
		dateString = (new StringBuilder().append(month + 1).append("-")
				.append(day).append("-").append(year).append(" ")).toString();
	}

	/**
	 * Builds the picker only for id 0, opened at the stored date with today as the latest
	 * selectable day. Any other id returns null, which callers must allow for.
	 */
	protected Dialog createDatePicker(int id) {
		DatePickerDialog datePickerDialog = null;
		switch (id) {
		case 0:
			datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, year,
					month, day);
			datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
			break;
		default:
			break;
		}
		return datePickerDialog;
	}

	/**
	 * Rebuilds the spinner with a prompt at position 0, so with three stored vehicles the list has
	 * four entries and vehicleIds is {null, id1, id2, id3}.
	 */
	public void loadVehicles() {
		List<String> vehicleLabels = new ArrayList<String>();
		vehicleCursor = dao.queryVehicles(db);
		vehicleIds = new String[vehicleCursor.getCount() + 1];
		vehicleLabels.add(getResources().getString(R.string.select_vehicle));
		for (int i = 0; i < vehicleCursor.getCount(); i++) {
			if (vehicleCursor.moveToNext()) {
				vehicleLabels.add(getResources().getString(R.string.vehicle) + " #"
						+ (i + 1) + " - "
						+ vehicleCursor.getString(vehicleCursor
								.getColumnIndex("model")));
				vehicleIds[i + 1] = vehicleCursor.getLong(vehicleCursor
						.getColumnIndex("_id")) + "";
			}
		}
		// The ids are copied out, so the cursor is closed rather than left open on every resume.
		vehicleCursor.close();
		vehicleAdapter = new ArrayAdapter(getActivity(),
				android.R.layout.simple_spinner_item, vehicleLabels);

		vehicleAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vehicleSpinner.setAdapter(vehicleAdapter);

	}

	/**
	 * Any failure while parsing, including a resultCode that is not numeric, is caught and logged.
	 * Only code 0 shows the thank-you dialog.
	 */
	public void handleResponse(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int result_code = Integer.parseInt(obj
					.getString("resultCode"));
			switch (result_code) {
			case 0:
				showThankYouDialog();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	@Override
	public void onResponse(String response) {
		// A null or empty reply is ignored.
		if (response != null && !TextUtils.isEmpty(response)) {
			handleResponse(response);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sets a cancelled result without finishing, so the activity stays open.
		case R.id.back:
			getActivity().setResult(Activity.RESULT_CANCELED);
			break;
		case R.id.home:
			// Sets an OK result and finishes the hosting activity.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.service_feedback, container,
				false);

		DealershipApplication.setDealerCustomDimension(getResources().getString(R.string.service_feedback_btn));
		// The cast succeeds only when the application object is a DealershipApplication; it is
		// used below to apply the regular font to the title.
		app = (DealershipApplication) getActivity().getApplicationContext();

		headerLayout = (RelativeLayout) view.findViewById(R.id.mainheader);
		titleText = (TextView) view.findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.feedback));
		backButton = (Button) view.findViewById(R.id.back);
		backButton.setVisibility(View.INVISIBLE);
		// All four ratings start at INVISIBLE (4), the index of "Excellent", which matches the
		// fifth box checked in each group below.
		ratings[0] = View.INVISIBLE;
		ratings[1] = View.INVISIBLE;
		ratings[2] = View.INVISIBLE;
		ratings[3] = View.INVISIBLE;
		listener = this;
		crashHandler = new CrashLogger(getActivity());
		// Installs the crash logger as the process-wide default handler for threads without their
		// own handler.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		homeButton = (Button) view.findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		headerLayout.setBackgroundResource(R.drawable.topbg_feedback);
		app.applyRegularFontToViews(new TextView[] { titleText });
		context = getActivity();
		db = DealershipApplication.getDatabase(context);
		dao = DealershipApplication.getDatabaseHelper(context);
		vehicleSpinner = (Spinner) view.findViewById(R.id.vehicle);
		serviceEdit = (EditText) view.findViewById(R.id.service);
		commentEdit = (EditText) view.findViewById(R.id.comment);

		serviceEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

		datePickerLayout = (RelativeLayout) view.findViewById(R.id.pickDate);

		dateText = (TextView) view.findViewById(R.id.pickDateValue);

		commentLabel = (TextView) view.findViewById(R.id.commentTxt);
		commentLabel.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

		sendButton = (Button) view.findViewById(R.id.send);

		serviceCheckBox1 = (CheckBox) view.findViewById(R.id.checkBox1);
		serviceCheckBox2 = (CheckBox) view.findViewById(R.id.checkBox2);
		serviceCheckBox3 = (CheckBox) view.findViewById(R.id.checkBox3);
		serviceCheckBox4 = (CheckBox) view.findViewById(R.id.checkBox4);
		serviceCheckBox5 = (CheckBox) view.findViewById(R.id.checkBox5);
		// The default box is checked before the listener is attached, so this initial check does
		// not reach checkChangeListener; the same order holds for each group below.
		serviceCheckBox5.setChecked(true);
		serviceCheckBox1.setOnCheckedChangeListener(checkChangeListener);
		serviceCheckBox2.setOnCheckedChangeListener(checkChangeListener);
		serviceCheckBox3.setOnCheckedChangeListener(checkChangeListener);
		serviceCheckBox4.setOnCheckedChangeListener(checkChangeListener);
		serviceCheckBox5.setOnCheckedChangeListener(checkChangeListener);

		courtesyCheckBox1 = (CheckBox) view.findViewById(R.id.courtesyCheckBox1);
		courtesyCheckBox2 = (CheckBox) view.findViewById(R.id.courtesyCheckBox2);
		courtesyCheckBox3 = (CheckBox) view.findViewById(R.id.courtesyCheckBox3);
		courtesyCheckBox4 = (CheckBox) view.findViewById(R.id.courtesyCheckBox4);
		courtesyCheckBox5 = (CheckBox) view.findViewById(R.id.courtesyCheckBox5);
		courtesyCheckBox5.setChecked(true);
		courtesyCheckBox1.setOnCheckedChangeListener(checkChangeListener);
		courtesyCheckBox2.setOnCheckedChangeListener(checkChangeListener);
		courtesyCheckBox3.setOnCheckedChangeListener(checkChangeListener);
		courtesyCheckBox4.setOnCheckedChangeListener(checkChangeListener);
		courtesyCheckBox5.setOnCheckedChangeListener(checkChangeListener);

		qualityCheckBox1 = (CheckBox) view.findViewById(R.id.qualityCheckBox1);
		qualityCheckBox2 = (CheckBox) view.findViewById(R.id.qualityCheckBox2);
		qualityCheckBox3 = (CheckBox) view.findViewById(R.id.qualityCheckBox3);
		qualityCheckBox4 = (CheckBox) view.findViewById(R.id.qualityCheckBox4);
		qualityCheckBox5 = (CheckBox) view.findViewById(R.id.qualityCheckBox5);
		qualityCheckBox5.setChecked(true);
		qualityCheckBox1.setOnCheckedChangeListener(checkChangeListener);
		qualityCheckBox2.setOnCheckedChangeListener(checkChangeListener);
		qualityCheckBox3.setOnCheckedChangeListener(checkChangeListener);
		qualityCheckBox4.setOnCheckedChangeListener(checkChangeListener);
		qualityCheckBox5.setOnCheckedChangeListener(checkChangeListener);

		timelineCheckBox1 = (CheckBox) view.findViewById(R.id.timelineCheckBox1);
		timelineCheckBox2 = (CheckBox) view.findViewById(R.id.timelineCheckBox2);
		timelineCheckBox3 = (CheckBox) view.findViewById(R.id.timelineCheckBox3);
		timelineCheckBox4 = (CheckBox) view.findViewById(R.id.timelineCheckBox4);
		timelineCheckBox5 = (CheckBox) view.findViewById(R.id.timelineCheckBox5);
		timelineCheckBox5.setChecked(true);
		timelineCheckBox1.setOnCheckedChangeListener(checkChangeListener);
		timelineCheckBox2.setOnCheckedChangeListener(checkChangeListener);
		timelineCheckBox3.setOnCheckedChangeListener(checkChangeListener);
		timelineCheckBox4.setOnCheckedChangeListener(checkChangeListener);
		timelineCheckBox5.setOnCheckedChangeListener(checkChangeListener);

		// Taps on the date row go to FeedbackShowDialogListener rather than to this class's
		// onClick.
		datePickerLayout.setOnClickListener(new FeedbackShowDialogListener(this));
		// Seeds the picker fields with today, which is also the latest date the picker allows.
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
		dateState = 1;
		return view;
	}

	/**
	 * Left empty because the dialog from createDatePicker reports to dateSetListener instead.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		
	}

	@Override
	public void onResume() {
		// Rebuilt on each resume, so the spinner returns to the prompt.
		loadVehicles();

		// A new submit listener is attached on each resume, so the send button has no handler
		// before the first resume.
		sendButton.setOnClickListener(new FeedbackSubmitListener(this));

		super.onResume();
	}
}
