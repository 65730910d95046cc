package com.belroto.meb;

import android.view.View;

import unnamed.BookListAdapter2;

/**
 * Makes the row's book current, then shows the options for the adapter's mode.
 */
public class MyBookArrayAdapter$3 implements View.OnClickListener  {

	private BookListAdapter2 adapter; 
    private final int position;

    public MyBookArrayAdapter$3(BookListAdapter2 adapter, int pos) {
    	this.adapter = adapter;
    	position = pos;
    }

    @Override
    public void onClick(View v) {    	
    	int id = BookListAdapter2.getItems(adapter)[position].id;
    	MyBookActivity activity = (MyBookActivity) BookListAdapter2.getActivity(adapter);

        activity.setCurrentBookId(id);

        // The mode is read at click time, so a later change to readOnly takes effect without
        // rebinding.
        if (adapter.readOnly)
        	activity.confirmDeleteBooks(false);
        else
        	activity.confirmDeleteBooks(false);
    }
}
