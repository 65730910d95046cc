/*
 * Caches the child views of one grid cell, found once at inflation and kept in the view's tag for
 * reuse.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

final class GridViewHolder {
   public ImageView   coverImage;
   public ProgressBar loadingSpinner;
   public ImageView   statusIcon;
   public ImageView   newBadge;
   public ImageView   checkIcon;
   public ImageButton primaryButton;
   public ImageButton secondaryButton;
}
