/*
 * On each tab change, builds a text holding the tab id and calls the trace logger; the constructor
 * stores nothing.
 */
package unnamed;

import android.widget.TabHost;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.StoreTabViewActivity;

public final class TabViewChangeListener implements TabHost.OnTabChangeListener 
{

	public TabViewChangeListener(StoreTabViewActivity activity) 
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
