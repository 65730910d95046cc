/*
 * Fills rated-item rows with a title, path, author and star rating from ItemInfo entries. A row is
 * inflated in tablet or phone layout only when no recycled row is given; its four views are then
 * looked up once and kept in a RatedItemHolder tag, so recycled rows skip the lookups.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.R;

import java.util.ArrayList;

public final class RatedItemAdapter extends ArrayAdapter<ItemInfo> {
    private final Activity activity;
    private final ArrayList<ItemInfo> items;
    
    public RatedItemAdapter(Activity activity, ArrayList<ItemInfo> items) {
        super(activity, R.layout.listview_row_rate, items);
        this.activity = activity;
        this.items = items;
    }
    
    @Override
    public View getView(int pos, View cv, ViewGroup parent) {
        View rowView = cv;
        RatedItemHolder viewHolder = null;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (GlobalVariables.isTabletScreen(activity)) {
                rowView = inflater.inflate(R.layout.listview_row_rate_tablet, parent, false);
            } else {
                rowView = inflater.inflate(R.layout.listview_row_rate, parent, false);
            }
            viewHolder = new RatedItemHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.textViewUserName);
            viewHolder.description = (TextView) rowView.findViewById(R.id.path);
            viewHolder.subtitle = (TextView) rowView.findViewById(R.id.subTitle);
            viewHolder.rating = (RatingBar) rowView.findViewById(R.id.opinion);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (RatedItemHolder) rowView.getTag();
        }
        
        // title, path and author are trimmed, so each must be non-null.
        viewHolder.title.setText(items.get(pos).title.trim());
        viewHolder.description.setText(items.get(pos).path.trim());
        viewHolder.subtitle.setText(items.get(pos).author.trim());
        // The rating bar is set from the entry's id field.
        viewHolder.rating.setRating(items.get(pos).id);
        
        return rowView;
    }
}
