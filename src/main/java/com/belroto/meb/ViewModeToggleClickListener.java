/*
 * Click handler that switches the activity between list and grid display. It inverts the mode,
 * stores it in the profile and the activity, saves it as show_as_list (1 for list, 0 for grid) in
 * the current user's users row, and then calls applyViewMode.
 */
package com.belroto.meb;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

class ViewModeToggleClickListener implements View.OnClickListener {
    private MyBookActivity activity;

    /**
     * Constructor.
     */
    ViewModeToggleClickListener(MyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	GlobalVariables.userProfile.enabled = !MyBookActivity.isListMode(activity);
    	activity.listMode = GlobalVariables.userProfile.enabled;
    	// isListMode is read again after the update above, so show_as_list holds the new mode:
    	// leaving grid mode stores 1.
    	int show_as_list = MyBookActivity.isListMode(activity) ? 1 : 0 ;   		
    	GlobalVariables.logVerbose();
    	
    	String sqlcommand = "UPDATE users SET show_as_list = ? WHERE user_name = ?;";
        GlobalVariables.logVerbose();
    	
        SQLiteDatabase db = GlobalVariables.databaseHelper.getWritableDatabase();

    	db.execSQL(sqlcommand, new Object[] { show_as_list, GlobalVariables.userProfile.name });
    	
        db.close();
        activity.applyViewMode();
    }
}
