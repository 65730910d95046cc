/*
 * Starts a fresh book search when the editor reports the search action or an unspecified action.
 * The results are reset first. searchBooks then receives the keyword text and the selected values
 * of four spinners, each turned into a string.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.StoreSearchMainActivity;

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
		// Returning true marks the action as handled. Any other action returns false and is left
		// to the default editor handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) 
		{
			// The page count and list are cleared before searching, so the new results start from
			// an empty list at page zero.
			this.activity.loadedPageCount = 0;
			this.activity.bookList.clear();
        	this.activity.refreshBookList();
			// String.valueOf turns a spinner with no selection into the text "null" rather than
			// passing null.
			this.activity.searchBooks(String
	        				.valueOf(StoreSearchMainActivity.getKeywordEditText(this.activity).getText()),
	        				String.valueOf(StoreSearchMainActivity.getSearchTypeSpinner(this.activity).getSelectedItem()),
	        				String.valueOf(StoreSearchMainActivity.getPriceSpinner(this.activity).getSelectedItem()),
	        				String.valueOf(StoreSearchMainActivity.getSortBySpinner(this.activity).getSelectedItem()),
	        				String.valueOf(StoreSearchMainActivity.getSortOrderSpinner(this.activity).getSelectedItem())
	        	);		
			flag = true;
		}
	    return flag;
	}
}
