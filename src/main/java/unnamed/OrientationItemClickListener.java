/*
 * Handles a tap in the orientation list. The tapped position becomes the reader's orientation,
 * which is applied to the activity and written to the current user's row in the users table; then
 * the orientation dialog is dismissed. The database is closed even when the update throws.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.epub.EpubReaderActivity;

public final class OrientationItemClickListener implements AdapterView.OnItemClickListener {
	private EpubReaderActivity activity = null;
	public OrientationItemClickListener(EpubReaderActivity actv) {
		activity = actv;
	}
	public final void onItemClick(AdapterView parent, View view, int position, long id) {		
		EpubReaderActivity.setOrientation(position);
		activity.applyOrientation(EpubReaderActivity.getOrientation());
		SQLiteDatabase db = GlobalVariables.databaseHelper.getWritableDatabase();
		try {								
			db.execSQL("UPDATE users SET orientation = "+EpubReaderActivity.getOrientation()+" WHERE user_name = ?;", new Object[] { GlobalVariables.userProfile.name });
		} finally {								
			db.close();
		};
		activity.orientationDialog.dismiss();
	}
}
