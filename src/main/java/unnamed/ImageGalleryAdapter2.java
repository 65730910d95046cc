/*
 * Endless gallery adapter that shows image files as thumbnails, each fitted into a fixed slot. The
 * slot is 130 dp square on extra-large screens, 96 dp square on other tablets, and 80x96 dp on
 * phones. totalWidth is a running strip width: the constructor seeds it, computeTotalWidth
 * recomputes it from the images' real bounds, and each getView replaces a slot's default width
 * with the width actually laid out.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.view.CircularGallery;

import java.io.File;
import com.belroto.meb.R;

public final class ImageGalleryAdapter2 extends BaseAdapter {
  private Context context;
  private String[] imagePaths;
  /**
   * Seeded by the constructor with the default slot width times the image count, then rewritten by
   * computeTotalWidth and adjusted by getView.
   */
  private int totalWidth = 0;

  public ImageGalleryAdapter2(CircularGallery gallery, Context context, String[] imagePaths, CircularGallery ownerGallery)
  {
    this.context = context;
    this.imagePaths = imagePaths;
    if (GlobalVariables.isTabletScreen(this.context))
    {
      // Masking with 0xF keeps the screenLayout size bits, and 4 is SCREENLAYOUT_SIZE_XLARGE. For
      // example, 10 images on a phone start at 800.
      if ((0xF & this.context.getResources().getConfiguration().screenLayout) == 4)
        this.totalWidth = (130 * imagePaths.length);
      else
        this.totalWidth = (96 * imagePaths.length);
    }
    else
      this.totalWidth = (80 * imagePaths.length);
  }

  // Maps a position of the endless gallery onto an index of imagePaths
  private int wrapPosition(int position)
  {
    // Example: with 5 paths, position 12 becomes 2. With an empty array every position hits modulo
    // zero and throws ArithmeticException.
    return position >= this.imagePaths.length ? position % this.imagePaths.length : position;
  }

  /**
   * Sums each image's fitted width in dp and stops once the sum passes maxTotalWidth, so the
   * result can exceed the limit by up to one slot. A null imagePaths skips the loop and returns
   * the current totalWidth.
   */
  public final int computeTotalWidth(int maxTotalWidth)
  {
    GlobalVariables.logVerbose();
    if (this.imagePaths != null)
    {
      this.totalWidth = 0;
      for (int i = 0; i < this.imagePaths.length; i++)
      {
        String imageMessage = "imgSrc: " + this.imagePaths[i];
        GlobalVariables.logVerbose();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels, which keeps
        // measuring many files cheap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.imagePaths[i], options);
        int height = options.outHeight;
        int width = options.outWidth;
        int maxWidth;
        int maxHeight;
        if (GlobalVariables.isTabletScreen(this.context))
        {
          if ((0xF & this.context.getResources().getConfiguration().screenLayout) == 4)
          {
            maxWidth = 130;
            maxHeight = 130;
          }
          else
          {
            maxWidth = 96;
            maxHeight = 96;
          }
        }
        else
        {
          maxHeight = 96;
          maxWidth = 80;
        }
        // If any dimension is zero, the full slot width is counted. Otherwise a taller-than-slot
        // image shrinks: a phone image 100 wide and 200 high gives 100*96 <= 80*200, so its width
        // becomes 96*100/200 = 48.
        if ((height != 0) && (maxHeight != 0) && (width != 0))
        {
          // Cross-multiplying compares the exact ratios: a 150x100 image is wider than a 130x130
          // slot, so its width stays at 130.
          if ((long) width * maxHeight <= (long) maxWidth * height)
            maxWidth = maxHeight * width / height;
        }
        else if (GlobalVariables.isTabletScreen(this.context))
        {
          if ((0xF & this.context.getResources().getConfiguration().screenLayout) == 4)
            maxWidth = 130;
          else
            maxWidth = 96;
        }
        else
          maxWidth = 80;
        // The limit check runs after adding, so the image that crosses maxTotalWidth is still
        // counted.
        this.totalWidth += maxWidth;
        if (this.totalWidth > maxTotalWidth)
          break;
      }
    }
    GlobalVariables.logVerbose();
    return this.totalWidth;
  }

  public final String[] getImagePaths()
  {
    return this.imagePaths;
  }

  public final int getCount()
  {
    // Reports Integer.MAX_VALUE items so the gallery can scroll without end; wrapPosition folds
    // every position back onto the real paths.
    return Integer.MAX_VALUE;
  }

  public final Object getItem(int position)
  {
    return Integer.valueOf(wrapPosition(position));
  }

  public final long getItemId(int position)
  {
    return wrapPosition(position);
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // A fresh ImageView is built on every call and the whole file is decoded, not just its bounds.
    ImageView imageView = new ImageView(this.context);
    int index = wrapPosition(position);
    String path = this.imagePaths[index];
    File file = new File(path);
    if (file.exists())
    {
      imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
      int intrinsicHeight = imageView.getDrawable().getIntrinsicHeight();
      int intrinsicWidth = imageView.getDrawable().getIntrinsicWidth();
      int maxWidth = 80;
      int maxHeight = 96;
      if (GlobalVariables.isTabletScreen(this.context))
      {
        if ((0xF & this.context.getResources().getConfiguration().screenLayout) == 4)
        {
          maxWidth = 130;
          maxHeight = 130;
        }
        else
        {
          maxWidth = 96;
          maxHeight = 96;
        }
      }
      int height;
      int width;
      if ((intrinsicHeight != 0) && (maxHeight != 0) && (intrinsicWidth != 0))
      {
        // Fits both ways. A phone image 200 wide and 100 high gives 200*96 > 80*100, so the height
        // becomes 80*100/200 = 40 and the slot is 80x40 dp before conversion.
        if ((long) intrinsicWidth * maxHeight > (long) maxWidth * intrinsicHeight)
          maxHeight = maxWidth * intrinsicHeight / intrinsicWidth;
        else
          maxWidth = maxHeight * intrinsicWidth / intrinsicHeight;
        // The fitted bounds are still in dp and go through dpToPx here.
        height = (int)GlobalVariables.dpToPx(maxHeight, this.context);
        width = (int)GlobalVariables.dpToPx(maxWidth, this.context);
      }
      else if (GlobalVariables.isTabletScreen(this.context))
      {
        if ((0xF & this.context.getResources().getConfiguration().screenLayout) == 4)
        {
          height = (int)GlobalVariables.dpToPx(130.0F, this.context);
          width = (int)GlobalVariables.dpToPx(130.0F, this.context);
        }
        else
        {
          height = (int)GlobalVariables.dpToPx(96.0F, this.context);
          width = (int)GlobalVariables.dpToPx(96.0F, this.context);
        }
      }
      else
      {
        height = (int)GlobalVariables.dpToPx(96.0F, this.context);
        width = (int)GlobalVariables.dpToPx(80.0F, this.context);
      }
      // Takes the default slot width out of the running total and adds this view's width in its
      // place. The adjustment repeats each time getView runs for an existing file.
      if (GlobalVariables.isTabletScreen(this.context))
      {
        if ((0xF & this.context.getResources().getConfiguration().screenLayout) == 4)
          this.totalWidth = (-130 + this.totalWidth + width);
        else
          this.totalWidth = (-96 + this.totalWidth + width);
      }
      else
        this.totalWidth = (-80 + this.totalWidth + width);
      // Gallery.LayoutParams fixes the cell to the fitted pixel size, and FIT_XY then stretches
      // the bitmap to exactly that box.
      imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
    }
    else
    {
      if (GlobalVariables.isTabletScreen(this.context))
      {
        // Missing files get a slot built with dpToPx, the same conversion as the
        // existing-file branch.
        if ((0xF & this.context.getResources().getConfiguration().screenLayout) == 4)
          imageView.setLayoutParams(new Gallery.LayoutParams((int)GlobalVariables.dpToPx(130.0F, this.context), (int)GlobalVariables.dpToPx(130.0F, this.context)));
        else
          imageView.setLayoutParams(new Gallery.LayoutParams((int)GlobalVariables.dpToPx(96.0F, this.context), (int)GlobalVariables.dpToPx(96.0F, this.context)));
      }
      else
        imageView.setLayoutParams(new Gallery.LayoutParams((int)GlobalVariables.dpToPx(80.0F, this.context), (int)GlobalVariables.dpToPx(96.0F, this.context)));
    }
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    // Each thumbnail gets the drop_shadow2 background whether or not its file exists.
    imageView.setBackgroundResource(R.drawable.drop_shadow2);
    return imageView;
  }
}
