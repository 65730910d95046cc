/*
 * Runs the main tabbed screen. It builds the shelf, archive, site-specific web or wish-list, and
 * setting tabs, keeps a title line and an edit button in step with the current tab, and launches
 * the store, profile and password screens. The user profile lives in GlobalVariables.userProfile:
 * onRetainNonConfigurationInstance hands it to the next instance and clears it, and onCreate or
 * onResume restore it before anything reads it. The edit button either opens student verification
 * (site "ABC" with userProfile.selected at or below zero) or toggles edit mode on the
 * MyBookActivity shown in the shelf or archive tab. onResume also refreshes or reloads that
 * MyBookActivity and rebuilds the title from the current tab tag.
 */
package com.belroto.meb;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.BookListParams;
import unnamed.ResizeOnPreDrawListener;
import unnamed.TabChangeListener;

public class MainTabViewActivity extends TabActivity {

	private TextView titleView;
	private Button getFreeBookButton;
	public TabHost tabHost;
	/**
	 * Set true by onResume when the current tab hosts a MyBookActivity, and false otherwise.
	 */
	private boolean myBookTabActive = false;
	public Button editButton;
	public TabWidget tabWidget;
	public ImageView tabImageView;
	
	// always marks the shelf tab as active, whatever value is passed
	public static void setMyBookTabActive(MainTabViewActivity activity, boolean active) {
		activity.myBookTabActive = true;
	}
	
	public static boolean isMyBookTabActive(MainTabViewActivity activity) {
		return activity.myBookTabActive;
	}
	
	public static TextView getTitleView(MainTabViewActivity activity) {
		return activity.titleView;
	}
	
	/**
	 * Refreshes the edit button. In verification mode it reads "Student Verification" and is
	 * shown. Otherwise it reads "Done" when the shelf or archive MyBookActivity is in edit mode
	 * and "Edit" in every other case, and it is made invisible.
	 */
	public final void updateEditButton() {
		if(("ABC".equals(GlobalVariables.BOOKSTORE_SITE) && GlobalVariables.userProfile.selected <=0))
		{
			editButton.setText("Student Verification");
			// The starting 12 is always replaced: 16 on tablets and 9 on phones here, 20 and 12 in
			// the other branch.
			int fontSize = 12;
			if(GlobalVariables.isTabletScreen(this)){
				fontSize = 16;
			}
			else{
				fontSize = 9;
			}
			editButton.setTextSize(fontSize);
			editButton.setVisibility(View.VISIBLE);
		}
		else{
    		boolean isShowAsList = false;
    		
	    	if(tabHost != null)
	    	{
	    		String tabName = tabHost.getCurrentTabTag();
	    		if(tabName.equals("mybook") || tabName.equals("archive") )
				{
		    		// Looks up the child activity by its tab tag; the cast to MyBookActivity
		    		// relies on both shelf tags hosting that class, as set up in onCreate.
		    		Activity localActivity = (Activity) getLocalActivityManager().getActivity(tabName);
	
		    		if(localActivity != null)
		    		{
		    			isShowAsList = ((MyBookActivity)localActivity).isEditMode();
		    		}
				}
	    	}
	    	else
	    	{
	    		isShowAsList = false;
	    	}
	    	
    		if(isShowAsList)
    		{
    			editButton.setText("Done");
    		}
    		else
    		{
    			editButton.setText("Edit");
    		}
			int fontSize = 12;
			if(GlobalVariables.isTabletScreen(this)){
				fontSize = 20;
			}
			else{
				fontSize = 12;
			}
			editButton.setTextSize(fontSize);
			editButton.setVisibility(View.INVISIBLE);
		}

	}
	
