/*
 * Binds a list of BookItem entries to the store list view, choosing one of five cell layouts for
 * each position from the item's id. getView first gets a view: it inflates a new one, re-inflates
 * a recycled view whose contentDescription names the wrong layout, or reuses a recycled view with
 * the BookViewHolder in its tag. It then fills that holder with banner, related-books or book-row
 * data. BookSelectionListener writes selectedPosition, and the related gallery reads it back on
 * the next bind. For banner and related cells the activity must be a StoreMainActivity, since it
 * is cast to one.
 */
package unnamed;

import android.content.Context;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.R;
import com.belroto.meb.StoreMainActivity;
import com.belroto.meb.view.CircularGallery;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public final class BookListAdapter extends ArrayAdapter
{
	/**
	 * The same list object goes to ArrayAdapter and to books, so the adapter's count and getView
	 * read the same items.
	 */
	public BookListAdapter(Activity activity, ArrayList arraylist, String str)
    {
		super(activity, R.layout.storebookcellrowlayout , arraylist);
        // -1 means no related-gallery selection yet, so getView skips setSelection.
        selectedPosition = -1;
        // One listener is shared by every related gallery this adapter binds, so all of them write
        // the same selectedPosition.
        selectionListener = new BookSelectionListener(this);
        this.activity = activity;
        books = arraylist;
    }

    /**
     * Works in two stages: it settles the layout the cell needs and gets a matching view and
     * holder, then fills the holder from books.get(i). The layout is recorded both in the view's
     * contentDescription and in the holder's layoutType. Both stages compare against those literal
     * strings, so the strings must stay identical everywhere.
     */
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // Positions greater than the list size return the passed-in view as it is, which may be
        // null.
        if(i > books.size())
            return view;
        (new StringBuilder("GetView :")).append(i).toString();
        GlobalVariables.logDebug();
        Object obj = null;
        LayoutInflater layoutinflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Negative ids mark special cells: -2 banner, -1 loading, -3 related, -7770 book holder
        if(view == null)
        {
            // No view to recycle, so a fresh holder is built and the layout the item's id calls
            // for is inflated.
            obj = new BookViewHolder();
            if(((BookItem)books.get(i)).id == -2)
            {
                GlobalVariables.logDebug();
                view = layoutinflater.inflate(R.layout.bannerlayout, viewgroup, false);
                view.setContentDescription("BookCellBannerLayout");
                ((BookViewHolder) (obj)).layoutType = new String("BookCellBannerLayout");
                ((BookViewHolder) (obj)).bannerLayout = (RelativeLayout)view.findViewById(R.id.banner_layout);
                ((BookViewHolder) (obj)).bannerImage = (ImageView)view.findViewById(R.id.img_banner);
                ((BookViewHolder) (obj)).bannerProgress = (ProgressBar)view.findViewById(R.id.bannerSpinner);
            } else
            if(((BookItem)books.get(i)).id == -1)
            {
                // Loading, related and row cells each have a separate tablet layout, chosen by
                // GlobalVariables.isTabletScreen.
                if(GlobalVariables.isTabletScreen(activity))
                    view = layoutinflater.inflate(R.layout.storebookcellloadinglayouttablet, viewgroup, false);
                else
                    view = layoutinflater.inflate(R.layout.storebookcellloadinglayout, viewgroup, false);
                view.setContentDescription("BookCellLoadingLayout");
                ((BookViewHolder) (obj)).layoutType = new String("BookCellLoadingLayout");
            } else
            if(((BookItem)books.get(i)).id == -3)
            {
                if(GlobalVariables.isTabletScreen(activity))
                    view = layoutinflater.inflate(R.layout.storebookcellrelatedlayouttablet, viewgroup, false);
                else
                    view = layoutinflater.inflate(R.layout.storebookcellrelatedlayout, viewgroup, false);
                view.setContentDescription("BookCellRelatedLayout");
                ((BookViewHolder) (obj)).layoutType = new String("BookCellRelatedLayout");
                ((BookViewHolder) (obj)).relatedGallery = (CircularGallery)view.findViewById(R.id.relatedgallery);
                ((BookViewHolder) (obj)).relatedContainer = (LinearLayout)view.findViewById(R.id.gallery_container);
                ((BookViewHolder) (obj)).relatedTitle = (TextView)view.findViewById(R.id.related_title);
            } else
            if(((BookItem)books.get(i)).id == -7770)
            {
                GlobalVariables.isTabletScreen(activity);
				view = layoutinflater.inflate(R.layout.storebookmagazinemainlayout, viewgroup, false);
                view.setContentDescription("BookCellBookHolderLayout");
                ((BookViewHolder) (obj)).layoutType = new String("BookCellBookHolderLayout");
            } else
            {
                // Any id not matched above, including zero and other negative values, gets a book
                // row. Its price and discount views are forced visible, though the bind stage may
                // later set their text to empty.
                if(GlobalVariables.isTabletScreen(activity))
                    view = layoutinflater.inflate(R.layout.storebookcellrowlayouttablet, viewgroup, false);
                else
                    view = layoutinflater.inflate(R.layout.storebookcellrowlayout, viewgroup, false);
                view.setContentDescription("BookCellRowLayout");
                ((BookViewHolder) (obj)).layoutType = new String("BookCellRowLayout");
                ((BookViewHolder) (obj)).publisherView = (TextView)view.findViewById(R.id.publisher);
                ((BookViewHolder) (obj)).authorView = (TextView)view.findViewById(R.id.author);
                ((BookViewHolder) (obj)).titleView = (TextView)view.findViewById(R.id.title);
                ((BookViewHolder) (obj)).discountView = (TextView)view.findViewById(R.id.discount);
                ((BookViewHolder) (obj)).priceView = (TextView)view.findViewById(R.id.price);
                ((BookViewHolder) (obj)).ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);
                ((BookViewHolder) (obj)).thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                ((BookViewHolder) (obj)).thumbnailProgress = (ProgressBar)view.findViewById(R.id.loading_spinner);
                ((BookViewHolder) (obj)).priceView.setVisibility(View.VISIBLE);
                ((BookViewHolder) (obj)).discountView.setVisibility(View.VISIBLE);
            }
            view.setTag(obj);
        } else
        {
            // Recycled view: this new holder is used only if the view has to be replaced. When the
            // recycled layout already fits, the holder from the tag is used instead.
            BookViewHolder bookviewholder = new BookViewHolder();
            obj = bookviewholder;
            boolean flag;
            // Re-inflate as a row when the id is zero or more and the recycled view is not already
            // a row. Example: a recycled loading cell asked to show book 42 is replaced by a new
            // row view.
            if(view.getContentDescription().equals("BookCellRowLayout") || ((BookItem)books.get(i)).id < 0)
                flag = false;
            else
                flag = true;
            if(flag)
            {
                GlobalVariables.logDebug();
				if(GlobalVariables.isTabletScreen(activity)) view = layoutinflater.inflate(R.layout.storebookcellrowlayouttablet, viewgroup, false);
                else
				view = layoutinflater.inflate(R.layout.storebookcellrowlayout, viewgroup, false);
                view.setContentDescription("BookCellRowLayout");
                bookviewholder.layoutType = new String("BookCellRowLayout");
                bookviewholder.publisherView = (TextView)view.findViewById(R.id.publisher);
                bookviewholder.authorView = (TextView)view.findViewById(R.id.author);
                bookviewholder.titleView = (TextView)view.findViewById(R.id.title);
                bookviewholder.discountView = (TextView)view.findViewById(R.id.discount);
                bookviewholder.priceView = (TextView)view.findViewById(R.id.price);
                bookviewholder.ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);
                bookviewholder.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                bookviewholder.thumbnailProgress = (ProgressBar)view.findViewById(R.id.loading_spinner);
                bookviewholder.priceView.setVisibility(View.VISIBLE);
                bookviewholder.discountView.setVisibility(View.VISIBLE);
                view.setTag(bookviewholder);
            } else
            {
                boolean flag1;
                // Each following check asks the same question for one special id: does the item
                // need that layout while the recycled view has another? Here it is id -1 with a
                // non-loading view.
                if(view.getContentDescription().equals("BookCellLoadingLayout") || ((BookItem)books.get(i)).id != -1)
                    flag1 = false;
                else
                    flag1 = true;
                if(flag1)
                {
                    GlobalVariables.logDebug();
                    if(GlobalVariables.isTabletScreen(activity))
                        view = layoutinflater.inflate(R.layout.storebookcellloadinglayouttablet, viewgroup, false);
                    else
                        view = layoutinflater.inflate(R.layout.storebookcellloadinglayout, viewgroup, false);
                    view.setContentDescription("BookCellLoadingLayout");
                    bookviewholder.layoutType = new String("BookCellLoadingLayout");
                    view.setTag(bookviewholder);
                } else
                {
                    boolean flag2;
                    // Id -2 with a view that is not a banner gets a fresh banner cell.
                    if(view.getContentDescription().equals("BookCellBannerLayout") || ((BookItem)books.get(i)).id != -2)
                        flag2 = false;
                    else
                        flag2 = true;
                    if(flag2)
                    {
                        view = layoutinflater.inflate(R.layout.bannerlayout, viewgroup, false);
                        view.setContentDescription("BookCellBannerLayout");
                        bookviewholder.layoutType = new String("BookCellBannerLayout");
                        bookviewholder.bannerLayout = (RelativeLayout)view.findViewById(R.id.banner_layout);
                        bookviewholder.bannerImage = (ImageView)view.findViewById(R.id.img_banner);
                        bookviewholder.bannerProgress = (ProgressBar)view.findViewById(R.id.bannerSpinner);
                        view.setTag(bookviewholder);
                    } else
                    {
                        boolean flag3;
                        // Id -3 with a view that is not a related cell gets a fresh related cell.
                        if(view.getContentDescription().equals("BookCellRelatedLayout") || ((BookItem)books.get(i)).id != -3)
                            flag3 = false;
                        else
                            flag3 = true;
                        if(flag3)
                        {
                            if(GlobalVariables.isTabletScreen(activity))
                                view = layoutinflater.inflate(R.layout.storebookcellrelatedlayouttablet, viewgroup, false);
                            else
                                view = layoutinflater.inflate(R.layout.storebookcellrelatedlayout, viewgroup, false);
                            view.setContentDescription("BookCellRelatedLayout");
                            bookviewholder.layoutType = new String("BookCellRelatedLayout");
                            bookviewholder.relatedGallery = (CircularGallery)view.findViewById(R.id.relatedgallery);
                            bookviewholder.relatedContainer = (LinearLayout)view.findViewById(R.id.gallery_container);
                            bookviewholder.relatedTitle = (TextView)view.findViewById(R.id.related_title);
                            view.setTag(bookviewholder);
                        } else
                        {
                            boolean flag4;
                            // Id -7770 with a view of another type gets a fresh book-holder cell.
                            if(view.getContentDescription().equals("BookCellBookHolderLayout") || ((BookItem)books.get(i)).id != -7770)
                                flag4 = false;
                            else
                                flag4 = true;
                            if(flag4)
                            {
                                GlobalVariables.isTabletScreen(activity);
                                view = layoutinflater.inflate(R.layout.storebookmagazinemainlayout, viewgroup, false);
                                view.setContentDescription("BookCellBookHolderLayout");
                                bookviewholder.layoutType = new String("BookCellBookHolderLayout");
                                view.setTag(bookviewholder);
                            } else
                            {
                                (new StringBuilder("reuse view ")).append(view.getContentDescription()).append(" bookID:").append(((BookItem)books.get(i)).id).toString();
                                GlobalVariables.logDebug();
                                // Every check failed, so the recycled view already has a usable
                                // layout and its tagged holder is bound again. Negative ids
                                // outside the four special ones also end here, keeping whatever
                                // layout the recycled view had.
                                obj = (BookViewHolder)view.getTag();
                            }
                        }
                    }
                }
            }
        }
        (new StringBuilder("holder type: ")).append(((BookViewHolder) (obj)).layoutType).toString();
        GlobalVariables.logDebug();
        boolean flag5;
        // Row data is bound when the holder is a row or the id is positive. Otherwise only banner
        // and related holders get data, and loading and book-holder cells are returned as
        // inflated.
        if(((BookViewHolder) (obj)).layoutType.equals("BookCellRowLayout") || ((BookItem)books.get(i)).id > 0)
            flag5 = true;
        else
            flag5 = false;
        if(!flag5)
            if(((BookViewHolder) (obj)).layoutType.equals("BookCellBannerLayout"))
            {
                StoreMainActivity storemainactivity = (StoreMainActivity)activity;
                // With no banner view yet, the cell shows a placeholder that fills the width (-1
                // is MATCH_PARENT) and is 314 px high, with its spinner visible.
                if(storemainactivity.getBannerView2() == null)
                {
                    GlobalVariables.logWarning();
                    ((BookViewHolder) (obj)).bannerLayout.getLayoutParams().width = -1;
                    ((BookViewHolder) (obj)).bannerLayout.getLayoutParams().height = 314;
                    ((BookViewHolder) (obj)).bannerLayout.setBackgroundColor(activity.getResources().getColor(R.color.bannerbgcolor));
                    ((BookViewHolder) (obj)).bannerProgress.setVisibility(View.VISIBLE);
                } else
                {
                    // The activity's banner view can have only one parent, so it is removed from
                    // its previous cell before being added here. Adding a view that still has a
                    // parent throws IllegalStateException. The old parent is cast to
                    // RelativeLayout.
                    if(storemainactivity.getBannerView2().getParent() == null)
                    {
                        GlobalVariables.logDebug();
                        ((BookViewHolder) (obj)).bannerLayout.addView(storemainactivity.getBannerView2());
                    } else
                    {
                        GlobalVariables.logDebug();
                        ((RelativeLayout)storemainactivity.getBannerView2().getParent()).removeView(storemainactivity.getBannerView2());
                        ((BookViewHolder) (obj)).bannerLayout.addView(storemainactivity.getBannerView2());
                    }
                    ((BookViewHolder) (obj)).bannerImage.setImageBitmap(storemainactivity.getBannerView2().getBannerBitmap());
                    ((BookViewHolder) (obj)).bannerImage.setBackgroundColor(activity.getResources().getColor(R.color.bannerbgcolor));
                    ((BookViewHolder) (obj)).bannerImage.getLayoutParams().width = storemainactivity.getBannerView2().width;
                    ((BookViewHolder) (obj)).bannerImage.getLayoutParams().height = storemainactivity.getBannerView2().height;
                    ((BookViewHolder) (obj)).bannerImage.setOnClickListener(new SecondBannerClickListener(this, storemainactivity));
                    RelativeLayout relativelayout = (RelativeLayout)((BookViewHolder) (obj)).bannerImage.getParent();
                    relativelayout.setPadding(15, 15, 15, 15);
                    relativelayout.setBackgroundColor(activity.getResources().getColor(R.color.bannerbgcolor));
                    ((BookViewHolder) (obj)).bannerLayout.getLayoutParams().width = storemainactivity.getBannerView2().width;
                    ((BookViewHolder) (obj)).bannerLayout.getLayoutParams().height = storemainactivity.getBannerView2().height;
                    ((BookViewHolder) (obj)).bannerLayout.setBackgroundColor(activity.getResources().getColor(R.color.bannerbgcolor));
                    ((BookViewHolder) (obj)).bannerProgress.setVisibility(View.GONE);
                    // Asks for a new layout pass on the moved banner view so the sizes set above
                    // take effect.
                    storemainactivity.getBannerView2().requestLayout();
                }
            } else
            if(((BookViewHolder) (obj)).layoutType.equals("BookCellRelatedLayout"))
            {
                // A related cell's item is cast to ShuffledBookList. Its titles fill the gallery,
                // and RelatedBookClickListener maps taps through its ids.
                ShuffledBookList shuffledbooklist = (ShuffledBookList)books.get(i);
                (new StringBuilder("relatedBookThumbnailArr = ")).append(String.valueOf(Arrays.asList(shuffledbooklist.titles))).toString();
                GlobalVariables.logVerbose();
                ((BookViewHolder) (obj)).relatedGallery.initGallery(activity, shuffledbooklist.titles);
                ((BookViewHolder) (obj)).relatedGallery.setSpacing((int)GlobalVariables.dpToPx(25F, activity));
                ((BookViewHolder) (obj)).relatedGallery.setOnItemClickListener(new RelatedBookClickListener(this, shuffledbooklist));
                // Screen width in pixels, used below to cap the gallery container width.
                int j = activity.getWindowManager().getDefaultDisplay().getWidth();
                (new StringBuilder("ParentWidth")).append(j).toString();
                GlobalVariables.logDebug();
                // The value from getOffsetPosition is converted from dp to pixels, then capped at
                // the screen width. For example, 1200 px on a 1080 px screen becomes 1080.
                int k = (int)GlobalVariables.dpToPx(((BookViewHolder) (obj)).relatedGallery.getOffsetPosition(j), activity);
                (new StringBuilder("galleryWidth")).append(k).toString();
                GlobalVariables.logDebug();
                if(k > j)
                {
                    k = j;
                    GlobalVariables.logDebug();
                }
                StoreMainActivity storemainactivity1 = (StoreMainActivity)activity;
                // Only these three tab sections set the heading; for any other section the title
                // keeps its current text.
                if(storemainactivity1.tabSection.equals("recommend"))
                    ((BookViewHolder) (obj)).relatedTitle.setText("Recommend");
                else
                if(storemainactivity1.tabSection.equals("newentry"))
                    ((BookViewHolder) (obj)).relatedTitle.setText("New Entry");
                else
                if(storemainactivity1.tabSection.equals("halloffame"))
                    ((BookViewHolder) (obj)).relatedTitle.setText("Hall of Fames");
                view.setTag(obj);
                // The container width is the capped value from above; its height is 144 dp on
                // tablets and 110 dp otherwise.
                if(GlobalVariables.isTabletScreen(activity))
                    ((BookViewHolder) (obj)).relatedContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(k, (int)GlobalVariables.dpToPx(144F, activity)));
                else
                    ((BookViewHolder) (obj)).relatedContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(k, (int)GlobalVariables.dpToPx(110F, activity)));
                ((BookViewHolder) (obj)).relatedGallery.setOnItemSelectedListener(selectionListener);
                // Every bind reattaches the shared selection listener. Once a selection exists,
                // the gallery is moved back to it, so a rebound gallery keeps its position.
                if(selectedPosition != -1)
                    ((BookViewHolder) (obj)).relatedGallery.setSelection(selectedPosition);
            }
        if(flag5)
        {
            (new StringBuilder("getPublisherName '")).append(((BookItem)books.get(i)).publisher.trim()).append("'").toString();
            GlobalVariables.logDebug();
        }
        if(flag5)
        {
            (new StringBuilder("getBookName '")).append(((BookItem)books.get(i)).title.trim()).append("'").toString();
            GlobalVariables.logDebug();
        }
        if(flag5)
        {
            (new StringBuilder("getAuthor '")).append(((BookItem)books.get(i)).author.trim()).append("'").toString();
            GlobalVariables.logDebug();
        }
        // Publisher, title and author are trimmed here and in the log lines above, so a null in
        // any of them throws NullPointerException.
        if(flag5)
        {
            ((BookViewHolder) (obj)).publisherView.setText(((BookItem)books.get(i)).publisher.trim());
            ((BookViewHolder) (obj)).titleView.setText(((BookItem)books.get(i)).title.trim());
            ((BookViewHolder) (obj)).authorView.setText(((BookItem)books.get(i)).author.trim());
            double d = ((BookItem)books.get(i)).originalPrice;
            double d1 = ((BookItem)books.get(i)).price;
            double d2;
            DecimalFormat decimalformat;
            DecimalFormat decimalformat1;
            // Computes the discount percentage from the original and sale prices. Original 200 and
            // price 150 give (200-150)*100/200 = 25, shown as "Sale 25%". An original price of 0
            // yields 100, but that text is cleared below.
            if(d == 0.0D)
                d2 = 100D;
            else
                d2 = (d - d1) * 100D / d;
            // A sale price above the original would give a negative percentage, so it is clipped
            // to 0.
            if(d2 < 0.0D)
                d2 = 0.0D;
            if(d == 0.0D)
                d2 = 100D;
            // Pattern "0" prints no decimals and rounds with DecimalFormat's default HALF_EVEN
            // mode, so 12.5 becomes "12".
            decimalformat = new DecimalFormat("0");
            if("NIP".equals("ASK"))
            {
                StringBuilder stringbuilder = (new StringBuilder("Save ")).append(decimalformat.format(d2));
                Object obj2 = "%";
                ((BookViewHolder) (obj)).discountView.setText((new StringBuilder(String.valueOf(String.valueOf(stringbuilder.append(((String) (obj2))))))).toString());
            } else
            {
                Object obj1 = (new StringBuilder("Sale ")).append(decimalformat.format(d2));
                Object obj3 = "%";
                ((BookViewHolder) (obj)).discountView.setText((new StringBuilder(String.valueOf(String.valueOf(((StringBuilder) (obj1)).append(((String) (obj3))))))).toString());
            }
            // No discount text is shown when nothing is saved or there is no original price to
            // compare against.
            if(d2 == 0.0D || d == 0.0D)
                ((BookViewHolder) (obj)).discountView.setText("");
            decimalformat1 = new DecimalFormat("0");
            if("NIP".equals("ASK"))
            {
                StringBuilder stringbuilder1 = new StringBuilder();
                Object obj4 = decimalformat1.format(d1);
                stringbuilder1 = stringbuilder1.append(String.valueOf(obj4));
                Object obj5 = " Bht";
                ((BookViewHolder) (obj)).priceView.setText((new StringBuilder(String.valueOf(String.valueOf(stringbuilder1.append(((String) (obj5))))))).toString());
            } else
            {
                // The sale price is printed with no decimals followed by a suffix string, then
                // replaced by "FREE" when the price is exactly 0.
                StringBuilder stringbuilder2 = new StringBuilder();
                Object obj6 = decimalformat1.format(d1);
                stringbuilder2 = stringbuilder2.append(String.valueOf(obj6));
                Object obj7 = " \u0e1A\u0e32\u0e17";
                ((BookViewHolder) (obj)).priceView.setText((new StringBuilder(String.valueOf(String.valueOf(stringbuilder2.append(((String) (obj7))))))).toString());
            }
            if(d1 == 0.0D)
                ((BookViewHolder) (obj)).priceView.setText("FREE");
            ((BookViewHolder) (obj)).ratingBar.setRating((float)((BookItem)books.get(i)).rating);
            // The small thumbnail path is storeThumbnailsDir + "small/" + id + ".jpgmeb" with no
            // separator added, so storeThumbnailsDir must end with one.
            Object obj8 = (new StringBuilder(String.valueOf(StoragePaths.storeThumbnailsDir))).append("small/").append(((BookItem)books.get(i)).id).append(".jpgmeb").toString();
            File file = new File(((String) (obj8)));
            // A cached file is decoded and shown with the spinner hidden. Without one, the image
            // is hidden and the spinner shown.
            if(file.exists())
            {
                ((BookViewHolder) (obj)).thumbnailProgress.setVisibility(View.INVISIBLE);
                ((BookViewHolder) (obj)).thumbnail.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                ((BookViewHolder) (obj)).thumbnail.setImageBitmap(bitmap);
                int l = ((BookViewHolder) (obj)).thumbnail.getDrawable().getIntrinsicHeight();
                int i1 = ((BookViewHolder) (obj)).thumbnail.getDrawable().getIntrinsicWidth();
                // Target box in pixels: 80 dp wide by 96 dp high on phones, 130 by 130 dp on
                // tablets.
                int j1 = (int)GlobalVariables.dpToPx(80F, activity);
                int k1 = (int)GlobalVariables.dpToPx(96F, activity);
                if(GlobalVariables.isTabletScreen(activity))
                {
                    j1 = (int)GlobalVariables.dpToPx(130F, activity);
                    k1 = (int)GlobalVariables.dpToPx(130F, activity);
                }
                // If the image or box has a zero side, the size falls back to 80 wide by 96 high
                // in raw pixels. Otherwise the image is fitted inside the box with its aspect
                // ratio kept. A 200x100 image in an 80x96 box gets height 100*80/200 = 40 and
                // width 80. A 100x200 image keeps height 96 and gets width 100*96/200 = 48.
                if(l == 0 || k1 == 0 || i1 == 0)
                {
                    k1 = 96;
                    j1 = 80;
                } else
                if((float)i1 / l > (float)j1 / k1)
                    k1 = (l * j1) / i1;
                else
                    j1 = (i1 * k1) / l;
                ((BookViewHolder) (obj)).thumbnail.getLayoutParams().height = k1;
                ((BookViewHolder) (obj)).thumbnail.getLayoutParams().width = j1;
            } else
            {
                ((BookViewHolder) (obj)).thumbnail.setVisibility(View.INVISIBLE);
                ((BookViewHolder) (obj)).thumbnailProgress.setVisibility(View.VISIBLE);
                (new StringBuilder("Incase file not exist display spinner for BookID")).append(((BookItem)books.get(i)).id).toString();
                GlobalVariables.logDebug();
            }
        }
        // Cells containing a BookRow view alternate backgrounds: even positions use row_button and
        // odd ones row_button_odd. Cells without one only log a warning.
        if(view.findViewById(R.id.BookRow) != null)
        {
            if(i % 2 == 0)
                view.findViewById(R.id.BookRow).setBackgroundResource(R.drawable.row_button);
            else
                view.findViewById(R.id.BookRow).setBackgroundResource(R.drawable.row_button_odd);
        } else
        {
            GlobalVariables.logWarning();
        }
        return view;
    }

    /**
     * Last position selected in any related gallery, written by BookSelectionListener; -1 until
     * the first selection.
     */
    int selectedPosition;
    /**
     * Package-visible so RelatedBookClickListener can reach the hosting StoreMainActivity through
     * the adapter.
     */
    final Activity activity;
    private final ArrayList books;
    private android.widget.AdapterView.OnItemSelectedListener selectionListener;

/**
 * Runs the banner action when the banner image is tapped. The banner view is fetched from the
 * activity at click time, so the action follows whichever banner the activity holds then.
 */
static final class SecondBannerClickListener implements View.OnClickListener {

    public SecondBannerClickListener(BookListAdapter bookListAdapter,
			StoreMainActivity storeMainActivity) {
		this.activity = storeMainActivity;
	}

    private final StoreMainActivity activity;

 	@Override
 	public void onClick(View view) {
		activity.getBannerView2().doAction();
	}
}
}
