/*
 * Dialog button that retries drawing the books on the main screen. With network it calls
 * drawBooks2; otherwise it shows an offline toast.
 */
package com.belroto.meb;

import android.content.DialogInterface;

class RetryDrawBooksClickListener implements DialogInterface.OnClickListener {
    private StoreBookMagazineMainActivity activity;

    RetryDrawBooksClickListener(StoreBookMagazineMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!activity.isNetworkAvailable()) {
            // Because the two literals differ this is false, so an offline user gets the English
            // toast below.
            if ("NIP".equals("ASK")) {
                activity.showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
            } else {
                activity.showToast("No internet connection detected. Cannot connect to server.");
            }
        } else {
            activity.drawBooks2();
        }
    }
}
