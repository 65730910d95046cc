/*
 * Handles item taps on a StoreBookDetailActivity list using the names and ids the activity holds.
 * Position 0 refreshes the summary, 1 opens the publisher's list and 2 opens the category's list.
 * Any other position does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.StoreBookDetailActivity;

import java.io.IOException;

public final class DetailTabClickListener
implements android.widget.AdapterView.OnItemClickListener
{

    public DetailTabClickListener(StoreBookDetailActivity activity)
    {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
    	// Two separate checks apply. When isConnected fails, the tap is dropped with no message.
    	// When only isOnline fails, a no-connection toast is shown instead.
    	if(!StoreBookDetailActivity.isConnected(activity)) return;
        if(activity.isOnline())
            switch(i)
            {
            case 0:
            	activity.refreshSummary();
                break;

            case 1:
                // An IOException from openList is only printed to the stack trace; no message
                // reaches the screen here.
                try
                {
                	activity.openList("publisher", activity.publisherName, activity.publisherId);
                }
                catch(IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
                break;

            case 2:
                try
                {
                	activity.openList("category", activity.categoryName, activity.categoryId);
                }
                catch(IOException ioexception1)
                {
                    ioexception1.printStackTrace();
                }
                break;
            }
         else
        if("NIP".equals("ASK"))
            activity.showToast("Internet connection appears to be offline \n\u0E44\u0E21\u0E48\u0E2A\u0E32\u0E21\u0E32\u0E23\u0E16\u0E40\u0E0A\u0E37\u0E48\u0E2D\u0E21\u0E15\u0E48\u0E2D\u0E2D\u0E34\u0E19\u0E40\u0E17\u0E2D\u0E23\u0E4C\u0E40\u0E19\u0E47\u0E15\u0E44\u0E14\u0E49");
        else
        	activity.showToast("No internet connection. Cannot change view");
    }

    private StoreBookDetailActivity activity;
}
