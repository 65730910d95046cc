/*
 * Renders each string of an array as one text row, using the tablet row layout when the screen is
 * a tablet. getView reuses the recycled row when one is passed in and inflates a new one
 * otherwise, then sets the text and restyles the row on every call so a recycled row never keeps
 * another row's text or look.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.R;
import com.belroto.meb.StoreBookDetailActivity;

public final class BookDetailStringAdapter extends ArrayAdapter<String> {
    private StoreBookDetailActivity activity;
    private String[] items;
    private Context context;
    
    /**
     * The same array goes to the superclass, which reports the row count, and to items, which
     * getView indexes by position.
     */
    public BookDetailStringAdapter(StoreBookDetailActivity activity, Context context, String[] strings) {
        super(context, R.layout.subscription_list_item, strings);
        this.activity = activity;
        this.items = strings;
        this.context = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if ( rowView == null )
        {
            // Device type only picks the layout when a row is inflated; a recycled row keeps the
            // layout it was built with.
            if (GlobalVariables.isTabletScreen(activity.getBaseContext())){
                // Get a new instance of the row layout view                    
                rowView = inflater.inflate(R.layout.book_detail_package_tablet, parent, false);                    
            } else {
                // Get a new instance of the row layout view                    
                rowView = inflater.inflate(R.layout.book_detail_package, parent, false);
            }
        }
        
        TextView textView = (TextView) rowView.findViewById(R.id.purchase_book_text);
        textView.setText(items[position]);
        
        // Colors and tablet sizing are reapplied on every call because rows are recycled.
        textView.setTextColor(activity.getResources().getColor(R.color.text_default_color));
        textView.setBackgroundColor(activity.getResources().getColor(R.color.popupdialogbgcolor));
        if (GlobalVariables.isTabletScreen(activity.getBaseContext())) {
            textView.setTextSize(26);
            rowView.setPadding(0,10,0,10);
        }
        
        return rowView;
    }
}
