/*
 * Supplies the rows of the move dialog from an array of option keys. Each row shows a fixed label
 * for the key "shelf", "archive" or "delete", drawn in the popup text and background colours. When
 * the activity reports a tablet screen, rows use a tablet layout, larger text and extra padding.
 * MoveDialogClickListener reads the same keys back through getItem.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.MyBookActivity;
import com.belroto.meb.R;

/**
 * Adapter used to configure the behaviour of each option in the moving dialog.
 */
public final class MoveOptionAdapter extends ArrayAdapter<String> {
	private String[] options;
	private Context context;
	private MyBookActivity activity;

	public MoveOptionAdapter(MyBookActivity activity, Context context, String[] options) {
		// The array also goes to the superclass, so getCount and getItem come from it while
		// getView builds its own rows.
		super(context, R.layout.epubfontrowlayout, options);
        this.activity = activity;
		this.options = options;
		this.context = context;

		String informationMessage = "MovingDialogArrayAdapter resource length "
				+ options.length;
		GlobalVariables.noOpC();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int resourceLayout = R.layout.actiontextview;

		// A recycled row is reused without inflating, so the phone or tablet layout choice below
		// applies only to new rows.
		View row = convertView;
		if (row == null){
            if (GlobalVariables.isTabletScreen(activity.getBaseContext())){
                resourceLayout = R.layout.actiontextviewtablet;
                row = inflater.inflate(resourceLayout, parent, false);
            }else{
                row = inflater.inflate(resourceLayout, parent, false);
            }

        }

		TextView txt = (TextView) row.findViewById(R.id.moving_dialog_row_tv);
		// A key outside the three known ones keeps whatever text the layout or the recycled row
		// already holds.
		if (options[position].equals("shelf")) {
			txt.setText("add to My shelf");
		} else if (options[position].equals("archive")) {
			txt.setText("move to archive");
		} else if (options[position].equals("delete")) {
			txt.setText("delete from account");
		}

		txt.setTextColor(activity.getResources().getColor(R.color.popupdialogtextcolor));
		txt.setBackgroundColor(activity.getResources().getColor(R.color.popupdialogbgcolor));
		
		if (GlobalVariables.isTabletScreen(activity.getBaseContext())){
			txt.setTextSize(30);
			row.setPadding(0, 10, 0, 10);
		}
		return row;

	}
}