	public final void showToast(String txt) 
	{
		Toast toast = Toast.makeText(this, txt, Toast.LENGTH_LONG);
		// Centres the toast, shifting it by half of its default x and y offsets.
		toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
		toast.show();
	}	
	/**
	 * Follows the same label and font rules as updateEditButton, but always leaves the button
	 * visible.
	 */
	public final void showEditButton() {
		if(("ABC".equals(GlobalVariables.BOOKSTORE_SITE) && GlobalVariables.userProfile.selected <=0))
		{
			editButton.setText("Student Verification");
			int fontSize = 12;
			if(GlobalVariables.isTabletScreen(this)){
				fontSize = 16;
			}
			else{
				fontSize = 9;
			}
			editButton.setTextSize(fontSize);
		}
		else{
    		boolean isShowAsList = false;
    		
	    	if(tabHost != null)
	    	{
	    		String tabName = tabHost.getCurrentTabTag();
	    		if(tabName.equals("mybook") || tabName.equals("archive") )
				{
		    		Activity localActivity = (Activity) getLocalActivityManager().getActivity(tabName);
	
		    		if(localActivity != null)
		    		{
		    			isShowAsList = ((MyBookActivity)localActivity).isEditMode();
		    		}
				}
	    	}
	    	else
	    	{
	    		isShowAsList = false;
	    	}
	    	
    		if(isShowAsList)
    		{
    			editButton.setText("Done");
    		}
    		else
    		{
    			editButton.setText("Edit");
    		}
			int fontSize = 12;
			if(GlobalVariables.isTabletScreen(this)){
				fontSize = 20;
			}
			else{
				fontSize = 12;
			}
			editButton.setTextSize(fontSize);
		}

		editButton.setVisibility(View.VISIBLE);
	}
	
    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected; otherwise it logs and returns false.
     */
    public final boolean isNetworkAvailable()
    {
       ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
             if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                     return true;
             }
             Log.v("ASKActivity", "---- No Internet Connection Detected! ----");
             return false;
    }

	/**
	 * Opens the store screen after two guards, each of which shows a toast and returns: first no
	 * network, then GlobalVariables.isLoading being false.
	 */
	public final void openGetFreeBook()
	{   	
		GlobalVariables.logDebug();
    	
		if(!isNetworkAvailable())
		{			
			// The NIP site gets its own offline message text.
			if(GlobalVariables.BOOKSTORE_SITE.equals("NIP"))
				showToast("Internet connection appears to be offline \nไม่สามารถเชื่อมต่ออินเทอร์เน็ตได้" );
			else
				showToast("No internet connection. Cannot open Get Free Book" );
			return;
		}
		
		if(!GlobalVariables.isLoading)
		{
			showToast("Unable to connect to server. Cannot open Get Free Book" );
			return;
		}
    	
    	String tag = tabHost.getCurrentTabTag();
    	Activity localActivity = (Activity) getLocalActivityManager().getActivity(tag);
	
    
    	// Before leaving for the store, a shelf or archive tab has resetEditMode(true) called on
    	// its MyBookActivity.
    	if(tag.equals("mybook") || tag.equals("archive") ){
    		((MyBookActivity)localActivity).resetEditMode(true);
    		
    	}

	    Intent intent = new Intent (this, StoreTabViewActivity.class);
	    // These extras pick the store's starting page: cache "feature", page id 0, section
	    // "newentry", shown under the name "New Entry".
	    intent.putExtra("pageCache", "feature");
	    intent.putExtra("pageId", 0);
	    intent.putExtra("tabSection", "newentry");
	    intent.putExtra("pageName", "New Entry");
	    
    	startActivityForResult (intent, 0);

	}
	
    /**
     * Starts EditProfileActivity, except on CUB and NIP, where a WebViewClientActivity loads the
     * page given in the "url" extra; the NIP page is addressed by userProfile.label.
     */
    public final void openEditProfile() {
    	GlobalVariables.logDebug();
    	Intent intent = new Intent(getApplicationContext(), EditProfileActivity.class);
   		if(GlobalVariables.BOOKSTORE_SITE.equals("CUB"))
   		{
   			intent = new Intent(getApplicationContext(), WebViewClientActivity.class);
   			intent.putExtra("url", "https://secure.campus-store.example/e-book/EditProfile_app_ebook.php");
   		}
   		if(GlobalVariables.BOOKSTORE_SITE.equals("NIP"))
   		{
   			intent = new Intent(getApplicationContext(), WebViewClientActivity.class);
   			intent.putExtra("url", "https://www.reader-shop.example/ereader/member-edit-profile/" + GlobalVariables.userProfile.label);
   		}
    	startActivityForResult(intent, 0);
    }
    
    /**
     * Uses the same site switch as openEditProfile, with ChangePasswordActivity as the default;
     * here the NIP page is addressed by userProfile.name.
     */
    public final void openChangePassword() {
    	GlobalVariables.logDebug();
    	Intent intent = new Intent(getApplicationContext(), ChangePasswordActivity.class);
    	if(GlobalVariables.BOOKSTORE_SITE.equals("CUB"))
    	{
    		intent = new Intent(getApplicationContext(), WebViewClientActivity.class);
    		intent.putExtra("url", "https://secure.campus-store.example/e-book/ChangePass.php");
    	}
    	if(GlobalVariables.BOOKSTORE_SITE.equals("NIP"))
    	{
    		intent = new Intent(getApplicationContext(), WebViewClientActivity.class);
    		intent.putExtra("url", "https://www.reader-shop.example/ereader/member-change-password/" + GlobalVariables.userProfile.name);
    	}
    	startActivityForResult(intent, 0);
    }
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalVariables.logDebug();
        
        // Stored globally first, so from here on GlobalVariables.mainTabActivity refers to this
        // instance.
        GlobalVariables.mainTabActivity = this;
        boolean tempUser = GlobalVariables.isTempUser;
        
        if(GlobalVariables.isTabletScreen(this))
        	setContentView(R.layout.maintabview_ui_layout_large_screen);
        else
        	setContentView(R.layout.maintabview_ui_layout);

        titleView = (TextView) findViewById(R.id.mainScreenTitle);
        getFreeBookButton = (Button) findViewById(R.id.freebook_button);
        getFreeBookButton.setText("Get Free Book");
        editButton = (Button) findViewById(R.id.edit_button);
        titleView.setSelected(true);


    	
    	// The profile is recovered in order: first the object handed over by
    	// onRetainNonConfigurationInstance after a configuration change, then loadUserProfile. If
    	// both give nothing, the activity finishes before building any tabs.
    	if(GlobalVariables.userProfile == null)
    	{
    		Object retained = getLastNonConfigurationInstance();
	    	if(retained != null)
	    	{
	    		GlobalVariables.userProfile = (BookListParams) retained;
	    	}
	    	else
	    	{
	    		GlobalVariables.loadUserProfile(this);
	    		
	    		if(GlobalVariables.userProfile == null)
	    		{
		    		GlobalVariables.logDebug();
		    		MainTabViewActivity.this.finish();
		    		return;
	    		}
	    	}
    	}
    	
    	
    	// Title rules: temp users get "My Shelf". On NIP the firstname column of the matching
    	// users row is used, with "My Shelf" when the row or the name is missing. Other sites use
    	// userProfile.name, so the name "reader" gives "reader's Shelf".
    	String displayName = GlobalVariables.userProfile.name + "'s Shelf";
    	if(GlobalVariables.isTempUser) {
    		displayName = "My Shelf";
    	}
    	else
    	{
    		if(GlobalVariables.userProfile != null)
    		{
		    	if(GlobalVariables.BOOKSTORE_SITE.equals("NIP"))
		    	{
			    	SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();
	
	
					Cursor userCursor = db.rawQuery("SELECT * FROM users WHERE user_name = ?", new String[] { GlobalVariables.userProfile.name });
					
					if (userCursor.moveToFirst()) {
						String firstname = userCursor.getString(userCursor.getColumnIndex("firstname"));
						GlobalVariables.logTrace();
						if( firstname != null)
						{
							displayName = firstname + "'s Shelf";
						}
						else
						{
					    	displayName = "My Shelf";	
						}
					}
					else
					{
						displayName = "My Shelf";
					}
	
					userCursor.close();
					db.close();
		    	}
		    	else
		    	{
		    		displayName = GlobalVariables.userProfile.name + "'s Shelf";
		    	}
    		}
    	}
    	
        Display display = getWindowManager().getDefaultDisplay(); 
        int width = display.getWidth();
        int height = display.getHeight();
   		titleView.setText(displayName);
    		        
        Resources res = getResources(); // Resource object to get Drawables
        tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;  // Resusable TabSpec for each tab
        Intent intent = new Intent().setClass(this, MyBookActivity.class);

        // On SDK 11 and later, for the CUB site, a pre-draw listener is attached to the tab strip;
        // tabWidget and tabImageView are assigned only in this branch and stay null otherwise.
        if(Build.VERSION.SDK_INT >= 11 && GlobalVariables.BOOKSTORE_SITE.equals("CUB"))
        {
        	tabWidget = tabHost.getTabWidget();	
        	tabImageView = (ImageView)findViewById(R.id.indicator_slider);

        	 tabWidget.getViewTreeObserver().addOnPreDrawListener(
    		        new ResizeOnPreDrawListener(this) );
        }

        // Create an Intent to launch an Activity for tabs.
        
        if(Build.VERSION.SDK_INT < 11 || GlobalVariables.isTabletScreen(this.getBaseContext()))
        {
            // Before SDK 11 and on tablets, each tab shows a text label plus an icon; otherwise
            // the label is null and only the icon is given. Every tab added below follows this
            // rule.
            spec = tabHost.newTabSpec("mybook").setIndicator("My Shelf",
                          res.getDrawable(R.drawable.mybook_tab))
                      .setContent(intent);
            tabHost.addTab(spec); 
        }
        else
        {
            spec = tabHost.newTabSpec("mybook").setIndicator(null,
                    res.getDrawable(R.drawable.mybook_tab))
                  .setContent(intent);
            tabHost.addTab(spec); 
        }

        // Do the same for the other tabs
        Intent intentArchive = new Intent().setClass(this, MyBookActivity.class);
        // The archive tab runs the same MyBookActivity and differs from the shelf tab only by the
        // isInArchive extra set to true.
        intentArchive.putExtra("isInArchive", true);
        
        if(Build.VERSION.SDK_INT < 11 || GlobalVariables.isTabletScreen(this.getBaseContext()))
        {
	        spec = tabHost.newTabSpec("archive").setIndicator("Archive",
	        			res.getDrawable(R.drawable.archive_tab))
	        		.setContent(intentArchive);      
	        tabHost.addTab(spec);
        }
        else
        {
        	spec = tabHost.newTabSpec("archive").setIndicator(null,
        			res.getDrawable(R.drawable.archive_tab))
        		.setContent(intentArchive);      
        	tabHost.addTab(spec);
        }
        
        
        
        // The tab set depends on the site. NIP gets a "wishlist" tab; every other site gets "web"
        // and "contact" tabs, both hosted by WebViewClientActivity with no extras.
        if(!GlobalVariables.BOOKSTORE_SITE.equals("NIP"))
        {
            Intent intent2 = new Intent().setClass(this, WebViewClientActivity.class);
            
            if(Build.VERSION.SDK_INT < 11 || GlobalVariables.isTabletScreen(this.getBaseContext()))
            {
	            spec = tabHost.newTabSpec("web").setIndicator("Website",
	                              res.getDrawable(R.drawable.internet_tab))
	                          .setContent(intent2);
	                tabHost.addTab(spec);        	
            }
            else
            {
	            spec = tabHost.newTabSpec("web").setIndicator(null,
	                    res.getDrawable(R.drawable.internet_tab))
	                .setContent(intent2);
	                tabHost.addTab(spec);        	
            }

            Intent intent3 = new Intent().setClass(this, WebViewClientActivity.class);
            
            if(Build.VERSION.SDK_INT < 11 || GlobalVariables.isTabletScreen(this.getBaseContext()))
            {
	            spec = tabHost.newTabSpec("contact").setIndicator("Contact", 
	                              res.getDrawable(R.drawable.shoppingcart_30x30))
	                          .setContent(intent3);
	                tabHost.addTab(spec);
            }
            else
            {
	            spec = tabHost.newTabSpec("contact").setIndicator(null, 
	                    res.getDrawable(R.drawable.shoppingcart_30x30))
	                .setContent(intent3);
	                tabHost.addTab(spec);            	
            }

        }else {
        	
			Intent intentWishList = new Intent().setClass(this, WishListActivity.class);
    			
    			if (Build.VERSION.SDK_INT < 11 || GlobalVariables.isTabletScreen(this.getBaseContext())) {
    				spec = tabHost.newTabSpec("wishlist")
    						.setIndicator("Wish list", res.getDrawable(R.drawable.shoppingcart_30x30))
    						.setContent(intentWishList);
                    tabHost.addTab(spec);
    			} else {
    				spec = tabHost.newTabSpec("wishlist")
    						.setIndicator(null, res.getDrawable(R.drawable.shoppingcart_30x30))
    						.setContent(intentWishList);
                    tabHost.addTab(spec);
    			}
            
        }
        
        // The "setting" tab is added last on every site.
        Intent intent4 = new Intent().setClass(this, SettingActivity.class);
        
        if(Build.VERSION.SDK_INT < 11 || GlobalVariables.isTabletScreen(this.getBaseContext()))
        {
	        spec = tabHost.newTabSpec("setting").setIndicator("Setting", 
	                          res.getDrawable(R.drawable.config_tab))
	                      .setContent(intent4);
	            tabHost.addTab(spec);
        }
        else
        {
            spec = tabHost.newTabSpec("setting").setIndicator(null, 
                    res.getDrawable(R.drawable.config_tab))
                .setContent(intent4);
                tabHost.addTab(spec);        	
        }

        // Index 0 is always the "mybook" tab, so the screen opens on the shelf.
        tabHost.setCurrentTab(0);

        tabHost.setOnTabChangedListener(new TabChangeListener(this));
        
        getFreeBookButton.setOnClickListener(new GetFreeBookClickListener(this));
        
        editButton.setOnClickListener(new EditButtonClickListener(this));

        // On SDK 11 and later tablets, each indicator's title text is set to size 18; the cast
        // needs every indicator view to contain android.R.id.title.
        if(Build.VERSION.SDK_INT >= 11 && GlobalVariables.isTabletScreen(this)){
    		TabWidget tw = tabHost.getTabWidget();
    		for (int i = 0; i < tw.getTabCount(); i++) {		    		      
	    		 GlobalVariables.logVerbose();		    		    
	    		 TextView tv = (TextView) tw.getChildAt(i).findViewById(android.R.id.title);					    		 
	    		 tv.setTextSize(18);			    		           
	    	}
        }
        
    	// Verification mode goes through showEditButton so the button is shown; otherwise
    	// updateEditButton sets the label and hides the button.
    	if(("ABC".equals(GlobalVariables.BOOKSTORE_SITE) && GlobalVariables.userProfile.selected <=0))
    	{
    		showEditButton();

    	}
    	else{
    		updateEditButton();
    		
    	}
    }
    
    @Override
    protected void onDestroy() {
    	GlobalVariables.logDebug();
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        GlobalVariables.logDebug();
        // this save the state of current tabView in myBook view
        String tag = tabHost.getCurrentTabTag();
		Activity act = getLocalActivityManager().getActivity(tag);
		GlobalVariables.logDebug();
		// When the current tab holds a MyBookActivity under the "mybook" tag, its skipSync flag is
		// set to true if it is not set already.
		if(act.getClass().getName().contains("MyBookActivity") && tag == "mybook")
		{
		
			MyBookActivity myBook = (MyBookActivity)act;
			if(!myBook.getSkipSync())
        	{

        		myBook.setSkipSync(true);
	
        	}
		}
    }

    @Override
    protected void onResume() {
    	
    	super.onResume();
    	// The profile is null after onRetainNonConfigurationInstance has cleared it, so it is
    	// reloaded before the checks below read it.
    	if(GlobalVariables.userProfile == null)
    	{
    		GlobalVariables.loadUserProfile(this);
    	}
        
		GlobalVariables.logDebug();	        
     
    	// Repeats the label and font rules of updateEditButton without changing the button's
    	// visibility.
    	if(("ABC".equals(GlobalVariables.BOOKSTORE_SITE) && GlobalVariables.userProfile.selected <= 0))
    	{
			editButton.setText("Student Verification");
			int fontSize = 12;
			if(GlobalVariables.isTabletScreen(this)){
				fontSize = 16;
			}
			else{
				fontSize = 9;
			}
			editButton.setTextSize(fontSize);
			editButton.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		boolean isShowAsList = false;
    		
	    	if(tabHost != null)
	    	{
	    		String tabName = tabHost.getCurrentTabTag();
	    		if(tabName.equals("mybook") || tabName.equals("archive"))
				{
		    		Activity localActivity = (Activity) getLocalActivityManager().getActivity(tabName);
	
		    		if(localActivity != null)
		    		{
		    			isShowAsList = ((MyBookActivity)localActivity).isEditMode();
		    		}
				}
	    	}
	    	else
	    	{
	    		isShowAsList = false;
	    	}
	    	
    		if(isShowAsList)
    		{
    			editButton.setText("Done");
    		}
    		else
    		{
    			editButton.setText("Edit");
    		}
			int fontSize = 12;
			if(GlobalVariables.isTabletScreen(this)){
				fontSize = 20;
			}
			else{
				fontSize = 12;
			}
			editButton.setTextSize(fontSize);
    	}
    	
    	    	
        
        
        
        // The current tab's child activity decides what gets refreshed; the getClass call below
        // requires that activity to exist.
        String tag = tabHost.getCurrentTabTag();
        MyBookActivity acData = null;
		Activity act = getLocalActivityManager().getActivity(tag);		
		GlobalVariables.logVerbose();
		if(act.getClass().getName().contains("MyBookActivity"))
		{		
			acData = (MyBookActivity)act;
			
			{
				// A MyBookActivity with no allBooks yet is fully reloaded and left out of edit
				// mode; one that is already loaded refreshes only when getNeedsRefresh reports it.
				if(acData.allBooks != null)
				{
					if(acData.getNeedsRefresh())
					{
						acData.refreshIfNeeded();
					}

				}
				else
				{
					acData.reloadBooks(); 
	            	acData.resetEditMode(false);
					
				}
				myBookTabActive = true;
			}
		}else{
			
			myBookTabActive = false;
			
				GlobalVariables.logInfo();
                // A settings tab is repopulated each time the screen resumes.
                if(act.getClass().getName().contains(SettingActivity.class.getName())){
                        ((SettingActivity)act).populate();
                }
		}
		
        // update tab label
		// even we are in MyBookActivity , we still need to know is in shelf/archive tab
		String title = "My Shelf";
		// The web, setting, contact and wishlist tabs get fixed titles. Shelf and archive titles
		// depend on the user: a non-temp user named "reader" on a non-NIP site sees "reader's
		// Archive" on the archive tab.
		if(tag.equals("web")){
			title = "Website";
		}else if(tag.equals("setting")){
			title = "Setting";
		}else if (tag.equals("contact")) {
			title = "Contact Us";
		}else if (tag.equals("wishlist")) {
			title = "Wish List";
		}else if(GlobalVariables.isTempUser)
        {
        	if(tag.equals("mybook")){
				title = "My Shelf";
				
			}else if(tag.equals("archive")){
				title = "Archive";
				
			}
        }
        else
        {
        	// The suffix is "'s Archive" on the archive tab and "'s Shelf" otherwise.
        	String shelf = "'s Shelf";
			if(tag.equals("mybook")){
				shelf = "'s Shelf";
				
			}else if(tag.equals("archive")){
				shelf = "'s Archive";
				
			}
			
	    	// On NIP, the firstname from the users row replaces the profile name. Without a row or
	    	// a firstname, the title falls back to "Archive" on the archive tab and "My Shelf"
	    	// otherwise.
	    	if(GlobalVariables.BOOKSTORE_SITE.equals("NIP"))
	    	{
		    	SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();


				Cursor userCursor = db.rawQuery("SELECT * FROM users WHERE user_name = ?", new String[] { GlobalVariables.userProfile.name });
				
				if (userCursor.moveToFirst()) {
					String firstname = userCursor.getString(userCursor.getColumnIndex("firstname"));
		    		
					GlobalVariables.logTrace();
					if( firstname != null)
					{
						title = firstname + shelf; 
					}
					else
					{ 
						if(tag.equals("mybook")){
							title = "My Shelf";
							
						}else if(tag.equals("archive")){
							title = "Archive";
							
						}
						else
							title = "My Shelf";	
					}
				}
				else
				{
					if(tag.equals("mybook")){
						title = "My Shelf";
						
					}else if(tag.equals("archive")){
						title = "Archive";
						
					}
					else
						title = "My Shelf";
				}

				userCursor.close();
				db.close();
	    	}
	    	else 
	    	{
	    		if(GlobalVariables.userProfile != null)
	    		{
	    			title = GlobalVariables.userProfile.name + shelf; 
	    		}
	    	}
        }

		titleView.setText(title);

    }
    
    @Override
    public Object onRetainNonConfigurationInstance() {
    	GlobalVariables.logDebug();
    	
    	// Hands the profile to the next instance and clears the global, so the new onCreate finds
    	// it null and takes the retained object instead of reloading.
    	BookListParams savedParams = GlobalVariables.userProfile;
    	GlobalVariables.userProfile = null;
    	return savedParams;
    }
    
    @Override
    protected void onStop() {
    	GlobalVariables.logDebug();
        super.onStop();
    }

/**
 * Sends taps on the Get Free Book button to openGetFreeBook.
 */
static final class GetFreeBookClickListener implements View.OnClickListener {
    private MainTabViewActivity activity;

    /**
     * Constructor.
     */
    GetFreeBookClickListener(MainTabViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.openGetFreeBook();
    }
}

static final class EditButtonClickListener implements View.OnClickListener {
    private MainTabViewActivity activity;

    /**
     * Constructor.
     */
    EditButtonClickListener(MainTabViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    	// In verification mode the tap opens StudentVerificationActivity. Otherwise it toggles
    	// edit mode on the shelf or archive MyBookActivity, and it does nothing on other tabs.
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
				
				MyBookActivity myBookActivity = (MyBookActivity)activity.getLocalActivityManager().getActivity(tag);
				myBookActivity.toggleEditMode();
				
			}
    	}
    }
}

/**
 * Dialog button handler whose onClick takes no action.
 */
static final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	private String message;
	private MainTabViewActivity activity;
	
    /**
     * Constructor.
     */
    NoOpDialogClickListener() {
    }
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	
    	
        
    }
}
}
