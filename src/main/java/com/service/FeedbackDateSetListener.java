/*
 * Handles a date picked for service feedback by comparing it with the reference day, month and
 * year on the ServiceFeedback fragment, then writing dateState, dateText and dateString back to
 * it. A date after the reference sets dateState 0, and the same or an earlier date sets 1.
 * dateString appends the current time of day to the month-day-year text.
 */
package com.service;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class FeedbackDateSetListener implements DatePickerDialog.OnDateSetListener {

	final ServiceFeedback fragment;

	FeedbackDateSetListener(ServiceFeedback fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, monthOfYear, dayOfMonth);
		// DatePicker months start at 0, so pickedMonth is the picked month, 1-based.
		int pickedMonth = monthOfYear + 1;
		monthOfYear = fragment.month + 1;
		String paddedMonth = "";

		if (monthOfYear <= 9)
			paddedMonth = "0" + String.valueOf(monthOfYear);
		else
			paddedMonth = String.valueOf(monthOfYear);

		String hourText = null;
		// The time parts are read at the moment of the pick and are not zero-padded, so 9:05:03
		// becomes "9:5:3".
		Calendar c = Calendar.getInstance();
		int currentMinute = c.get(Calendar.MINUTE);
		int currentSeconds = c.get(Calendar.SECOND);
		hourText = String.valueOf(Calendar.getInstance().get(
				Calendar.HOUR_OF_DAY));
		String minuteText = String.valueOf(currentMinute);
		String secondText = String.valueOf(currentSeconds);
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		try {
			Date referenceDate = sdf.parse(fragment.day + "-" + monthOfYear + "-" + fragment.year);
			Date pickedDate = sdf.parse(dayOfMonth + "-" + pickedMonth + "-" + year);
			// On the reference day the two strings match exactly, and monthOfYear then equals
			// pickedMonth.
			if((fragment.day + "-" + monthOfYear + "-" + fragment.year).equals(dayOfMonth + "-" + pickedMonth + "-" + year)){
				fragment.dateState = 1;
				fragment.dateText.setText((monthOfYear) + "-" + dayOfMonth + "-" + year
						+ " ");
				fragment.dateString = (monthOfYear) + "-" + dayOfMonth
						+ "-" + year + " " + hourText + ":" + minuteText + ":"
						+ secondText;
			}else{
				// feedback dates in the future are flagged as invalid
				if(pickedDate.after(referenceDate)){
					fragment.dateState = 0;
					fragment.dateText.setText(pickedMonth + "-" + dayOfMonth + "-" + year
							+ " ");
					fragment.dateString = pickedMonth + "-" + dayOfMonth
							+ "-" + year + " " + hourText + ":" + minuteText + ":"
							+ secondText;
				}else{
					fragment.dateState = 1;
					fragment.dateText.setText(pickedMonth + "-" + dayOfMonth + "-" + year
							+ " ");
					fragment.dateString = pickedMonth + "-" + dayOfMonth
							+ "-" + year + " " + hourText + ":" + minuteText + ":"
							+ secondText;
				}
			}
		} catch (Exception e1) {
			// Both parses run before any field is written, so a parse failure is only printed and
			// leaves dateState, dateText and dateString unchanged.
			e1.printStackTrace();
		}
		
		
	}
}
