package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belroto.meb.view.ScrollableImageView;

/**
 * Per-row view cache for ScrollableImageAdapter. The -1 position means no image band has been
 * decoded yet, so the first bind of a new holder always decodes. The constructor argument is not
 * stored.
 */
public final class ImageHolder
{
  public Bitmap bitmap = null;
  public LinearLayout container;
  public ImageView imageView;
  public int position = -1;

  ImageHolder(ScrollableImageView scrollableImageView)
  {
  }
}
