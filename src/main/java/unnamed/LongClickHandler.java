/*
 * Turns a long press on a link in the reader's WebView into a footnote popup. For link hit types
 * it installs a LinkInterceptClient and simulates a centre-key press to fire the focused link. It
 * then reads the URL that client stored on the reader view. A URL containing .dontloadthisfile#
 * carries a footnote id after that marker, and the book's detail text for that id is shown in a
 * short toast.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.epub.EpubReaderWebView;

/**
 * an OnLongclickListener that finds out what the long
 * clicked item is all about
 */

public final class LongClickHandler implements View.OnLongClickListener {

    EpubReaderWebView readerView;

    public LongClickHandler(EpubReaderWebView readerView) {
        this.readerView = readerView;
    }

    @Override
    public final boolean onLongClick(View v) {
        GlobalVariables.noOpD();
        WebView.HitTestResult result = ((WebView) v).getHitTestResult();

        if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                || result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE
                || result.getType() == WebView.HitTestResult.ANCHOR_TYPE) {
            //"Click" on the content:
            //the client intercepts the loading of the link and keeps its URL
            //instead of loading the page
            ((WebView) v).setWebViewClient(new LinkInterceptClient(this));
            //
            //Make a fake "Click"
            ((WebView) v).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            ((WebView) v).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));

            String contentURL = EpubReaderWebView.getPendingText(readerView);
            String footnoteId = null;

            if (contentURL != null && contentURL.contains(".dontloadthisfile#")) {
                // The marker is 18 characters long, so chap.html.dontloadthisfile#n3 gives the id
                // n3; an empty id shows no toast.
                footnoteId = contentURL.substring(contentURL.indexOf(".dontloadthisfile#") + 18);
                if (!footnoteId.equals("")) {
                    Toast.makeText(readerView.getContext(),
                            EpubReaderWebView.getBook(readerView).getFootnoteDetail(footnoteId),
                            Toast.LENGTH_SHORT).show();
                }
            }
            // Cleared so that a later press cannot reuse this URL.
            EpubReaderWebView.setPendingText(readerView, null);
        }
        // Returning false leaves the press unconsumed, so the WebView's default long-press
        // handling still runs.
        return false;
    }
}
