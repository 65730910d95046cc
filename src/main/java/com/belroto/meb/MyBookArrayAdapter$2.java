package com.belroto.meb;

import android.view.View;

import java.io.IOException;

import unnamed.BookListAdapter2;

/**
 * Loads the row's book and refreshes the view. The click is ignored while the adapter is
 * read-only.
 */
public class MyBookArrayAdapter$2 implements View.OnClickListener  {

	private BookListAdapter2 adapter;   
    private final int position;

    public MyBookArrayAdapter$2(BookListAdapter2 adapter, int pos)
    {
    	this.adapter = adapter;
    	position = pos;
    }

    @Override
    public void onClick(View v) {    	
    	int id = BookListAdapter2.getItems(adapter)[position].id;
        MyBookActivity activity = (MyBookActivity) BookListAdapter2.getActivity(adapter);
    	
        if (!adapter.readOnly)
        {
	        try {
	            // keeps the IOException handler valid
	            if (false) {
	                throw (IOException) null;
	            }
				// If loadBook throws an IOException, updateView is skipped and only the stack
				// trace is printed.
				activity.openBook(id);
		        activity.markNeedsRefresh(true);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    }
}
