/*
 * Opens the detail view for a tapped search result. The item at the clicked position is read from
 * the activity's book list view and cast to BookItem. Its id is passed to openBookDetail, and then
 * setLoadingState is called with true.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.StoreSearchMainActivity;

import java.io.IOException;

public final class SearchResultItemClickListener implements AdapterView.OnItemClickListener 
{
	
	private StoreSearchMainActivity activity;
	
	public SearchResultItemClickListener(StoreSearchMainActivity activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		BookItem bookItem = (BookItem) this.activity.bookListView.getItemAtPosition(position);
		try 
	    {
			if (false) throw (IOException) null;
			this.activity.openBookDetail(bookItem.id);
			StoreSearchMainActivity.setLoadingState(this.activity, true);
	    } 
		catch (IOException e) 
		{
			e.printStackTrace();
	    }
	}
}
