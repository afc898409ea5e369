/*
 * Lets the user pick a date, set an overtime count between 0 and 16 with plus and minus buttons,
 * and add, change or delete that day's entry through DatabaseHandler, then shows this month's
 * totals. onCreateView inflates the layout into the static view, opens db, fills the date and hour
 * labels, wires the buttons to onClick, and computes paid hours and the month's overtime before
 * populate writes the four summary labels. Each handler that changes data recalculates the month
 * total and calls populate again. Regular and extra hours are strings kept through
 * PreferencesHelper, and paid hours come from a fixed table per month.
 */
package com.renveno.salary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Screen for entering overtime per date and showing this month's paid, regular, overtime and extra
 * hours. The view, database handler and selected date are static so the static updateDate and
 * getOvertimeByDate can reach the most recently created view. Every instance shares them.
 */
public class Overtime extends Fragment implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

	private static DatabaseHandler db;
	private static									View view;
	/**
	 * Set only by calculateWorkingHours and read by populate, so it reflects the month when that
	 * method last ran.
	 */
	private static	int	 paid_hours =			0;
	private static	int	 extra_hours =			0;
	/**
	 * Cached result of calculateOvertime_thisMonth; populate shows this value rather than querying
	 * the database itself.
	 */
	private static	int	 overtime_this_month =			0;
	private			int	 regular_hours =		0;
	private			int	 overtime_hours =		0;

	private 		Date aDate;
	private static 			int inside_day;
	private static 			int inside_month;
	private static 			int inside_year;
	/**
	 * Captured once when the instance is built, so generateDate always shows that moment's date
	 * and not the time of a later refresh.
	 */
	final Calendar 			c = Calendar.getInstance();
	private PreferencesHelper Prefs;
	private SharedPreferences.Editor mEditor;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		// Stored in the static field before anything else, because every helper below, static or
		// not, finds its widgets through it.
		view = inflater.inflate(R.layout.fragment_overtime, container, false);

		db = new DatabaseHandler(getActivity());
		// generateDate only needs view and db, so it can run before Prefs exists; populate must
		// wait until Prefs is assigned on the line after setupButtonClickListeners.
		generateDate();

		calculateWorkingHours();
		increaseHours();
		decreaseHours();
		setupButtonClickListeners();
		Prefs = new PreferencesHelper(getActivity().getApplicationContext());
		calculateOvertime_thisMonth();
		populate();

		return view;

	}
    /**
     * Reloads the date, month total and labels each time the fragment is reported visible, once
     * onCreateView has set the view, db and Prefs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isVisible()) {
            //apply data refresh here
			generateDate();
			calculateOvertime_thisMonth();
			populate();
        }
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the handler opened in onCreateView; the static db field still refers to it
		// afterwards.
		db.close();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

	}
	private void setupButtonClickListeners() {

		view.findViewById(R.id.increaseHours).setOnClickListener(this);
		view.findViewById(R.id.decreaseHours).setOnClickListener(this);
		view.findViewById(R.id.addOTclick).setOnClickListener(this);
		view.findViewById(R.id.changeDate).setOnClickListener(this);
		view.findViewById(R.id.change1).setOnClickListener(this);
		view.findViewById(R.id.change2).setOnClickListener(this);

	}

	public void increaseHours() {
		String old_value = ((TextView) view.findViewById(R.id.OTLable)).getText().toString();
		int value = Integer.parseInt(old_value) + 1;
		// Caps the picker at 16, so a label showing 16 stays at 16; parseInt throws if the label
		// holds non-numeric text.
		if (value >= 16 ){value = 16;}
		((TextView) view.findViewById(R.id.OTLable)).setText(String.valueOf(value));
	}
	public void decreaseHours() {
		String old_value = ((TextView) view.findViewById(R.id.OTLable)).getText().toString();
		int value = Integer.parseInt(old_value) - 1;
		// Floors at 0, which addOvertime treats as a request to delete an existing day.
		if (value <= 0 ){value = 0;}
		((TextView) view.findViewById(R.id.OTLable)).setText(String.valueOf(value));
	}
	public void clickHandlerExtraHours() {
		Button btn 		= (Button) view.findViewById(R.id.change2);
		TextView input 	= (TextView) view.findViewById(R.id.extraHourEditVal);
		// The button's tag is a two-state switch: "1" means the label is shown and the button
		// reads Change, "2" means the edit field is shown and the button reads Save.
		int state 		= Integer.valueOf(btn.getTag().toString());

		switch(state) {
			case 1:  //switch to edit mode
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
				view.findViewById(R.id.extraHourTxtVal).setVisibility(View.INVISIBLE); //static ext. display
				view.findViewById(R.id.extraHourEditVal).setVisibility(View.VISIBLE); //input field
				view.findViewById(R.id.change2).setTag("2");

				// Pre-fills the field with the stored value, which is "0" when nothing has been
				// saved yet.
				input.setText(String.valueOf(Prefs.GetPreferences("extraHours")));
				btn.setText("Save"); //change text
				break;
			case 2: //save and switch back
				String entered = input.getText().toString();//from input field
				if(entered.equals("")) {
					entered = "0";
				} //if empty string then set value to 0
				// Round-tripping through int normalises the text, so "007" is saved as "7"; text
				// that is not a whole number throws NumberFormatException here and the edit mode
				// stays open.
				int hours = Integer.valueOf(entered);
				String hoursString = String.valueOf(hours);
				Prefs.SavePreferences("extraHours", hoursString);

				populate();
				InputMethodManager img = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				img.hideSoftInputFromWindow(input.getWindowToken(), 0);

				view.findViewById(R.id.extraHourEditVal).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.extraHourTxtVal).setVisibility(View.VISIBLE);
				view.findViewById(R.id.change2).setTag("1");
				btn.setText("Change");

				break;
		}

	}
	public void clickHandlerRegularHours() {
		Button btn 		= (Button) view.findViewById(R.id.change1);
		TextView input 	= (TextView) view.findViewById(R.id.regHourEditVal);
		// Uses the same "1"/"2" tag protocol as clickHandlerExtraHours, applied to the
		// regular-hours label and field.
		int state 		= Integer.valueOf(btn.getTag().toString());

		switch(state) {
			case 1: //switch to edit mode
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
				view.findViewById(R.id.regHrsTxtVal).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.regHourEditVal).setVisibility(View.VISIBLE);
				input.setText(String.valueOf(Prefs.GetPreferences("regularHours")));
				view.findViewById(R.id.change1).setTag("2");
				btn.setText("Save");
				break;
			case 2: //save and switch back
				String entered = input.getText().toString();
				if(entered.equals("")) {
					entered = "0";
				} //if empty string then set value to 0
				int hours = Integer.valueOf(entered);
				String hoursString = String.valueOf(hours);
				// Saved before populate runs so the label below shows the new value.
				Prefs.SavePreferences("regularHours", hoursString);

				InputMethodManager img = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				img.hideSoftInputFromWindow(input.getWindowToken(), 0);

				view.findViewById(R.id.regHourEditVal).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.regHrsTxtVal).setVisibility(View.VISIBLE);
				view.findViewById(R.id.change1).setTag("1");

				populate();
				btn.setText("Change");
				break;
		}
	}

	private void addOvertime() {
		String date = ((TextView) view.findViewById(R.id.dateLable)).getText().toString();
		// The date key is the label's MM/DD/YYYY text, so stored rows are matched by that exact
		// string.
		int ot = Integer.parseInt(((TextView) view.findViewById(R.id.OTLable)).getText().toString());
		OT overtime = new OT();
		overtime.setDate(date);
		overtime.setDay(getInside_day());
		overtime.setMonth(getInside_month());
		overtime.setOT(ot);
		overtime.setYear(getInside_year());

		//If date doesn't exists in Database, and user adds overtime for that date for the first time
		if(!db.isOTExist(overtime.getDate())) {
			// if trying to add zero hours, show this message
			if(overtime.getOT() == 0){Toast.makeText(getActivity().getApplicationContext(), "Can't add 0 hour", Toast.LENGTH_SHORT).show();}
			else{
				db.addOT(overtime);
				// Runs before calculateOvertime_thisMonth, so the default-preferences entry
				// receives the month total as it stood before this addition.
				putPref("overtimeThisMonth", String.valueOf(getOvertime_this_month()), getActivity().getApplicationContext());
				calculateOvertime_thisMonth();
				populate();
				Toast.makeText(getActivity().getApplicationContext(), String.valueOf(overtime.getOT()) + " hrs added", Toast.LENGTH_SHORT).show();
			}
		}
		//If date already exsits inside database, and if user adds 0 hrs, he wants to delete that day
		else if (db.getOTbyDate(date) > 0 && ot == 0) {
			db.deleteByDate(date);
			calculateOvertime_thisMonth();
			populate();
			Toast.makeText(getActivity().getApplicationContext(), "Overtime deleted!" , Toast.LENGTH_SHORT).show();

		}
		//If date already exists inside database, and user adds overtime
		else {
			// Also reached when a row exists with a stored value of 0, in which case an entry of 0
			// updates that row rather than deleting it.
			db.updateOTbyDate(date, ot);

			calculateOvertime_thisMonth();
			populate();
			Toast.makeText(getActivity().getApplicationContext(), "Overtime adjusted!", Toast.LENGTH_SHORT).show();

		}
		db.close();
	}
	public int calculateOvertime_thisMonth(){
		Calendar cal = Calendar.getInstance();
		int year 	=  cal.get(Calendar.YEAR);
		// Calendar months are 0-based, so one is added to match the 1-based month saved by
		// generateDate and updateDate.
		int thisMonth = cal.get(Calendar.MONTH) + 1;
		// Uses the current month, not the selected date, so overtime added for another month
		// changes stored data but not this total.
		int total = db.getOTbyMonth(thisMonth, year);
		setOvertime_this_month(total);
		db.close();
		return total;
	}

	public static int calculateWorkingHours() {
		// paid hours of the current month, taking leap years into account for February
		Calendar c = Calendar.getInstance();
		int aMonth 	=  c.get(Calendar.MONTH);
		int aYear 	=  c.get(Calendar.YEAR);

		GregorianCalendar leapYear = new GregorianCalendar();
		boolean is_Leap = leapYear.isLeapYear(aYear);

		// Each figure equals eight times the days in the month: 31 days give 248, 30 give 240, and
		// February gives 232 in a leap year or 224 otherwise.
		switch (aMonth) {
			case Calendar.JANUARY:	setPaidHours(248); break;
			case Calendar.FEBRUARY:	if (is_Leap) {
							setPaidHours(232);
						} else {
							setPaidHours(224);
						}												break;
			case Calendar.MARCH:	setPaidHours(248); break;
			case Calendar.APRIL:	setPaidHours(240); break;
			case Calendar.MAY:	setPaidHours(248); break;
			case Calendar.JUNE:	setPaidHours(240); break;
			case Calendar.JULY:	setPaidHours(248); break;
			case Calendar.AUGUST:	setPaidHours(248); break;
			case Calendar.SEPTEMBER:	setPaidHours(240); break;
			case Calendar.OCTOBER:	setPaidHours(248); break;
			case Calendar.NOVEMBER:	setPaidHours(240); break;
			case Calendar.DECEMBER:	setPaidHours(248); break;
		}
		return getPaidHours();
	}
	@Override
	public void onClick(View v) {
		// Each listener set in setupButtonClickListeners lands here, and the view id picks the
		// handler.
		switch (v.getId()) {
			case R.id.changeDate:
				showDatePickerDialog(view); 	//open calendar window
				break;
			case R.id.decreaseHours:
				decreaseHours();
				break;
			case R.id.increaseHours:
				increaseHours();
				break;
			case R.id.addOTclick:
				addOvertime();
				break;
			case R.id.change1:
				clickHandlerRegularHours();
				break;
			case R.id.change2:
				clickHandlerExtraHours();
				break;

			default: break;
		}

	}
	public void showDatePickerDialog(View v) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// The chosen date is expected to come back through the static updateDate, which works on
		// whichever view was inflated last.
		new DatePickerFragment().show(ft, "dialog");
	}

	public void generateDate() {
		setInside_year(c.get(Calendar.YEAR));
		// Stored 1-based so it matches the month number used in the label and in
		// calculateOvertime_thisMonth.
		setInside_month(c.get(Calendar.MONTH) + 1);
		setInside_day(c.get(Calendar.DAY_OF_MONTH));

		String aMonthString = String.valueOf(getInside_month());
		String aDayString = String.valueOf(getInside_day());

		// Pads month and day to two digits, so month 3 and day 7 give "03/07/" followed by the
		// year, the same text later used as the database key.
		if (getInside_month() < 10) {aMonthString = "0" + getInside_month();} //append 0 in front of smaller number
		if (getInside_day() < 10) {aDayString = "0" + getInside_day();}
		((TextView) view.findViewById(R.id.dateLable)).setText(aMonthString + "/" + aDayString + "/" + getInside_year());

		String str = ((TextView) view.findViewById(R.id.dateLable)).getText().toString();
		int value = db.getOTbyDate(str);
		// Any stored value of 0 or less shows as "0".
		if (value > 0){
			((TextView)view.findViewById(R.id.OTLable)).setText(String.valueOf(value));
		} else {
			((TextView)view.findViewById(R.id.OTLable)).setText("0");
		}
		db.close();
	}
	/**
	 * The label is built from aMonth and aDay exactly as passed, so the lookup only matches rows
	 * saved by addOvertime if the caller pads them to two digits as generateDate does.
	 */
	public static void updateDate(int aYear, String aMonth,String aDay) {
		setInside_year(aYear);
		setInside_month(Integer.parseInt(aMonth));
		setInside_day(Integer.parseInt(aDay));

		((TextView) view.findViewById(R.id.dateLable)).setText(aMonth + "/" + aDay + "/" + aYear);

		// Reads back the label just written, so the lookup uses the new date; the same query runs
		// again when the value is shown.
		int returned = Integer.parseInt(getOvertimeByDate());
		if (returned > 0) {
			((TextView) view.findViewById(R.id.OTLable)).setText(getOvertimeByDate());
		} else {
			((TextView) view.findViewById(R.id.OTLable)).setText("0");
		}
	}

	public static String getOvertimeByDate() {
		/*Gets the date from the TextView and returns the overtime
			stored for that date as a (String)*/

		String aDate = ((TextView) view.findViewById(R.id.dateLable)).getText().toString();
		// The key is the label text, so this depends on the label having been set by generateDate
		// or updateDate first.
		int returned = db.getOTbyDate(aDate);
		db.close();
		return String.valueOf(returned);
	}
	/**
	 * Shows cached values only; callers must run calculateWorkingHours and
	 * calculateOvertime_thisMonth first for current figures.
	 */
	public void populate() {
		((TextView) view.findViewById(R.id.paidHrsTxtVal)	).setText(String.valueOf(getPaidHours()) + " Hrs");
		((TextView) view.findViewById(R.id.regHrsTxtVal)	).setText(Prefs.GetPreferences("regularHours") + " Hrs");
		((TextView) view.findViewById(R.id.OTTxtVal)		).setText(String.valueOf(getOvertime_this_month()) + " Hrs");
		((TextView) view.findViewById(R.id.extraHourTxtVal)	).setText(Prefs.GetPreferences("extraHours") + " Hrs");
	}

	public static int getPaidHours() {
		return paid_hours;
	}
	public static void setPaidHours(int paid_hours) {
		Overtime.paid_hours = paid_hours;
	}
	public static int getExtraHours() {
		return extra_hours;
	}
	public void setExtraHours(int extra_hours) {
		Overtime.extra_hours = extra_hours;
	}
	public int getOvertimeHours() {
		return overtime_hours;
	}
	public void setOvertimeHours(int overtime_hours) {
		this.overtime_hours = overtime_hours;
	}
	public static int getOvertime_this_month() {
		return overtime_this_month;
	}
	public static void setOvertime_this_month(int overtime_this_month) {
		Overtime.overtime_this_month = overtime_this_month;
	}
	public int getRegular_hours() {
		return regular_hours;
	}
	public void setRegular_hours(int regular_hours) {
		this.regular_hours = regular_hours;
	}
	public int getInside_day() {
		return inside_day;
	}
	public static void setInside_day(int inside_day) {
		Overtime.inside_day = inside_day;
	}
	public int getInside_month() {
		return inside_month;
	}
	public static void setInside_month(int inside_month) {
		Overtime.inside_month = inside_month;
	}
	public int getInside_year() {
		return inside_year;
	}
	public static void setInside_year(int inside_year) {
		Overtime.inside_year = inside_year;
	}
	public static void putPref(String key, String value, Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// An empty value is stored as "0", matching the default getPref returns for a missing key.
		if(value.equals("")) {value="0";}
		editor.putString(key, value);
		// commit writes synchronously before returning.
		editor.commit();
	}
	/**
	 * Reads the default shared preferences that putPref writes to, not the store that Prefs reads
	 * through PreferencesHelper.
	 */
	public static String getPref(String key, Context context) {

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(key, "0");
	}
}
