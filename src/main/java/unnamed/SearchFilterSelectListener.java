/*
 * Resets the search results whenever an item is selected in the attached selector: the page count
 * goes to zero, the list is cleared and redrawn. A repeat search with the keyword and all four
 * selector values follows only if the flavour check passes and the keyword is longer than two
 * characters.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.StoreSearchMainActivity;

public final class SearchFilterSelectListener implements AdapterView.OnItemSelectedListener {

	private StoreSearchMainActivity activity;

	public SearchFilterSelectListener(StoreSearchMainActivity storeSearchMainActivity) 
	{
		this.activity = storeSearchMainActivity;
	}
	
	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) 
	{
		// Clearing before the refresh shows an empty list at once, and the next load starts
		// counting pages from zero.
		this.activity.loadedPageCount = 0;
		this.activity.bookList.clear();
    	this.activity.refreshBookList();
    	// build flavour check; never true in this build
        if ("BRAND_B".equals("BRAND_A") && StoreSearchMainActivity.getKeywordEditText(this.activity).getText().length() > 2) 
        {
        	this.activity.searchBooks(String
        				.valueOf(StoreSearchMainActivity.getKeywordEditText(this.activity).getText()),
        				String.valueOf(StoreSearchMainActivity.getSearchTypeSpinner(this.activity).getSelectedItem()),
        				String.valueOf(StoreSearchMainActivity.getPriceSpinner(this.activity).getSelectedItem()),
        				String.valueOf(StoreSearchMainActivity.getSortBySpinner(this.activity).getSelectedItem()),
        				String.valueOf(StoreSearchMainActivity.getSortOrderSpinner(this.activity).getSelectedItem())
        	);
        }

	}

	@Override
	public final void onNothingSelected(AdapterView parent) 
	{

	}
}
