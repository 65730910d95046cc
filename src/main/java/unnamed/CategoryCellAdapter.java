/*
 * Builds the rows of the store category list: each row shows a trimmed label, then either a ">"
 * arrow when the entry's selected flag is true or a Follow/Unfollow button chosen by the
 * activity's isInFollowList. A thumbnail is loaded from a local file when it exists and sized to
 * fit a fixed box while keeping its aspect ratio; a progress bar stands in while the file is
 * absent. Views are looked up once per inflated row and kept in a CategoryCellHolder set as the
 * row's tag. The two nested listeners read the entry's id at click time and hand it to the
 * activity to add or remove a follow.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.R;
import com.belroto.meb.StoreCategoryActivity;

import java.io.File;
import java.util.ArrayList;

public final class CategoryCellAdapter extends ArrayAdapter<ViewState> {
    private final Activity activity;
    private final ArrayList<ViewState> items;
    
    public CategoryCellAdapter(Activity activity, ArrayList<ViewState> items) {
        super(activity, R.layout.listview_row, items);
        this.activity = activity;
        this.items = items;
    }
    
    @Override
    public View getView(int pos, View cv, ViewGroup parent) {
        View rowView = cv;
        // A fresh row has its views found once and cached as the tag; a recycled row gets them
        // back from the tag, so every row passed in must have been built by this method.
        CategoryCellHolder viewHolder = null;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (GlobalVariables.isTabletScreen(activity)) {
                rowView = inflater.inflate(R.layout.listview_row_tablet, parent,
                        false);
            } else {
                rowView = inflater.inflate(R.layout.listview_row, parent, false);
            }
            viewHolder = new CategoryCellHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.title);
            viewHolder.arrow = (TextView) rowView.findViewById(R.id.arrow);
            viewHolder.followButton = (Button) rowView.findViewById(R.id.followbutton);
            viewHolder.thumbnail = (ImageView) rowView.findViewById(R.id.thumb_publisher);
            viewHolder.progressBar = (ProgressBar) rowView.findViewById(R.id.progressbar);
            rowView.setTag(viewHolder);
            // When the inflated layout has no follow button, a detached Button stands in so the
            // later setText, setVisibility and listener calls work without showing anything.
            if (viewHolder.followButton == null) {
                viewHolder.followButton = new Button(activity);
            }
        } else {
            viewHolder = (CategoryCellHolder) rowView.getTag();
        }
        
        viewHolder.title.setText(items.get(pos).label.trim());
        // The arrow text is cleared first because a recycled row may still show ">" from another
        // entry.
        viewHolder.arrow.setText("");
        
        boolean isArrow = false;
        // selected is a Boolean: both null and false fall through to the follow-button branch.
        if (items.get(pos).selected != null) {
            if (items.get(pos).selected) {
                viewHolder.arrow.setText(">");
                viewHolder.arrow.setVisibility(View.VISIBLE);
                viewHolder.followButton.setVisibility(View.GONE);
                isArrow = true;
            }
        }
        
        if (!isArrow) {
            viewHolder.arrow.setVisibility(View.GONE);
            viewHolder.followButton.setVisibility(View.VISIBLE);
            StoreCategoryActivity categoryActivity = (StoreCategoryActivity) activity;
            if (categoryActivity.isInFollowList(items.get(pos).id)) {
                viewHolder.followButton.setText("Unfollow");
                viewHolder.followButton.setTextColor(activity.getResources().getColor(R.color.meb_color));
                // Listeners are replaced on each bind and capture pos, so a recycled button acts
                // on the entry it now shows.
                viewHolder.followButton.setOnClickListener(new UnfollowClickListener(this, categoryActivity, pos));
            } else {
                viewHolder.followButton.setText("Follow");
                if (Build.VERSION.SDK_INT < 11) { // pre-honeycomb                    
                    viewHolder.followButton.setTextColor(activity.getResources().getColor(R.color.default_color));
                } else {
                    viewHolder.followButton.setTextColor(activity.getResources().getColor(R.color.followbuttontextcolor));
                }
                viewHolder.followButton.setOnClickListener(new FollowClickListener(this, categoryActivity, pos));
            }
        }
        
        String urlString;
        String filename = StoragePaths.storeThumbnailsDir;
        // Enabled entries take their thumbnail from the publisher directory, named after count;
        // the others come from the store directory, named after position, both under a small/
        // subfolder.
        if(items.get(pos).enabled){
            filename = StoragePaths.publisherThumbnailDir;
            urlString = filename + "small/"+items.get(pos).count+".jpgmeb";
            GlobalVariables.logInfo();
        }else {
            urlString = filename + "small/"+items.get(pos).position+".jpgmeb";
        }
        
        File thumbnailFile = new File(urlString);
        
        if (thumbnailFile.exists()) {
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            viewHolder.thumbnail.setVisibility(View.VISIBLE);
            Bitmap imgBitmap = BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());
            viewHolder.thumbnail.setImageBitmap(imgBitmap);
            
            int maxHeight = viewHolder.thumbnail.getDrawable().getIntrinsicHeight();
            int maxWidth = viewHolder.thumbnail.getDrawable().getIntrinsicWidth();
            int defaultHeight = 0;
            int defaultWidth = 0;
            // The target box is 120x130 dp on tablets and 80x84 dp on phones, converted to pixels.
            if (GlobalVariables.isTabletScreen(activity)) {
                defaultHeight = (int) GlobalVariables.dpToPx(130,activity);
                defaultWidth = (int) GlobalVariables.dpToPx(120,activity);
            } else {
                defaultHeight = (int) GlobalVariables.dpToPx(84,activity);
                defaultWidth = (int) GlobalVariables.dpToPx(80,activity);
            }
            
            // If the drawable reports no size, the box falls back to a fixed square of 130 or 80
            // raw pixels with no aspect fitting.
            if ((maxHeight == 0) || (defaultHeight == 0) || (maxWidth == 0)) {
                if (GlobalVariables.isTabletScreen(activity)) {
                    defaultHeight = 130;
                    defaultWidth = 130;
                } else {
                    defaultHeight = 80;
                    defaultWidth = 80;
                }
            } else if ((float) maxWidth / maxHeight > (float) defaultWidth / defaultHeight) {
                defaultHeight = (int) (defaultWidth * maxHeight / maxWidth);
            } else {
                defaultWidth =  (int) (defaultHeight * maxWidth / maxHeight);
            }
            
            String sizeMessage = items.get(pos).label + " w/h: " + defaultWidth + "/" + defaultHeight;
            GlobalVariables.logDebug();
            // The layout params are changed in place, so the new size applies on the next layout
            // pass.
            viewHolder.thumbnail.getLayoutParams().height = defaultHeight;
            viewHolder.thumbnail.getLayoutParams().width = defaultWidth;
            
        } else {
            // No file yet: the image is hidden and the progress bar shown; this method does not
            // fetch the file itself.
            viewHolder.thumbnail.setVisibility(View.INVISIBLE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }
        
        // colorize list
        if (rowView.findViewById(R.id.row_layout) != null) {
            // Even positions get the plain selector and odd ones the grey one, giving alternating
            // rows; it is set on every bind since rows are recycled.
            if (pos % 2 == 0) {
                rowView.findViewById(R.id.row_layout).setBackgroundResource(R.drawable.selector_button_list_item);
            } else {
                rowView.findViewById(R.id.row_layout).setBackgroundResource(R.drawable.selector_button_list_item_grey);
            }
        } else
            GlobalVariables.logError();
        
        return rowView;
    }
    
    /**
     * Static accessor the nested click listeners use to read the adapter's current list when
     * clicked.
     */
    public static ArrayList<ViewState> getItems(CategoryCellAdapter ca) {
        return ca.items;
    }

static final class UnfollowClickListener implements View.OnClickListener {
    private CategoryCellAdapter adapter;
    private final StoreCategoryActivity activity;
    private final int position;

    public UnfollowClickListener(CategoryCellAdapter adapter, StoreCategoryActivity activity, int position) {
        this.adapter = adapter;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The id is looked up at click time, not at bind time, and passed to deleteFollowForType
        // as a string.
        activity.deleteFollowForType("" + ((ViewState) CategoryCellAdapter.getItems(adapter).get(position)).id);
    }
}

/**
 * Mirror of UnfollowClickListener that passes the entry's id to addFollowForType instead.
 */
static final class FollowClickListener implements View.OnClickListener {
    private CategoryCellAdapter adapter;
    private final StoreCategoryActivity activity;
    private final int position;

    public FollowClickListener(CategoryCellAdapter adapter, StoreCategoryActivity activity, int position) {
        this.adapter = adapter;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.addFollowForType("" + ((ViewState) CategoryCellAdapter.getItems(adapter).get(position)).id);
    }
}
}
