package com.belroto.meb;

import android.view.View;

import unnamed.GridBookAdapter;

/**
 * The grid version of the open click: it opens the book only when the adapter is read-only.
 */
public class MyBookGridArrayAdapter$2 implements View.OnClickListener  {
	
	private GridBookAdapter adapter;
    private final int position;

    public MyBookGridArrayAdapter$2(GridBookAdapter adapter, int pos) { 
    	this.adapter = adapter;
    	position = pos;
    }

    @Override
    public void onClick(View v) {

        if (adapter.readOnly) {
            // The lookups sit inside the branch, so edit-mode clicks never read the items or the
            // activity.
            int id = GridBookAdapter.getItems(adapter)[position].id;
            MyBookActivity activity = (MyBookActivity) GridBookAdapter.getActivity(adapter);

            activity.setCurrentBookId(id);
            activity.openBook(id);
        }
    }
}
