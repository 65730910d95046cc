package com.belroto.meb;

import android.view.View;

import unnamed.BookListAdapter2;

/**
 * Toggles selection of the book at a fixed row position: clicking the selected book unselects it,
 * and clicking any other book selects it.
 */
public class MyBookArrayAdapter$1 implements View.OnClickListener  {

	private BookListAdapter2 adapter; 
	
    private final int position;

    public MyBookArrayAdapter$1(BookListAdapter2 adapter, int pos) { 
    	this.adapter = adapter;
    	position = pos;
    }

    @Override
    public void onClick(View v) {    	
    	// The id is read from the adapter's items at click time, so the position must still be
    	// within the array.
    	int id = BookListAdapter2.getItems(adapter)[position].id;
    	MyBookActivity activity = (MyBookActivity) BookListAdapter2.getActivity(adapter);

         if(activity.getCurrentDownloadId() == id) // if picked one equals to the currently on the button
         {
        	 activity.finishDownload(id);
         }
         else
         {	
        	 activity.startBookDownload(id);
         }
    }
}
