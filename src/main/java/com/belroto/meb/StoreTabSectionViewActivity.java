/*
 * Shows a store page as a set of sections, each section running as its own activity inside a
 * TabHost. onCreate reads the page's cache key, name, id and requested section from the launching
 * Intent, then picks which tabs to build from either the parent TabActivity's current tab tag or
 * that cache key. Each tab gets an Intent carrying that key, the page id, a section tag and a
 * display name. It then selects the starting tab, wires the search, cart and home buttons, styles
 * the tab labels and hides the tab strip. The cart and search actions are shared with the options
 * menu, and both depend on the user data held in GlobalVariables.
 */
package com.belroto.meb;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.TabSectionChangeListener;

/**
 * Hosts the section tabs for one store page; every tab's content is another activity started from
 * the Intent attached to its TabSpec.
 */
public class StoreTabSectionViewActivity  extends TabActivity {
	/**
	 * Default text for the new-entry tab label; onCreate copies it into nETitle and may swap in
	 * newEntryAltTitle instead.
	 */
	private static String newEntryTitle = "New Entry"; 
	private static String newEntryAltTitle = "NEW";
	//Tab Frame
	private TabHost tabHost;
	/**
	 * Set to the parent TabActivity when this activity is itself embedded in a tab, otherwise
	 * null; it decides where the tab-set key comes from.
	 */
	private TabActivity tabCon;
	private TextView titleView;
	private ImageButton searchButton;
	private ImageButton cartButton;
	private Button homeButton;
	
	//For the Page Name 
	private String pageName;
	/**
	 * Page id from the launching Intent, 0 when the extra is absent; it is passed unchanged to
	 * every tab's Intent.
	 */
	private int pageId;
	private String pageCache;
	private String tabSection;
	
