/*
 * Lists the subscription packages for a book, one text row per package showing its issue count,
 * its baht price with two decimals and its discount against the full price. A recycled row is
 * reused when given; otherwise the tablet or phone layout is inflated. Text, colors and tablet
 * sizing are then reapplied on each call.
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

import java.text.DecimalFormat;

public final class BookSubscribePackageAdapter extends ArrayAdapter<BookSubscribePackage> {
    private StoreBookDetailActivity activity;
    private BookSubscribePackage[] items;
    private Context context;
    
    public BookSubscribePackageAdapter(StoreBookDetailActivity activity, Context context, BookSubscribePackage[] subscriptionList) {
        super(context, R.layout.subscription_list_item, subscriptionList);
        this.activity = activity;
        this.items = subscriptionList;
        this.context = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if ( rowView == null )
        {
            if (GlobalVariables.isTabletScreen(activity.getBaseContext())){
                // Get a new instance of the row layout view                    
                rowView = inflater.inflate(R.layout.book_detail_package_tablet, parent, false);                    
            } else {
                // Get a new instance of the row layout view                    
                rowView = inflater.inflate(R.layout.book_detail_package, parent, false);
            }
        }
        
        TextView textView = (TextView) rowView.findViewById(R.id.purchase_book_text);
        // Discount is the share of the full price saved, truncated by the int cast: priceBaht 250
        // and priceFull 300 give 100 - 25000/300 = 16.67, shown as 16.
        int discountPercent = (int) (100-((items[position].priceBaht * 100) / items[position].priceFull));
        // The pattern always prints two decimals, so 250 becomes "250.00".
        DecimalFormat format2 = new DecimalFormat("#.00"); // to change the style of number to double digit
        textView.setText(items[position].issueNum+" issues: "+format2.format(items[position].priceBaht)+" \u0e1a\u0e32\u0e17"+"  save "+(discountPercent)+" %");
        textView.setTextColor(activity.getResources().getColor(R.color.text_default_color));
        textView.setBackgroundColor(activity.getResources().getColor(R.color.popupdialogbgcolor));
        // Tablet rows get text size 30 in sp and 10 pixels of top and bottom padding; phone rows
        // keep the values from their layout.
        if (GlobalVariables.isTabletScreen(activity.getBaseContext())) {
            textView.setTextSize(30);
            rowView.setPadding(0,10,0,10);
        }
        
        return rowView;
    }
}
