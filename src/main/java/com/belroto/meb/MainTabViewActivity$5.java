package com.belroto.meb;

import android.content.DialogInterface;

/**
 * This dialog listener does nothing when clicked, and its fields are never set.
 */
class MainTabViewActivity$5 implements DialogInterface.OnClickListener {
	private String message;
	private MainTabViewActivity activity;
	
    /**
     * Constructor.
     */
    MainTabViewActivity$5() {
    }
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	
    	
        
    }
}
