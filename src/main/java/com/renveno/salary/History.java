package com.renveno.salary;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists saved overtime entries in reverse date order, with a long-press menu to delete an entry.
 */
public class History extends ListFragment 
{
	private View view;

	DatabaseHandler db;
	ListView msgList;
	ArrayList<OT> overtimeList;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    view = inflater.inflate(R.layout.fragment_history, container, false);
	    //get history list
		msgList = (ListView) view.findViewById(android.R.id.list);
		db = new DatabaseHandler(getActivity());
		
		overtimeList = (ArrayList<OT>) db.getOTAll();
		db.close();

		// Compares the year, month and day, not the MM/dd/yyyy date text. The reverse below then
		// puts the newest date first.
		Collections.sort(overtimeList, new Comparator<OT>() {
		    @Override
		    public int compare(OT lhs, OT rhs) {
		        return (lhs._year * 10000 + lhs._month * 100 + lhs._day) - (rhs._year * 10000 + rhs._month * 100 + rhs._day);

		    }
		});
		Collections.reverse(overtimeList);
		
		msgList.setAdapter(new CustomAdapter(overtimeList, getActivity()));//-->calling CustomAdapater class
		
		// A long press on a row opens the fragment_history_action menu.
		registerForContextMenu(msgList);
		return view;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
	{
	super.onCreateContextMenu(menu, v, menuInfo);
	MenuInflater inflater = getActivity().getMenuInflater();
	inflater.inflate(R.menu.fragment_history_action, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    switch (item.getItemId()) 
	    {
	    case R.id.action_delete:
	    
	    // info.position indexes overtimeList directly, because the adapter is built from this same
	    // list in this order.
	    String date = overtimeList.get(info.position).getDate();
	    overtimeList.remove(info.position);
	    // Deletes every stored row with this date, although only one list entry was removed.
	    db.deleteByDate(date);
	    db.close();
		
    	// A new adapter over the shortened list makes the view redraw.
    	msgList.setAdapter(new CustomAdapter(overtimeList, getActivity()));
    	return true;
	    	
	    default:
        return super.onContextItemSelected(item);
	    }
	}
	
	@Override
	public void onDestroyView()
	{
	    super.onDestroyView();
	    db.close();
	}
	
	//called when the fragment's visibility changes,
  	//with Boolean parameter for visibility state.
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) 
	{
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads from the database each time the page becomes visible, so entries saved elsewhere
        // show up. isVisible() skips a call made before onCreateView has set msgList.
        if (isVisibleToUser && isVisible())
        {
        	db = new DatabaseHandler(getActivity());
    		
    		overtimeList = (ArrayList<OT>) db.getOTAll();
    		Collections.sort(overtimeList, new Comparator<OT>() {
    		    @Override
    		    public int compare(OT lhs, OT rhs) {
    		        return (lhs._year * 10000 + lhs._month * 100 + lhs._day) - (rhs._year * 10000 + rhs._month * 100 + rhs._day);

    		    }
    		});
    		//reverse elements order
    		Collections.reverse(overtimeList);
    		msgList.setAdapter(new CustomAdapter(overtimeList, getActivity()));//-->calling CustomAdapater class
    		
    		db.close();
        }
    }
	
}
