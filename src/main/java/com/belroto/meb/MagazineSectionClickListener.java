/*
 * Opens the tab section screen for magazines when tapped, sending the main activity's page id and
 * tab section plus fixed "magazine" cache and "Magazine" page name extras.
 */
package com.belroto.meb;

import android.content.Intent;
import android.view.View;

class MagazineSectionClickListener implements View.OnClickListener {
    private StoreBookMagazineMainActivity activity;

    MagazineSectionClickListener(StoreBookMagazineMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity.getApplicationContext(), StoreTabSectionViewActivity.class);
        i.putExtra("pageId", activity.pageId);
        i.putExtra("pageCache", "magazine");
        i.putExtra("tabSection", activity.tabSection);
        i.putExtra("pageName", "Magazine");
        // The section screen's result comes back to the main activity under request code 0.
        activity.startActivityForResult(i, 0);
    }
}
