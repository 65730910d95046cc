/*
 * Editor listener that calls attemptLogin on the activity when the keyboard's Go action fires.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belroto.meb.AskbookandroidActivity;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    
	private AskbookandroidActivity activity;

    public EditorActionHandler(AskbookandroidActivity a)
    {
        activity = a;
    }

    
    public final boolean onEditorAction(TextView txtView, int actionId, KeyEvent event)
    {
        if(actionId == EditorInfo.IME_ACTION_GO)
            activity.attemptLogin();
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
