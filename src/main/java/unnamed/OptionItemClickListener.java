/*
 * Applies the option picked in the activity's optionDialog and then dismisses the dialog. When
 * GlobalVariables.isTempUser is set, the index goes to selectedIndex and applySelection runs.
 * Otherwise the static selectOption handles it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.StoreBookDetailActivity;

public final class OptionItemClickListener
implements android.widget.AdapterView.OnItemClickListener
{

    public OptionItemClickListener(StoreBookDetailActivity activity)
    {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(GlobalVariables.isTempUser)
        {
            activity.selectedIndex = i;
            activity.applySelection();
        } else
        {
        	StoreBookDetailActivity.selectOption(activity, i);
        }
        // Runs on both paths, after the selection has been handled.
        activity.optionDialog.dismiss();
    }

    private StoreBookDetailActivity activity;
}
