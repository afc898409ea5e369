/*
 * Saves three entries out of date order and adds a fourth through the Overtime page. It then opens
 * History and checks that rows run newest date first, including today's 1-hour entry. Finally it
 * checks that the long-press menu's Delete removes both the row and its stored entry.
 */
package com.renveno.salary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@Test
	public void listsNewestFirstShowsNewEntriesAndDeletesOnLongPress() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.addOT(new OT(2026, 1, 5, 2, "01/05/2026"));
		db.addOT(new OT(2025, 12, 20, 5, "12/20/2025"));
		db.addOT(new OT(2026, 3, 2, 7, "03/02/2026"));
		// The entries are saved before the activity starts, so the History page must read them
		// when it is built.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// One press of plus and then Add saves 1 hour for today, the Overtime page's default date.
		activity.findViewById(R.id.increaseHours).performClick();
		activity.findViewById(R.id.addOTclick).performClick();
		// Showing History after the add checks that a page built earlier picks up the new entry
		// when it is shown again.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The expected rows put today first, so this assertion needs the run date to be later than
		// 03/02/2026.
		String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
		assertRows(list, today, "1 Hrs", "03/02/2026", "7 Hrs", "01/05/2026", "2 Hrs", "12/20/2025", "5 Hrs");

		// Child 2 is the third row, the 01/05/2026 entry. Its long press opens a context menu,
		// shown as a dialog with Delete as the first item.
		list.showContextMenuForChild(list.getChildAt(2));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Delete", menu.getAdapter().getItem(0).toString());
		menu.clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();

		assertRows(list, today, "1 Hrs", "03/02/2026", "7 Hrs", "12/20/2025", "5 Hrs");
		assertFalse(db.isOTExist("01/05/2026"));
		assertTrue(db.isOTExist("12/20/2025"));
	}

	/**
	 * Takes date and hours texts in pairs, one pair per row, so 8 texts mean 4 expected rows. Rows
	 * are read by child index, which matches the position only while every row is laid out from
	 * the top.
	 */
	private static void assertRows(ListView list, String... texts) {
		// Idles first so the list has laid out again after any data change.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(texts.length / 2, list.getAdapter().getCount());
		for (int i = 0; i < texts.length; i += 2) {
			assertEquals(texts[i], ((TextView) list.getChildAt(i / 2).findViewById(android.R.id.text1)).getText().toString());
			assertEquals(texts[i + 1], ((TextView) list.getChildAt(i / 2).findViewById(android.R.id.text2)).getText().toString());
		}
	}
}
