/*
 * Click handler that shows the activity's move dialog once the adapter for the current mode, list
 * or grid, has at least one selected item.
 */
package com.belroto.meb;

import android.view.View;

class ShowMoveDialogClickListener implements View.OnClickListener {
    private MyBookActivity activity;

    /**
     * Constructor.
     */
    ShowMoveDialogClickListener(MyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    	// A null or empty selection from the adapter for the current mode makes the handler return
    	// early, so the dialog never opens with nothing chosen.
    	if((MyBookActivity.isListMode(activity) && (MyBookActivity.listAdapterOf(activity).getSelectedItems() == null || MyBookActivity.listAdapterOf(activity).getSelectedItems().size() == 0) ) ||
    		(!MyBookActivity.isListMode(activity) && (MyBookActivity.gridAdapterOf(activity).getSelectedItems() == null || MyBookActivity.gridAdapterOf(activity).getSelectedItems().size() == 0)) )
    		return;
    	

        
        MyBookActivity.getMoveDialog(activity).show();

    }
}
