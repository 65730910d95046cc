package com.belroto.meb;

import android.view.View;

class MyBookActivity$5 implements View.OnClickListener {
    private MyBookActivity activity;

    /**
     * Constructor.
     */
    MyBookActivity$5(MyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    	// With nothing selected in the active layout, whether the selection is null or empty, no
    	// delete dialog is shown.
    	if((MyBookActivity.isShowAsList(activity) && (MyBookActivity.getListAdapter(activity).getSelectedItems() == null || MyBookActivity.getListAdapter(activity).getSelectedItems().size() == 0) ) ||
    		(!MyBookActivity.isShowAsList(activity) && (MyBookActivity.getGridAdapter(activity).getSelectedItems() == null || MyBookActivity.getGridAdapter(activity).getSelectedItems().size() == 0)) )
    		return;
    	

        
        MyBookActivity.getDeleteDialog(activity).show();

    }
}
