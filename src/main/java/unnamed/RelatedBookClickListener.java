/*
 * Opens the detail screen for a book tapped in a related-books gallery. It maps the gallery
 * position to a book id through the ShuffledBookList that filled the gallery.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.StoreMainActivity;

import java.io.IOException;

final class RelatedBookClickListener
implements android.widget.AdapterView.OnItemClickListener
{

    RelatedBookClickListener(BookListAdapter booklistadapter, ShuffledBookList shuffledbooklist)
    {
        super();
        adapter = booklistadapter;
        related = shuffledbooklist;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The position is wrapped by the number of titles, e.g. 4 titles and position 9 give index
        // 1, so ids must be at least as long as titles. An empty titles array makes the modulo
        // throw ArithmeticException.
        int j = i % related.titles.length;
        j = related.ids[j];
        try {
            if (false) throw (IOException) null;
            ((StoreMainActivity)adapter.activity).openBookDetail(j);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private BookListAdapter adapter;
    private final ShuffledBookList related;
}
