/*
 * Builds the rows of an orientation list, using the same row ids modeName and colorMode as the
 * color-mode rows. Each row shows its item string beside an icon chosen by its position. On tablet
 * screens a row gets larger text and extra padding. A row view that the list hands back is reused
 * instead of being inflated.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdf.ASKMuPDFActivity;
import com.belroto.meb.GlobalVariables;
import com.belroto.meb.R;

public final class OrientationAdapter extends ArrayAdapter {
    private ASKMuPDFActivity activity;

    private String[] items;
    private Context context;

    public OrientationAdapter(ASKMuPDFActivity activity, Context context, String[] items) {
        super(context, R.layout.epubfontrowlayout, items);
        this.activity = activity;
        this.items = items;
        this.context = context;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated only when the list has no recycled row to offer.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.orientationrowlayout, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.modeName);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.colorMode);
        textView.setText(items[position]);

        // Position 1 shows the portrait icon, 2 shows the landscape icon, and 0 or any other
        // position shows the general orientation icon, so the item order must match.
        switch (position) {
            case 1:
                imageView.setImageResource(R.drawable.iconmodeportrait);
                break;
            case 2:
                imageView.setImageResource(R.drawable.iconmodelandscape);
                break;
            default:
                imageView.setImageResource(R.drawable.iconmodeorientation);
                break;
        }

        if (GlobalVariables.isTabletScreen(activity.getBaseContext())) {
            textView.setTextSize(30);
            convertView.setPadding(0, 10, 0, 10);
        }

        return convertView;
    }
}
