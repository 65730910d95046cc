/*
 * Maps a tapped option in the move dialog to an activity action and then dismisses the dialog. The
 * option key from MoveOptionAdapter picks the action: "delete" asks for deletion confirmation,
 * "shelf" calls moveBooks with 1, and "archive" calls it with 0.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.MyBookActivity;

/**
 * Listener that performs the required operation depending on the option
 * selected.
 */
public final class MoveDialogClickListener implements AdapterView.OnItemClickListener {
	private MyBookActivity activity;
	private final MoveOptionAdapter adapter;

	public MoveDialogClickListener(MyBookActivity activity,
			final MoveOptionAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		String destination = (String) adapter.getItem(position);
		GlobalVariables.noOpC();

		if ("delete".equals(destination)) {
			activity.confirmDeleteBooks(true);
		} else if ("shelf".equals(destination)) {
			activity.moveBooks(1);
		} else if ("archive".equals(destination)) {
			activity.moveBooks(0);
		}
		// Runs after every tap, so a key matching none of the three options just closes the
		// dialog.
		MyBookActivity.getMoveDialog(activity).dismiss();
	}
}
