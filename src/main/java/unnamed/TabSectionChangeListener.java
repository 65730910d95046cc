/*
 * Handles tab changes by building a text with the new tab id and calling the trace logger; the
 * constructor keeps no activity reference.
 */
package unnamed;

import android.widget.TabHost;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.StoreTabSectionViewActivity;

public final class TabSectionChangeListener implements TabHost.OnTabChangeListener 
{

	public TabSectionChangeListener(StoreTabSectionViewActivity activity) 
	{
	}

	@Override
	public final void onTabChanged(String tabId) 
	{
		// debug message; the logging call takes no arguments
		String message = "tabId = " + tabId;
		GlobalVariables.traceLog();
	}
}
