/*
 * Fills each row of the shopping cart list with a book's title, price and cover, and wires the
 * row's button to remove that book. getView reuses recycled rows through a holder kept in the
 * row's tag, picks a tablet or phone layout, formats the price, and loads a small thumbnail from
 * storage when it exists, sizing it to fit a fixed box. Clicks go through a nested listener that
 * reads the list and activity through the static accessors and asks the cart activity to remove
 * the book by id, so the hosting activity must be a MyCartActivity.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.MyCartActivity;
import com.belroto.meb.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public final class CartBookAdapter extends ArrayAdapter {
	private final Activity activity;
	private final ArrayList items;

	public CartBookAdapter(Activity activity, ArrayList items) {
		super(activity, R.layout.cart_cell, items);
		this.activity = activity;
		this.items = items;
	}

	/**
	 * Static accessors let the nested click listener read the adapter's list and activity when a
	 * click happens.
	 */
	public static ArrayList getItems(CartBookAdapter adapter) {
		return adapter.items;
	}

	public static Activity getActivity(CartBookAdapter adapter) {
		return adapter.activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
	    View rowView;
	    CartBookViewHolder holder;
	    
	    // A null convertView means no recycled row is available, so a new one is inflated and its
	    // views are looked up once and stored in a holder on the tag. Recycled rows reuse that
	    // holder. Tablet screens get the small-title layout.
	    if (convertView == null) {
	        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	        if(GlobalVariables.isTabletScreen(activity)){
	        	rowView = inflater.inflate(R.layout.cart_cell_small_title, parent, false);
	        } else {
	        	rowView = inflater.inflate(R.layout.cart_cell, parent, false);
	        }
	        holder = new CartBookViewHolder();
	        holder.titleView = (TextView) rowView.findViewById(R.id.cartCellBookTitle);
	        holder.priceView = (TextView) rowView.findViewById(R.id.cartCellBookPrice);
	        holder.cover = (ImageView) rowView.findViewById(R.id.cartCellCover);
	        holder.progressBar = (ProgressBar) rowView.findViewById(R.id.cartCellProgFirstsShow);
	        holder.cartButton = (ImageButton) rowView.findViewById(R.id.buyButton);
	        rowView.setTag(holder);
	    } else {
	        rowView = convertView;
	        holder = (CartBookViewHolder) rowView.getTag();
	    }
		
        holder.titleView.setText(((BookItem)items.get(position)).title.trim());
        double price_usd = ((BookItem)items.get(position)).dollarPrice;
        double price_baht = ((BookItem)items.get(position)).price;
        // The pattern "0" prints no decimals, so a price of 99.4 shows as "99" followed by the
        // currency label. A price of exactly zero is then replaced by FREE.
        DecimalFormat df = new DecimalFormat("0");
        df = new DecimalFormat("0");
        holder.priceView.setText(df.format(price_baht) + " " + "บาท");
        if(price_baht == 0){
        	holder.priceView.setText("FREE");
        }
        
    	 // loading book's cover
        ArrayList objects = items;
        
        // The cover is read from a small thumbnail file named by the book id. If the file is
        // absent, the cover is hidden and the progress bar shown, and a later getView for this row
        // shows the cover once the file exists.
        String thumPath20 = StoragePaths.storeThumbnailsDir + "small/" + ((BookItem)objects.get(position)).id + ".jpgmeb";
        File f20 = new File(thumPath20);
        if(f20.exists()){
       	 holder.progressBar.setVisibility(View.INVISIBLE);
       	 holder.cover.setVisibility(View.VISIBLE);
       	Bitmap bitmap = BitmapFactory.decodeFile(f20.getAbsolutePath());
       	holder.cover.setImageBitmap(bitmap);

            	// The decoded image's intrinsic size is fitted into a box of 72x80 dp on phones or
            	// 120x130 dp on tablets, converted to pixels.
            	int h = holder.cover.getDrawable().getIntrinsicHeight();
            	int w = holder.cover.getDrawable().getIntrinsicWidth();
            	int width = (int) GlobalVariables.dpToPx(72.0F, activity);
            	int height = (int) GlobalVariables.dpToPx(80.0F, activity);
        	   
            	   if(GlobalVariables.isTabletScreen(activity)){
        			width = (int) GlobalVariables.dpToPx(120.0F, activity);
        			height = (int) GlobalVariables.dpToPx(130.0F, activity);
        		}
            	   
            	// fit the cover into the cell box, keeping its aspect ratio
            	if((float) w / h > (float) width / height){
            		// For example, a 100x200 cover in an 80x90 box has ratio 0.5, below the box's
            		// 0.89, so the else branch keeps height 90 and sets width 100*90/200 = 45. A
            		// wider cover keeps the width and scales the height instead. The int
            		// arithmetic truncates.
            		height = h * width / w;
            	} else {
            		width = w * height / h;
            	}
            	
            	 // The computed size is written straight into the view's layout params, so a
            	 // recycled row gets the size of its current cover.
            	 holder.cover.getLayoutParams().height = height;
            	 holder.cover.getLayoutParams().width = width;
        } else {
       	 holder.cover.setVisibility(View.INVISIBLE);
       	 holder.progressBar.setVisibility(View.VISIBLE);
        }
        
        // A new listener is attached on every bind so a recycled button always carries the row's
        // current position.
        final int myPosition = position;
		ImageButton button = (ImageButton) holder.cartButton;
		button.setOnClickListener(new RemoveFromCartClickListener(this, myPosition));
		
	    return rowView;
	}
	
/**
 * Keeps the adapter and the position it was bound to. onClick looks up the item at that position
 * in the list as it stands at click time, turns its id into a string and passes it to
 * MyCartActivity.removeBookFromCart.
 */
static final class RemoveFromCartClickListener
	implements View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		String deletedBookId = String.valueOf(((BookItem)CartBookAdapter.getItems(adapter).get(position)).id);
		((MyCartActivity)CartBookAdapter.getActivity(adapter)).removeBookFromCart(deletedBookId);
	}

	private CartBookAdapter adapter;
	private final int position;

	public RemoveFromCartClickListener(CartBookAdapter cartAdapter, int itemPosition)
	{
		adapter = cartAdapter;
		position = itemPosition;
	}
}
}
