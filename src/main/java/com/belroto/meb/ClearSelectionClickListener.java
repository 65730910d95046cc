/*
 * Click handler that clears the book selection in the adapter MyBookActivity currently shows: the
 * list adapter in list mode, the grid adapter otherwise.
 */
package com.belroto.meb;

import android.view.View;

class ClearSelectionClickListener implements View.OnClickListener {
    private MyBookActivity activity;

    /**
     * Constructor.
     */
    ClearSelectionClickListener(MyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
		if(MyBookActivity.isListMode(activity))
			MyBookActivity.listAdapterOf(activity).clearSelection();
		else
			MyBookActivity.gridAdapterOf(activity).clearSelection();
    }
}
