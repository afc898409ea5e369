/*
 * Starts the main activity with no settings or hours and checks that the total reads 0.00 SAR and
 * that the banner is present. It then jumps between pages out of order to check each position's
 * fragment class and built view. Finally it checks that the Settings item starts the preferences
 * activity.
 */
package com.renveno.salary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnSummaryReachesEveryPageAndOpensSettings() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("0.00 SAR", ((TextView) activity.findViewById(R.id.totalSalaryTxtVal)).getText().toString());
		// The banner here is the stub AdView, so this only checks that the layout places it.
		assertTrue(activity.findViewById(R.id.adView1) instanceof AdView);
		assertEquals(Summary.class, shownPage(activity).getClass());

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		Class<?>[] order = {Summary.class, Overtime.class, History.class, Deduction.class};
		// Jumping out of order, including skips of two pages, checks each position's class
		// whatever page came before it.
		for (int page : new int[] {2, 1, 3, 0}) {
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(order[page], shownPage(activity).getClass());
			assertTrue(shownPage(activity).getView() != null);
		}

		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("Settings", menu.getItem(0).getTitle().toString());
		// Selecting through the window, rather than calling onOptionsItemSelected, goes through
		// the activity's menu dispatch.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0).getItemId(), 0);
		assertEquals(AppPreferences.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The shown page is the fragment whose user-visible hint is set, since the pager marks only
	 * the current page visible. Returns null when no fragment has the hint.
	 */
	private static Fragment shownPage(MainActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment.getUserVisibleHint()) return fragment;
		}
		return null;
	}
}
