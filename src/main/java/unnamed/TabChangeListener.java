/*
 * Responds to a tab switch by refreshing the shelf or archive activity, setting the edit button
 * state and writing the title bar text. The tab host stays disabled while this runs. For "mybook"
 * and "archive", the owner's my-book-tab-active flag separates two visits. A repeat visit
 * refreshes the list when needed and chooses the edit button by whether the list is empty. A first
 * visit loads books if none are present and sets the flag. The title comes from the tab id, and
 * the user profile name is used for the shelf and archive titles.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TabHost;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.MainTabViewActivity;
import com.belroto.meb.MyBookActivity;

public final class TabChangeListener implements TabHost.OnTabChangeListener {
    /**
     * Activity hosting the tabs; it provides the tab host, local activity manager, title view,
     * edit button calls, network check and toasts.
     */
    private MainTabViewActivity owner;

    public TabChangeListener(MainTabViewActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onTabChanged(String tabId) {
        // disable tab changes while the new tab is being set up
        owner.tabHost.setEnabled(false);
        String informationMessage = "tabId = " + tabId;
        GlobalVariables.noOpB();

        // Looked up by tab id, so the ids compared below must be the ids the tabs were registered
        // under.
        Activity activity = owner.getLocalActivityManager().getActivity(tabId);

        if ("mybook".equals(tabId) || "archive".equals(tabId)) {
            // The flag is set true only in the else branch below. The first switch to either tab
            // therefore takes that branch, and later switches come here. Each visit here ends with
            // markNeedsRefresh(true).
            if (MainTabViewActivity.isMyBookTabActive(owner)) {
                MyBookActivity myBook = ((MyBookActivity) activity);

                // tab selected again: refresh the list if needed
                if (myBook.getNeedsRefresh()){
                    myBook.reloadBooks();
                }
                if (myBook.isBookListEmpty()) {
                    if ("ABC".equals("ASK")) {
                        if (GlobalVariables.userProfile.selected <= 0) {
                            owner.showEditButton();
                        } else {
                            owner.updateEditButton();
                        }
                    }else{
                        owner.updateEditButton();
                    }
                } else {
                    // With books present, the edit button is shown.
                    owner.showEditButton();
                }
                ((MyBookActivity) activity).markNeedsRefresh(true);
            } else {
                MyBookActivity myBook = ((MyBookActivity) activity);
                // A null allBooks means nothing is loaded yet, so the reload is unconditional and
                // edit mode is reset with false. Once books exist, the reload depends on
                // getNeedsRefresh.
                if (myBook.allBooks != null){
                    if (myBook.getNeedsRefresh()){
                        myBook.reloadBooks();
                    }
                } else{
                    myBook.reloadBooks();
                    myBook.resetEditMode(false);
                }

                // From now on, switches to "mybook" or "archive" take the repeat-visit branch
                // above.
                MainTabViewActivity.setMyBookTabActive(owner, true);
            }
        } else if ("ABC".equals("ASK")) {
            if (GlobalVariables.userProfile.selected <= 0) {
                owner.showEditButton();
            } else {
                owner.updateEditButton();
            }
        } else {
            // Tabs other than the shelf and archive reach updateEditButton here.
            owner.updateEditButton();
        }

        // Fallback title for any tabId not matched below.
        String title = "MEB";
        // The comparisons above call equals on literals and tolerate a null tabId; this call on
        // tabId does not.
        if (tabId.equals("mybook")) {
                // With no user profile, the title keeps the fallback value.
                if (GlobalVariables.userProfile != null) {
                    // A temporary user gets the generic title without a profile name.
                    if (GlobalVariables.isTempUser){
                        title = "My Shelf";
                    }else{
                        if ("NIP".equals("ASK")) {
                            SQLiteDatabase db = GlobalVariables.databaseHelper
                                    .getReadableDatabase();
                            Cursor cursor = db
                                    .rawQuery(
                                            "SELECT * FROM users WHERE user_name = ?",
                                            new String[]{GlobalVariables.userProfile.name});
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex("firstname");
                                String displayName = cursor.getString(columnIndex);
                                informationMessage = "displayName " + displayName;
                                GlobalVariables.noOpE();

                                if (displayName != null) {
                                    title = displayName + "'s Shelf";
                                }else{
                                    title = "My Shelf";
                                }
                            }else{
                                title = "My Shelf";
                            }
                            cursor.close();
                            db.close();

                        }else{
                            // For example, a profile named "reader" gives the title "reader's
                            // Shelf".
                            title = GlobalVariables.userProfile.name + "'s Shelf";
                        }
                    }
                }
        } else if (tabId.equals("archive")) {
            if (GlobalVariables.userProfile != null) {
                if (GlobalVariables.isTempUser){
                    title = "Archive";
                }else{
                    if ("NIP".equals("ASK")) {
                        SQLiteDatabase db = GlobalVariables.databaseHelper
                                .getReadableDatabase();
                        Cursor cursor = db
                                .rawQuery(
                                        "SELECT * FROM users WHERE user_name = ?",
                                        new String[]{GlobalVariables.userProfile.name});
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex("firstname");
                            String displayName = cursor.getString(columnIndex);
                            informationMessage = "displayName " + displayName;
                            GlobalVariables.noOpE();

                            if (displayName != null) {
                                title = displayName + "'s Archive";
                            }else{
                                title = "Archive";
                            }
                        }else{
                            title = "Archive";
                        }
                        cursor.close();
                        db.close();

                    } else {
                        // Same pattern as the shelf: "reader" gives "reader's Archive".
                        title = GlobalVariables.userProfile.name + "'s Archive";
                    }
                }
            }
        } else if (tabId.equals("web")) {
            title = "Website";
            // Offline, a toast is shown; the title and the tab host are still updated below.
            if (!owner.isNetworkAvailable()) {
                if ("NIP".equals("ASK")) {
                    owner
                            .showToast("Internet connection appears to be offline \nไม่สามารถเชื่อมต่ออินเทอร์เน็ตได้");
                }else{
                    owner.showToast("No internet connection. Cannot load website");
                }
            }

        } else if (tabId.equals("setting")) {
            title = "Setting";

        } else if (tabId.equals("contact")) {
            // Contact and wish list check the network before setting their title; this order does
            // not change the result.
            if (!owner.isNetworkAvailable()) {
                if ("NIP".equals("ASK")) {
                    owner
                            .showToast("Internet connection appears to be offline \nไม่สามารถเชื่อมต่ออินเทอร์เน็ตได้");
                }else{
                    owner.showToast("No internet connection. Cannot load website");
                }
            }

            title = "Contact Us";
        } else if (tabId.equals("wishlist")) {
            if (!owner.isNetworkAvailable()) {
                if ("NIP".equals("ASK")) {
                    owner
                            .showToast("Internet connection appears to be offline \nไม่สามารถเชื่อมต่ออินเทอร์เน็ตได้");
                }else{
                    owner.showToast("No internet connection. Cannot load website");
                }
            }

            title = "Wish List";
        }

        // Every path reaches this line, so a tab id that matched nothing above shows the fallback
        // title.
        MainTabViewActivity.getTitleView(owner).setText(title);

        // Tab switching is allowed again only after the title is written.
        owner.tabHost.setEnabled(true);
    }

}
