/*
 * Before each test, saves one 4-hour entry for 03/07/2026 and opens the activity on the Overtime
 * page. Each test presses the page's buttons, idling the main looper after every click, and reads
 * back labels, toasts and the database. Together they cover the date picker, the 0 to 16 hour
 * limits, adding, adjusting and deleting an entry, and editing regular and extra hours.
 */
package com.renveno.salary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OvertimeTest {
	/**
	 * Read when the test object is made, before the activity starts, so it gives the date the page
	 * opens on.
	 */
	private final Calendar now = Calendar.getInstance();
	private final String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(now.getTime());
	private DatabaseHandler db;
	private MainActivity activity;

	@Before
	public void openOvertimePage() {
		db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.addOT(new OT(2026, 3, 7, 4, "03/07/2026"));
		activity = Robolectric.setupActivity(MainActivity.class);
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTodayThenThePickedDateWithItsHours() {
		assertEquals(today, text(R.id.dateLable));
		// The only saved entry is on 03/07/2026, so today shows 0 hours unless the run falls on
		// that day.
		assertEquals("0", text(R.id.OTLable));

		click(R.id.changeDate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 2 is March and the label reads 03/07/2026.
		picker.getDatePicker().updateDate(2026, 2, 7);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("03/07/2026", text(R.id.dateLable));
		// Picking a date that already has an entry loads its 4 saved hours into the counter.
		assertEquals("4", text(R.id.OTLable));
	}

	@Test
	public void plusAndMinusKeepTheHoursWithin0And16() {
		// Minus at 0 stays at 0, and 21 presses of plus in all stop at 16.
		click(R.id.decreaseHours);
		assertEquals("0", text(R.id.OTLable));
		click(R.id.increaseHours);
		assertEquals("1", text(R.id.OTLable));
		for (int i = 0; i < 20; i++) click(R.id.increaseHours);
		assertEquals("16", text(R.id.OTLable));
	}

	@Test
	public void addInsertsRefusesZeroAdjustsAndDeletes() {
		int month = now.get(Calendar.MONTH) + 1, lastYear = now.get(Calendar.YEAR) - 1;
		// Saves an entry for the same month one year back. Paid hours must still read the number
		// of days in this month times 8, for example 31 × 8 = 248 Hrs.
		db.addOT(new OT(lastYear, month, 1, 5, String.format("%02d/01/%d", month, lastYear)));
		assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH) * 8 + " Hrs", text(R.id.paidHrsTxtVal));

		// Add with 0 hours on a date that has no entry is refused with a toast and saves nothing.
		click(R.id.addOTclick);
		assertEquals("Can't add 0 hour", ShadowToast.getTextOfLatestToast());
		assertFalse(db.isOTExist(today));

		for (int i = 0; i < 3; i++) click(R.id.increaseHours);
		click(R.id.addOTclick);
		assertEquals("3 hrs added", ShadowToast.getTextOfLatestToast());
		assertEquals(3, db.getOTbyDate(today));
		assertEquals("3 Hrs", text(R.id.OTTxtVal));

		for (int i = 0; i < 3; i++) click(R.id.increaseHours);
		// A second Add on the same date keeps a single entry and toasts that it was adjusted, and
		// OTTxtVal follows the stored 6 hours.
		click(R.id.addOTclick);
		assertEquals("Overtime adjusted!", ShadowToast.getTextOfLatestToast());
		assertEquals(6, db.getOTbyDate(today));
		assertEquals("6 Hrs", text(R.id.OTTxtVal));

		for (int i = 0; i < 6; i++) click(R.id.decreaseHours);
		// Six presses of minus bring the counter to 0 from any start up to 6, and Add at 0 on a
		// date with an entry deletes that entry.
		click(R.id.addOTclick);
		assertEquals("Overtime deleted!", ShadowToast.getTextOfLatestToast());
		assertFalse(db.isOTExist(today));
		assertEquals("0 Hrs", text(R.id.OTTxtVal));
	}

	@Test
	public void changeAndSaveRegularAndExtraHours() {
		// Each row gives the Change/Save button, its edit field and the label it fills, so one
		// loop checks both regular and extra hours.
		int[][] fields = {{R.id.change1, R.id.regHourEditVal, R.id.regHrsTxtVal},
				{R.id.change2, R.id.extraHourEditVal, R.id.extraHourTxtVal}};
		for (int[] field : fields) {
			click(field[0]);
			assertEquals(View.VISIBLE, activity.findViewById(field[1]).getVisibility());
			assertEquals("0", text(field[1]));
			assertEquals("Save", text(field[0]));
			((TextView) activity.findViewById(field[1])).setText("8");
			click(field[0]);
			assertEquals("8 Hrs", text(field[2]));
			assertEquals("Change", text(field[0]));

			click(field[0]);
			assertEquals("8", text(field[1]));
			((TextView) activity.findViewById(field[1])).setText("");
			click(field[0]);
			assertEquals("0 Hrs", text(field[2]));
		}
	}

	private void click(int id) {
		click(activity.findViewById(id));
	}

	/**
	 * Idles the main looper after every click so posted updates and toasts land before the next
	 * assertion.
	 */
	private static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
