/*
 * Cancel listener that calls killSearch on the MuPDFActivity given at construction whenever the
 * dialog it is attached to is cancelled.
 */
package unnamed;

import android.content.DialogInterface;

import com.artifex.mupdf.MuPDFActivity;

public final class ActivityCancelListener2 implements DialogInterface.OnCancelListener
{
	private MuPDFActivity activity;

	public ActivityCancelListener2(MuPDFActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        activity.killSearch();
    }
}