	/**
	 * Builds the whole screen in one pass: the layout, the launch extras, the tab set, the
	 * starting tab, the button handlers and the tab label styling. The tabs must all be added
	 * before setCurrentTab and the label loop run, because both work on the tabs already present
	 * in the host.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Tablet screens get the tab_view_activity layout and other screens get the phone layout;
    	// both must define the bar text, search, cart and home views looked up below.
    	if (GlobalVariables.isTabletScreen(this)){
	        setContentView(R.layout.tab_view_activity);
        } else {
        	setContentView(R.layout.phone_tab_view_activity);
        }               


    	// Globals are initialised and the profile reloaded only when no profile is held, so a
    	// restart of the process after the globals were cleared still gets a profile before the
    	// cart is read.
    	if (GlobalVariables.userProfile == null){
    		GlobalVariables.noOp();
    		GlobalVariables.loadUserProfile(this);
    	}

    	// Label used for every new-entry style tab; it is replaced by newEntryAltTitle only when
    	// the string comparison below holds.
    	String nETitle = newEntryTitle;
    	if("NIP".equals("ASK")){
    		nETitle = newEntryAltTitle;
    	}

    	//Parse External Bundle 
    	pageCache = getIntent().getStringExtra("pageCache");
    	// pageName is required: it is trimmed for the title bar below, so a missing extra makes
    	// trim() throw a NullPointerException.
    	pageName = getIntent().getStringExtra("pageName");
    	// A missing pageId extra becomes 0 rather than failing.
    	pageId = getIntent().getIntExtra("pageId",0);
    	// tabSection names the section to open first; it is only used for book and magazine pages,
    	// where it is matched against StoreBookMagazineMainActivity.tabSections.
    	tabSection = getIntent().getStringExtra("tabSection");
    	
    	titleView = (TextView) findViewById(R.id.tab_section_bar_text);
    	searchButton = (ImageButton)findViewById(R.id.home_search_button);
    	cartButton = (ImageButton)findViewById(R.id.home_cart_tile);
    	homeButton = (Button)findViewById(R.id.tab_view_back_to_home_button);

        Resources res = getResources(); // Resource object to get Drawables
    	tabHost = getTabHost();  // The activity TabHost (Parent)

        
    	// Setup intent for each tab
        
        Intent intent;  // Reusable Intent for each tab
        // Initial value only; every branch that adds a tab assigns a new Intent before attaching
        // it.
        intent = new Intent().setClass(this, StoreTabSectionViewActivity.class);
        // When embedded in a parent TabActivity, the parent's current tab tag becomes the key, so
        // the parent tab tag, for example "bestseller", picks this page's tab set. With no parent,
        // the pageCache extra is used, and it must then be present because the key is compared
        // with contentEquals below.
        tabCon = (TabActivity)getParent();
        String tabContentParam = "";
        if (tabCon != null){
        	tabContentParam = tabCon.getTabHost().getCurrentTabTag();
        } else {
        	tabContentParam = pageCache;
        }
        // Leading and trailing spaces are stripped only for display; the untrimmed pageName is
        // still sent to the category, publisher and publisherRoot tabs.
        titleView.setText(pageName.trim());
        
        
    	/**
    	 * This is for the book and magazine search of the sub category 
    	 *
    	 */
        if("NIP".equals("ASK") && 
        		(tabContentParam.contentEquals("feature") || tabContentParam.contentEquals("book") || tabContentParam.contentEquals("magazine"))){
        	// Book and magazine pages use StoreBookMagazineMainActivity for the feature tabs and
        	// StoreMainActivity for the book or magazine tabs; all four tabs share the same tags,
        	// newentry, recommend, bestseller and free.
        	if (tabContentParam.contentEquals("feature")){
        		//Feature
        		intent = new Intent().setClass(this, StoreBookMagazineMainActivity.class);
                intent.putExtra("pageCache", tabContentParam);
                intent.putExtra("pageId", pageId);
                intent.putExtra("tabSection", "newentry");
                intent.putExtra("pageName", "Feature");
                //Creating Tab Strip		
    			if (android.os.Build.VERSION.SDK_INT >= 11){	
                    // On API 11 and later the indicator is text only (null drawable), and on older
                    // versions it is a label plus an icon; the same split is repeated for every
                    // tab below.
                    TabHost.TabSpec spec = tabHost.newTabSpec("newentry").setIndicator(nETitle, null).setContent(intent);
                    tabHost.addTab(spec);
    			} else {
                    TabHost.TabSpec spec = tabHost.newTabSpec("newentry").setIndicator("New", res.getDrawable(R.drawable.ic_new_entry_tab)).setContent(intent);            
                    tabHost.addTab(spec);
    			}
                //Recommend
                intent = new Intent().setClass(this, StoreBookMagazineMainActivity.class);
                intent.putExtra("pageCache", tabContentParam);
                intent.putExtra("pageId", pageId);
                intent.putExtra("tabSection", "recommend");
                intent.putExtra("pageName", "Feature");
                //Creating Tab Strip
    			if (android.os.Build.VERSION.SDK_INT >= 11){	
                    TabHost.TabSpec spec = tabHost.newTabSpec("recommend").setIndicator("RECOMMEND", null).setContent(intent);
                    tabHost.addTab(spec);
    			} else {
                    TabHost.TabSpec spec = tabHost.newTabSpec("recommend").setIndicator("Recommend", res.getDrawable(R.drawable.ic_recommend_tab)).setContent(intent);
                    tabHost.addTab(spec);        			
    			}
                //Best Sellers
                intent = new Intent().setClass(this, StoreBookMagazineMainActivity.class);
                intent.putExtra("pageCache", tabContentParam);
                intent.putExtra("pageId", pageId);
                intent.putExtra("tabSection", "bestseller");
                intent.putExtra("pageName", "Best Sellers");
                //Creating Tab Strip
    			if (android.os.Build.VERSION.SDK_INT >= 11){	
                    TabHost.TabSpec spec = tabHost.newTabSpec("bestseller").setIndicator("BEST SELLERS", null).setContent(intent);
                    tabHost.addTab(spec);
    			} else {
                    TabHost.TabSpec spec = tabHost.newTabSpec("bestseller").setIndicator("Best Sellers", res.getDrawable(R.drawable.ic_bestseller_tab)).setContent(intent);
                    tabHost.addTab(spec); 			
    			}
                //Free
                intent = new Intent().setClass(this, StoreBookMagazineMainActivity.class);
                intent.putExtra("pageCache", tabContentParam);
                intent.putExtra("pageId", pageId);
                intent.putExtra("tabSection", "free");
                intent.putExtra("pageName", "Free");
                //Creating Tab Strip
    			if (android.os.Build.VERSION.SDK_INT >= 11){	
                    TabHost.TabSpec spec = tabHost.newTabSpec("free").setIndicator("FREE", null).setContent(intent);
                    tabHost.addTab(spec);
    			} else {
                    TabHost.TabSpec spec = tabHost.newTabSpec("free").setIndicator("Free", res.getDrawable(R.drawable.ic_free_tab)).setContent(intent);
                    tabHost.addTab(spec);     			
    			}
        	} else if (tabContentParam.contentEquals("book") || tabContentParam.contentEquals("magazine")) {
        		// Same four section tags as the feature case, but the content is
        		// StoreMainActivity, so the tab at index i here lines up with tabSections[i] in
        		// the selection step further down.
        		intent = new Intent().setClass(this, StoreMainActivity.class);
                intent.putExtra("pageCache", tabContentParam);
                intent.putExtra("pageId", pageId);
                intent.putExtra("tabSection", "newentry");
                intent.putExtra("pageName", "Feature");
                //Creating Tab Strip			        
    			if (android.os.Build.VERSION.SDK_INT >= 11){
                    TabHost.TabSpec spec = tabHost.newTabSpec("newentry").setIndicator(nETitle, null).setContent(intent);
                    tabHost.addTab(spec); 				
    			} else {
                    TabHost.TabSpec spec = tabHost.newTabSpec("newentry").setIndicator("New", res.getDrawable(R.drawable.ic_new_entry_tab)).setContent(intent);
                    tabHost.addTab(spec);
    			}
                //Recommend
                intent = new Intent().setClass(this, StoreMainActivity.class);
                intent.putExtra("pageCache", tabContentParam);
                intent.putExtra("pageId", pageId);
                intent.putExtra("tabSection", "recommend");
                intent.putExtra("pageName", "Feature");
                //Creating Tab Strip
    			if (android.os.Build.VERSION.SDK_INT >= 11){
                    TabHost.TabSpec spec = tabHost.newTabSpec("recommend").setIndicator("RECOMMEND", null).setContent(intent);
                    tabHost.addTab(spec);
    			} else {
                    TabHost.TabSpec spec = tabHost.newTabSpec("recommend").setIndicator("Recommend", res.getDrawable(R.drawable.ic_recommend_tab)).setContent(intent);
                    tabHost.addTab(spec);
    			}
                //Best Sellers
                intent = new Intent().setClass(this, StoreMainActivity.class);
                intent.putExtra("pageCache", tabContentParam);
                intent.putExtra("pageId", pageId);
                intent.putExtra("tabSection", "bestseller");
                intent.putExtra("pageName", "Best Sellers");
                //Creating Tab Strip
    			if (android.os.Build.VERSION.SDK_INT >= 11){
                    TabHost.TabSpec spec = tabHost.newTabSpec("bestseller").setIndicator("BEST SELLERS", null).setContent(intent);
                    tabHost.addTab(spec);
    			} else {
                    TabHost.TabSpec spec = tabHost.newTabSpec("bestseller").setIndicator("Best Sellers", res.getDrawable(R.drawable.ic_bestseller_tab)).setContent(intent);
                    tabHost.addTab(spec);        			
    			}
                //Free
                intent = new Intent().setClass(this, StoreMainActivity.class);
                intent.putExtra("pageCache", tabContentParam);
                intent.putExtra("pageId", pageId);
                intent.putExtra("tabSection", "free");
                intent.putExtra("pageName", "Free");
                //Creating Tab Strip
    			if (android.os.Build.VERSION.SDK_INT >= 11){
                    TabHost.TabSpec spec = tabHost.newTabSpec("free").setIndicator("FREE", null).setContent(intent);
                    tabHost.addTab(spec);
    			} else {
                    TabHost.TabSpec spec = tabHost.newTabSpec("free").setIndicator("Free", res.getDrawable(R.drawable.ic_free_tab)).setContent(intent);
                    tabHost.addTab(spec);     			
    			}
        	}
		} else if (tabContentParam.contentEquals("feature")) {

    		//Feature 
            intent = new Intent().setClass(this, StoreMainActivity.class);
            // Every tab Intent carries the resolved key (tabContentParam), not the original
            // pageCache extra, so an embedded page passes its parent's tab tag on to its sections.
            intent.putExtra("pageCache", tabContentParam);
            intent.putExtra("pageId", pageId);
            intent.putExtra("tabSection", "newentry");
            intent.putExtra("pageName", "Feature");
            //Creating Tab Strip
            if (!"NIP".equals("ASK")) {
				// The feature tab set starts with the new-entry tab, using nETitle as its label on
				// every API level.
				if (android.os.Build.VERSION.SDK_INT >= 11){
					TabHost.TabSpec spec = tabHost.newTabSpec("newentry").setIndicator(nETitle, null).setContent(intent);
					tabHost.addTab(spec);
				} else {
					TabHost.TabSpec spec = tabHost.newTabSpec("newentry").setIndicator(nETitle, res.getDrawable(R.drawable.ic_new_entry_tab)).setContent(intent);
					tabHost.addTab(spec);			
				}

				// A hall-of-fame tab is inserted between the new-entry and recommend tabs only
				// when this fixed-string comparison holds.
				if("MEB".equalsIgnoreCase("TMB Borderless")) {
				    //Book of Fame
	    			intent = new Intent().setClass(this, StoreMainActivity.class);
	                intent.putExtra("pageCache", tabContentParam);
	                intent.putExtra("pageId", pageId);
	                intent.putExtra("tabSection", "halloffame");
	                intent.putExtra("pageName", "Feature");
	    			if(android.os.Build.VERSION.SDK_INT >= 11){
	    				TabHost.TabSpec spec = tabHost.newTabSpec("halloffame").setIndicator("Hall Of Fames", null).setContent(intent);
	    				tabHost.addTab(spec);
	    			} else {
	    				TabHost.TabSpec spec = tabHost.newTabSpec("halloffame").setIndicator("Hall Of Fames", res.getDrawable(R.drawable.ic_hall_of_fame_tab)).setContent(intent);
	    				tabHost.addTab(spec);
	    			}
				}

				//Recommend
				intent = new Intent().setClass(this, StoreMainActivity.class);
				// The recommend tab reuses the "Feature" page name, so the feature page and the
				// recommend section share one display name.
				intent.putExtra("pageCache", tabContentParam);
				intent.putExtra("pageId", pageId);
				intent.putExtra("tabSection", "recommend");
				intent.putExtra("pageName", "Feature");
				//Creating Tab Strip
				if (android.os.Build.VERSION.SDK_INT >= 11){
					 TabHost.TabSpec spec = tabHost.newTabSpec("recommend").setIndicator("Recommend", null).setContent(intent);
					 tabHost.addTab(spec);
				} else {
					TabHost.TabSpec spec = tabHost.newTabSpec("recommend").setIndicator("Recommend", res.getDrawable(R.drawable.ic_recommend_tab)).setContent(intent);
					tabHost.addTab(spec);
				}
			}
        	
    	} else if (tabContentParam.contentEquals("bestseller")) {

    		//BestSeller 
    		if (!"ASK".equals("TMB")){
                // The first best-seller tab is tagged "newentry" but still labelled with nETitle;
                // the alternative branch tags it "hit" and labels it Top Hits.
                intent = new Intent().setClass(this, StoreMainActivity.class);
                intent.putExtra("pageCache", tabContentParam);
                intent.putExtra("pageId", pageId);
                intent.putExtra("tabSection", "newentry");
                intent.putExtra("pageName", "Best Seller");
                //Creating Tab Strip
    			if (android.os.Build.VERSION.SDK_INT >= 11){	
                    TabHost.TabSpec spec = tabHost.newTabSpec("newentry").setIndicator(nETitle, null).setContent(intent);
                    tabHost.addTab(spec);
    			} else {
                    TabHost.TabSpec spec = tabHost.newTabSpec("newentry").setIndicator(nETitle, res.getDrawable(R.drawable.ic_new_entry_tab)).setContent(intent);
                    tabHost.addTab(spec);
    			}
    		} else {
                // Whichever branch runs, exactly one leading tab is added, so the Paid and Free
                // tabs that follow always sit at indexes 1 and 2.
                intent = new Intent().setClass(this, StoreMainActivity.class);
                intent.putExtra("pageCache", tabContentParam);
                intent.putExtra("pageId", pageId);
                intent.putExtra("tabSection", "hit");
                intent.putExtra("pageName", "Best Seller");
                //Creating Tab Strip				
    			if (android.os.Build.VERSION.SDK_INT >= 11){	
                    TabHost.TabSpec spec = tabHost.newTabSpec("hit").setIndicator("Top Hits", null).setContent(intent);
                    tabHost.addTab(spec);
    			} else {
                    TabHost.TabSpec spec = tabHost.newTabSpec("hit").setIndicator("Top Hits", res.getDrawable(R.drawable.ic_top_hit_tab)).setContent(intent);
                    tabHost.addTab(spec);          			
    			}
    		}
            //Paid
            intent = new Intent().setClass(this, StoreMainActivity.class);
            // Paid and Free tabs on the best-seller page all get the fixed page name "Best
            // Seller", whatever pageName was passed in.
            intent.putExtra("pageCache", tabContentParam);
            intent.putExtra("pageId", pageId);
            intent.putExtra("tabSection", "paid");
            intent.putExtra("pageName", "Best Seller");
            //Creating Tab Strip			
			if (android.os.Build.VERSION.SDK_INT >= 11){
                TabHost.TabSpec spec = tabHost.newTabSpec("paid").setIndicator("Top Paid", null).setContent(intent);
                tabHost.addTab(spec); 				
			} else {
                TabHost.TabSpec spec = tabHost.newTabSpec("paid").setIndicator("Top Paid", res.getDrawable(R.drawable.ic_top_paid_tab)).setContent(intent);
                tabHost.addTab(spec);          			
			}

    		//Free
            intent = new Intent().setClass(this, StoreMainActivity.class);
            intent.putExtra("pageCache", tabContentParam);
            intent.putExtra("pageId", pageId);
            intent.putExtra("tabSection", "free");
            intent.putExtra("pageName", "Best Seller");
            //Creating Tab Strip
			if (android.os.Build.VERSION.SDK_INT >= 11){
                TabHost.TabSpec spec = tabHost.newTabSpec("free").setIndicator("Top Free", null).setContent(intent);
                tabHost.addTab(spec);
			} else {
                TabHost.TabSpec spec = tabHost.newTabSpec("free").setIndicator("Top Free", res.getDrawable(R.drawable.ic_free_tab)).setContent(intent);
                tabHost.addTab(spec);          			
			}
		} else if (tabContentParam.contentEquals("category") || tabContentParam.contentEquals("publisher")) {
    		
    		//New
            intent = new Intent().setClass(this, StoreMainActivity.class);
            // Category and publisher pages build New, Top Paid and Top Free tabs and forward the
            // caller's pageName, so each section can show the chosen category or publisher name.
            intent.putExtra("pageCache", tabContentParam);
            intent.putExtra("pageId", pageId);
            intent.putExtra("tabSection", "new");
            intent.putExtra("pageName", pageName);
            //Creating Tab Strip
			if (android.os.Build.VERSION.SDK_INT >= 11){
                TabHost.TabSpec spec = tabHost.newTabSpec("new").setIndicator(nETitle, null).setContent(intent);
                tabHost.addTab(spec);
			} else {
                TabHost.TabSpec spec = tabHost.newTabSpec("new").setIndicator(nETitle, res.getDrawable(R.drawable.ic_new_entry_tab)).setContent(intent);
                tabHost.addTab(spec);
			}

	        //Paid
            intent = new Intent().setClass(this, StoreMainActivity.class);
            intent.putExtra("pageCache", tabContentParam);
            intent.putExtra("pageId", pageId);
            intent.putExtra("tabSection", "paid");
            intent.putExtra("pageName", pageName);
            //Creating Tab Strip			
			if (android.os.Build.VERSION.SDK_INT >= 11){
                TabHost.TabSpec spec = tabHost.newTabSpec("paid").setIndicator("Top Paid", null).setContent(intent);
                tabHost.addTab(spec);				
			} else {
                TabHost.TabSpec spec = tabHost.newTabSpec("paid").setIndicator("Top Paid", res.getDrawable(R.drawable.ic_top_paid_tab)).setContent(intent);
                tabHost.addTab(spec);        			
			}

	        //Free
            intent = new Intent().setClass(this, StoreMainActivity.class);
            intent.putExtra("pageCache", tabContentParam);
            intent.putExtra("pageId", pageId);
            intent.putExtra("tabSection", "free");
            intent.putExtra("pageName", pageName);
            //Creating Tab Strip            
			if (android.os.Build.VERSION.SDK_INT >= 11){
                TabHost.TabSpec spec = tabHost.newTabSpec("free").setIndicator("Top Free", null).setContent(intent);
                tabHost.addTab(spec);            				
			} else {
                TabHost.TabSpec spec = tabHost.newTabSpec("free").setIndicator("Top Free", res.getDrawable(R.drawable.ic_free_tab)).setContent(intent);
                tabHost.addTab(spec);			
			}
		} else if (tabContentParam.contentEquals("publisherRoot") && !"MEB".equalsIgnoreCase("TMB Borderless") && !"NIP".equalsIgnoreCase("ASK")) {
			
        	// The publisherRoot tab set hosts StoreCategoryActivity three times, with the sections
        	// all, company and personal, tagged allPublisher, publisherOnly and writerOnly.
        	Intent intentTab = new Intent().setClass(this, StoreCategoryActivity.class);
        	intentTab.putExtra("pageCache", tabContentParam);
        	intentTab.putExtra("pageId", pageId); 
        	intentTab.putExtra("tabSection", "all");
        	intentTab.putExtra("pageName", pageName);

			if (android.os.Build.VERSION.SDK_INT >= 11){
	        	TabHost.TabSpec spec = tabHost.newTabSpec("allPublisher").setIndicator("All", null).setContent(intentTab);
	        	tabHost.addTab(spec);				
			} else {
				TabHost.TabSpec spec = tabHost.newTabSpec("allPublisher").setIndicator("All", res.getDrawable(R.drawable.ic_all_tab)).setContent(intentTab);
				tabHost.addTab(spec);			
			}

        	intentTab = new Intent().setClass(this, StoreCategoryActivity.class);
        	intentTab.putExtra("pageCache", tabContentParam);
        	intentTab.putExtra("pageId", pageId); 
        	intentTab.putExtra("tabSection", "company");
        	intentTab.putExtra("pageName", pageName);

			if (android.os.Build.VERSION.SDK_INT >= 11){	        	
	        	TabHost.TabSpec spec = tabHost.newTabSpec("publisherOnly").setIndicator("Publishers", null).setContent(intentTab);
	        	tabHost.addTab(spec);				
			} else {
				TabHost.TabSpec spec = tabHost.newTabSpec("publisherOnly").setIndicator("Publishers", res.getDrawable(R.drawable.ic_publisher_tab)).setContent(intentTab);
				tabHost.addTab(spec);				
			}

        	intentTab = new Intent().setClass(this, StoreCategoryActivity.class);
        	intentTab.putExtra("pageCache", tabContentParam);
        	intentTab.putExtra("pageId", pageId); 
        	intentTab.putExtra("tabSection", "personal");
        	intentTab.putExtra("pageName", pageName);

			if (android.os.Build.VERSION.SDK_INT >= 11){	        	
	        	TabHost.TabSpec spec = tabHost.newTabSpec("writerOnly").setIndicator("Writer", null).setContent(intentTab);
	        	tabHost.addTab(spec);					
			} else {
		    	TabHost.TabSpec spec = tabHost.newTabSpec("writerOnly").setIndicator("Writer", res.getDrawable(R.drawable.ic_writer_tab)).setContent(intentTab);
		    	tabHost.addTab(spec);					
			}
		} else if (tabContentParam.contentEquals("publisherRoot") && ("MEB".equalsIgnoreCase("TMB Borderless") || "NIP".equalsIgnoreCase("ASK"))) {
			
	        	// In this variant the first tab is a category list: its Intent carries the fixed
	        	// key "category" and pageId 0 instead of the page's own values.
	        	Intent intentTab1 = new Intent().setClass(this, StoreCategoryActivity.class);
	        	intentTab1.putExtra("pageCache", "category");
	        	intentTab1.putExtra("pageId", 0); 
	        	intentTab1.putExtra("pageName", pageName);
	        	intentTab1.putExtra("tabSection", "Category");

	    		if (android.os.Build.VERSION.SDK_INT >= 11){
	    			TabHost.TabSpec spec = tabHost.newTabSpec("category").setIndicator("Categories", null ).setContent(intentTab1);			
	    	    	tabHost.addTab(spec);				
	    		} else {
	    			TabHost.TabSpec spec = tabHost.newTabSpec("category").setIndicator("Categories", res.getDrawable(R.drawable.ic_all_category_tab) ).setContent(intentTab1);			
	    	    	tabHost.addTab(spec);					
	    		}

	        	// The second tab then sends the publisherRoot key and the real pageId with section
	        	// "all"; it keeps the tag "allPublisher" but is labelled Publishers.
	        	intentTab1.putExtra("pageCache", tabContentParam);
	        	intentTab1.putExtra("pageId", pageId); 
	        	intentTab1.putExtra("tabSection", "all");
	        	intentTab1.putExtra("pageName", pageName);

	    		if (android.os.Build.VERSION.SDK_INT >= 11){	   
	    			TabHost.TabSpec spec = tabHost.newTabSpec("allPublisher").setIndicator("Publishers", null).setContent(intentTab1);
	    			tabHost.addTab(spec);				
	    		} else {
	    			TabHost.TabSpec spec = tabHost.newTabSpec("allPublisher").setIndicator("Publishers", res.getDrawable(R.drawable.ic_publisher_tab)).setContent(intentTab1);
	    			tabHost.addTab(spec);			
	    		}
		}

