/*
 * Caches a rated row's four views so RatedItemAdapter looks them up only once per inflated row.
 */
package unnamed;

import android.widget.RatingBar;
import android.widget.TextView;

final class RatedItemHolder {
    public TextView title;
    public TextView description;
    public TextView subtitle;
    public RatingBar rating;
}
