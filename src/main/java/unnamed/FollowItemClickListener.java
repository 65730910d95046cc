/*
 * Turns a choice in the activity's followDialog into a follow or unfollow call. Position 0, 1 or 2
 * selects the shown book's author, publisher or category. flags[position] chooses addFollow when
 * true and removeFollow when false.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.StoreBookDetailActivity;

public final class FollowItemClickListener
implements android.widget.AdapterView.OnItemClickListener
{

    /**
     * The given flags array is kept, not copied, so later changes by the caller are seen at click
     * time. It needs at least three entries.
     */
    public FollowItemClickListener(StoreBookDetailActivity activity, boolean flags[])
    {
        super();
        this.activity = activity;
        this.flags = flags;
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long l)
    {
        String tablename = "";
        String label = "";
        // Out-of-range positions return before the dialog is dismissed, leaving it open.
        if(position < 0 || position >= 3)
            return;
        String tmpMsg = (new StringBuilder("follow click ")).append(position).append(" ").append(flags[position]).toString();
        GlobalVariables.logDebug();
        switch(position)
        {
        case 0:
            tablename = "author";
            label = activity.authorName;
            break;
        case 1:
            tablename = "publisher";
            // String.valueOf turns a null name into the text "null", which passes the empty check
            // below. The author case takes authorName as it is.
            label = (new StringBuilder(String.valueOf(activity.publisherName))).toString();
            break;
        case 2:
            tablename = "category";
            label = (new StringBuilder(String.valueOf(activity.categoryName))).toString();
            break;
        }
        activity.followDialog.dismiss();
        if(!"".equals(tablename) && !"".equals(label))
            if(flags[position]) 
            	StoreBookDetailActivity.addFollow(activity, tablename, label);
            else StoreBookDetailActivity.removeFollow(activity, tablename, label);
    }

    private final boolean flags[];
    private StoreBookDetailActivity activity;
}
