/*
 * Lists the magazine purchase options in the subscription dialog, one text row each. A price of 0
 * shows "free", otherwise the baht price with two decimals and the discount against the full
 * price. One-issue packages are labeled as the latest issue, and when that package is row 0 and
 * its book is already on the shelf the row says so instead. Rows are recycled or inflated in
 * tablet or phone layout, and colors and tablet sizing are reapplied on each call.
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
import com.belroto.meb.StoreBookMagazineMainActivity;

import java.text.DecimalFormat;

public final class MagazineSubscribePackageAdapter extends ArrayAdapter<MagazineSubscribePackage> {
    private StoreBookMagazineMainActivity activity;
    private MagazineSubscribePackage[] items;
    private Context context;
    
    public MagazineSubscribePackageAdapter(StoreBookMagazineMainActivity activity, Context context, MagazineSubscribePackage[] subscriptionList) {
        super(context, R.layout.subscription_list_item, subscriptionList);
        this.items = subscriptionList;
        this.context = context;
        this.activity = activity;
        String lengthMessage = "SubscribePackageAdapter resource length "+subscriptionList.length;
        GlobalVariables.logDebug();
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
        // Example: priceBaht 270 and priceFull 300 give 100 - 27000/300 = 10, so a three-issue
        // package reads "3 issues: 270.00 Bht  save 10 %".
        int discountPercent = (int) (100-((items[position].priceBaht * 100) / items[position].priceFull));
        DecimalFormat format2 = new DecimalFormat("#.00"); // to change the style of number to double digit
        String dataText = "free";
        if (items[position].priceBaht != 0) {
            dataText = format2.format(items[position].priceBaht)+" Bht "+" save "+(discountPercent)+" %";
        }
        // This matches MagazineItemClickListener, where row 0 buys the single current issue.
        if (items[position].issueNum == 1 ) {
            String positionMessage = "position "+position+", price "+items[position].priceBaht;
            GlobalVariables.logError();
            // Only row 0's book is checked against the shelf; a one-issue package at any other row
            // always shows its price.
            if (position == 0 && GlobalVariables.isBookOnShelf(items[0].book.id)) {
                textView.setText("you're already have this issue");
                String shelfMessage = items[0].book.id+" isAlreadyInShelf";
                GlobalVariables.logError();
            } else {
                textView.setText(items[position].issueNum+" latest issue: "+dataText);                
            }
        } else {
            textView.setText(items[position].issueNum+" issues: "+dataText);
        }
        textView.setTextColor(activity.getResources().getColor(R.color.text_default_color));
        textView.setBackgroundColor(activity.getResources().getColor(R.color.popupdialogbgcolor));
        // Tablet rows get text size 30 in sp and 10 pixels of vertical padding.
        if (GlobalVariables.isTabletScreen(activity.getBaseContext())) {
            textView.setTextSize(30);
            rowView.setPadding(0,10,0,10);
        }
        
        return rowView;
    }
    
}
