/*
 * Closes the soft keyboard when the search box reports the Search action or an Enter key event
 * arrives. In that case it returns true, so the framework skips its default handling; any other
 * action returns false and is left to the framework.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.MyBookActivity;

public final class SearchEditorActionListener3 implements 
		TextView.OnEditorActionListener {
	private MyBookActivity activity;

	public SearchEditorActionListener3(MyBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// event is null for editor actions that do not come from a key, so it is checked before
		// its key code is read.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			activity.getApplicationContext();
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.searchBox.getWindowToken(), 0);
			// Keeps the keyboard hidden when the window later regains focus, not only at this
			// moment.
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			GlobalVariables.noOpE();
			handled = true;
		}
		return handled;
	}

}
