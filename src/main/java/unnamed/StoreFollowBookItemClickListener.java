/*
 * Opens the detail view for a tapped followed book. The item at the clicked position is taken from
 * the activity's list through getBookList and cast to BookItem, and its id is passed to
 * openBookDetail.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.StoreMyFollowBookActivity;

import java.io.IOException;

public final class StoreFollowBookItemClickListener implements AdapterView.OnItemClickListener
{
	private StoreMyFollowBookActivity activity;
	
	public StoreFollowBookItemClickListener(StoreMyFollowBookActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) 
	{
	    // The cast holds only if the list's adapter supplies BookItem objects.
	    BookItem bookItem = (BookItem) StoreMyFollowBookActivity.getBookList(this.activity).getItemAtPosition(position);
	    try 
	    {
			if (false) throw (IOException) null;
			this.activity.openBookDetail(bookItem.id);
		}
	    catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

}
