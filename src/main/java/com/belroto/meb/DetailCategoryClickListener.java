/*
 * Click handler on the detail screen that asks the activity to update its "category" field using
 * the stored category id and label. The update runs only when the network is available; offline, a
 * toast is shown instead. An IOException from the update is caught and printed.
 */
package com.belroto.meb;

import android.view.View;

import java.io.IOException;

class DetailCategoryClickListener implements View.OnClickListener {
    private StoreBookDetailActivity activity;

    DetailCategoryClickListener(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StoreBookDetailActivity.isActive(activity)) {
            boolean shouldUpdate = activity.categoryView.getText().equals(activity.categoryLabel);

            if (activity.isNetworkAvailable()) {
                try {
                    activity.updateField("category", activity.categoryId, activity.categoryLabel);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if ("NIP".equals("ASK")) {
                activity.showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
            } else {
                activity.showToast("No internet connection. Cannot change view");
            }
        }
    }
}
