/*
 * Sets up the main layout's view pager with a fragment pager adapter that creates a new page
 * fragment for each of four positions. It also adds one options-menu item, and selecting that item
 * starts the preferences activity.
 */
package com.renveno.salary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Launcher: the four pages, swiped in the order Summary, Overtime, History, Deduction, and a menu
 * that opens the settings.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// Builds every page at once, so a page shown again is refreshed in setUserVisibleHint
		// rather than built anew.
		pager.setOffscreenPageLimit(3);
		// The fragment manager keeps the fragments it has built, so getItem runs only for a
		// position that has no fragment yet.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
					case 0:		return new Summary();
					case 1:		return new Overtime();
					case 2:		return new History();
					// Any position outside 0 to 2 gives Deduction, and getCount limits positions
					// to 0 through 3, so this branch is position 3.
					default:	return new Deduction();
				}
			}

			@Override
			public int getCount() {
				return 4;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Settings");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selection opens the settings, because the item id is never checked and this is the
		// only item added.
		startActivity(new Intent(this, AppPreferences.class));
		return true;
	}
}
