package com.belroto.meb;

import android.content.Intent;
import android.view.View;

class MainTabViewActivity$4 implements View.OnClickListener {
    private MainTabViewActivity activity;

    /**
     * Constructor.
     */
    MainTabViewActivity$4(MainTabViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    	// Unverified "ABC" users are sent to student verification; everyone else toggles edit mode
    	// on a shelf tab.
    	if(("ABC".equals(GlobalVariables.BOOKSTORE_SITE) && GlobalVariables.userProfile.selected <=0))
    	{

			Intent intent = new Intent(activity, StudentVerificationActivity.class);
			
			activity.startActivityForResult (intent, 0);
    	}
    	else
    	{
	    	String tag = activity.tabHost.getCurrentTabTag();
	    	
			if(tag.equals("mybook") || tag.equals("archive") )
			{
				
				// The tag check ensures the child activity is a MyBookActivity before this cast.
				MyBookActivity myBookActivity = (MyBookActivity)activity.getLocalActivityManager().getActivity(tag);
				myBookActivity.toggleEditMode();
				
			}
    	}
    }
}
