package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.artifex.mupdf.MuPDFActivity;

public final class PageKeyListener implements View.OnKeyListener
{
	private MuPDFActivity activity;

	public PageKeyListener(MuPDFActivity act)
	{
		activity = act;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Only Enter on key-down calls activity.search(1). Returning false lets every key, Enter
        // included, reach other handlers.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                activity.search(1);
                break;
            }
        return false;
    }
}
