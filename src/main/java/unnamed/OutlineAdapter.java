/*
 * List adapter that shows outline items as indented titles with 1-based page numbers. It reuses a
 * row view when one is passed in and inflates a new one otherwise.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.artifex.mupdf.OutlineItem;
import com.belroto.meb.R;

public final class OutlineAdapter extends BaseAdapter {
    private final OutlineItem entries[];
    private final LayoutInflater inflater;

    public OutlineAdapter(LayoutInflater i, OutlineItem aoutlineitem[])
    {
        inflater = i;
        entries = aoutlineitem;
    }

    public int getCount()
    {
        // One row per outline item; the array must be non-null.
        return entries.length;
    }

    public Object getItem(int i)
    {
        return null;
    }

    public long getItemId(int i)
    {
        return 0L;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        if(view == null)
            view = inflater.inflate(R.layout.outline_entry, null);
        // Depth is capped at 8, and each level adds three spaces, so indentation runs to 24 spaces
        // at most; level 2 gives six spaces.
        int hLevel = entries[i].level;
        if(hLevel > 8)
            hLevel = 8;
        String marginString = "";
        for(int idx = 0; idx < hLevel; idx++)
            marginString += "   ";

        TextView viewHeading = (TextView)view.findViewById(R.id.title);
        viewHeading.setText(marginString + entries[i].title);
        TextView pageNumber = (TextView)view.findViewById(R.id.page);
        // Pages are stored 0-based, so page 0 shows as 1.
        pageNumber.setText(String.valueOf((1 + entries[i].page)));
        return view;
    }
}
