/*
 * Adapter that shows a user's wishlist in a grid. It inflates phone or tablet cell layouts, shows
 * cached cover thumbnails from storage, and stripes grid rows. Each cell gets a remove button and
 * a clickable container. Remove drops the entry from the shared items list, deletes its wishlist
 * row in SQLite for the current user and refreshes the view. Open starts StoreBookDetailActivity
 * for result when the network is available. Entries are WishListEntry objects whose position field
 * holds the book id, not the list index.
 */
package unnamed;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.StoreBookDetailActivity;
import com.belroto.meb.WishListActivity;

import java.io.File;
import java.util.ArrayList;
import com.belroto.meb.R;

public final class WishlistAdapter extends BaseAdapter {
    /**
     * Public and shared with the click listeners and removeBookById. It may be null: getCount,
     * getItem and getItemId handle that, and getView runs only for positions below getCount.
     */
    public ArrayList items;

    /**
     * Used for inflation, dp conversion, tablet checks and the detail intent. The activity field
     * below is used for network checks, toasts and startActivityForResult.
     */
    private Activity context;
    private WishListActivity activity;

    public WishlistAdapter(WishListActivity activity,Activity context, ArrayList items) {
        super();
        this.activity = activity;
        GlobalVariables.noOpC();
        this.items = items;
        this.context = context;
    }

    /**
     * Scans for the first entry whose book id equals positionId, removes it, and stops. If nothing
     * matches, neither the list nor the database changes. For example, items with ids [5, 9, 9]
     * and positionId 9 remove only the first 9, at index 1.
     */
    public static void removeBookById(WishlistAdapter wishlistAdapter, int positionId) {
        int i = 0;

        while (i < wishlistAdapter.items.size()) {
            if (((WishListEntry)wishlistAdapter.items.get(i)).position == positionId) {
                // i is an int, so this calls ArrayList.remove(int index), not remove(Object).
                wishlistAdapter.items.remove(i);
                SQLiteDatabase sqliteDatabase = GlobalVariables.databaseHelper.getReadableDatabase();
                // The delete is scoped to the current user's name, so the same book stays on other
                // users' wishlists.
                sqliteDatabase.execSQL("DELETE FROM wishlist WHERE user_name = ? AND book_id = ?",
                        new Object[] { GlobalVariables.userProfile.name, Integer.valueOf(positionId) });
                sqliteDatabase.close();
                // Notifies after the removal so the grid rebinds, and the remaining cells get
                // listeners with their new indices.
                wishlistAdapter.notifyDataSetChanged();
                break;
            }
            i+=1;
        }
    }

    /**
     * positionId is a book id. Offline, only a toast is shown. A negative id starts nothing.
     * Otherwise the detail screen opens with request code 0.
     */
    public final void openBookDetail(int positionId) {
        if (! activity.isNetworkAvailable()) {
            if (("SHOP".equals("MAIN"))) {
                activity.showToast("Internet connection appears to be offline \n\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15\u0e44\u0e14\u0e49");
            } else {
                activity.showToast("No internet connection. Cannot load website.");
            }
        } else if (positionId >= 0) {
            Intent i = new Intent(context, StoreBookDetailActivity.class);
            i.putExtra("bookId", positionId);
            activity.startActivityForResult(i, 0);
        }
    }

    @Override
    public final int getCount() {
        if (this.items == null) {
            return 0;
        }
        else {
            return this.items.size();
        }
    }

    /**
     * Only positions at or past the end return null; a negative position reaches ArrayList.get and
     * throws IndexOutOfBoundsException.
     */
    @Override
    public final Object getItem(int position) {
        if (this.items == null) {
            return null;
        }
        else if (position >= this.items.size()) {
            return null;
        }
        else {
            return this.items.get(position);
        }
    }

