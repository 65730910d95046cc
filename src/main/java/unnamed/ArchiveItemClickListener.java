/*
 * Handles a tap on a book in the grid view of MyBookActivity, branching on the activity's mode
 * flags. In edit mode the tapped item's selection is toggled in the grid adapter, and the move
 * button is enabled only while at least one item is selected. In archive view nothing happens.
 * Otherwise the tapped entry's type is passed to startBookDownload and the activity is flagged as
 * downloading.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.MyBookActivity;

import java.io.IOException;

/*
 * Creates itemclick listener for archive ListView when clicking on archived books.
 * Either handle book selections or book download depending on selection Mode.
 */
public final class ArchiveItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Activity whose flags, grid view and grid adapter this listener reads and changes; it is set
     * once in the constructor.
     */
    private MyBookActivity activity;

    public ArchiveItemClickListener (MyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GlobalVariables.noOpB();

        // editMode is tested before inArchive, so selection toggling wins even while the archive
        // is shown.
        if (activity.editMode){
            MyBookActivity.gridAdapterOf(activity)
                    .toggleSelection((BookItem) MyBookActivity.getGridView(activity).getItemAtPosition(position));
            if (MyBookActivity.getMoveButton(activity) != null){
                // Re-evaluated after every toggle, so deselecting the last item turns the button
                // back off; a null selection list counts as empty.
                MyBookActivity.getMoveButton(activity).setEnabled(MyBookActivity.gridAdapterOf(activity).getSelectedItems() != null && MyBookActivity.gridAdapterOf(activity).getSelectedItems().size() > 0);
            }
        } else if (activity.inArchive) {
            //just plain viewing, don't do anything
        } else {
            BookEntry entry = (BookEntry) MyBookActivity.getGridView(activity).getItemAtPosition(position);
            GlobalVariables.noOpC();
            try {
                // keeps the IOException handler legal
                if (false) {
                    throw (IOException) null;
                }
                GlobalVariables.noOpD();
                activity.startBookDownload(entry.type);
                GlobalVariables.noOpE();
                // Set only after startBookDownload returns without throwing.
                activity.downloading = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
