package com.belroto.meb;

import android.view.View;

/**
 * Runs the free book action when the get free book button is clicked.
 */
class MainTabViewActivity$3 implements View.OnClickListener {
    private MainTabViewActivity activity;

    /**
     * Constructor.
     */
    MainTabViewActivity$3(MainTabViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.openGetFreeBook();
    }
}
