package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.StoreSearchMainActivity;

/**
 * Starts a fresh search when the keyboard's search action is used.
 */
public final class SearchEditorActionListener4 implements TextView.OnEditorActionListener {

	private StoreSearchMainActivity activity;

	public SearchEditorActionListener4(StoreSearchMainActivity storeSearchMainActivity) 
	{
		this.activity = storeSearchMainActivity;
	}
	
	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) 
	{
		boolean flag = false;
		// debug message; the logging call takes no arguments
		String message = "onEditorAction :: actionId = " + actionId;
		GlobalVariables.debugLog();
		// Unspecified is accepted as well as search, since some keyboards report no action id, for
		// example on the Enter key.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) 
		{
			// The paging and result state is reset before searching, so the new results replace
			// the old ones and are not appended to them.
			this.activity.pageIndex = 0;
			this.activity.searchResults.clear();
        	this.activity.refreshResults();
			// The spinner selections are turned into strings with String.valueOf, so a null
			// selection becomes the text "null".
			this.activity.search(String
	        				.valueOf(StoreSearchMainActivity.getKeywordField(this.activity).getText()),
	        				String.valueOf(StoreSearchMainActivity.getFilterSpinner(this.activity).getSelectedItem()),
	        				String.valueOf(StoreSearchMainActivity.getSortSpinner(this.activity).getSelectedItem()),
	        				String.valueOf(StoreSearchMainActivity.getTypeSpinner(this.activity).getSelectedItem()),
	        				String.valueOf(StoreSearchMainActivity.getCategorySpinner(this.activity).getSelectedItem())
	        	);		
			// Returning true marks the action as handled.
			flag = true;
		}
	    return flag;
	}
}
