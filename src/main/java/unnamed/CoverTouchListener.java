/*
 * Gives a cover image pressed feedback and runs the buy action when the touch ends. Down swaps in
 * the pressed background, cancel restores the normal one without acting, and up restores it and
 * then dispatches on the book: free books are purchased directly, temporary users get related
 * books loaded instead, magazines request subscription details, and other books go to the cart
 * only when isSupportedBook accepts them.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.R;
import com.belroto.meb.StoreBookMagazineMainActivity;

public final class CoverTouchListener implements View.OnTouchListener {
    private StoreBookMagazineMainActivity activity;
    private final ImageView imageView;
    private final BookItem book;
    
    public CoverTouchListener(StoreBookMagazineMainActivity activity, ImageView imageView, BookItem book) {
        this.activity = activity;
        this.imageView = imageView;
        this.book = book;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.button_on_bg));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case MotionEvent.ACTION_UP:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.button_off_bg));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                if ( book.price == 0) {
                    activity.purchaseBook(book);
                } else {
                    // For priced items a temporary user never reaches the cart or subscription
                    // path.
                    if (GlobalVariables.isTempUser) {
                        activity.loadRelatedBooks();
                    } else {                        
                        if (book.isMagazine) {
                            activity.requestSubscriptionDetails(book);
                        }else if(StoreBookMagazineMainActivity.isSupportedBook(activity, book)){
                            StoreBookMagazineMainActivity.addToCartFromActivity(activity, book);
                        }
                    }
                    
                }
                
                break;
            case MotionEvent.ACTION_CANCEL:
                imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.button_off_bg));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after this listener.
        return false;
    }
    
}
