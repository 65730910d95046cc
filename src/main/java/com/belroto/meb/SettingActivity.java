/*
 * Shows a settings menu whose entries depend on whether the current user is temporary, together
 * with an app version label and a username label. onCreate picks a phone or tablet layout, loads
 * the user profile if needed, finds and configures the list view, then calls populate. populate
 * uses mode to remember which item set it last built, so a repeated call rebuilds only when the
 * user type has changed. A SettingMenuClickListener built from this activity handles taps, and the
 * static getters expose the list, items and tab host to code that holds an instance.
 */
package com.belroto.meb;

import android.app.TabActivity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.SettingMenuClickListener;

public class SettingActivity extends ASKActivity {

	private ListView listView;
	private TabActivity tabActivity;
	private TextView versionView;
	/**
	 * The strings shown in the list; replaced on each rebuild and read by the click listener
	 * through getItems.
	 */
	private String[] items;
	/**
	 * 0 until populate first builds, 1 after building the temp-user items, 2 after building the
	 * registered-user items.
	 */
	private int mode = 0;
	
    public SettingActivity() {
    	super();    	
	}
    
    public final void populate() {
    	
    	// Without a list view there is nothing to fill; mode is left unchanged so a later call
    	// still builds.
    	if(listView == null) {
    		return;
    	}
    	
    	// check for changes
    	if( ((mode == 1) && (GlobalVariables.isTempUser)) ||
    		((mode == 2) && (!GlobalVariables.isTempUser)) ) {
    		// Example: mode 1 with a temp user returns here; once isTempUser turns false neither
    		// test holds and the menu is rebuilt, setting mode to 2.
    		return;
    	} 
    	
    	// get string-array 
    	Resources resources = getResources(); 
    	
    	if (GlobalVariables.isTempUser) {
			items = resources.getStringArray(R.array.array_setting_temp_user);
			mode = 1;
		} else {
			items = resources.getStringArray(R.array.array_setting);
			mode = 2;
		}
    	
    	versionView = (TextView)findViewById(R.id.txt_version);
    	String version = "";
    	// If the package lookup fails, version stays empty and the label ends with "ver." alone.
    	try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	versionView.setText("Sample Reader for Android - ver." + version);
    	
    	TextView userView = (TextView)findViewById(R.id.txt_username);

    	if(GlobalVariables.isTempUser){
    		userView.setText("Unregistered User");
    	} else {
    		// Needs a loaded profile; onCreate loads it before calling populate when it is null.
    		userView.setText("Username: " + GlobalVariables.userProfile.name);	
    	} 
    	
    	if ("Sample Reader".equals("Bookshelf")) {
    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
    				android.R.layout.simple_list_item_1, items);
    		
    		listView.setAdapter(adapter);
    		
    	} else {
    			
    		// Tablet screens get a larger cell layout, and the same items feed either adapter.
    		ArrayAdapter<String> adapter = GlobalVariables.isTabletScreen(this)
    						? new ArrayAdapter<String>(this, R.layout.setting_menu_list_cell_large, items)
    								: new ArrayAdapter<String>(this, R.layout.setting_menu_list_cell, items);

    		listView.setAdapter(adapter);
    		
    		// Makes the list exactly as tall as its rows, so it does not scroll inside its own
    		// bounds.
    		resizeListToContent(listView);
    	}
    	
    	// A parent of another type throws ClassCastException here; a null parent leaves
    	// tabActivity null.
    	tabActivity = (TabActivity)this.getParent();
    	
    	listView.setOnItemClickListener(new SettingMenuClickListener(this));
    }
    
    /**
     * Sums each row's natural height and adds one divider per gap; example: 4 rows of 48 px with 1
     * px dividers give 4*48 + 3*1 = 195 px.
     */
    private static void resizeListToContent(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView asks the adapter for a new row view, which is measured here but
            // never attached.
            View view = adapter.getView(i, null, listView);

            // UNSPECIFIED specs let each row report the height it wants with no limit from the
            // list.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            
            String dbg = "item" + i + ":" + view.getMeasuredHeight();
            GlobalVariables.traceDebug();
            totalHeight += view.getMeasuredHeight();
        }
        
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        
        String dbg = "total height " +  totalHeight + "/" + params.height;
        GlobalVariables.traceDebug();

        // The new height takes effect only after the params are set and a layout pass is
        // requested.
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
    
    ////////////////////////////////////////////////////////////////////
    // Getter
    ////////////////////////////////////////////////////////////////////
    
	public static ListView getListView(SettingActivity target) {
		// Each getter returns null until onCreate or populate has set the field.
		return target.listView;
	}
	
	public static String[] getItems(SettingActivity target) {
		return target.items;
	}
	
	public static TabActivity getTabActivity(SettingActivity target) {
		return target.tabActivity;
	}
	
    ////////////////////////////////////////////////////////////////////
    // Overrides
    ////////////////////////////////////////////////////////////////////
	
	@Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );       
        
    	// Both layouts must contain setting_menu_listview, txt_version and txt_username for the
    	// lookups that follow.
    	if (GlobalVariables.isTabletScreen(this)) {
    		setContentView(R.layout.setting_menu_screen_large);
    	} else {
    		setContentView(R.layout.setting_menu_screen);	
    	} 
    	
    	// load the user profile if it is not loaded yet
    	if (GlobalVariables.userProfile == null) {
    		GlobalVariables.loadUserProfile(this);
    	}
    	
    	String dbg = "email: "+ GlobalVariables.userProfile.url;
    	GlobalVariables.traceVerbose();
    	
    	listView = (ListView)findViewById(R.id.setting_menu_listview);    	
        listView.setDrawingCacheEnabled(true);
        // Color 0 is fully transparent, so the cached drawing keeps whatever background lies
        // behind the list.
        listView.setDrawingCacheBackgroundColor(0);
        listView.setScrollingCacheEnabled(true);

    	// Runs last, after listView is found, so the null guard in populate passes.
    	populate();
    }
}
