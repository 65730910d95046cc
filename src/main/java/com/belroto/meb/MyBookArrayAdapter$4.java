package com.belroto.meb;

import android.view.View;

import unnamed.BookListAdapter2;

/**
 * Opens the row's book only in read-only mode. In edit mode the click does nothing.
 */
public class MyBookArrayAdapter$4 implements View.OnClickListener  {
	
	private BookListAdapter2 adapter; 
    private final int position;

    public MyBookArrayAdapter$4(BookListAdapter2 adapter, int pos) { 
    	this.adapter = adapter;
    	position = pos;
    }

    @Override
    public void onClick(View v) {
        if (adapter.readOnly) {
            // The lookups sit inside the branch, so edit-mode clicks never read the items or the
            // activity.
            int id = BookListAdapter2.getItems(adapter)[position].id;
            MyBookActivity activity = (MyBookActivity) BookListAdapter2.getActivity(adapter);

            activity.setCurrentBookId(id);
            activity.openBook(id);
        }
    }
}
