package com.belroto.meb;

import android.view.View;

import unnamed.WishListEntry;
import unnamed.WishlistAdapter;

/**
 * Cell click handler; opens details for the entry's book id.
 */
public class WishListActivity$WishlistAdapter$2 implements View.OnClickListener {
	private WishlistAdapter adapter;
	private final int position;
	
	public WishListActivity$WishlistAdapter$2(WishlistAdapter pAdapter, int position2) {
		adapter = pAdapter;
		position = position2;
	}

	@Override
	public void onClick(View v) {
		String message = "cellContainer " + position;
		GlobalVariables.logDebug();

		// The list index is fixed at bind time, and the id passed on is entry.position, which
		// holds the book id.
		WishListEntry entry = (WishListEntry)adapter.items.get(position);

		adapter.openBookDetail(entry.position);
	}
};
