/*
 * Applies the color mode tapped in a list, then closes the color-mode dialog whether or not the
 * mode changed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.artifex.mupdf.ASKMuPDFActivity;

public final class ColorModeItemClickListener implements AdapterView.OnItemClickListener {
    private ASKMuPDFActivity activity;

    public ColorModeItemClickListener(ASKMuPDFActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes colorModeKeys, so the list items must follow that array's order;
        // tapping the mode already in use skips saving and reapplying it.
        if (!ASKMuPDFActivity.getColorModeName(activity).equals(ASKMuPDFActivity.colorModeKeys[position])) {
            ASKMuPDFActivity.setColorModeName(activity, ASKMuPDFActivity.colorModeKeys[position]);
            ASKMuPDFActivity.setColorMode(activity, ASKMuPDFActivity.getColorModeName(activity));
        }

        ASKMuPDFActivity.getColorModeDialog(activity).dismiss();
    }
}
