/*
 * Opens the settings activity under Robolectric and checks the kind of each preference by its key.
 * It then toggles one checkbox and drives the delete-history item through three cases. With
 * nothing to delete it shows a toast and no dialog, No keeps the saved entry, and Yes removes it
 * and confirms with a toast.
 */
package com.renveno.salary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class AppPreferencesTest {

	@Test
	public void listsTheSettingsAndDeletesTheHistoryOnlyOnYes() {
		AppPreferences activity = Robolectric.setupActivity(AppPreferences.class);
		for (String key : new String[] {"setting_salary", "settings_special_work_allowance",
				"settings_hardship_allowance", "setting_transportation", "setting_TZA", "settings_thirft_plan"}) {
			assertTrue(key, activity.findPreference(key) instanceof EditTextPreference);
		}
		assertTrue(activity.findPreference("setting_shift_allowance") instanceof CheckBoxPreference);
		assertTrue(activity.findPreference("setting_security_allowance") instanceof CheckBoxPreference);
		// Clicking the checkbox from its default of off must store true under its key in the
		// default shared preferences.
		click(activity, "setting_shift_allowance");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("setting_shift_allowance", false));

		// With no entries saved, the item only shows a toast, and the null latest dialog proves
		// that no confirmation was opened.
		click(activity, "settings_delete_overtime_history");
		assertEquals("No Overtime to delete", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// One saved entry is enough to make the item ask for confirmation.
		db.addOT(new OT(2026, 3, 7, 4, "03/07/2026"));
		click(activity, "settings_delete_overtime_history");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("WARNING!", shadowOf(dialog).getTitle().toString());
		assertEquals("ARE YOU SURE?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Dialog button clicks post their work to the main looper, so the looper is drained before
		// the database is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(db.isOTExist("03/07/2026"));

		click(activity, "settings_delete_overtime_history");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("All Overtime records were deleted!", ShadowToast.getTextOfLatestToast());
		assertFalse(db.isOTExist("03/07/2026"));
	}

	/**
	 * Finds the row whose preference key matches and performs an item click on it, which is how a
	 * preference screen receives clicks. Matching by key rather than by position keeps the helper
	 * working if the screen's order changes.
	 */
	private static void click(AppPreferences activity, String key) {
		ListView list = activity.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
				list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
			}
		}
		// Runs whatever the click posted, such as a toast or a dialog, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
