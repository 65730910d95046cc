/*
 * Opens the book detail screen for the tapped entry of the store's main list. The entry is read
 * from the activity's list view, must be a BookItem, and its id is passed to openBookDetail.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.StoreMainActivity;

import java.io.IOException;

public final class MainItemClickListener implements AdapterView.OnItemClickListener {
    private StoreMainActivity activity;
    
    public MainItemClickListener(StoreMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> listView, View view, int pos, long id) {
        BookItem book = (BookItem) StoreMainActivity.getListView(activity).getItemAtPosition(pos);
        try {
            if (false) {
                throw (IOException) null;
            }
            activity.openBookDetail(book.id);
        } catch (final IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
