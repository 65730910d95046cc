package unnamed;

import com.belroto.meb.StoreMyFollowBookActivity;

/**
 * Redraws the followed-books list; posted to the UI thread after the book list has changed.
 */
public final class BookListRefresher implements Runnable {
    private StoreMyFollowBookActivity activity;

    public BookListRefresher(StoreMyFollowBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StoreMyFollowBookActivity.getBookAdapter(activity).notifyDataSetChanged();
    }
}
