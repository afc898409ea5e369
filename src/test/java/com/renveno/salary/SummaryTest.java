/*
 * Before each test, stores salary, allowance and thrift settings, 8 regular and 4 extra hours, and
 * a 10-hour entry for today, then starts the activity. The tests check the derived SAR amounts to
 * two decimals and that the amounts follow settings changed while the page is open. They also
 * cover hours saved on the Overtime page, cleared or unreadable settings turning into 0, and the
 * GOSI field's effect on the total.
 */
package com.renveno.salary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SummaryTest {
	private final Calendar now = Calendar.getInstance();
	private SharedPreferences settings;
	private MainActivity activity;

	@Before
	public void openSummaryWithSettingsAndHours() {
		settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		settings.edit().putString("setting_salary", "10000").putBoolean("setting_shift_allowance", true)
				.putBoolean("setting_security_allowance", true).putString("settings_special_work_allowance", "5")
				.putString("settings_hardship_allowance", "10").putString("setting_transportation", "800")
				.putString("setting_TZA", "300").putString("settings_thirft_plan", "12").commit();
		PreferencesHelper hours = new PreferencesHelper(RuntimeEnvironment.getApplication());
		hours.SavePreferences("regularHours", "8");
		hours.SavePreferences("extraHours", "4");
		String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(now.getTime());
		// Stored months are 1-based, so Calendar's zero-based month is shifted by one.
		new DatabaseHandler(RuntimeEnvironment.getApplication()).addOT(new OT(now.get(Calendar.YEAR),
				now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 10, today));
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	@Test
	public void showsTheFiguresFromSettingsAndThisMonthsHours() {
		// Security is 15% of the 10000 salary, giving 1500. Special at 5% gives 500 and hardship
		// at 10% gives 1000, while transport and travel zone pass through as amounts.
		assertEquals("1500.00 SAR", text(R.id.securityTxtVal));
		assertEquals("500.00 SAR", text(R.id.specialTxtVal));
		assertEquals("1000.00 SAR", text(R.id.hardshipTxtVal));
		assertEquals("800.00 SAR", text(R.id.transportTxtVal));
		assertEquals("300.00 SAR", text(R.id.travelZoneTxtVal));
		// The regular rate is the yearly salary over 2920 hours, 120000 / 2920 = 41.10, and the
		// overtime rate is 1.5 times that, 61.64.
		assertEquals("41.10 SAR", text(R.id.regRateTxtVal));
		assertEquals("61.64 SAR", text(R.id.OTRateTxtVal));
		// Overtime this month is (10 logged + 4 extra) × 10000 × 0.0061644 = 863.02. Regular-hours
		// pay is 8 × 41.0959 = 328.77.
		assertEquals("863.02 SAR", text(R.id.overtimeThisMonthTxtVal));
		assertEquals("328.77 SAR", text(R.id.regularHoursThisMonthTxtVal));
		// A 12% thrift plan takes 10% of the salary as 1000, and the 2% above 10% shows separately
		// as 200.
		assertEquals("1000.00 SAR", text(R.id.thirftTxtVal));
		assertEquals("200.00 SAR", text(R.id.addThirfTxtVal));
		// GOSI starts at 0 because no value has been saved for it.
		assertEquals("0.00 SAR", text(R.id.GOSITxtVal));
		int paidHours = now.getActualMaximum(Calendar.DAY_OF_MONTH) * 8;
		// Shift allowance is 10% of the hourly rate times all hours: paid hours plus 4 extra plus
		// 10 logged. In a 30-day month that is 41.0959 × 254 × 0.1 = 1043.84, and the 0.006 delta
		// covers the shown rounding.
		assertEquals(120000.0 / 2920 * (paidHours + 4 + 10) * 0.1, amount(R.id.ShiftTxtVal), 0.006);

		// The total must equal the salary plus every shown earning, minus both thrift amounts. The
		// 0.03 delta absorbs the rounding of the summed two-decimal figures.
		double income = 10000;
		for (int id : new int[] {R.id.ShiftTxtVal, R.id.specialTxtVal, R.id.hardshipTxtVal, R.id.securityTxtVal,
				R.id.transportTxtVal, R.id.travelZoneTxtVal, R.id.overtimeThisMonthTxtVal,
				R.id.regularHoursThisMonthTxtVal}) {
			income += amount(id);
		}
		assertEquals(income - 1000 - 200, amount(R.id.totalSalaryTxtVal), 0.03);
	}

	@Test
	public void followsChangedSettingsSavedHoursAndClearedSettings() {
		// Committing while the activity is open must update the page at once, so 15% of 12000
		// gives 1800.
		settings.edit().putString("setting_salary", "12000").commit();
		assertEquals("1800.00 SAR", text(R.id.securityTxtVal));

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// The Overtime page opens on today with its 10 saved hours, so plus and Add store 11.
		// Summary then shows (11 + 4) × 12000 × 0.0061644 = 1109.59.
		click(R.id.increaseHours);
		click(R.id.addOTclick);
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.format("%.2f SAR", (11 + 4) * 12000 * 0.0061644), text(R.id.overtimeThisMonthTxtVal));

		for (String key : new String[] {"setting_salary", "setting_transportation", "setting_TZA",
				"settings_special_work_allowance", "settings_hardship_allowance", "settings_thirft_plan"}) {
			// Clearing a setting stores "0" in its place, so later reads parse a number rather
			// than empty text.
			settings.edit().putString(key, "").commit();
			assertEquals("0", settings.getString(key, null));
		}
		assertEquals("0.00 SAR", text(R.id.regRateTxtVal));
		assertEquals("0.00 SAR", text(R.id.transportTxtVal));
		assertEquals("0.00 SAR", text(R.id.travelZoneTxtVal));
		// A lone dot, which does not parse, is also replaced by 0. Setting the salary back to
		// 10000 restores the 41.10 rate.
		settings.edit().putString("setting_salary", "10000").putString("settings_hardship_allowance", ".").commit();
		assertEquals("0", settings.getString("settings_hardship_allowance", null));
		assertEquals("0.00 SAR", text(R.id.hardshipTxtVal));
		assertEquals("41.10 SAR", text(R.id.regRateTxtVal));
	}

	@Test
	public void thriftUpTo10PercentAndAllowancesSwitchedOff() {
		// At 8% the thrift is 800 with no extra part, and the turned-off shift and security
		// allowances read 0.
		settings.edit().putString("settings_thirft_plan", "8").putBoolean("setting_shift_allowance", false)
				.putBoolean("setting_security_allowance", false).commit();
		assertEquals("800.00 SAR", text(R.id.thirftTxtVal));
		assertEquals("0.00 SAR", text(R.id.addThirfTxtVal));
		assertEquals("0.00 SAR", text(R.id.ShiftTxtVal));
		assertEquals("0.00 SAR", text(R.id.securityTxtVal));
	}

	@Test
	public void gosiIsChangedSavedAndTakenFromTheTotal() {
		// The total is read before GOSI is set, so the saved 250 must come off it exactly, within
		// rounding.
		double total = amount(R.id.totalSalaryTxtVal);
		click(R.id.change3);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.GOSIEditVal).getVisibility());
		assertEquals("0", text(R.id.GOSIEditVal));
		assertEquals("Save", text(R.id.change3));
		((TextView) activity.findViewById(R.id.GOSIEditVal)).setText("250");
		click(R.id.change3);
		assertEquals("250.00 SAR", text(R.id.GOSITxtVal));
		assertEquals("Change", text(R.id.change3));
		assertEquals(total - 250, amount(R.id.totalSalaryTxtVal), 0.011);

		click(R.id.change3);
		((TextView) activity.findViewById(R.id.GOSIEditVal)).setText("");
		click(R.id.change3);
		assertEquals("0.00 SAR", text(R.id.GOSITxtVal));

		click(R.id.change3);
		((TextView) activity.findViewById(R.id.GOSIEditVal)).setText(".");
		click(R.id.change3);
		assertEquals("0.00 SAR", text(R.id.GOSITxtVal));
		assertEquals("Change", text(R.id.change3));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Relies on every amount label being a plain decimal followed by " SAR".
	 */
	private double amount(int id) {
		return Double.parseDouble(text(id).replace(" SAR", ""));
	}
}
