/*
 * Runnable that asks the PDF viewer activity to start a book download, and opens the book viewer
 * when requestBookDownloadStart returns false.
 */
package unnamed;

import com.belroto.meb.ASKPdfViewerActivity;

public final class ShowDownloadPromptRunnable implements Runnable {
    private ASKPdfViewerActivity activity;

    public ShowDownloadPromptRunnable(ASKPdfViewerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        if (!activity.requestBookDownloadStart()) {
            activity.openBookViewer();
        }

    }
}
