/*
 * Binds a list of follow entries to list rows, each showing the entry's title and a delete button.
 * getView inflates a phone or tablet row only when it is given no recycled view. It keeps the
 * row's text and button in a holder stored as the view tag, then fills them from the item at that
 * position. Pressing a row's button calls the owning activity's deleteFollow with that item's code
 * and info.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.R;
import com.belroto.meb.StoreMyFollowBookActivity;

import java.util.ArrayList;

public final class EditFollowAdapter extends ArrayAdapter 
{
	private ArrayList items;
	private StoreMyFollowBookActivity activity;
	private Context context;

	public EditFollowAdapter(StoreMyFollowBookActivity activity, Context context, ArrayList items) 
	{
		// getView builds every row itself, so this layout is not the one its rows use.
		super(context, R.layout.epubfontrowlayout, items);
		this.activity = activity;
        this.items = items;
        this.context = context;
	}

	/**
	 * Static accessor that lets the nested click listener reach the activity held by a given
	 * adapter.
	 */
	public static StoreMyFollowBookActivity getActivity(EditFollowAdapter adapter)
	{
		return adapter.activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
        EditFollowViewHolder holder;
        
        // debug message; the logging call takes no arguments
        String message = "EditFollowAdapter getView resource "
				+ ((EditFollowItem) items.get(position)).code + " "
				+ ((EditFollowItem) items.get(position)).info + " "
				+ ((EditFollowItem) items.get(position)).title;
        GlobalVariables.debugLog();
	    
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // A fresh row is inflated and gets a new holder. A recycled row keeps its holder in its
        // tag, so the view lookups happen once per row view.
        if(convertView == null) 
        {
            // Tablet screens get a separate row layout, and both layouts must contain the text and
            // button ids looked up below.
            if (GlobalVariables.isTabletScreen(this.activity.getBaseContext()))
            {
            	convertView = inflater.inflate(R.layout.editfollow_row_tablet, parent, false);
            } 
            else 
            {
            	convertView = inflater.inflate(R.layout.editfollow_row, parent, false);
            }
            
            holder = new EditFollowViewHolder(this.activity);
            holder.textView = (TextView) convertView.findViewById(R.id.editfollowtext_row);
            holder.button = (Button) convertView.findViewById(R.id.editfollowbutton_row);
           
            convertView.setTag(holder);
        } 
        else 
        {
            holder = (EditFollowViewHolder) convertView.getTag();
        }
        
        EditFollowItem item = (EditFollowItem) items.get(position);
        
        holder.textView.setText(item.title);
        
        // The listener is replaced on every bind because a recycled row may now show a different
        // item. Keeping the old listener would delete the wrong entry.
        holder.button.setOnClickListener(new DeleteFollowClickListener(this, item));
	    
	    return convertView;
   }

	
static final class DeleteFollowClickListener implements View.OnClickListener {
	private EditFollowAdapter adapter;
	private final EditFollowItem item;

	public DeleteFollowClickListener (EditFollowAdapter editFollowAdapter,
			final EditFollowItem followItem) {
		
		this.adapter = editFollowAdapter;
		this.item = followItem;
		
	}

		public void onClick(View v) {
			
			EditFollowAdapter.getActivity(adapter).deleteFollow(item.code, item.info);
			
		
		}
}
}