        // Select the tab matching the requested section
    	if(tabContentParam.contentEquals("book")  || tabContentParam.contentEquals("magazine")){
    		// Defaults to the first tab when tabSection is null or matches no entry; if several
    		// entries match, the last match wins.
    		int currTab = 0;
    		// Example: if tabSections is {"newentry","recommend","bestseller","free"} and
    		// tabSection is "bestseller", currTab ends as 2, which selects the Best Sellers tab
    		// built above in the same order.
    		for(int i=0; i < StoreBookMagazineMainActivity.tabSections.length; i++){
    			if(StoreBookMagazineMainActivity.tabSections[i].equals(tabSection)){
    				currTab = i;
    			}
    		}
    		// The index is used as it is, so it is only correct while the tabs above are added in
    		// the same order as tabSections.
    		tabHost.setCurrentTab(currTab);
    	} else {
    		// Every other page always opens on its first tab, whatever tabSection was passed.
    		tabHost.setCurrentTab(0);
    	}

        // The listener is attached after the starting tab is set, so selecting that tab does not
        // trigger it during setup.
        tabHost.setOnTabChangedListener(new TabSectionChangeListener(this));  
        
        // Search, cart and home buttons call the same methods as the options menu, so both paths
        // behave the same way.
        searchButton.setOnClickListener(new View.OnClickListener() { 	  
        	public void onClick(View view) {  
        		openSearch();
        	}
        });
        
