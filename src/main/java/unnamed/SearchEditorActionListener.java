/*
 * Calls startExport(1) on ASKMuPDFActivity when the keyboard's Done action is sent from the text
 * field.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.artifex.mupdf.ASKMuPDFActivity;

public final class SearchEditorActionListener
implements TextView.OnEditorActionListener
{

    public SearchEditorActionListener(ASKMuPDFActivity activity)
    {
        super();
        this.activity = activity;
    }

    public final boolean onEditorAction(TextView textview, int action, KeyEvent keyevent)
    {
        // 6 is EditorInfo.IME_ACTION_DONE; every other action is ignored.
        if(action == 6)
            activity.startExport(1);
        // Returning false leaves the action unconsumed, so the TextView's default handling still
        // runs.
        return false;
    }

    private ASKMuPDFActivity activity;
}
