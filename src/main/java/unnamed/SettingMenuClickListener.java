/*
 * Handles taps on the settings menu by matching the tapped label against the activity's menu item
 * array. Depending on the match, it switches to the book tab to sync or sign out, opens a web page
 * in WebViewClientActivity, or asks the main tab activity to open profile or password editing.
 * When the network is unavailable it only shows a message. Temporary users and signed-in users go
 * through separate branches, so the same array index maps to different actions for each. Branches
 * guarded by comparing the literals "NIP" and "ASK" depend on two different strings, so the plain
 * index checks decide the action.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.MyBookActivity;
import com.belroto.meb.SettingActivity;
import com.belroto.meb.WebViewClientActivity;

public final class SettingMenuClickListener implements AdapterView.OnItemClickListener {
    private SettingActivity activity;

    public SettingMenuClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // When offline, only a message is shown and the tap causes no navigation.
        if (!this.activity.isNetworkAvailable()) {
            if ("NIP".equals("ASK"))
                this.activity.showMessage("Internet connection appears to be offline \nไม่สามารถเชื่อมต่ออินเทอร์เน็ตได้");
            else {
                this.activity.showMessage("No internet connection. Cannot load website");
            }

        }
        else
        {
            // The label at the tapped position is compared with entries of
            // SettingActivity.getItems using compareTo, so the action depends on the label
            // matching an array entry, not on the position itself.
            String selectedMenu = (String)SettingActivity.getListView(this.activity).getItemAtPosition(position);
            SettingActivity settingActivity = this.activity;
            SettingActivity.debugLog();
            // For temporary users, entry 0 syncs the book list and entry 1 signs out.
            if (GlobalVariables.isTempUser) {
                if (selectedMenu.compareTo(SettingActivity.getItems(this.activity)[0]) == 0) {
                    // The mybook tab is selected before its activity is fetched from the local
                    // activity manager under the same tag. The result is cast to MyBookActivity.
                    SettingActivity.getTabActivity(this.activity).getTabHost().setCurrentTabByTag("mybook");
                    ((MyBookActivity)SettingActivity.getTabActivity(this.activity).getLocalActivityManager().getActivity("mybook")).syncMyBooks(true);
                } else if ("NIP".equals("ASK")) {
                    if (selectedMenu.compareTo(SettingActivity.getItems(this.activity)[1]) == 0) {
                        Intent intent = new Intent(this.activity, WebViewClientActivity.class);
                        if (GlobalVariables.isTabletScreen(this.activity))
                            intent.putExtra("url", "http://www.bookshop.example/form_contact_tablet.php");
                        else {
                            intent.putExtra("url", "http://www.bookshop.example/form_contact.php");
                        }
                        this.activity.startActivityForResult(intent, 0);
                    } else if (selectedMenu.compareTo(SettingActivity.getItems(this.activity)[2]) == 0) {
                        SettingActivity.getTabActivity(this.activity).getTabHost().setCurrentTabByTag("mybook");
                        ((MyBookActivity)SettingActivity.getTabActivity(this.activity).getLocalActivityManager().getActivity("mybook")).signOut();
                    }
                } else if (selectedMenu.compareTo(SettingActivity.getItems(this.activity)[1]) == 0) {
                    SettingActivity.getTabActivity(this.activity).getTabHost().setCurrentTabByTag("mybook");
                    ((MyBookActivity)SettingActivity.getTabActivity(this.activity).getLocalActivityManager().getActivity("mybook")).signOut();
                }

            }
            else if (selectedMenu.compareTo(SettingActivity.getItems(this.activity)[0]) == 0) {
                // For signed-in users, entry 0 opens the subscription list page and passes whether
                // the screen is a tablet in the query string.
                Intent intent = new Intent(this.activity, WebViewClientActivity.class);
                if (GlobalVariables.isTabletScreen(this.activity))
                    intent.putExtra("url", "https://www.shop.example/Page.php?action=list_my_subscription&istablet=TRUE&token=");
                else {
                    intent.putExtra("url", "https://www.shop.example/Page.php?action=list_my_subscription&istablet=FALSE&token=");
                }
                // Request code 0 is used for every web page started from this menu.
                this.activity.startActivityForResult(intent, 0);
            } else if (("NIP".equals("ASK")) && (selectedMenu.compareTo(SettingActivity.getItems(this.activity)[1]) == 0)) {
                Intent intent = new Intent(this.activity, WebViewClientActivity.class);
                intent.putExtra("url", "http://partner-store.example/mebcore777/Page.php?action=list_my_privilege_naiinpann&token=");
                this.activity.startActivityForResult(intent, 0);
            } else if ((("NIP".equals("ASK")) && (selectedMenu.compareTo(SettingActivity.getItems(this.activity)[2]) == 0)) || (selectedMenu
                    .compareTo(SettingActivity.getItems(this.activity)[1]) == 0)) {
                // For signed-in users, entry 1 syncs books, entry 2 opens profile editing and
                // entry 3 opens password change through the global main tab activity.
                SettingActivity.getTabActivity(this.activity).getTabHost().setCurrentTabByTag("mybook");
                ((MyBookActivity)SettingActivity.getTabActivity(this.activity).getLocalActivityManager().getActivity("mybook")).syncMyBooks(true);
            } else if ((("NIP".equals("ASK")) && (selectedMenu.compareTo(SettingActivity.getItems(this.activity)[3]) == 0)) || (selectedMenu.compareTo(SettingActivity.getItems(this.activity)[2]) == 0)) {
                GlobalVariables.mainTabActivity.openEditProfile();
            } else if ((("NIP".equals("ASK")) && (selectedMenu.compareTo(SettingActivity.getItems(this.activity)[4]) == 0)) || (selectedMenu.compareTo(SettingActivity.getItems(this.activity)[3]) == 0)) {
                GlobalVariables.mainTabActivity.openChangePassword();
            } else if ((("NIP".equals("ASK")) && (selectedMenu.compareTo(SettingActivity.getItems(this.activity)[5]) == 0))) {
                Intent intent = new Intent(this.activity, WebViewClientActivity.class);
                if (GlobalVariables.isTabletScreen(this.activity))
                    intent.putExtra("url", "http://www.bookshop.example/form_contact_tablet.php");
                else {
                    intent.putExtra("url", "http://www.bookshop.example/form_contact.php");
                }
                this.activity.startActivityForResult(intent, 0);
            } 
            else {
                // A label matching none of the entries returns here with no action. Otherwise
                // entry 4 signs out after switching to the book tab.
                if ((!"NIP".equals("ASK") || selectedMenu.compareTo(SettingActivity.getItems(this.activity)[6]) != 0) && selectedMenu.compareTo(SettingActivity.getItems(this.activity)[4]) != 0) {
                    return;
                }
                SettingActivity.getTabActivity(this.activity).getTabHost().setCurrentTabByTag("mybook");
                ((MyBookActivity)SettingActivity.getTabActivity(this.activity).getLocalActivityManager().getActivity("mybook")).signOut();
            }
        }
    }
}
