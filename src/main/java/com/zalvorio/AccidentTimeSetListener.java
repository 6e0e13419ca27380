/*
 * Checks a time picked for an already chosen day and, if that moment is not in the future, writes
 * the date and time to the accident date-time field in 12-hour form. The day comes from the
 * constructor. A future moment only shows a toast and leaves the field unchanged.
 */
package com.zalvorio;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;

class AccidentTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final AccidentInfo fragment;
   	final int  month,day,year;
	AccidentTimeSetListener(AccidentInfo fragment, final int  month,
			final int day,final int year) {
		this.fragment = fragment;
		this.month=month;
		this.day=day;
		this.year=year;
	}

			/**
			 * The entered time takes the picked date, and that moment is checked against now.
			 */
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

				Calendar enteredTime = Calendar.getInstance();
				enteredTime.set(year, month, day, hourOfDay, minute);
				String am_pm = "";
				// Stored before the future check, so a rejected pick still changes fragment.hour
				// and fragment.minute.
				fragment.hour = hourOfDay;
				fragment.minute = minute;
				Calendar currentTime = GregorianCalendar.getInstance();
				if ((currentTime.before(enteredTime))) {
					Toast.makeText(fragment.getActivity(),
							"Cannot select a future time", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Only AM_PM is read from this calendar: picked hours 0–11 give AM and 12–23
					// give PM, whatever the date.
					Calendar datetime = Calendar.getInstance();
					datetime.set(Calendar.HOUR_OF_DAY, fragment.hour);
					datetime.set(Calendar.MINUTE, fragment.minute);

					if (datetime.get(Calendar.AM_PM) == Calendar.AM)
						am_pm = "AM";
					else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
						am_pm = "PM";
					String strMinute = "" + fragment.minute;

					if (strMinute.length() < 2) {
						strMinute = "0" + strMinute;
					}
					// 13–23 become 1–11, and the fragment keeps the shortened hour afterwards.
					if (fragment.hour > 12) {
						fragment.hour = fragment.hour - 12;
					}
					// The month is zero-based, hence the +1. For example, hour 9, minute 7, month
					// index 0 and day 3 show 1-3-year, three spaces, then 9: 07 AM.
					AccidentInfo.dateTimeField.setText((month + 1) + "-" + day + "-"+ year + " " +"  "
							+ fragment.hour + ": " + strMinute + " " + am_pm);
				}
			}
}
