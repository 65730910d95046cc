package com.belroto.meb;

import android.view.View;

import unnamed.GridBookAdapter;

/**
 * The grid version of the row click: it makes the book current, then shows the options for the
 * adapter's mode.
 */
public class MyBookGridArrayAdapter$1 implements View.OnClickListener  {
	private GridBookAdapter adapter; 
    private final int position;

    public MyBookGridArrayAdapter$1(GridBookAdapter adapter, int pos) { 
    	this.adapter = adapter;
    	position = pos;
    }

    @Override
    public void onClick(View v) {
    	// The position must still be within the items array when the click happens.
    	int id = GridBookAdapter.getItems(adapter)[position].id;
    	MyBookActivity activity = (MyBookActivity) GridBookAdapter.getActivity(adapter);

        activity.setCurrentBookId(id);

        if (adapter.readOnly)
        	activity.confirmDeleteBooks(false);
        else
        	activity.confirmDeleteBooks(false);
    }
}
