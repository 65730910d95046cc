/*
 * Click handler for one book cell on the store main screen that opens the detail view for its
 * BookItem, passing that item's id and thumbnail path.
 */
package com.belroto.meb;

import android.view.View;

import java.io.IOException;

import unnamed.BookItem;

class BookCellClickListener implements View.OnClickListener {
    private final BookItem item;
    private StoreBookMagazineMainActivity activity;

    BookCellClickListener(StoreBookMagazineMainActivity activity, BookItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        try {
            if (false) throw (IOException) null;
            // An IOException from openBookDetail is caught and printed here instead of reaching
            // the view's click dispatch.
            activity.openBookDetail(item.id, item.thumbnailPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
