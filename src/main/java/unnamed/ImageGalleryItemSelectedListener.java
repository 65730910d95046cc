/*
 * On a selection change, calls activity.a with the new position; while activity.c is set, it
 * instead restores the selection to activity.b and calls activity.a with b.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.artifex.mupdf.ImageGalleryActivity;
import com.belroto.meb.GlobalVariables;

public final class ImageGalleryItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	private ImageGalleryActivity activity;
	public ImageGalleryItemSelectedListener(ImageGalleryActivity imageGalleryActivity) {
		activity = imageGalleryActivity;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View v, int position, long id)
	{
        // A selection equal to activity.b does nothing in either branch, so the callback fired
        // again by setSelection(b) stops there.
        if (activity.c && position != activity.b) {
            // while the flag is set, snap back to the current position
            activity.a.setSelection(activity.b);
            activity.a(activity.b);
        } else if (activity.b != position) {
    		GlobalVariables.noOpC();
        	activity.a(position);
		}
	}

    @Override
    public final void onNothingSelected(AdapterView parent) {}
}
