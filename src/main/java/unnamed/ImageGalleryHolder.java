package unnamed;

import android.widget.ImageView;

import com.artifex.mupdf.ImageGalleryActivity;

/**
 * View holder of one image of the gallery, kept in the image view's tag.
 */
public final class ImageGalleryHolder {
	public ImageView imageView;

	public ImageGalleryHolder(ImageGalleryActivity activity) {
	}
}
