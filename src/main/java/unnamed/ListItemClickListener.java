/*
 * Opens the book detail for a tapped row of the activity's bookList, then reports a preview state
 * change to CameraTestActivity.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.CameraTestActivity;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {

	private CameraTestActivity activity;
	
	public ListItemClickListener(CameraTestActivity parentActivity) {
		activity = parentActivity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The item is read from activity.bookList, not from the parent argument.
		BookItem item = (BookItem) activity.bookList
				.getItemAtPosition(position);

		try {
			// Exact class match: only a DownloadListItem passes its filePath and price; any other
			// BookItem opens with a null path and price -1.
			if (item.getClass().equals(
					DownloadListItem.class)) {
				DownloadListItem downloadListItem = (DownloadListItem) item;
				activity.openBookDetail(downloadListItem.id, downloadListItem.filePath,
						downloadListItem.price);
			} else {
				activity.openBookDetail(item.id, null, -1);
			}

			// Skipped when openBookDetail throws ActivityNotFoundException.
			CameraTestActivity.onPreviewStateChanged(activity, true);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

}
