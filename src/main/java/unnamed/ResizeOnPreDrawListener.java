/*
 * Before each draw, sizes the tab image view to the tab widget's measured width and height while
 * the image still has zero height; once it has a height the check does nothing. Returning true
 * lets the draw go ahead.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.belroto.meb.MainTabViewActivity;

public final class ResizeOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private MainTabViewActivity activity;
    
    public ResizeOnPreDrawListener(MainTabViewActivity activity) {
        this.activity = activity;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public boolean onPreDraw() {
        
        if (activity.tabImageView.getHeight() == 0) {
            
            int height = activity.tabWidget.getMeasuredHeight();
            int width = activity.tabWidget.getMeasuredWidth();
            
            activity.tabImageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }
        return true;
    }
}
