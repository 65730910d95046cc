/*
 * View holder for one wishlist cell. WishlistAdapter.getView fills it once per inflated cell,
 * stores it as the view tag and reuses it when the cell is recycled.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class WishlistItemHolder {
    public Button actionButton;
    public ImageView coverImage;
    public LinearLayout layout;
    public ProgressBar progressBar;
    public TextView authorView;
    public TextView priceView;
    public TextView titleView;

    WishlistItemHolder() {
    }
}
