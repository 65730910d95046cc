package com.belroto.meb;

import android.view.View;

import unnamed.CategoryCellAdapter;
import unnamed.ViewState;

/**
 * Opens the category of the cell at the position captured when created.
 */
public class StoreCategoryCellArrayAdapter$1 implements View.OnClickListener {
    private CategoryCellAdapter adapter;
    private final StoreCategoryActivity activity;
    private final int position;

    public StoreCategoryCellArrayAdapter$1(CategoryCellAdapter adapter, StoreCategoryActivity activity, int position) {
        this.adapter = adapter;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The list is read at click time, so position must still be in range; the id is passed as
        // a string.
        activity.deleteFollowForType("" + ((ViewState) CategoryCellAdapter.getItems(adapter).get(position)).id);
    }
}
