/*
 * Feeds a list view from a list of OT entries that it holds by reference. Each row reuses a
 * recycled view or inflates the platform's two-line item layout. The row's first line gets the
 * entry's date and its second line gets the hours followed by " Hrs".
 */
package com.renveno.salary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * History's rows: one per overtime entry, showing its date and its hours.
 */
public class CustomAdapter extends BaseAdapter {
	private ArrayList<OT> overtimeList;
	private LayoutInflater inflater;

	public CustomAdapter(ArrayList<OT> overtimeList, Context context) {
		// Holds the caller's list itself, so entries added to or removed from it change what
		// getCount and getView report.
		this.overtimeList = overtimeList;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return overtimeList.size();
	}

	public Object getItem(int position) {
		return overtimeList.get(position);
	}

	public long getItemId(int position) {
		// Row ids come from the entry's own id, not its position, so an id stays with its entry
		// when rows shift.
		return overtimeList.get(position).getID();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has the two-line layout, so only a fresh row is inflated. Both
		// lines are always set, so a reused row never keeps an older entry's text.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		OT ot = overtimeList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(ot.getDate());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(ot.getOT() + " Hrs");
		return convertView;
	}
}
