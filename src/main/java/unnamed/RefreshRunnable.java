/*
 * Wraps a refresh of the store main list as a Runnable: run logs, then tells the book list adapter
 * its data changed so the list redraws.
 */
package unnamed;

import com.belroto.meb.StoreMainActivity;

public final class RefreshRunnable implements Runnable {
    private StoreMainActivity activity;
    
    public RefreshRunnable(StoreMainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        com.belroto.meb.GlobalVariables.logDebug();
        StoreMainActivity.getBookListAdapter(activity).notifyDataSetChanged();
    }
}