        cartButton.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View view) {
        		openCart();
        	}
        });
        

        homeButton.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View view) {
        		openMainTab();
        	}
        });  		

	    // Label styling is applied only on API 11 and later, where the indicators are text only;
	    // older versions keep the default icon indicators.
	    if (android.os.Build.VERSION.SDK_INT >= 11){
	        TabWidget widget = tabHost.getTabWidget();
	        
	        // Loops over every tab added above, so it must run after all addTab calls.
	        for (int i = 0; i < widget.getTabCount(); i++) 
	        {
	            View v = widget.getChildAt(i);
	
	            // android.R.id.title is the standard text view inside a text indicator; the cast
	            // assumes each tab view contains it.
	            TextView tv = (TextView)v.findViewById(android.R.id.title);
	            if (GlobalVariables.isTabletScreen(this)){
	            	// Larger labels are used only on tablet screens; phones keep the default text
	            	// size.
	            	tv.setTextSize(18);
	            }
	            // A color state list lets the label color follow the tab's selected or pressed
	            // state.
	            tv.setTextColor(this.getResources().getColorStateList(R.color.store_tab_text));
	        } 
    	}

        // The strip is hidden after styling, so the user cannot tap between sections; only the
        // selected tab's content is shown, and any later change of section must come through calls
        // on tabHost.
        tabHost.getTabWidget().setVisibility(View.GONE);
        
        
    }

	public static void emptyHookC(){
		
	}

	public static void emptyHookD(){
			
	}

    /**
     * Opens the cart screen only when the session holds at least one cart item; otherwise it shows
     * a message instead of opening an empty cart.
     */
    final void openCart(){
		// Reloads the profile when no session is held, so that the cart contents can be read from
		// GlobalVariables.userSession on the next line.
		if (GlobalVariables.userSession == null) {
			GlobalVariables.loadUserProfile(this);
		}
		// A size of 0 leads to the toast branch; any positive count starts MyCartActivity for a
		// result with request code 0.
		if(GlobalVariables.userSession.entries.size() > 0 ) { 
			Intent intents = new Intent().setClass(getApplicationContext(), MyCartActivity.class);
			startActivityForResult(intents, 0);   
		} else {    					         		    	
	    	Toast toast = Toast.makeText(this, "No book in cart.\n \n \u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e43\u0e19\u0e15\u0e30\u0e01\u0e23\u0e49\u0e32", Toast.LENGTH_LONG);
	    	// Centers the toast and halves its default x and y offsets, which moves it closer to
	    	// the exact center of the screen.
	    	toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, toast.getXOffset()/2, toast.getYOffset()/2);
	    	toast.show();    					
	    } 		
	}
    
    /**
     * Starts the search screen as a normal activity on top of this one; no result is expected.
     */
    public final void openSearch(){
		Intent intents = new Intent().setClass(getApplicationContext(), StoreSearchMainActivity.class);
		startActivity(intents);	    		
    }
    
    /**
     * Loads the profile only when none is held, so repeated calls do not reload it.
     */
    public final void loadUserProfileIfMissing(){
		if (GlobalVariables.userProfile == null) {
			GlobalVariables.loadUserProfile(this);
		}
    }
    
    /**
     * Starts MainTabViewActivity without finishing this activity, so this page stays on the back
     * stack.
     */
    public final void openMainTab(){
		Intent intent = new Intent(getApplicationContext(), MainTabViewActivity.class);
		startActivity(intent);        
    	
    }
    
    /**
     * Adds four menu items whose ids 0 to 3 are the cases handled in onOptionsItemSelected; the
     * order values keep them in the same order on screen.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem shelfBnt = menu.add(0, 0, 0, "Back To Store");
		shelfBnt.setIcon(R.drawable.ic_store_tab);
		
		MenuItem shelfBntC = menu.add(0, 1, 1, "Back To Shelf");
		shelfBntC.setIcon(R.drawable.ic_shelf_2_tab);    	

		MenuItem cartBnt = menu.add(0, 2, 2, "View Cart");
		cartBnt.setIcon(R.drawable.ic_cart_off_1);	 
			    
		MenuItem searchBnt = menu.add(0, 3, 3, "Search");
		searchBnt.setIcon(R.drawable.ic_store_search_tab);	    	
		
		return super.onCreateOptionsMenu(menu);
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are told apart only by the numeric ids given in onCreateOptionsMenu, so those ids
		// and these cases must stay in step.
		switch(item.getItemId()) {
    	case 0:	   
			Intent intent = new Intent(this, StoreTabViewActivity.class);
			// Opens the store screen for a result with request code 0, the same code the cart
			// uses, so any result handling cannot tell the two apart by request code.
			startActivityForResult(intent, 0);
	    	break;	
    	case 1:
    		// "Back To Shelf" just finishes this activity, returning to whatever screen started
    		// it.
    		finish();
    		break;
    	case 2:	  
    		openCart();
	    	break;	
    	case 3:	 
    		openSearch();
    		break;   
    	default:	    		
    		break;
    	}     	
		// The superclass result is returned after every case, including the handled ones, rather
		// than returning true.
		return super.onOptionsItemSelected(item);
	}

}
