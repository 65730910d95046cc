package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.belroto.meb.epub.EpubReaderWebView;

/**
 * Touches on the footnote popup: a tap on the note or anywhere outside it closes the popup.
 */
public final class PopupTouchInterceptor implements View.OnTouchListener {
	private EpubReaderWebView webView;

	public PopupTouchInterceptor(EpubReaderWebView webView) {
		this.webView = webView;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP) {
			if (webView.popupWindow != null && webView.popupWindow.isShowing()) {
				webView.popupWindow.dismiss();
			}
			return true;
		}
		return false;
	}
}
