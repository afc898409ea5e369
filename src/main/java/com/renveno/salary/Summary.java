/*
 * Shows a monthly pay summary in a fragment. Base salary and settings come from the default shared
 * preferences, hour counts and a GOSI value from PreferencesHelper, and this month's overtime from
 * DatabaseHandler; from these it computes allowances, hourly rates, savings deductions and a net
 * total. onCreateView seeds missing preference values, computes every figure with getPreference
 * and writes them to the layout with populate. The same getPreference-then-populate pair runs
 * again when a shared preference changes, when the page becomes visible, or when a new GOSI value
 * is saved. Computed figures are held in fields between the two calls, so getPreference must run
 * before populate for the labels to be current.
 */
package com.renveno.salary;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class Summary extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener,
		View.OnClickListener {

	static final int ABOUT_DIALOG = 1;
	static final int SETTING_DIALOG = 2;

	/**
	 * Assigned in onCreateView and read by populate, setupButtonClickListeners and
	 * clickHandlerGOSI; being static, it refers to the layout inflated most recently by any
	 * instance.
	 */
	private static View view;

	private SharedPreferences preference;
	/**
	 * Created after the first getPreference and populate; used only by onSharedPreferenceChanged
	 * to overwrite a value that does not parse.
	 */
	private SharedPreferences.Editor mEditor;
	private DatabaseHandler db;
	/**
	 * Figures cached by getPreference and the calculate methods, then read by populate and
	 * theTotalSalary; each is zero until the first getPreference.
	 */
	private float shift_allowance = 0;
	private float special_operation_allowance = 0;
	private float hardship_allowance = 0;
	private float security_allowance = 0;
	private float transportation_allowance = 0;
	private float travelzone_allowance = 0;
	private float regular_hours_rate = 0;
	private float overtime_hours_rate = 0;
	private float thirft = 0;
	private float add_thirft = 0;
	private float repay_thirft;
	private float gosi = 0;
	private float salary = 0;
	private PreferencesHelper Prefs;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_summary, container, false);
		AdView mAdView = (AdView) view.findViewById(R.id.adView1);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Opened for each view and closed in onDestroyView; getOvertime_thisMonth queries it on
		// every recompute.
		db = new DatabaseHandler(getActivity());

		preference = PreferenceManager
				.getDefaultSharedPreferences(getActivity()
						.getApplicationContext());
		// The listener is live from here, so the writes in updatePreferences below can already
		// call onSharedPreferenceChanged; they only write "0", which parses, so the
		// not-yet-assigned mEditor is not reached.
		preference.registerOnSharedPreferenceChangeListener(this);
		Prefs = new PreferencesHelper(getActivity().getApplicationContext());
		// Defaults must exist before getPreference, which parses the hour counts and the travel
		// zone and transportation values as integers and would throw on an empty string.
		updatePreferences();
		getPreference();
		populate();
		mEditor = preference.edit();
		setupButtonClickListeners();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closed with the view; onCreateView opens a new handler and registers again.
		db.close();
		// Stops preference edits made while no view exists from running getPreference and populate
		// against the closed handler.
		preference.unregisterOnSharedPreferenceChangeListener(this);
	}

	protected void updatePreferences() {
		// Stays 1 if the package lookup fails, and the block below still runs.
		int versionCode = 1;
		PackageManager manager = getActivity().getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			versionCode = info.versionCode;
			Log.d("OK", String.valueOf(versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Each key that reads back empty is set to "0"; keys that already hold a value are left
		// unchanged, so relaunching does not reset user entries.
		if (versionCode > 2 || (versionCode < 5)) {

			if (Prefs.GetPreferences("extraHours").equals("")) {
				Prefs.SavePreferences("extraHours", "0");
			}
			if (Prefs.GetPreferences("regularHours").equals("")) {
				Prefs.SavePreferences("regularHours", "0");
			}
			if (preference.getString("setting_TZA", "").isEmpty()) {

				preference.edit().putString("setting_TZA", "0").commit();
			}
			if (preference.getString("setting_transportation", "").isEmpty()) {
				preference.edit().putString("setting_transportation", "0")
						.commit();
			}
		}
	}

	public void setupButtonClickListeners() {

		Button c3 = (Button) view.findViewById(R.id.change3);
		c3.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.change3:
			clickHandlerGOSI();
			break;

		default:
			break;
		}
	}

	/**
	 * Refreshes when the page becomes visible, so overtime saved to the database since the last
	 * populate shows up. isVisible() is false while the fragment has no attached view, which keeps
	 * populate from running without a layout.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isVisible()) {
			getPreference();
			populate();
		}
	}

	/**
	 * Recomputes every cached figure from the current stored values and returns the same
	 * preferences object it read. Salary is stored first because every later calculation reads it
	 * through getSalary.
	 */
	public SharedPreferences getPreference() {

		setSalary(Float.parseFloat(preference.getString("setting_salary", "0")));
		// The shift calculation also reads this month's overtime from the database and the
		// extra-hours count, and it stores the regular hours rate as a side effect.
		setShiftAllowance(calculateShiftAllowance(getSalary(),
				preference.getBoolean("setting_shift_allowance", false)));
		setSecurityAllowance(calculateSecurityAllowance(getSalary(),
				preference.getBoolean("setting_security_allowance", false)));
		setSpecialOperationAllowance(calculateAllowanceOnPCT(getSalary(),
				preference.getString("settings_special_work_allowance", "0")));
		setHardshipAllowance(calculateAllowanceOnPCT(getSalary(),
				preference.getString("settings_hardship_allowance", "0")));
		// These two values are parsed as integers, so a stored decimal such as "12.5" throws
		// NumberFormatException here.
		setTransportationAllowance(Integer.parseInt(preference.getString(
				"setting_transportation", "0")));
		setTravelzoneAllowance(Integer.parseInt(preference.getString(
				"setting_TZA", "0")));

		calculateOvertimeHourRate();
		calculateRegTimeRate();
		// Example: a salary of 10000 with a plan of 12 gives thirft 1000 and add_thirft 200.
		calculateThirft(Integer.parseInt(preference.getString(
				"settings_thirft_plan", "0")));
		// The stored GOSI text must parse as a float; clickHandlerGOSI always saves it in that
		// form.
		setGosi(Float.parseFloat(Prefs.GetPreferences("GOSI")));
		Log.d("getPreference", "getPreference");
		return preference;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// These keys are parsed as numbers in getPreference, so a cleared or non-numeric value
		// (a lone ".") is rewritten as "0" first. The rewrite fires this listener once more, and
		// that call stops here because the value is now a number.
		if (key.equals("setting_salary") || key.equals("setting_TZA")
				|| key.equals("setting_transportation") || key.equals("GOSI")
				|| key.equals("settings_special_work_allowance")
				|| key.equals("settings_hardship_allowance") || key.equals("settings_thirft_plan")) {
			try {
				Float.parseFloat(sharedPreferences.getString(key, "0"));
			} catch (NumberFormatException e) {
				mEditor.putString(key, "0").apply();
			}
		}
		// Runs for every key, not only the ones checked above, so any preference edit refreshes
		// all figures and labels.
		getPreference();
		populate();
		Log.d("r", "R");

	}

	/**
	 * Only replaces the instance that getPreference reads; the change listener stays registered on
	 * the instance from onCreateView.
	 */
	public void setPreference(SharedPreferences preference) {
		this.preference = preference;
	}

	/**
	 * The percentage is passed as text: 10000 with "5" gives 500. A PCT that does not parse throws
	 * NumberFormatException.
	 */
	public float calculateAllowanceOnPCT(float aSalary, String PCT) {
		return aSalary * (Float.parseFloat(PCT) / 100);
	}

	/**
	 * Gives 15 percent of the salary when the flag is set, for example 1500 on 10000. Otherwise it
	 * returns 0 without touching the field, and getPreference then sets the field from the
	 * returned value.
	 */
	public float calculateSecurityAllowance(float aSalary, boolean isSecurity) {
		float result = 0;
		if (isSecurity) {
			result = (15 * aSalary) / 100;
			setSecurityAllowance(result);
		}
		return result;
	}

	/**
	 * Ten percent of the regular hourly rate times the sum of Overtime.calculateWorkingHours and
	 * this month's extra and overtime hours. With a salary of 10000 the rate is about 41.10, so
	 * 160 hours in total give about 657.53.
	 */
	public float calculateShiftAllowance(float aSalary, boolean isShift) {
		float result = 0;
		if (isShift) {
			result = (float) ((calculateRegTimeRate() * (Overtime
					.calculateWorkingHours() + getExtraHours_thisMonth() + getOvertime_thisMonth())) * 0.1);

		}
		setShiftAllowance(result);
		return result;
	}

	/**
	 * Splits the plan percentage at 10: up to 10 percent goes to thirft with add_thirft at zero,
	 * and anything above 10 goes to add_thirft.
	 */
	public void calculateThirft(int aPCT) {

		// Zero also falls into the next branch, which sets the same zero values again, because
		// these checks are separate ifs rather than else-if.
		if (aPCT == 0) {
			setThirft(0);
			setAddThirft(0);
		}
		if (aPCT <= 10) {
			setThirft(calculateAllowanceOnPCT(getSalary(), String.valueOf(aPCT)));
			setAddThirft(0);
		}
		if (aPCT > 10) {
			int extraPCT = aPCT - 10;
			setThirft(calculateAllowanceOnPCT(getSalary(), String.valueOf(10)));
			setAddThirft(calculateAllowanceOnPCT(getSalary(), String.valueOf(extraPCT)));
		}

	}

	/**
	 * Spreads the annual salary over 40 hours times 73: a salary of 10000 gives 120000 / 2920,
	 * about 41.10 per hour. The result is also stored for populate.
	 */
	private float calculateRegTimeRate() {
		int working_hours = 8 * 5;
		float rate = (float) ((getSalary() * 12.0) / (working_hours * 73));
		setRegularHoursRate(rate);
		return rate;
	}

	/**
	 * A fixed multiple of the monthly salary: 10000 gives about 61.64 per hour. The result is also
	 * stored for populate.
	 */
	public float calculateOvertimeHourRate() {
		float result = (float) (getSalary() * 0.0061644);
		setOvertimeHoursRate(result);
		return result;

	}

	/**
	 * Overtime and extra hours are both paid at the overtime rate: 10 overtime and 2 extra hours
	 * on a salary of 10000 give 12 × 61.644, about 739.73. Each call queries the database again.
	 */
	public float calculateOvertimeThisMonth() {
		return (getOvertime_thisMonth() + getExtraHours_thisMonth())
				* calculateOvertimeHourRate();
	}

	/**
	 * The regularHours count from PreferencesHelper times the regular rate; 5 hours at about 41.10
	 * give about 205.48.
	 */
	public float calculateRegularHoursThisMonth() {
		return getRegularHours_thisMonth() * calculateRegTimeRate();
	}

	/**
	 * Throws NumberFormatException if the stored count is not a whole number; updatePreferences
	 * seeds "0", so a missing value reads as zero.
	 */
	public int getExtraHours_thisMonth() {
		return Integer.parseInt(Prefs.GetPreferences("extraHours"));
	}

	public int getRegularHours_thisMonth() {
		return Integer.parseInt(Prefs.GetPreferences("regularHours"));
	}

	/**
	 * Calendar.MONTH is zero-based, so one is added: March reads as 2 and is queried as 3. The
	 * handler must be open, so this works only between onCreateView and onDestroyView.
	 */
	public int getOvertime_thisMonth() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int thisMonth = cal.get(Calendar.MONTH) + 1;
		return db.getOTbyMonth(thisMonth, year);
	}


	/**
	 * Switches the GOSI row between display and edit, with the button's tag as the state: "1"
	 * opens the editor and "2" saves and closes it. Any other tag value does nothing.
	 */
	public void clickHandlerGOSI() {
		Button btn = (Button) view.findViewById(R.id.change3);
		EditText edit = (EditText) view.findViewById(R.id.GOSIEditVal);
		int value = Integer.valueOf(btn.getTag().toString());
		switch (value) {
		case 1:

			String text = Prefs.GetPreferences("GOSI");
			InputMethodManager mgr = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
			view.findViewById(R.id.GOSITxtVal).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.GOSIEditVal).setVisibility(View.VISIBLE);
			edit.setText(text);
			view.findViewById(R.id.change3).setTag("2");
			btn.setText("Save");
			break;

		case 2:
			String entered = edit.getText().toString();
			// An empty or non-numeric field (a lone ".") is saved as zero. Parsing and reformatting
			// stores "250" as "250.0".
			if (entered.equals("")) {
				entered = "0.0";
			}
			float amount;
			try {
				amount = Float.valueOf(entered);
			} catch (NumberFormatException e) {
				amount = 0;
			}
			// Saved through PreferencesHelper, after which getPreference and populate are called
			// directly, so the label and the total change at once.
			Prefs.SavePreferences("GOSI", String.valueOf(amount));
			getPreference();
			populate();
			Log.d("Out", "Out");

			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

			view.findViewById(R.id.GOSITxtVal).setVisibility(View.VISIBLE);
			view.findViewById(R.id.GOSIEditVal).setVisibility(View.INVISIBLE);
			// Back in display mode, the next click opens the editor again.
			view.findViewById(R.id.change3).setTag("1");
			btn.setText("Change");

			break;
		}

	}

	/**
	 * Gross pay minus deductions. Income is the base salary, all allowances and this month's
	 * overtime and regular-hours pay; the deductions are thirft, add_thirft and GOSI. Several
	 * getters return double, so the first group is summed as a double and then cast to float.
	 */
	public float theTotalSalary() {

		float income = (float) (getSalary() + getSpecialOperationAllowance()
				+ getHardshipAllowance() + getSecurityAllowance()
				+ getShiftAllowance() + getTransportationAllowance() + getTravelzoneAllowance())
				+ calculateOvertimeThisMonth()
				+ calculateRegularHoursThisMonth();

		float outcome = getThirft() + getAddThirft() + getGosi();
		return income - outcome;

	}

	/**
	 * @return the shift_allowance
	 */
	public double getShiftAllowance() {
		return shift_allowance;
	}

	/**
	 * @param shift_allowance
	 *            the shift_allowance to set
	 */
	public void setShiftAllowance(float shift_allowance) {
		this.shift_allowance = shift_allowance;
	}

	/**
	 * @return the special_operation_allowance
	 */
	public double getSpecialOperationAllowance() {
		return special_operation_allowance;
	}

	/**
	 * @param special_operation_allowance
	 *            the special_operation_allowance to set
	 */
	public void setSpecialOperationAllowance(float special_operation_allowance) {
		this.special_operation_allowance = special_operation_allowance;

	}

	/**
	 * @return the hardship_allowance
	 */
	public double getHardshipAllowance() {
		return hardship_allowance;
	}

	public void setHardshipAllowance(float hardship_allowance) {
		this.hardship_allowance = hardship_allowance;
	}

	/**
	 * @return the security_allowance
	 */
	public double getSecurityAllowance() {
		return security_allowance;
	}

	/**
	 * @param security_allowance
	 *            the security_allowance to set
	 */
	public void setSecurityAllowance(float security_allowance) {
		this.security_allowance = security_allowance;
	}

	/**
	 * @return the regular_hours_rate
	 */
	public float getRegularHoursRate() {
		return regular_hours_rate;
	}

	/**
	 * @param regular_hours_rate
	 *            the regular_hours_rate to set
	 */
	public void setRegularHoursRate(float regular_hours_rate) {
		this.regular_hours_rate = regular_hours_rate;
	}

	/**
	 * @return the overtime_hours_rate
	 */
	public float getOvertimeHoursRate() {
		return overtime_hours_rate;
	}

	/**
	 * @param overtime_hours_rate
	 *            the overtime_hours_rate to set
	 */
	public void setOvertimeHoursRate(float overtime_hours_rate) {
		this.overtime_hours_rate = overtime_hours_rate;
	}

	/**
	 * @return the transportation_allowance
	 */
	public float getTransportationAllowance() {
		return transportation_allowance;
	}

	/**
	 * @param transportation_allowance
	 *            the transportation_allowance to set
	 */
	public void setTransportationAllowance(float transportation_allowance) {
		this.transportation_allowance = transportation_allowance;
	}

	public float getTravelzoneAllowance() {
		return travelzone_allowance;
	}

	/**
	 * @param travelzone_allowance
	 *            the travelzone_allowance to set
	 */
	public void setTravelzoneAllowance(float travelzone_allowance) {
		this.travelzone_allowance = travelzone_allowance;
	}

	/**
	 * @return the thirft
	 */
	public float getThirft() {
		return thirft;
	}

	/**
	 * @param thirft
	 *            the thirft to set
	 */
	public void setThirft(float thirft) {
		this.thirft = thirft;
	}

	/**
	 * @return the add_thirft
	 */
	public float getAddThirft() {
		return add_thirft;
	}

	/**
	 * @param add_thirft
	 *            the add_thirft to set
	 */
	public void setAddThirft(float add_thirft) {
		this.add_thirft = add_thirft;
	}

	/**
	 * @return the repay_thirft
	 */
	public float getRepayThirft() {
		return repay_thirft;
	}

	/**
	 * @param repay_thirft
	 *            the repay_thirft to set
	 */
	public void setRepayThirft(float repay_thirft) {
		this.repay_thirft = repay_thirft;
	}

	/**
	 * @return the gosi
	 */
	public float getGosi() {
		return gosi;
	}

	/**
	 * @param gosi
	 *            the gosi to set
	 */
	public void setGosi(float gosi) {
		this.gosi = gosi;
	}

	/**
	 * @return the salary
	 */
	public float getSalary() {
		return salary;
	}

	/**
	 * @param salary
	 *            the salary to set
	 */
	public void setSalary(float salary) {
		this.salary = salary;
	}

	/**
	 * Writes each figure with two decimals and a " SAR" suffix. The rate and allowance labels use
	 * the cached fields, while the monthly overtime, regular-hours and total labels are computed
	 * here, which queries the database again. String.format uses the default locale, so the
	 * decimal separator follows the device setting.
	 */
	public void populate() {

		((TextView) view.findViewById(R.id.ShiftTxtVal)).setText(String
				.format("%.2f", getShiftAllowance()) + " SAR");
		((TextView) view.findViewById(R.id.specialTxtVal)).setText(String
				.format("%.2f", getSpecialOperationAllowance()) + " SAR");
		((TextView) view.findViewById(R.id.hardshipTxtVal)).setText(String
				.format("%.2f", getHardshipAllowance()) + " SAR");
		((TextView) view.findViewById(R.id.securityTxtVal)).setText(String
				.format("%.2f", getSecurityAllowance()) + " SAR");
		((TextView) view.findViewById(R.id.transportTxtVal)).setText(String
				.format("%.2f", getTransportationAllowance()) + " SAR");
		((TextView) view.findViewById(R.id.travelZoneTxtVal)).setText(String
				.format("%.2f", getTravelzoneAllowance()) + " SAR");
		((TextView) view.findViewById(R.id.regRateTxtVal)).setText(String
				.format("%.2f", getRegularHoursRate()) + " SAR");
		((TextView) view.findViewById(R.id.OTRateTxtVal)).setText(String
				.format("%.2f", getOvertimeHoursRate()) + " SAR");
		((TextView) view.findViewById(R.id.overtimeThisMonthTxtVal))
				.setText(String.format("%.2f", calculateOvertimeThisMonth())
						+ " SAR");
		((TextView) view.findViewById(R.id.regularHoursThisMonthTxtVal))
				.setText(String
						.format("%.2f", calculateRegularHoursThisMonth())
						+ " SAR");

		((TextView) view.findViewById(R.id.thirftTxtVal)).setText(String
				.format("%.2f", getThirft()) + " SAR");

		((TextView) view.findViewById(R.id.addThirfTxtVal)).setText(String
				.format("%.2f", getAddThirft()) + " SAR");

		((TextView) view.findViewById(R.id.GOSITxtVal)).setText(String.format(
				"%.2f", getGosi()) + " SAR");

		((TextView) view.findViewById(R.id.totalSalaryTxtVal)).setText(String
				.format("%.2f", theTotalSalary()) + " SAR");

	}
}
