package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.belroto.meb.MyBookActivity;

import java.util.ArrayList;

/**
 * Rebuilds the shelf or archive list from the search text after every edit.
 */
public final class SearchWatcher implements TextWatcher {
	private MyBookActivity activity;

	public SearchWatcher(MyBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text and the literal "null" both count as no search, and the full list is shown.
		if (activity.searchField.getText() != null
				&& !"".equals(activity.searchField.getText().toString())
				&& !"null".equals(activity.searchField.getText().toString())) {
			activity.books = MyBookActivity.filterBooks(activity.searchField.getText().toString(),
					activity.allBooks);
			// The adapter gets an array snapshot, so later changes to activity.books do not reach
			// it until the adapter is rebuilt.
			BookEntry[] books = (BookEntry[]) activity.books
					.toArray(new BookEntry[activity.books.size()]);

			if (MyBookActivity.isShelfView(activity)) {
				// A new adapter copies selectionMode and readOnly from the activity so that a
				// search does not reset the selection state.
				MyBookActivity.setShelfAdapter(activity, new ShelfBookAdapter(activity,
						books));

				MyBookActivity.getShelfAdapter(activity)
						.selectionMode = activity.selectionMode;
				MyBookActivity.getShelfAdapter(activity)
						.readOnly = activity.readOnly;

				MyBookActivity.getShelfList(activity).setAdapter(
						MyBookActivity.getShelfAdapter(activity));
			} else {
				MyBookActivity.setArchiveAdapter(activity, new ArchiveBookAdapter(
						activity, books));

				MyBookActivity.getArchiveAdapter(activity)
						.selectionMode = activity.selectionMode;
				MyBookActivity.getArchiveAdapter(activity)
						.readOnly = activity.readOnly;

				MyBookActivity.getArchiveList(activity).setAdapter(
						MyBookActivity.getArchiveAdapter(activity));
			}

			if (activity.arrowView != null) {
				// show left & right arrows
				activity.arrowView.setVisibility(View.VISIBLE);
			}

		} else {
			// With no books loaded, an empty list is used so toArray below cannot fail, and a
			// refresh is started.
			activity.books = activity.allBooks;

			// no books loaded yet
			if (activity.books == null) {
				activity.books = new ArrayList<BookEntry>();
				activity.refreshBooks();
			}
			BookEntry[] books = (BookEntry[]) activity.books
					.toArray(new BookEntry[activity.books.size()]);

			if (MyBookActivity.isShelfView(activity)) {
				MyBookActivity.setShelfAdapter(activity, new ShelfBookAdapter(activity,
						books));

				MyBookActivity.getShelfAdapter(activity)
						.selectionMode = activity.selectionMode;
				MyBookActivity.getShelfAdapter(activity)
						.readOnly = activity.readOnly;

				MyBookActivity.getShelfList(activity).setAdapter(
						MyBookActivity.getShelfAdapter(activity));
			} else {
				MyBookActivity.setArchiveAdapter(activity, new ArchiveBookAdapter(
						activity, books));

				MyBookActivity.getArchiveAdapter(activity)
						.selectionMode = activity.selectionMode;
				MyBookActivity.getArchiveAdapter(activity)
						.readOnly = activity.readOnly;

				MyBookActivity.getArchiveList(activity).setAdapter(
						MyBookActivity.getArchiveAdapter(activity));
			}

			// hide left & right arrows
			if (activity.arrowView != null) {
				activity.arrowView.setVisibility(View.GONE);
			}
		}
		if (MyBookActivity.isShelfView(activity)) {

			MyBookActivity
					.getShelfAdapter(activity).notifyDataSetChanged();
		} else {
			MyBookActivity
					.getArchiveAdapter(activity)
					.notifyDataSetChanged();
		}

		// The category filter is applied again on top of the search result.
		activity.applyFilter(activity.filterIndex);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
