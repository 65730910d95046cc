package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.StoreSearchMainActivity;

/**
 * Reacts to a change in the filter spinner.
 */
public final class SearchFilterSelectListener implements AdapterView.OnItemSelectedListener {

	private StoreSearchMainActivity activity;

	public SearchFilterSelectListener(StoreSearchMainActivity storeSearchMainActivity) 
	{
		this.activity = storeSearchMainActivity;
	}
	
	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) 
	{
		// The old results are always cleared, so the list stays empty until a new search is run.
		this.activity.pageIndex = 0;
		this.activity.searchResults.clear();
    	this.activity.refreshResults();
    	// build flavour check; never true in this build
        if ("BRAND_B".equals("BRAND_A") && StoreSearchMainActivity.getKeywordField(this.activity).getText().length() > 2) 
        {
        	this.activity.search(String
        				.valueOf(StoreSearchMainActivity.getKeywordField(this.activity).getText()),
        				String.valueOf(StoreSearchMainActivity.getFilterSpinner(this.activity).getSelectedItem()),
        				String.valueOf(StoreSearchMainActivity.getSortSpinner(this.activity).getSelectedItem()),
        				String.valueOf(StoreSearchMainActivity.getTypeSpinner(this.activity).getSelectedItem()),
        				String.valueOf(StoreSearchMainActivity.getCategorySpinner(this.activity).getSelectedItem())
        	);
        }

	}

	@Override
	public final void onNothingSelected(AdapterView parent) 
	{

	}
}
