/*
 * Stores the chosen spinner position as the activity's sort mode and reloads the books so the new
 * order applies; clearing the selection does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.MyBookActivity;

public final class SortSelectListener implements AdapterView.OnItemSelectedListener {
    private MyBookActivity activity;

    public SortSelectListener (MyBookActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

		MyBookActivity.isListMode(activity);
		// Assigned before reloadBooks so that the reload sees it.
		activity.sortMode = pos;
		activity.reloadBooks();
	}

    @Override
	public final void onNothingSelected(AdapterView<?> arg0) {
	}

}
