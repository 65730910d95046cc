/*
 * Closes the soft keyboard when the search field submits, either through the search IME action or
 * an Enter key event. It hides the keyboard from the search field's window and sets the window to
 * keep it hidden, then returns true to consume the action; any other action returns false so
 * default handling continues.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.StoreCategoryActivity;

public final class SearchEditorActionListener2 implements TextView.OnEditorActionListener {
    private StoreCategoryActivity activity;
    
    public SearchEditorActionListener2(StoreCategoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // event is null for many IME actions, so it is checked for null before its key code is
        // read to prevent a null dereference.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(activity.getApplicationContext().INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(activity.searchField.getWindowToken(), 0);
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            GlobalVariables.logError();
            return true;
        }
        return false;
    }
}
