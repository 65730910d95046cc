package com.belroto.meb;

import android.view.View;

import unnamed.BookItem;
import unnamed.CartBookAdapter;

/**
 * Click handler for a cart row's delete control. It removes the book shown at the position
 * captured when the listener was built.
 */
public class MyCartBookCellArrayAdapter$1
	implements View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		// position is read at click time, so the adapter's items must still have an entry at that
		// index.
		String deletedBookId = String.valueOf(((BookItem)CartBookAdapter.getItems(adapter).get(position)).id);
		((MyCartActivity)CartBookAdapter.getActivity(adapter)).removeBookFromCart(deletedBookId);
	}

	private CartBookAdapter adapter;
	private final int position;

	public MyCartBookCellArrayAdapter$1(CartBookAdapter cartAdapter, int itemPosition)
	{
		adapter = cartAdapter;
		position = itemPosition;
	}
}
