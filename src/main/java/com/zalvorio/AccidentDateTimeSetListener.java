/*
 * Stores the picked time in the date listener's fragment and writes it to the accident date-time
 * field, together with the month, day and year the date listener passed in. AM/PM is derived and
 * the minute zero-padded before the hour is shortened.
 */
package com.zalvorio;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class AccidentDateTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final AccidentDateSetListener dateListener;
   	final int  month,day,year;
	AccidentDateTimeSetListener(AccidentDateSetListener dateListener, final int  month,
			final int day,final int year) {
		this.dateListener = dateListener;
		this.month=month;
		this.day=day;
		this.year=year;
	}
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		dateListener.fragment.hour = hourOfDay;
		dateListener.fragment.minute     = minute;
		String am_pm = "";
		Calendar datetime = Calendar.getInstance();
		datetime.set(Calendar.HOUR_OF_DAY, dateListener.fragment.hour);
		datetime.set(Calendar.MINUTE, dateListener.fragment.minute);
		// AM_PM is read from a calendar set to today with the picked hour, so hours 0–11 give AM
		// and 12–23 give PM.
		if (datetime.get(Calendar.AM_PM) == Calendar.AM)
			am_pm = "AM";
		else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
			am_pm = "PM";
		String strMinute = "" + dateListener.fragment.minute;

		if (strMinute.length() < 2)
			{strMinute = "0" + strMinute;}
		
		// Hours 13–23 become 1–11, while 0 and 12 stay as they are. The shortened hour is written
		// back to the fragment.
		if (dateListener.fragment.hour > 12) 
		{dateListener.fragment.hour = dateListener.fragment.hour - 12;}		
		// The month is zero-based, hence the +1. For example, 14:05 with month index 2 and day 7
		// shows 3-7-year, three spaces, then 2: 05 PM.
		AccidentInfo.dateTimeField.setText((month + 1) + "-" + day + "-"+ year + " " +"  "
					+ dateListener.fragment.hour + ": " + strMinute + " " + am_pm);
	}
}
