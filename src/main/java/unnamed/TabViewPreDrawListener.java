/*
 * Before a draw, sizes the activity's header image to the tab widget's measured width and height
 * while the image still has zero height.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.belroto.meb.StoreTabViewActivity;

public final class TabViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	private StoreTabViewActivity activity;

	public TabViewPreDrawListener(StoreTabViewActivity activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreDraw() {
		if (this.activity.headerImage.getHeight() == 0) 
		{
			int height = this.activity.tabWidget.getMeasuredHeight();
			int width = this.activity.tabWidget.getMeasuredWidth();
			this.activity.headerImage.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		}
		// Returning true lets the draw proceed. Once the image has a height, later passes skip the
		// resize.
		return true;
	}

}
