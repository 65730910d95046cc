package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.belroto.meb.epub.EpubReaderActivity;
import com.belroto.meb.epub.EpubReaderWebView;

/**
 * Gestures of the reading view that EpubReaderWebView.onTouchEvent leaves over: taps near the
 * side edges already turn the page there, so a single tap that reaches this listener was made in
 * the middle of the page and shows or hides the reader's bars.
 */
public final class WebGestureListener extends GestureDetector.SimpleOnGestureListener {
	private EpubReaderWebView webView;

	public WebGestureListener(EpubReaderWebView webView) {
		this.webView = webView;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// Scrolling is held to the current page again at the start of every touch.
		EpubReaderWebView.setClampScroll(webView, true);
		return false;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		// A touch that moved the page is a swipe, not a tap.
		if (EpubReaderWebView.hasMoved(webView)) {
			return false;
		}
		EpubReaderActivity activity = EpubReaderWebView.getActivity(webView);
		if (activity == null) {
			return false;
		}
		activity.toggleBars();
		return true;
	}
}
