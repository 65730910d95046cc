/*
 * Runnable that asks the epub viewer activity to start a book download; when
 * requestBookDownloadStart returns false, it writes a debug log and opens the reader instead.
 */
package unnamed;

import com.belroto.meb.ASKEpubViewerActivity;
import com.belroto.meb.GlobalVariables;

public final class BookDownloadRunnable implements Runnable {

    private ASKEpubViewerActivity activity;

    public BookDownloadRunnable(ASKEpubViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.requestBookDownloadStart()) {
        	GlobalVariables.logDebug();
            activity.openReader();
        }
    }
}
