/*
 * Opens another book's detail when an item in a StoreBookDetailActivity list is tapped. Taps are
 * dropped silently unless StoreBookDetailActivity.isConnected reports a connection.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.StoreBookDetailActivity;

import java.io.IOException;

public final class BookDetailClickListener
implements android.widget.AdapterView.OnItemClickListener
{

    public BookDetailClickListener(StoreBookDetailActivity activity)
    {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(!StoreBookDetailActivity.isConnected(activity))
            return;
        // The tapped position is wrapped by the shuffled list's id count before indexing bookIds,
        // e.g. 5 ids and position 12 give index 2. The entry is parsed as an int, so a non-numeric
        // id throws NumberFormatException.
        i = Integer.parseInt(activity.bookIds[i % StoreBookDetailActivity.getShuffledList(activity).ids.length]);
        try {
            activity.showBook(i);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private StoreBookDetailActivity activity;
}
