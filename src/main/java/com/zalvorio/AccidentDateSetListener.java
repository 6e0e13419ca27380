/*
 * Handles a picked accident date only while fragment.pickingDate is set, and clears that flag
 * first. A day after today gets a toast. Otherwise a 12-hour time dialog opens, with a listener
 * that carries the picked month, day and year.
 */
package com.zalvorio;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

class AccidentDateSetListener implements DatePickerDialog.OnDateSetListener {
	final AccidentInfo fragment;	
	AccidentDateSetListener(AccidentInfo fragment) {		
		this.fragment = fragment;
	}
			@Override
			public void onDateSet(DatePicker view, final int year,
					final int month, final int day) {

				// cal keeps the current time of day and is built just before currCal. So picking
				// today is not after now and passes, while picking tomorrow fails.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, month);
				cal.set(Calendar.DATE, day);
				Calendar currCal = Calendar.getInstance();
				if (currCal.get(Calendar.AM_PM) == Calendar.AM) {

				}

				Date enteredDate = new Date();
				enteredDate = cal.getTime();
				Date currentDate = new Date();
				currentDate = currCal.getTime();
				if (fragment.pickingDate) {
					fragment.pickingDate = false;
					if (enteredDate.after(currentDate)) {
						Toast.makeText(AccidentInfo.context,
								"Future date is not valid.", Toast.LENGTH_SHORT)
								.show();
					} else {
						TimePickerDialog timePicker = new TimePickerDialog(
								AccidentInfo.context,
								new AccidentDateTimeSetListener(this,month,day, year), fragment.hour,
								fragment.minute, false);
						timePicker.setTitle("Select Time");
						// The dialog was built with the fragment's old hour and minute. Both are
						// replaced with the current time of day and pushed into the dialog before
						// it shows.
						fragment.hour = cal.get(Calendar.HOUR_OF_DAY);
						fragment.minute = cal.get(Calendar.MINUTE);
						timePicker.updateTime(fragment.hour, fragment.minute);
						timePicker.show();
					}
				}
			}
}
