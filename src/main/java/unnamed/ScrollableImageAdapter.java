/*
 * List adapter that shows one tall image as a stack of horizontal bands, one per list item, each
 * scaled to targetWidth. The constructor reads only the image's bounds. getView decodes each band
 * through ScrollableImageView.decodeImageRegion and keeps it in the row's ImageHolder.
 * updateHeight rescales the target box, keeping its aspect, when the width changes. The number of
 * rows follows the items array, not the image height.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.view.ScrollableImageView;

import java.io.File;
import com.belroto.meb.R;

public final class ScrollableImageAdapter extends ArrayAdapter
{
  private int blockHeight;
  private int displayWidth;
  private int imageHeight;
  private ScrollableImageView imageView;
  private String imagePath;
  private int imageWidth;
  private int targetHeight;
  private int targetWidth;

  public ScrollableImageAdapter(ScrollableImageView imageView, Context context, String[] items, String imagePath, int targetWidth, int targetHeight)
  {
    super(context, R.layout.scollableimageviewlayout, items);
    this.imageView = imageView;
    this.imagePath = imagePath;
    this.targetWidth = targetWidth;
    this.targetHeight = targetHeight;
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(imagePath, options);
    this.imageHeight = options.outHeight;
    this.imageWidth = options.outWidth;
    this.displayWidth = this.imageWidth;
    // Source pixels per band, chosen so a band keeps the target box's aspect. For example,
    // targetWidth 400, targetHeight 600 and image width 800 give 1200. A targetWidth of zero
    // throws ArithmeticException.
    this.blockHeight = (targetHeight * this.displayWidth / targetWidth);
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    LayoutInflater inflater = (LayoutInflater)this.imageView.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    ImageHolder holder;
    if (convertView == null)
    {
      convertView = inflater.inflate(R.layout.scollableimageviewlayout, parent, false);
      holder = new ImageHolder(this.imageView);
      holder.container = ((LinearLayout)convertView.findViewById(R.id.imageViewContainer));
      holder.imageView = new ImageView(this.imageView.context);
      holder.container.addView(holder.imageView);
      holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      convertView.setTag(holder);
    }
    else
      holder = (ImageHolder)convertView.getTag();
    File file = new File(this.imagePath);
    // If the file is missing, the row keeps whatever layout and bitmap its recycled view already
    // had.
    if (file.exists())
    {
      // The last band is clipped to what remains of the image. With height 3000 and blockHeight
      // 1200, row 2 gets 600 source pixels and is shown 600*600/1200 = 300 high.
      int rowHeight = Math.min(this.blockHeight, this.imageHeight - position * this.blockHeight);
      int scaledHeight = this.targetHeight * rowHeight / this.blockHeight;
      String message = "imageView " + position + " width " + this.targetWidth + " height " + scaledHeight + " blockHeight " + rowHeight;
      GlobalVariables.logDebug();
      holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(this.targetWidth, scaledHeight));
      // A recycled row keeps its bitmap when it is bound to the same position again; a new
      // position or a missing bitmap forces a decode.
      if (holder.position != position)
      {
        holder.position = position;
        holder.bitmap = ScrollableImageView.decodeImageRegion(file.getAbsolutePath(), 0, position * this.blockHeight, this.targetWidth, this.targetHeight, this.displayWidth, rowHeight);
      }
      else if (holder.bitmap == null)
        holder.bitmap = ScrollableImageView.decodeImageRegion(file.getAbsolutePath(), 0, position * this.blockHeight, this.targetWidth, this.targetHeight, this.displayWidth, rowHeight);
      holder.imageView.setImageBitmap(holder.bitmap);
      holder.imageView.bringToFront();
    }
    // A garbage collection is requested after every row bind, whether or not a band was decoded.
    System.gc();
    return convertView;
  }

  public final void updateHeight(int width, int height)
  {
    // The new height is computed before targetWidth is overwritten, because the ratio needs the
    // old width. For example, 400x600 widened to 800 gives 1200. The height parameter is only
    // logged, and blockHeight stays the same.
    this.targetHeight = (width * this.targetHeight / this.targetWidth);
    this.targetWidth = width;
    String message = "update height " + this.targetHeight + "/" + height;
    GlobalVariables.logDebug();
  }
}
