/*
 * Stores the chosen spinner position as the activity's subscription filter index and reloads the
 * books so the filter applies; clearing the selection changes nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.MyBookActivity;

public final class FilterSelectListener implements AdapterView.OnItemSelectedListener {
    private MyBookActivity activity;

    public FilterSelectListener (MyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Assigned before reloadBooks so that the reload sees the new filter.
        activity.subsFilter = pos;
        activity.reloadBooks();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        //do nothing
    }
}
