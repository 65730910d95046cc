/*
 * Holds the child views of one list row, found once at inflation and kept in the row's tag so that
 * later binds reuse them.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class BookViewHolder2 {
   public TextView    titleText;
   public TextView    subtitleText;
   public ImageView   coverImage;
   public ProgressBar loadingSpinner;
   public ImageView   statusIcon;
   public ImageView   newBadge;
   public ImageView   checkIcon;
   /**
    * getView shows or hides these buttons, icons and action widgets on every bind.
    */
   public ImageButton primaryButton;
   public ImageButton secondaryButton;
   public Button      openButton;
   public Button      downloadButton;
   public ProgressBar downloadProgress;
   public TextView    statusText;
}
