/*
 * Dialog button handler on the store main screen that starts account creation. Without network it
 * only shows a toast. With network it picks a registration target by comparing fixed string
 * literals and starts that target for a result under request code 6114.
 */
package com.belroto.meb;

import android.content.DialogInterface;
import android.content.Intent;

class CreateAccountClickListener implements DialogInterface.OnClickListener {
    private StoreBookMagazineMainActivity activity;

    CreateAccountClickListener(StoreBookMagazineMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (!activity.isNetworkAvailable()) {
            // The two literals differ, so equals returns false and the English offline message in
            // the else branch is the one shown.
            if ("NIP".equals("ASK")) {
                activity.showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
            } else {
                activity.showToast("No internet connection detected. Cannot connect to server.");
            }
        } else {
            Intent i;
            // Neither literal comparison matches, so control reaches the final else and opens
            // CreateUserActivity.
            if ("ASK".equals("CUB")) {
                i = new Intent(activity, WebViewClientActivity.class);
                i.putExtra("url", "https://bookstore-one.example/e-book/Register_app_ebook.php");
            } else if ("ASK".equals("NIP")) {
                i = new Intent(activity, WebViewClientActivity.class);
                i.putExtra("url", "https://bookstore-two.example/member-registration");
                i.putExtra("fromStore", true);
            } else {
                i = new Intent(activity, CreateUserActivity.class);
            }

            // Request code 6114 lets the activity tell the registration result apart from its
            // other results in its result callback.
            activity.startActivityForResult(i, 6114);
        }

    }
}
