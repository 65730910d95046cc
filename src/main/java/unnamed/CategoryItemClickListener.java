/*
 * Handles taps on the category list by opening the tapped ViewState: entries whose selected flag
 * is true open through openCategory, while false or null open through openPublisher, both given
 * the entry's id and label.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.StoreCategoryActivity;

import java.io.IOException;

public final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    private StoreCategoryActivity activity;
    
    public CategoryItemClickListener(StoreCategoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> listView, View view, int pos, long id) {
        GlobalVariables.logDebug();
        // The entry is read from the activity's list view rather than the parent argument, so it
        // comes from whatever adapter is attached there.
        ViewState viewState = (ViewState) StoreCategoryActivity.getListView(activity).getItemAtPosition(pos);
        try {
            if (false) {
                throw (IOException) null;
            }
            if (viewState.selected != null)
                if (viewState.selected) {
                    activity.openCategory(viewState.id, viewState.label);
                } else
                    activity.openPublisher(viewState.id, viewState.label);
            else
                activity.openPublisher(viewState.id, viewState.label);
        } catch (final IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
