package com.belroto.meb;

import android.view.View;

class MyBookActivity$2 implements View.OnClickListener {
    private MyBookActivity activity;

    /**
     * Constructor.
     */
    MyBookActivity$2(MyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
		// Select all acts on whichever adapter matches the current layout, either the list or the
		// grid.
		if(MyBookActivity.isShowAsList(activity))
			MyBookActivity.getListAdapter(activity).selectAll();
		else
			MyBookActivity.getGridAdapter(activity).selectAll();
    	
    }
}
