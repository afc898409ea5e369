/*
 * Wraps a private SharedPreferences store opened with a null name, returning stored strings with
 * "0" as the default and committing every write at once. The context constructor opens the store
 * immediately; the no-argument one leaves it null until onAttach runs, so calls made before then
 * fail.
 */
package com.renveno.salary;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceFragment;

public class PreferencesHelper extends PreferenceFragment {
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	public PreferencesHelper(Context context){
		sharedPreferences = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}
	public PreferencesHelper(){
	}
	@Override
	public void onAttach(Context context){
		super.onAttach(context);
		sharedPreferences = getActivity().getSharedPreferences((String) null, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	public String GetPreferences(String key) {
		return sharedPreferences.getString(key, "0");
	}

	public void SavePreferences(String key, String value) {
		this.editor.putString(key, value);
		this.editor.commit();
	}

	public void resetPreferences(){
		// Clears every key in this store, after which GetPreferences returns "0" for all of them.
		editor.clear();
		editor.commit();
	}
}
