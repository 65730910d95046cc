/*
 * Text watcher for the search field that enables the previous and next buttons only while the
 * field holds text. When the text no longer equals the shared match's query, it drops the match
 * and rebuilds the reader's pages to clear their boxes.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.artifex.mupdf.ASKMuPDFActivity;

public final class SearchTextWatcher implements TextWatcher {
	private ASKMuPDFActivity activity;

	public SearchTextWatcher(ASKMuPDFActivity _activity) {
		activity = _activity;
	}

	public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

	public final void afterTextChanged(Editable arg0) {
		boolean flag;
		if (arg0.toString().length() > 0) {
			flag = true;
		} else {
			flag = false;
		}
		ASKMuPDFActivity.getSearchPrevButton(activity).setEnabled(flag);
		ASKMuPDFActivity.getSearchNextButton(activity).setEnabled(flag);
		// Only a changed query clears the match; editing the text back to the same query keeps it.
		if (ReaderSession.current != null && !ASKMuPDFActivity.getSearchText(activity).getText().toString().equals(ReaderSession.current.query)) {
			ReaderSession.current = null;
			ASKMuPDFActivity.getReaderView(activity).resetupChildren();
		}
	}
}
