package com.belroto.meb;

import android.view.View;

import unnamed.BookListAdapter;

/**
 * Click listener that passes the tap on to the second banner of the store screen; the adapter
 * argument is not kept.
 */
public class StoreBookCellArrayAdapter$2 implements View.OnClickListener {

    public StoreBookCellArrayAdapter$2(BookListAdapter bookListAdapter,
			StoreMainActivity storeMainActivity) {
		this.activity = storeMainActivity;
	}

    private final StoreMainActivity activity;

 	@Override
 	public void onClick(View view) {
		activity.getBannerView2().doAction();
	}
}
