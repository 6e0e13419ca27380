/*
 * Handles a date chosen in the appointment picker by comparing it with the reference day, month
 * and year kept on the RequestForAppointment fragment, then writing the result back to that
 * fragment. The chosen date goes to dateText and appointmentDate as month-day-year plus a trailing
 * space. dateState becomes 0 for a date before the reference and 1 otherwise.
 */
package com.service;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class AppointmentDateSetListener implements DatePickerDialog.OnDateSetListener {

	final RequestForAppointment fragment;
	
	AppointmentDateSetListener(RequestForAppointment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, monthOfYear, dayOfMonth);
		// DatePicker months start at 0, so March arrives as 2 and pickedMonth becomes 3.
		int pickedMonth = monthOfYear + 1;
		//disabling previous dates
		monthOfYear = fragment.month + 1;
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		try {
			Date referenceDate = sdf.parse(fragment.day + "-" + monthOfYear + "-" + fragment.year);
			Date pickedDate = sdf.parse(dayOfMonth + "-" + pickedMonth + "-" + year);
			// Both strings use unpadded ints, so they match exactly on the reference day; in that
			// case monthOfYear equals pickedMonth.
			if((fragment.day + "-" + monthOfYear  + "-" + fragment.year).equals(dayOfMonth + "-" + pickedMonth + "-" + year)){
				fragment.dateState = 1;
				fragment.dateText.setText((monthOfYear) + "-" + dayOfMonth + "-" + year
						+ " ");
				fragment.appointmentDate = (monthOfYear) + "-" + dayOfMonth
						+ "-" + year + " ";
			}else{
				// Example: fragment day 5, month 2 and year 2024 give the reference 5-3-2024;
				// picking 4 March sets dateState 0 and the text "3-4-2024 ".
				if(pickedDate.before(referenceDate)){
					fragment.dateState = 0;
					fragment.dateText.setText(pickedMonth + "-" + dayOfMonth
							+ "-" + year + " ");
					fragment.appointmentDate = pickedMonth + "-" + dayOfMonth
							+ "-" + year + " ";
				}else{
					fragment.dateState = 1;
					fragment.dateText.setText(pickedMonth + "-" + dayOfMonth
							+ "-" + year + " ");
					fragment.appointmentDate = pickedMonth + "-" + dayOfMonth
							+ "-" + year + " ";
				}
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}

}
