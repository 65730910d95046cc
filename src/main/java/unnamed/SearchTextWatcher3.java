package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.artifex.mupdf.MuPDFActivity;

/**
 * Text watcher for the search field that enables the back and forward buttons only while the field
 * holds text. When the text no longer equals the current match's query, it drops the match and
 * rebuilds the document view's pages so their boxes go away.
 */
public final class SearchTextWatcher3 implements TextWatcher {
	private MuPDFActivity activity;

	public SearchTextWatcher3(MuPDFActivity activity) {
		this.activity = activity;
	}

	public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	public final void afterTextChanged(Editable arg0) {
		boolean flag;
		if (arg0.toString().length() > 0) {
			flag = true;
		} else {
			flag = false;
		}
		MuPDFActivity.getSearchBack(activity).setEnabled(flag);
		MuPDFActivity.getSearchFwd(activity).setEnabled(flag);
		if (ReaderSession.current != null && !MuPDFActivity.getSearchText(activity).getText().toString().equals(ReaderSession.current.query)) {
			ReaderSession.current = null;
			MuPDFActivity.getDocView(activity).resetupChildren();
		}
	}
}
