/*
 * Loads the next page of reviews on the detail screen by calling loadPage with pageIndex plus one.
 */
package com.belroto.meb;

import android.app.ProgressDialog;
import android.view.View;

class LoadMoreReviewsClickListener implements View.OnClickListener {
    private StoreBookDetailActivity activity;

    LoadMoreReviewsClickListener(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // A new blocking, indeterminate progress dialog replaces the field only when one already
        // exists and is hidden; a null field stays null.
        if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
            activity.progressDialog = ProgressDialog.show(activity, "Connect to Server", "Loading ... Please wait", true, false);
        }

        activity.loadPage(activity.pageIndex + 1);
    }
}
