/*
 * Starts a search from the keyboard's search action, sending the text of the activity's
 * searchField to CameraTestActivity.startSearch.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belroto.meb.CameraTestActivity;

public final class EditorActionHandler2 implements TextView.OnEditorActionListener {
	private CameraTestActivity activity = null;
	
	public EditorActionHandler2(CameraTestActivity parentActivity) {
		activity = parentActivity;
	}
	
	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

		boolean handled = false;

		// Any other action returns false, so the editor's default handling still runs.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			CameraTestActivity.startSearch(activity,
					activity.searchField.getText().toString());
			handled = true;
		}

		return handled;
	}

}
