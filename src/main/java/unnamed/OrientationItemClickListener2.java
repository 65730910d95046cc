/*
 * Applies the tapped orientation: stores it on the activity, copies it into the user profile's
 * start field and sets it on the activity. It then saves it to the current user's row in the users
 * table and dismisses the orientation dialog.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;

import com.artifex.mupdf.ASKMuPDFActivity;
import com.belroto.meb.GlobalVariables;

 public final class OrientationItemClickListener2 implements AdapterView.OnItemClickListener {
    private ASKMuPDFActivity activity;

    public OrientationItemClickListener2(ASKMuPDFActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list position itself becomes the orientation mode value, so the item order defines
        // the numbers that are stored.
        ASKMuPDFActivity.setOrientationMode(activity, position);
        GlobalVariables.userProfile.start = ASKMuPDFActivity.getOrientationMode(activity);

        activity.setOrientation(ASKMuPDFActivity.getOrientationMode(activity));
        SQLiteDatabase db = GlobalVariables.databaseHelper.getWritableDatabase();
        try {
            db.execSQL("UPDATE users SET orientation = " + ASKMuPDFActivity.getOrientationMode(activity) + " WHERE user_name = ?;", new Object[]{GlobalVariables.userProfile.name});
        } finally {
            db.close();
        }

        ASKMuPDFActivity.getOrientationDialog(activity).dismiss();
    }
}
