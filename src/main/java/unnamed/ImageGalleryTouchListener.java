/*
 * Touch listener whose only effect is the change to activity.c below.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.artifex.mupdf.ImageGalleryActivity;

public final class ImageGalleryTouchListener implements View.OnTouchListener
{

	private ImageGalleryActivity activity;
		public ImageGalleryTouchListener(ImageGalleryActivity imageGalleryActivity) {
		activity = imageGalleryActivity;
	}

	@Override
	public final boolean onTouch(View arg0, MotionEvent arg1)
	{
        // a touch clears the activity's flag
        activity.c = false; 
		// Returning false leaves the touch to the view's own handling.
		return false;
	}
}
