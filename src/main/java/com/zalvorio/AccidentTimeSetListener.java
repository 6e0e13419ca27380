package com.zalvorio;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;

class AccidentTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final AccidentInfo activity;
   	final int  month,day,year;
	AccidentTimeSetListener(AccidentInfo activity, final int  month,
			final int day,final int year) {
		this.activity = activity;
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
				// Hour and minute are stored even when the time is rejected. In that case the
				// field text stays unchanged.
				activity.hour = hourOfDay;
				activity.minute = minute;
				Calendar currentTime = GregorianCalendar.getInstance();
				if ((currentTime.before(enteredTime))) {
					Toast.makeText(activity.getActivity(),
							"Cannot select a future time", Toast.LENGTH_SHORT)
							.show();
				} else {
					Calendar datetime = Calendar.getInstance();
					datetime.set(Calendar.HOUR_OF_DAY, activity.hour);
					datetime.set(Calendar.MINUTE, activity.minute);

					if (datetime.get(Calendar.AM_PM) == Calendar.AM)
						am_pm = "AM";
					else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
						am_pm = "PM";
					String strMinute = "" + activity.minute;

					if (strMinute.length() < 2) {
						strMinute = "0" + strMinute;
					}
					// 13–23 become 1–11, and the activity keeps the shortened hour afterwards.
					if (activity.hour > 12) {
						activity.hour = activity.hour - 12;
					}
					// Same text layout as the date-then-time path, so both ways fill the field
					// alike.
					AccidentInfo.dateTimeField.setText((month + 1) + "-" + day + "-"+ year + " " +"  "
							+ activity.hour + ": " + strMinute + " " + am_pm);
				}
			}
}
