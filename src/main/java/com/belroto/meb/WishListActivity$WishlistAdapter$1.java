package com.belroto.meb;

import android.view.View;

import unnamed.WishListEntry;
import unnamed.WishlistAdapter;

/**
 * Remove-button handler for one grid cell; removes the entry's book by the id stored in
 * entry.position.
 */
public class WishListActivity$WishlistAdapter$1 implements View.OnClickListener {
	private WishlistAdapter adapter;
	private final int position;
	
	public WishListActivity$WishlistAdapter$1(WishlistAdapter pAdapter, int position2) {
		adapter = pAdapter;
		// The position is fixed when the listener is created, so it goes stale if the list changes
		// before the click.
		position = position2;
	}

	@Override
	public void onClick(View v) {
		// Throws IndexOutOfBoundsException if the list shrank below this position.
		WishListEntry entry = (WishListEntry)adapter.items.get(position);
		WishlistAdapter.removeBookById(adapter, entry.position);
		
		String message = "removeButton " + position;
		GlobalVariables.logDebug();
	}
};
