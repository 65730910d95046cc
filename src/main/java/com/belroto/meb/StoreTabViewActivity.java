/*
 * Builds the store screen as a TabHost whose tabs each start an activity through an Intent
 * carrying the extras pageCache, pageId, tabSection and pageName. onCreate first makes sure a user
 * profile is loaded in GlobalVariables and then inflates the layout. It then chooses tabs by
 * comparing fixed string literals; each literal pair shown differs, so every such comparison is
 * false and control reaches the final else branch. That branch adds a Best Sellers tab in every
 * case, and adds a Scan tab only when the device reports both a camera and autofocus, storing
 * those two answers in static GlobalVariables flags. After the tabs exist, the first tab is
 * selected, a change listener is attached, and on tablet screens the tab titles are enlarged.
 */
package com.belroto.meb;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import unnamed.TabViewChangeListener;
import unnamed.TabViewPreDrawListener;

/**
 * As a TabActivity, it needs a layout that contains a TabHost with the standard ids, because
 * getTabHost looks that host up in the content view.
 */
public class StoreTabViewActivity extends TabActivity {

    /**
     * Copied from the launching Intent's pageName extra, so it is null when that extra is absent;
     * it is only passed on to the Category tab's Intent.
     */
    private String pageName;
    /**
     * Assigned only inside the API 11 block of the first literal comparison, so it stays null
     * unless that block runs.
     */
    public TabWidget tabWidget;
    /**
     * Like tabWidget, this is set only in that same block and is otherwise null.
     */
    public ImageView headerImage;
    private TabHost tabHost;
    /**
     * Kept together with preDrawListener so that both the observer and the listener registered on
     * it stay reachable from the activity.
     */
    private ViewTreeObserver treeObserver;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TabHost.TabSpec tabSpec;
        Intent tabIntent;

        super.onCreate(savedInstanceState);
        // The profile is loaded only when the shared static is still null, so a recreated activity
        // reuses a profile that is already in memory.
        if (com.belroto.meb.GlobalVariables.userProfile == null) {
            com.belroto.meb.GlobalVariables.noOp();
            com.belroto.meb.GlobalVariables.loadUserProfile(this);
        }
        // This must run before getTabHost, because TabActivity installs its own default content
        // view if no layout has been set, and the custom tab background view would then not exist.
        setContentView(R.layout.storetabviewlayout);
        getIntent().getStringExtra("pageCache");
        // getStringExtra returns null for a missing key, which is why pageName can be null further
        // down.
        pageName = getIntent().getStringExtra("pageName");
        getIntent().getIntExtra("pageId", 0);
        getIntent().getStringExtra("tabSection");
        Resources res = getResources();
        tabHost = getTabHost();
        tabIntent = new Intent();
        // Every branch below replaces this Intent with a new one before it adds any tab.
        tabIntent.setClass(this, StoreTabViewActivity.class);

        // Build flavour constants compared at compile time
        if ("ASK".equals("CUB")) {
            // The tab widget and header image are looked up here only when the API level is at
            // least 11 and the literal comparison above holds.
            if (Build.VERSION.SDK_INT >= 11) {
                tabWidget = tabHost.getTabWidget();
                headerImage = (ImageView) findViewById(R.id.tabBackgroundImage);
                treeObserver = tabWidget.getViewTreeObserver();
                // The view tree calls this listener before each draw of the tab widget's
                // hierarchy; it receives this activity so that it can reach the public tabWidget
                // and headerImage fields.
                preDrawListener = new TabViewPreDrawListener(this);
                treeObserver.addOnPreDrawListener(preDrawListener);
            }
        }
        com.belroto.meb.GlobalVariables.noOp();

