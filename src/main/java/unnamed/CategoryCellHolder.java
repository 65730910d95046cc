/*
 * Caches the five views of a category row so CategoryCellAdapter finds them only once per inflated
 * row.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class CategoryCellHolder {
    public TextView title;
    public TextView arrow;
    public Button followButton;
    public ImageView thumbnail;
    public ProgressBar progressBar;
}
