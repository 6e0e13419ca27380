package com.service;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stores the picked feedback date. The rule is the reverse of appointments: a date after the
 * reference date gets dateState 0, and today or earlier gets 1. dateString appends the current
 * time.
 */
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
		// DatePicker months start at 0, so mon is the picked month, 1-based.
		int mon = monthOfYear + 1;
		monthOfYear = fragment.month + 1;
		String mon_fr_sp = "";

		if (monthOfYear <= 9)
			mon_fr_sp = "0" + String.valueOf(monthOfYear);
		else
			mon_fr_sp = String.valueOf(monthOfYear);

		String currentHours = null;
		Calendar c = Calendar.getInstance();
		int currentMinute = c.get(Calendar.MINUTE);
		int currentSeconds = c.get(Calendar.SECOND);
		// Time parts are unpadded, so 9:05:07 becomes "9:5:7" in dateString.
		currentHours = String.valueOf(Calendar.getInstance().get(
				Calendar.HOUR_OF_DAY));
		String currentMinute1 = String.valueOf(currentMinute);
		String currentSecond = String.valueOf(currentSeconds);
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		try {
			Date dateRec = sdf.parse(fragment.day + "-" + monthOfYear + "-" + fragment.year);
			Date dateMan = sdf.parse(dayOfMonth + "-" + mon + "-" + year);
			// Same-day check on unpadded day-month-year strings. On a match the reference month is
			// used, which equals the picked one.
			if((fragment.day + "-" + monthOfYear + "-" + fragment.year).equals(dayOfMonth + "-" + mon + "-" + year)){
				fragment.dateState = 1;
				fragment.dateText.setText((monthOfYear) + "-" + dayOfMonth + "-" + year
						+ " ");
				// Example result: "3-5-… 14:7:30", which is month-day-year, then
				// hour:minute:second.
				fragment.dateString = (monthOfYear) + "-" + dayOfMonth
						+ "-" + year + " " + currentHours + ":" + currentMinute1 + ":"
						+ currentSecond;
			}else{
				// feedback dates in the future are flagged as invalid
				if(dateMan.after(dateRec)){
					fragment.dateState = 0;
					fragment.dateText.setText(mon + "-" + dayOfMonth + "-" + year
							+ " ");
					fragment.dateString = mon + "-" + dayOfMonth
							+ "-" + year + " " + currentHours + ":" + currentMinute1 + ":"
							+ currentSecond;
				}else{
					fragment.dateState = 1;
					fragment.dateText.setText(mon + "-" + dayOfMonth + "-" + year
							+ " ");
					fragment.dateString = mon + "-" + dayOfMonth
							+ "-" + year + " " + currentHours + ":" + currentMinute1 + ":"
							+ currentSecond;
				}
			}
		} catch (Exception e1) {
			// On failure dateState, dateText and dateString keep their previous values.
			e1.printStackTrace();
		}
		
		
	}
}
