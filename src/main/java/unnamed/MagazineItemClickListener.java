/*
 * Handles a choice in the magazine subscription dialog and dismisses the dialog afterwards in
 * every case. Row 0 buys the single issue held by the first package: it shows an alert if that
 * book is on the shelf, purchases it directly if free, and otherwise adds it to the cart. Higher
 * rows are subscription packages: the book list is locked, a progress dialog is shown unless one
 * is already visible, the chosen index is stored and the thumbnail path request for the
 * subscription id is started.
 */
package unnamed;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.StoreBookMagazineMainActivity;

public final class MagazineItemClickListener implements AdapterView.OnItemClickListener {
    private StoreBookMagazineMainActivity activity;
    
    public MagazineItemClickListener(StoreBookMagazineMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long lng) {
        // The book always comes from package 0, whichever row was chosen.
        BookItem book = StoreBookMagazineMainActivity.getSubscriptionPackages(activity)[0].book;
        if (pos > 0) {
            activity.bookListLock = true;
            // Checking isShowing avoids stacking a second progress dialog over one still open.
            if (activity.progressDialog == null
                    || activity.progressDialog.isShowing() == false) {
                activity.progressDialog = ProgressDialog.show(
                        activity.getParent(), "Connect to Server",
                        "Loading ... Please wait", true, false);
            }
            StoreBookMagazineMainActivity.setSelectedIndex(activity, pos);
            
            activity.getBookThumbnailPath(StoreBookMagazineMainActivity.getSubscriptionPackages(activity)[0].book.subsId);
        } else {
            if (GlobalVariables.isBookOnShelf(book.id)) {
                activity.showAlert(
                        "Book purchase failed",
                        "You already have this Book \u0e04\u0e38\u0e13\u0e21\u0e35\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e19\u0e35\u0e49\u0e2d\u0e22\u0e39\u0e48\u0e41\u0e25\u0e49\u0e27");
            } else {
                if ( book.price == 0) {
                    activity.purchaseBook(book);
                } else {
                    StoreBookMagazineMainActivity.addToCartFromActivity(activity, book);
                }
            }
        }
        StoreBookMagazineMainActivity.getSubscriptionDialog(activity).dismiss();
    }
}
