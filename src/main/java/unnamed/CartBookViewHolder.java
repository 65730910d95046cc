/*
 * Holds the views of one cart row so a recycled row can be refilled without looking them up again.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class CartBookViewHolder {
    public ImageView cover;
    public ProgressBar progressBar;
    public TextView titleView;
    public TextView priceView;
    public ImageButton cartButton;
}
