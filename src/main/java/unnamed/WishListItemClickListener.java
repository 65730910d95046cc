/*
 * Wishlist item click listener: the constructor ignores its activity argument, and a click only
 * calls GlobalVariables.noOpB().
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.WishListActivity;

public final class WishListItemClickListener implements AdapterView.OnItemClickListener {
    public WishListItemClickListener(WishListActivity activity) {
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        GlobalVariables.noOpB();
    }
}
