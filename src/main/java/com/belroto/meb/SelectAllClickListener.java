/*
 * Click handler that calls selectAll on the adapter MyBookActivity currently shows: the list
 * adapter in list mode, the grid adapter otherwise.
 */
package com.belroto.meb;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
    private MyBookActivity activity;

    /**
     * Constructor.
     */
    SelectAllClickListener(MyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
		if(MyBookActivity.isListMode(activity))
			MyBookActivity.listAdapterOf(activity).selectAll();
		else
			MyBookActivity.gridAdapterOf(activity).selectAll();
    	
    }
}