        // "NIP" and "ASK" differ, so equals returns false and the else branch further down is the
        // one that runs.
        if ("NIP".equals("ASK")) {
            tabIntent = new Intent();
            tabIntent.setClass(this, StoreTabSectionViewActivity.class);
            tabIntent.putExtra("pageCache", "feature");
            tabIntent.putExtra("pageId", 0);
            tabIntent.putExtra("tabSection", "newentry");
            tabIntent.putExtra("pageName", "Store");

            // All tabs use the same indicator rule: at API 11 or later a tablet shows the label
            // with the icon, a phone shows the icon only through a null label, and older APIs
            // always show the label.
            if (Build.VERSION.SDK_INT >= 11) {
                if (com.belroto.meb.GlobalVariables.isTabletScreen(getBaseContext())) {
                    tabSpec = tabHost.newTabSpec("feature")
                            .setIndicator("STORE", res.getDrawable(R.drawable.ic_tab_feature))
                            .setContent(tabIntent);
                    tabHost.addTab(tabSpec);
                } else {
                    tabSpec = tabHost.newTabSpec("feature")
                            .setIndicator(null, res.getDrawable(R.drawable.ic_tab_feature))
                            .setContent(tabIntent);
                    tabHost.addTab(tabSpec);
                }
            } else {
                tabSpec = tabHost.newTabSpec("feature")
                        .setIndicator("STORE", res.getDrawable(R.drawable.ic_tab_feature))
                        .setContent(tabIntent);
                tabHost.addTab(tabSpec);
            }

            tabIntent = new Intent();
            tabIntent.setClass(this, StoreTabSectionViewActivity.class);
            tabIntent.putExtra("pageCache", "publisherRoot");
            tabIntent.putExtra("pageId", 0);
            tabIntent.putExtra("tabSection", "all");
            tabIntent.putExtra("pageName", "Categories & Publishers");

            if (Build.VERSION.SDK_INT >= 11) {
                if (com.belroto.meb.GlobalVariables.isTabletScreen(getBaseContext())) {
                    tabSpec = tabHost.newTabSpec("publisherRoot")
                            .setIndicator("Categories", res.getDrawable(R.drawable.ic_tab_category))
                            .setContent(tabIntent);
                    tabHost.addTab(tabSpec);
                } else {
                    tabSpec = tabHost.newTabSpec("publisherRoot")
                            .setIndicator(null, res.getDrawable(R.drawable.ic_tab_category))
                            .setContent(tabIntent);
                    tabHost.addTab(tabSpec);
                }
            } else {
                tabSpec = tabHost.newTabSpec("publisherRoot")
                        .setIndicator("Categories", res.getDrawable(R.drawable.ic_tab_category))
                        .setContent(tabIntent);
                tabHost.addTab(tabSpec);
            }

            // Autofocus support is stored in GlobalVariables.isEnabled and camera support in
            // isSyncEnabled, so later readers see the result of this check.
            PackageManager pm = getPackageManager();
            if (!pm.hasSystemFeature("android.hardware.camera.autofocus")) {
                com.belroto.meb.GlobalVariables.isEnabled = false;
            } else {
                com.belroto.meb.GlobalVariables.isEnabled = true;
            }
            if (!pm.hasSystemFeature("android.hardware.camera")) {
                com.belroto.meb.GlobalVariables.isSyncEnabled = false;
            } else {
                com.belroto.meb.GlobalVariables.isSyncEnabled = true;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("hasCamera = ");
            sb.append(com.belroto.meb.GlobalVariables.isSyncEnabled);
            sb.append(", hasAutoFocus = ");
            sb.append(com.belroto.meb.GlobalVariables.isEnabled);
            com.belroto.meb.GlobalVariables.noOpLog();

            // The Scan tab requires both flags; a device that has a camera but no autofocus gets
            // no Scan tab.
            if (com.belroto.meb.GlobalVariables.isSyncEnabled) {
                if (com.belroto.meb.GlobalVariables.isEnabled) {
                    tabIntent = new Intent();
                    tabIntent.setClass(this, CameraTestActivity.class);
                    tabIntent.putExtra("pageCache", "scanRoot");
                    tabIntent.putExtra("pageId", 0);
                    tabIntent.putExtra("tabSection", "all");
                    tabIntent.putExtra("pageName", "Scan");

                    if (Build.VERSION.SDK_INT >= 11) {
                        if (com.belroto.meb.GlobalVariables.isTabletScreen(getBaseContext())) {
                            tabSpec = tabHost.newTabSpec("scanRoot")
                                    .setIndicator("SCAN", res.getDrawable(R.drawable.ic_tab_camera))
                                    .setContent(tabIntent);
                            tabHost.addTab(tabSpec);
                        } else {
                            tabSpec = tabHost.newTabSpec("scanRoot")
                                    .setIndicator(null, res.getDrawable(R.drawable.ic_tab_camera))
                                    .setContent(tabIntent);
                            tabHost.addTab(tabSpec);
                        }
                    } else {
                        tabSpec = tabHost.newTabSpec("scanRoot")
                                .setIndicator("SCAN", res.getDrawable(R.drawable.ic_tab_camera))
                                .setContent(tabIntent);
                        tabHost.addTab(tabSpec);
                    }
                }
            }
            com.belroto.meb.GlobalVariables.noOp();
            // This Social tab opens a web view activity and is added after the optional Scan tab,
            // so its index depends on whether Scan was added.
            tabIntent = new Intent();
            tabIntent.setClass(this, WebViewClientActivity.class);
            tabIntent.putExtra("pageCache", "web");
            tabIntent.putExtra("pageId", 0);
            tabIntent.putExtra("tabSection", "web");
            tabIntent.putExtra("pageName", "Social");

            if (Build.VERSION.SDK_INT >= 11) {
                if (com.belroto.meb.GlobalVariables.isTabletScreen(getBaseContext())) {
                    tabSpec = tabHost.newTabSpec("web")
                            .setIndicator("SOCIAL", res.getDrawable(R.drawable.ic_tab_web))
                            .setContent(tabIntent);
                    tabHost.addTab(tabSpec);
                } else {
                    tabSpec = tabHost.newTabSpec("web")
                            .setIndicator(null, res.getDrawable(R.drawable.ic_tab_web))
                            .setContent(tabIntent);
                    tabHost.addTab(tabSpec);
                }
            } else {
                tabSpec = tabHost.newTabSpec("web")
                        .setIndicator("SOCIAL", res.getDrawable(R.drawable.ic_tab_web))
                        .setContent(tabIntent);
                tabHost.addTab(tabSpec);
            }
        } else {
            // "ASK" and "TMB" differ, so this Feature tab is not added and the first tab the else
            // branch adds is Best Sellers.
            if ("ASK".equals("TMB")) {
                tabIntent = new Intent();
                tabIntent.setClass(this, StoreTabSectionViewActivity.class);
                tabIntent.putExtra("pageCache", "feature");
                tabIntent.putExtra("pageId", 0);
                tabIntent.putExtra("tabSection", "newentry");
                tabIntent.putExtra("pageName", "Feature");

                if (Build.VERSION.SDK_INT >= 11) {
                    if (com.belroto.meb.GlobalVariables.isTabletScreen(getBaseContext())) {
                        tabSpec = tabHost.newTabSpec("feature")
                                .setIndicator("Feature", res.getDrawable(R.drawable.ic_tab_feature))
                                .setContent(tabIntent);
                        tabHost.addTab(tabSpec);
                    } else {
                        tabSpec = tabHost.newTabSpec("feature")
                                .setIndicator(null, res.getDrawable(R.drawable.ic_tab_feature))
                                .setContent(tabIntent);
                        tabHost.addTab(tabSpec);
                    }
                } else {
                    tabSpec = tabHost.newTabSpec("feature")
                            .setIndicator("Feature", res.getDrawable(R.drawable.ic_tab_feature))
                            .setContent(tabIntent);
                    tabHost.addTab(tabSpec);
                }
            }
            com.belroto.meb.GlobalVariables.noOp();
            if ("ASK".equals("TMB")) {
                // The case-insensitive comparison decides between a Following tab and a Category
                // tab; it is only reached if the outer comparison holds.
                if ("MEB".equalsIgnoreCase("TMB Borderless")) {
                    tabIntent = new Intent();
                    tabIntent.setClass(this, StoreMyFollowBookActivity.class);
                    tabIntent.putExtra("pageCache", "follow");
                    tabIntent.putExtra("pageId", 0);
                    tabIntent.putExtra("pageName", "My Following");
                    tabIntent.putExtra("tabSection", "follow");

                    if (Build.VERSION.SDK_INT >= 11) {
                        if (com.belroto.meb.GlobalVariables.isTabletScreen(getBaseContext())) {
                            tabSpec = tabHost.newTabSpec("follow")
                                    .setIndicator("My Following", res.getDrawable(R.drawable.ic_tab_follow))
                                    .setContent(tabIntent);
                            tabHost.addTab(tabSpec);
                        } else {
                            tabSpec = tabHost.newTabSpec("follow")
                                    .setIndicator(null, res.getDrawable(R.drawable.ic_tab_follow))
                                    .setContent(tabIntent);
                            tabHost.addTab(tabSpec);
                        }
                    } else {
                        tabSpec = tabHost.newTabSpec("follow")
                                .setIndicator("My Following", res.getDrawable(R.drawable.ic_tab_follow))
                                .setContent(tabIntent);
                        tabHost.addTab(tabSpec);
                    }
                } else {
                    tabIntent = new Intent();
                    tabIntent.setClass(this, StoreCategoryActivity.class);
                    tabIntent.putExtra("pageCache", "category");
                    tabIntent.putExtra("pageId", 0);
                    // The caller's pageName is forwarded here, possibly as null, whereas every
                    // other tab uses a fixed page name.
                    tabIntent.putExtra("pageName", pageName);
                    tabIntent.putExtra("tabSection", "Category");

                    if (Build.VERSION.SDK_INT >= 11) {
                        if (com.belroto.meb.GlobalVariables.isTabletScreen(getBaseContext())) {
                            tabSpec = tabHost.newTabSpec("category")
                                    .setIndicator("Category", res.getDrawable(R.drawable.ic_tab_category))
                                    .setContent(tabIntent);
                            tabHost.addTab(tabSpec);
                        } else {
                            tabSpec = tabHost.newTabSpec("category")
                                    .setIndicator(null, res.getDrawable(R.drawable.ic_tab_category))
                                    .setContent(tabIntent);
                            tabHost.addTab(tabSpec);
                        }
                    } else {
                        tabSpec = tabHost.newTabSpec("category")
                                .setIndicator("Category", res.getDrawable(R.drawable.ic_tab_category))
                                .setContent(tabIntent);
                        tabHost.addTab(tabSpec);
                    }
                }
            }
            com.belroto.meb.GlobalVariables.noOp();
            // This Best Sellers tab is unconditional within the else branch; because no earlier
            // tab is added on the path taken, it becomes tab index 0.
            tabIntent = new Intent();
            tabIntent.setClass(this, StoreTabSectionViewActivity.class);
            tabIntent.putExtra("pageCache", "bestseller");
            tabIntent.putExtra("pageId", 0);
            tabIntent.putExtra("tabSection", "hit");
            tabIntent.putExtra("pageName", "Best Seller");

            if (Build.VERSION.SDK_INT >= 11) {
                if (com.belroto.meb.GlobalVariables.isTabletScreen(getBaseContext())) {
                    tabSpec = tabHost.newTabSpec("bestseller")
                            .setIndicator("Best Sellers", res.getDrawable(R.drawable.ic_tab_bestseller))
                            .setContent(tabIntent);
                    tabHost.addTab(tabSpec);
                } else {
                    tabSpec = tabHost.newTabSpec("bestseller")
                            .setIndicator(null, res.getDrawable(R.drawable.ic_tab_bestseller))
                            .setContent(tabIntent);
                    tabHost.addTab(tabSpec);
                }
            } else {
                tabSpec = tabHost.newTabSpec("bestseller")
                        .setIndicator("Best Sellers", res.getDrawable(R.drawable.ic_tab_bestseller))
                        .setContent(tabIntent);
                tabHost.addTab(tabSpec);
            }
            com.belroto.meb.GlobalVariables.noOp();
            if ("ASK".equals("TMB")) {
                tabIntent = new Intent();
                tabIntent.setClass(this, StoreTabSectionViewActivity.class);
                tabIntent.putExtra("pageCache", "publisherRoot");
                tabIntent.putExtra("pageId", 0);
                tabIntent.putExtra("tabSection", "all");

                // The label, icon and page name are chosen together so that the publisher tab's
                // text, drawable and pageName extra stay consistent for either literal outcome.
                String tabLabel;
                String tabPageName;
                int tabDrawableId;
                if ("MEB".equalsIgnoreCase("TMB Borderless")) {
                    tabLabel = "Categories";
                    tabDrawableId = R.drawable.ic_tab_category;
                    tabPageName = "Categories & Publishers";
                } else {
                    tabLabel = "Publishers";
                    tabDrawableId = R.drawable.ic_tab_publisher;
                    tabPageName = "Publisher";
                }
                tabIntent.putExtra("pageName", tabPageName);

                // The same tablet and API rule as the other tabs applies here, using the label and
                // drawable chosen above.
                if (Build.VERSION.SDK_INT >= 11) {
                    if (com.belroto.meb.GlobalVariables.isTabletScreen(getBaseContext())) {
                        tabSpec = tabHost.newTabSpec("publisherRoot")
                                .setIndicator(tabLabel, res.getDrawable(tabDrawableId))
                                .setContent(tabIntent);
                        tabHost.addTab(tabSpec);
                    } else {
                        tabSpec = tabHost.newTabSpec("publisherRoot")
                                .setIndicator(null, res.getDrawable(tabDrawableId))
                                .setContent(tabIntent);
                        tabHost.addTab(tabSpec);
                    }
                } else {
                    tabSpec = tabHost.newTabSpec("publisherRoot")
                            .setIndicator(tabLabel, res.getDrawable(tabDrawableId))
                            .setContent(tabIntent);
                    tabHost.addTab(tabSpec);
                }
            }
            // The feature checks are repeated in this branch because the earlier checks lie in the
            // branch that did not run.
            PackageManager pm = getPackageManager();
            if (!pm.hasSystemFeature("android.hardware.camera.autofocus")) {
                com.belroto.meb.GlobalVariables.isEnabled = false;
            } else {
                com.belroto.meb.GlobalVariables.isEnabled = true;
            }
            if (!pm.hasSystemFeature("android.hardware.camera")) {
                com.belroto.meb.GlobalVariables.isSyncEnabled = false;
            } else {
                com.belroto.meb.GlobalVariables.isSyncEnabled = true;
            }
            // When both flags are true, Scan is added after Best Sellers and becomes index 1;
            // otherwise Best Sellers is the only tab.
            if (com.belroto.meb.GlobalVariables.isSyncEnabled) {
                if (com.belroto.meb.GlobalVariables.isEnabled) {
                    tabIntent = new Intent();
                    tabIntent.setClass(this, CameraTestActivity.class);
                    tabIntent.putExtra("pageCache", "scanRoot");
                    tabIntent.putExtra("pageId", 0);
                    tabIntent.putExtra("tabSection", "all");
                    tabIntent.putExtra("pageName", "Scan");

                    if (Build.VERSION.SDK_INT >= 11) {
                        if (com.belroto.meb.GlobalVariables.isTabletScreen(getBaseContext())) {
                            tabSpec = tabHost.newTabSpec("scanRoot")
                                    .setIndicator("Scan", res.getDrawable(R.drawable.ic_tab_camera))
                                    .setContent(tabIntent);
                            tabHost.addTab(tabSpec);
                        } else {
                            tabSpec = tabHost.newTabSpec("scanRoot")
                                    .setIndicator(null, res.getDrawable(R.drawable.ic_tab_camera))
                                    .setContent(tabIntent);
                            tabHost.addTab(tabSpec);
                        }
                    } else {
                        tabSpec = tabHost.newTabSpec("scanRoot")
                                .setIndicator("Scan", res.getDrawable(R.drawable.ic_tab_camera))
                                .setContent(tabIntent);
                        tabHost.addTab(tabSpec);
                    }
                }
            }
        }

        com.belroto.meb.GlobalVariables.noOp();
        // The first addTab has already made index 0 current, so this call fixes that choice
        // explicitly; with the literals shown, index 0 is Best Sellers.
        tabHost.setCurrentTab(0);
        // Because the listener is registered after the initial selection, that first selection is
        // not reported to it; only later tab switches reach it.
        tabHost.setOnTabChangedListener(new TabViewChangeListener(this));

        if (Build.VERSION.SDK_INT >= 11) {
            // The title resizing is applied only at API 11 or later on tablet screens, because
            // only there do the tabs carry a text label for every tab built above.
            if (com.belroto.meb.GlobalVariables.isTabletScreen(this)) {
                TabWidget tw = tabHost.getTabWidget();
                int i = 0;
                // getTabCount counts every tab added above, and getChildAt(i) returns that tab's
                // indicator view in the order the tabs were added.
                while (i < tw.getTabCount()) {
                    View v = tw.getChildAt(i);
                    // An indicator built with setIndicator(label, icon) uses the platform layout
                    // whose text view has the id android.R.id.title.
                    TextView tv = (TextView) v.findViewById(android.R.id.title);
                    // setTextSize(float) uses scaled pixels, so the 18 follows the user's
                    // font-size setting.
                    tv.setTextSize(18.0f);
                    i++;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // getIntent returns the Intent that started this activity unless setIntent replaced it, so
        // these values reflect the original launch.
        boolean hasExtras = getIntent().getExtras() != null;
        // A missing isBackFromStore extra reads as false.
        boolean backFromStore = getIntent().getBooleanExtra("isBackFromStore", false);
        StringBuilder sb = new StringBuilder();
        sb.append("TabActivity RESUME");
        sb.append(hasExtras);
        sb.append(backFromStore);
        sb.toString();
        com.belroto.meb.GlobalVariables.noOp();
    }
}
