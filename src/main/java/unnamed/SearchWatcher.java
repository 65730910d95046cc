/*
 * Rebuilds the shown book list after each edit of the search box. Non-empty text other than the
 * literal "null" filters allBooks through filterBooks. Otherwise the full list is restored, and a
 * reload is started when none is loaded yet. The result is copied to an array and wrapped in a new
 * list or grid adapter, chosen by the activity's list mode. That adapter inherits the edit and
 * archive flags before it is attached. Finally the adapter is notified and the books are sorted by
 * the current sort mode.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.belroto.meb.MyBookActivity;

import java.util.ArrayList;

public final class SearchWatcher implements TextWatcher {
	private MyBookActivity activity;

	public SearchWatcher(MyBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The literal "null" is treated like empty text, so typing that word shows every book
		// instead of searching for it.
		if (activity.searchBox.getText() != null
				&& !"".equals(activity.searchBox.getText().toString())
				&& !"null".equals(activity.searchBox.getText().toString())) {
			activity.books = MyBookActivity.filterBooks(activity.searchBox.getText().toString(),
					activity.allBooks);
			// A new adapter is built on each edit rather than updating the old one, so any state
			// held by the previous adapter is dropped.
			BookItem[] books = (BookItem[]) activity.books
					.toArray(new BookItem[activity.books.size()]);

			if (MyBookActivity.isListMode(activity)) {
				MyBookActivity.assignListAdapter(activity, new BookListAdapter2(activity,
						books));

				// The mode flags are copied before setAdapter, so the adapter is already
				// configured when the view is given it.
				MyBookActivity.listAdapterOf(activity)
						.selectionMode = activity.editMode;
				MyBookActivity.listAdapterOf(activity)
						.readOnly = activity.inArchive;

				MyBookActivity.getListView(activity).setAdapter(
						MyBookActivity.listAdapterOf(activity));
			} else {
				MyBookActivity.assignGridAdapter(activity, new GridBookAdapter(
						activity, books));

				MyBookActivity.gridAdapterOf(activity)
						.selectionMode = activity.editMode;
				MyBookActivity.gridAdapterOf(activity)
						.readOnly = activity.inArchive;

				MyBookActivity.getGridView(activity).setAdapter(
						MyBookActivity.gridAdapterOf(activity));
			}

			if (activity.clearSearchButton != null) {
				// show left & right arrows
				activity.clearSearchButton.setVisibility(View.VISIBLE);
			}

		} else {
			// Both fields then refer to the same collection object.
			activity.books = activity.allBooks;

			// no books loaded yet
			if (activity.books == null) {
				// The empty list lets the array copy below proceed while reloadBooks is started.
				activity.books = new ArrayList<BookEntry>();
				activity.reloadBooks();
			}
			BookItem[] books = (BookItem[]) activity.books
					.toArray(new BookItem[activity.books.size()]);

			if (MyBookActivity.isListMode(activity)) {
				MyBookActivity.assignListAdapter(activity, new BookListAdapter2(activity,
						books));

				MyBookActivity.listAdapterOf(activity)
						.selectionMode = activity.editMode;
				MyBookActivity.listAdapterOf(activity)
						.readOnly = activity.inArchive;

				MyBookActivity.getListView(activity).setAdapter(
						MyBookActivity.listAdapterOf(activity));
			} else {
				MyBookActivity.assignGridAdapter(activity, new GridBookAdapter(
						activity, books));

				MyBookActivity.gridAdapterOf(activity)
						.selectionMode = activity.editMode;
				MyBookActivity.gridAdapterOf(activity)
						.readOnly = activity.inArchive;

				MyBookActivity.getGridView(activity).setAdapter(
						MyBookActivity.gridAdapterOf(activity));
			}

			// hide left & right arrows
			if (activity.clearSearchButton != null) {
				activity.clearSearchButton.setVisibility(View.GONE);
			}
		}
		if (MyBookActivity.isListMode(activity)) {

			MyBookActivity
					.listAdapterOf(activity).notifyDataSetChanged();
		} else {
			MyBookActivity
					.gridAdapterOf(activity)
					.notifyDataSetChanged();
		}

		// Sorting runs on every edit, filtered or not, using the activity's current sortMode after
		// the new adapter is in place.
		activity.sortBooks(activity.sortMode);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
