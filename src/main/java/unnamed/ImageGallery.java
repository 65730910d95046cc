/*
 * Gallery of full-size images on black that turns each fling into one left or right D-pad key
 * press, so a fling moves by a single item.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.artifex.mupdf.ImageGalleryActivity;
import com.belroto.meb.GlobalVariables;

public final class ImageGallery extends Gallery
	{

		public ImageGallery(ImageGalleryActivity imageGalleryActivity, Context context) {
			super(context);
			// Alpha 1.0 draws unselected neighbours at full opacity instead of dimming them.
			setUnselectedAlpha(1.0F);
	        setSpacing(50);
	        setBackgroundColor(Color.BLACK);
	        this.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}
		
		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			int kc;
			// A finger moving right (end x greater than start x) sends DPAD_LEFT, stepping back;
			// moving left steps forward.
			boolean rtl = e2.getX() > e1.getX();
			if (rtl) {
				GlobalVariables.noOpB();
				kc = KeyEvent.KEYCODE_DPAD_LEFT;
			} else {
				GlobalVariables.noOpB();
				kc = KeyEvent.KEYCODE_DPAD_RIGHT;
			}
			onKeyDown(kc, null);
			// Returning true without calling the base onFling stops Gallery's own momentum scroll.
			return true;
		}
	}
