/*
 * Editor listener that calls search(1) on the activity when the keyboard's Done action fires.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;

public final class SearchEditorActionListener5 implements TextView.OnEditorActionListener {
	private MuPDFActivity activity;

	public SearchEditorActionListener5(MuPDFActivity activity) {
		this.activity = activity;
	}

	public final boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		// Action 6 is EditorInfo.IME_ACTION_DONE; returning false leaves the event unconsumed.
		if (arg1 == 6)
			activity.search(1);
		return false;
	}
}
