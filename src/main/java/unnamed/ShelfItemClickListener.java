/*
 * Handles a tap on a book in the list view of MyBookActivity. Edit mode toggles the tapped item's
 * selection in the list adapter and refreshes the move button. Archive view ignores taps.
 * Otherwise the tapped entry's type starts a download.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.MyBookActivity;

import java.io.IOException;

/**
 * Creates onItemClick listener for shelf ListView when clicking on books.
 * Either handle book selections or book download depending on selectionMode.
 */
public final class ShelfItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Activity supplying the list view, the list adapter and the mode flags; it is fixed at
	 * construction.
	 */
	private MyBookActivity activity;

	public ShelfItemClickListener(MyBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		GlobalVariables.noOpB();

		if (activity.editMode) {
			MyBookActivity.listAdapterOf(activity).toggleSelection((BookItem) MyBookActivity
					.getListView(activity).getItemAtPosition(position));
			if (MyBookActivity.getMoveButton(activity) != null) {
				// Enabled only while the selection list is non-null and non-empty, and checked
				// again after each toggle.
				MyBookActivity.getMoveButton(activity)
						.setEnabled(
								(MyBookActivity.listAdapterOf(activity).getSelectedItems() != null && MyBookActivity
										.listAdapterOf(activity).getSelectedItems().size() > 0));
			}
		} else if (activity.inArchive) {
			// do nothing when only viewing
		} else {

			// The item is cast to BookEntry, so in this mode the list view must hold BookEntry
			// objects.
			BookEntry entry = (BookEntry) MyBookActivity.getListView(activity)
					.getItemAtPosition(position);
			GlobalVariables.noOpC();

			try {
				// keeps the IOException handler legal
				if (false) {
					throw (IOException) null;
				}
				GlobalVariables.noOpD();
				activity.startBookDownload(entry.type);
				GlobalVariables.noOpE();
				// Reached only when startBookDownload returns normally.
				activity.downloading = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
