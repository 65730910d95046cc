/*
 * Shows the current user's wish list in a grid, reading rows from the wishlist table in onCreate
 * and again on every resume. loadWishlist refills a list that the adapter holds, so later reloads
 * only need to notify the adapter.
 */
package com.belroto.meb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.GridView;

import java.util.ArrayList;

import unnamed.WishListEntry;
import unnamed.WishListItemClickListener;
import unnamed.WishlistAdapter;

public class WishListActivity extends ASKActivity {

	private GridView gridView;
	private WishlistAdapter adapter;
	private ArrayList wishItems;
	
	/**
	 * Refills the list in place so the adapter keeps the same reference. Rows are filtered by
	 * userProfile.name, which must be loaded, and ordered newest first by add_date.
	 */
	private void loadWishlist(){
		if (wishItems == null) {
			wishItems = new ArrayList();
		} else {
			wishItems.clear();
		}

		// Gets the data repository in read mode
		SQLiteDatabase db = GlobalVariables.databaseHelper.getReadableDatabase();

		// a cursor to get all wishlist entries of the user
		Cursor cursor = db
				.rawQuery(
						"SELECT * FROM wishlist WHERE user_name = ? ORDER BY add_date DESC",
						new String[] { GlobalVariables.userProfile.name });
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				WishListEntry entry = new WishListEntry(this);
				// Of the columns read, only book_id, book_name, author and publisher_name are
				// copied, into position, name, code and url.
				entry.position = cursor.getInt(cursor.getColumnIndex("book_id"));

				String naiin_id = cursor.getString(cursor
						.getColumnIndex("naiin_id"));
				entry.name = cursor.getString(cursor
						.getColumnIndex("book_name"));
				entry.code = cursor.getString(cursor
						.getColumnIndex("author"));

				int publisher_id = cursor
						.getInt(cursor.getColumnIndex("publisher_id"));
				entry.url = cursor.getString(cursor
						.getColumnIndex("publisher_name"));

				int category_id = cursor.getInt(cursor
						.getColumnIndex("category_id"));
				String category_name = cursor.getString(cursor
						.getColumnIndex("category_name"));

				Boolean has_struct = cursor.getInt(cursor
						.getColumnIndex("has_struct")) == 1;
				String file_type = cursor.getString(cursor
						.getColumnIndex("file_type"));
				String add_date = cursor.getString(cursor
						.getColumnIndex("add_date"));
				wishItems.add(entry);
				cursor.moveToNext();
			}
		}
		cursor.close();
		// The database is opened and closed on each load.
		db.close();
		
		// Creates an adapter when none exists; otherwise it tells the existing adapter that the
		// shared list changed.
		if(adapter == null){
			adapter = new WishlistAdapter(this, this, wishItems);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		if (GlobalVariables.isTabletScreen(this)) {
			setContentView(R.layout.tab_store_wishlist_activity);
		} else {
			setContentView(R.layout.store_wishlist_activity);
		}
		this.gridView = (GridView) findViewById(R.id.gridview);

		wishItems = new ArrayList();
		this.loadWishlist();

		adapter = new WishlistAdapter(this, this, wishItems);

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new WishListItemClickListener(this));
	}

	@Override
	protected void onResume() {
		// Reloads on every resume, so changes made on other screens appear; on first start, both
		// onCreate and onResume load the list.
		loadWishlist();
		super.onResume();
	}

}
