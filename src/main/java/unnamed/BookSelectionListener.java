/*
 * Stores the position selected in a related-books gallery in the adapter's selectedPosition.
 * BookListAdapter.getView reads it back to restore that selection whenever it rebinds a related
 * cell.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.GlobalVariables;

final class BookSelectionListener
implements android.widget.AdapterView.OnItemSelectedListener
{

    BookSelectionListener(BookListAdapter booklistadapter)
    {
        super();
        adapter = booklistadapter;
    }

    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        adapter.selectedPosition = i;
        String tmpMsg = (new StringBuilder("seclected:")).append(adapter.selectedPosition).toString();
        GlobalVariables.logVerbose();
    }

    /**
     * Losing the selection is ignored, so the last selected position stays in effect.
     */
    public final void onNothingSelected(AdapterView adapterview)
    {
    }

    private BookListAdapter adapter;
}