    /**
     * The row id is the entry's book id, not its index.
     */
    @Override
    public final long getItemId(int itemId) {
        if (this.items == null) {
            return 0L;
        }
        else {
            return ((WishListEntry)this.items.get(itemId)).position;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        WishlistItemHolder holder;

        GlobalVariables.noOpC();
        // A recycled cell keeps its holder in the view tag, so findViewById runs only when a new
        // cell is inflated.
        if (convertView == null) {
            View _convertView =
                    ((LayoutInflater)this.context.
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                            inflate(((GlobalVariables.isTabletScreen(context)? R.layout.wishlistcelllayouttablet : R.layout.wishlistcelllayout)), parent, false);

            holder = new WishlistItemHolder();
            holder.titleView = ((TextView)_convertView.findViewById(R.id.textViewBookName));
            holder.authorView = ((TextView)_convertView.findViewById(R.id.textViewPublisher));
            // The ids and field names don't line up: priceView is bound to textViewAuthor, and
            // below it shows the entry's code field, while authorView shows the url field.
            holder.priceView = ((TextView)_convertView.findViewById(R.id.textViewAuthor));
            holder.actionButton = ((Button)_convertView.findViewById(R.id.removeButton));
            holder.coverImage = ((ImageView)_convertView.findViewById(R.id.icon));
            holder.progressBar =
                    ((ProgressBar)_convertView.findViewById(R.id.spinner));
            holder.layout = ((LinearLayout)_convertView.findViewById(R.id.wishlistCellContainer));
            _convertView.setTag(holder);

            convertView = _convertView;
        } else {
            holder = (WishlistItemHolder)convertView.getTag();
        }
        // The thumbnail path is the thumbnails directory, then "small/", then the book id, then
        // ".jpgmeb". For example, id 42 gives "<dir>small/42.jpgmeb".
        String str1 = new StringBuilder(
                String.valueOf(StoragePaths.storeThumbnailsDir)).
                append("small/").
                append(((WishListEntry)this.items.get(position)).position).
                append(".jpgmeb").
                toString();
        File file = new File(str1);
        // A missing file shows the spinner in place of the cover. The cover appears only when
        // getView runs again after the file exists.
        if (!file.exists()) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.coverImage.setVisibility(View.INVISIBLE);
        } else {
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.coverImage.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            holder.coverImage.setImageBitmap(bitmap);

            int imageHeight = holder.coverImage.getDrawable().getIntrinsicHeight();
            int width = holder.coverImage.getDrawable().getIntrinsicWidth();
            // The thumbnail box is 70x84 dp on phones and 102x122 dp on tablets, converted to
            // pixels.
            int boxWidth = (int)GlobalVariables.dpToPx(70.0F, this.context);
            int boxHeight = (int)GlobalVariables.dpToPx(84.0F, this.context);
            if (GlobalVariables.isTabletScreen(this.context)) {
                boxWidth = (int)GlobalVariables.dpToPx(102.0F, this.context);
                boxHeight = (int)GlobalVariables.dpToPx(122.0F, this.context);
            }
            // Fit the cover into the thumbnail box, keeping its aspect ratio
            int height = 0;
            // If a size is zero, a fixed square of 84 or 122 is used; those are raw pixels, not
            // converted from dp.
            if ((imageHeight == 0) || (boxHeight == 0) || (width == 0)) {
                if (GlobalVariables.isTabletScreen(this.context)) {
                    height = 122;
                    width = 122;
                } else {
                    int fallbackSize = 84;
                    height = 84;
                    width = fallbackSize;
                }
            } else if ((float) width / imageHeight > (float) boxWidth / boxHeight) {
                height = imageHeight * boxWidth / width;
                width = boxWidth;
            } else {
                height = boxHeight;
                width = width * boxHeight / imageHeight;
            }
            holder.coverImage.getLayoutParams().height = height;
            holder.coverImage.getLayoutParams().width = width;
        }
        holder.titleView.setText(((WishListEntry)this.items.get(position)).name);
        holder.authorView.setText(((WishListEntry)this.items.get(position)).url);
        holder.priceView.setText(((WishListEntry)this.items.get(position)).code);

        // Fresh listeners are made on every bind, so a recycled cell never keeps an earlier row's
        // index.
        View.OnClickListener listener = new RemoveBookClickListener(this, position);
        holder.actionButton.setOnClickListener(listener);

        View.OnClickListener listener2 = new OpenDetailClickListener(this, position);
        holder.layout.setOnClickListener(listener2);

        // Alternate the background per grid row
        int columns = 2;
        if (GlobalVariables.isTabletScreen(context)) {
            columns = 3;
        }
        // position / columns is the grid row. With 2 columns, positions 0-1 are row 0 and use
        // row_button, and 2-3 are row 1 and use row_button_odd; on tablets each row holds 3
        // positions.
        if (position / columns % 2 == 0) {
            holder.layout.setBackgroundResource(R.drawable.row_button);
        } else {
            holder.layout.setBackgroundResource(R.drawable.row_button_odd);
        }
        return convertView;
    }

/**
 * Holds a list index and looks the entry up only at click time, then removes it by its book id.
 */
static final class RemoveBookClickListener implements View.OnClickListener {
	private WishlistAdapter adapter;
	private final int position;
	
	public RemoveBookClickListener(WishlistAdapter pAdapter, int position2) {
		adapter = pAdapter;
		position = position2;
	}

	@Override
	public void onClick(View v) {
		WishListEntry entry = (WishListEntry)adapter.items.get(position);
		WishlistAdapter.removeBookById(adapter, entry.position);
		
		String message = "removeButton " + position;
		GlobalVariables.logDebug();
	}
};

/**
 * Like the remove listener, it resolves the entry at click time and passes its book id, not the
 * index, to openBookDetail.
 */
static final class OpenDetailClickListener implements View.OnClickListener {
	private WishlistAdapter adapter;
	private final int position;
	
	public OpenDetailClickListener(WishlistAdapter pAdapter, int position2) {
		adapter = pAdapter;
		position = position2;
	}

	@Override
	public void onClick(View v) {
		String message = "cellContainer " + position;
		GlobalVariables.logDebug();

		WishListEntry entry = (WishListEntry)adapter.items.get(position);

		adapter.openBookDetail(entry.position);
	}
};
}
