/*
 * Builds the settings screen from the preferences XML and wires up the delete-overtime-history
 * entry. A click first asks DatabaseHandler for the summed overtime. A zero total only shows a
 * toast; otherwise a YES/NO dialog appears, and YES wipes the Overtime table.
 */
package com.renveno.salary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class AppPreferences extends PreferenceActivity {
	DatabaseHandler db;
	ListView msgList;
	ArrayList<OT> overtimeList;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.preferences);
	    db = new DatabaseHandler(this);
	    
	    Preference button = findPreference("settings_delete_overtime_history");
	    button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	        public boolean onPreferenceClick(Preference preference) {
	        	// The test uses the total of all OT values, so records that sum to zero count as
	        	// nothing to delete.
	        	if(db.getOTbyAll() == 0)Toast.makeText(getApplication(), "No Overtime to delete", Toast.LENGTH_SHORT).show();
	        	else new AlertDialog.Builder(AppPreferences.this)
	    		.setTitle("WARNING!")
	    		.setMessage("ARE YOU SURE?")
	    		.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						db.deleteAllOT();
		        		Toast.makeText(getApplication(), "All Overtime records were deleted!", Toast.LENGTH_SHORT).show();
		        		db.close();
					}
				})
				.setNegativeButton("NO", null)
				.show();
	            // Returns false, so the click is not reported as handled; the toast or dialog is
	            // shown either way.
	            return false;
	        }
	    });
	    
	}
}
