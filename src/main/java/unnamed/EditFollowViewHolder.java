/*
 * Caches one row's text view and delete button so a recycled row skips lookups; the activity
 * argument is ignored.
 */
package unnamed;

import android.widget.Button;
import android.widget.TextView;

import com.belroto.meb.StoreMyFollowBookActivity;

public final class EditFollowViewHolder 
{
	public TextView textView;
	public Button button;
    
	EditFollowViewHolder(StoreMyFollowBookActivity activity) 
	{
	}
}
