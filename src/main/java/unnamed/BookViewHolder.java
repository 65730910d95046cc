/*
 * Caches the child views of one list cell so that BookListAdapter can rebind a recycled cell
 * without calling findViewById again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroto.meb.view.CircularGallery;

final class BookViewHolder
{
	/**
	 * Holds one of the contentDescription strings set in getView. Row fields are filled only for
	 * BookCellRowLayout, banner fields for the banner and related fields for the related layout;
	 * the rest stay null.
	 */
	public String layoutType;
    public TextView publisherView;
    public TextView authorView;
    public TextView titleView;
    public TextView discountView;
    public TextView priceView;
    public RatingBar ratingBar;
    public ImageView thumbnail;
    public ProgressBar thumbnailProgress;
    public RelativeLayout bannerLayout;
    public ImageView bannerImage;
    public ProgressBar bannerProgress;
    public CircularGallery relatedGallery;
    public LinearLayout relatedContainer;
    public TextView relatedTitle;
}
