/*
 * Shows a date picker that opens on today's date. It hands the chosen date to Overtime as a year
 * plus a two-digit month string and a two-digit day string.
 */
package com.renveno.salary;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment 
implements DatePickerDialog.OnDateSetListener {
	
private DatePickerDialog mDialog;


/**
 * Captured once when the fragment is created, so the picker's initial date is the date at that
 * moment.
 */
final Calendar c = Calendar.getInstance();
int aYear;
int aMonth;
int aDay;

	@Override
public Dialog onCreateDialog(Bundle savedInstanceState) {
     aYear = c.get(Calendar.YEAR);
     aMonth = c.get(Calendar.MONTH);
     aDay = c.get(Calendar.DAY_OF_MONTH);
     mDialog =  new DatePickerDialog(getActivity(), this, aYear, aMonth, aDay);
     return mDialog;
}


@Override
public void onDateSet(DatePicker view, int year,
    int monthOfYear, int dayOfMonth) {
	
	//never a Zero value!
	aMonth = monthOfYear +1;
	aDay = dayOfMonth;
	aYear = year;
	String aMonthString = String.valueOf(aMonth);
	String aDayString = String.valueOf(aDay);
	// Pads to two digits: picking March gives monthOfYear 2, aMonth 3 and the string "03", and day
	// 5 becomes "05".
	if(aMonth < 10)
	{
		aMonthString = "0" + aMonth; //add zero before month
	}
	if(aDay < 10)//add zero before day
	{
		aDayString = "0" + aDay;//add zero before day
	}
	//Call Overtime fragment and set the date
	Overtime.updateDate(aYear, aMonthString, aDayString);
	
}

}
