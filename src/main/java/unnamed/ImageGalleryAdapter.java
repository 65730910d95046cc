/*
 * Supplies gallery views for image files named by imageSrcArr, each path appended directly to a
 * directory prefix. Each view is sized to fit the display while keeping the image's aspect ratio.
 * Bitmaps are decoded only for positions within one of galleryActivity.b, cached per position, and
 * freed by clearBitmap. Views are recycled through an ImageGalleryHolder stored in the ImageView's
 * tag.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.artifex.mupdf.ImageGalleryActivity;
import com.artifex.mupdf.PageView;
import com.belroto.meb.GlobalVariables;

import java.io.File;

public final class ImageGalleryAdapter extends BaseAdapter
{
	/**
	 * One slot per entry of imagePaths; a slot is null until decoded and again after clearBitmap.
	 */
	private Bitmap bitmaps[];
	private ImageView imageView;
	private String directory;
	private String[] imagePaths;
	private Activity activity;
	private ImageGalleryActivity galleryActivity;
	private ImageGalleryHolder holder;

	public ImageGalleryAdapter(ImageGalleryActivity imageGalleryActivity, Activity a, String[] imageSrcArr, String directory2)
	{
        super();
        this.galleryActivity = imageGalleryActivity;
        activity = a;

        imagePaths = imageSrcArr;
        bitmaps = new Bitmap[imageSrcArr.length];
        directory = directory2;
        String debugTag = "GalleryImageAdapter imageSrcArr.len " + imageSrcArr.length;
		GlobalVariables.noOpC();
    }
    
    public final void clearBitmap(int position) {
    	String debugTag = "imageGallery clearBitmap " + position;
		GlobalVariables.noOpE();


    	// Positions outside 0 to length-1 are ignored rather than throwing.
    	if (position < 0 || position >= bitmaps.length) {
    		return;
    	}
    	if (bitmaps[position] != null) {
    		// recycle() frees the pixels at once, so no view may still draw this bitmap; the null
    		// slot lets getView decode it again later.
    		bitmaps[position].recycle();
    		bitmaps[position] = null;
    	}
    }
    @Override
    public final int getCount() {
        return imagePaths.length;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	BitmapFactory.Options options = null;

        // A reused view must have come from this adapter, since its tag is cast back to
        // ImageGalleryHolder.
        if(convertView == null) {
        	holder = new ImageGalleryHolder(galleryActivity);
            imageView = new ImageView(activity);
            holder.imageView = imageView;
            imageView.setTag(holder);
        } else {
            imageView = (ImageView) convertView;
            holder = (ImageGalleryHolder) imageView.getTag();
        }
        // No separator is inserted, so directory must end with one, e.g. "/data/imgs/" + "p1.jpg".
        File imagefile = new File(directory + imagePaths[position]);

        int w; 
        int h;
        // For a missing file the view is returned unchanged, and a reused view keeps its old image
        // and size.
        if(imagefile.exists()){
        	//get the image height & width
        	options = new BitmapFactory.Options();
        	// Only the header is read, giving width and height without allocating pixels.
        	options.inJustDecodeBounds = true;
        	BitmapFactory.decodeFile(imagefile.getAbsolutePath(), options);
        	h = options.outHeight;
        	w = options.outWidth;
        	//get the device height & width
        	int dh = (int) galleryActivity.getWindowManager().getDefaultDisplay().getHeight();
        	int dw = (int) galleryActivity.getWindowManager().getDefaultDisplay().getWidth();
        	//scale the image to fit the device
        	if(h != 0 && dh != 0 && w != 0 ){
	        	// For example, a 2000x1000 image on an 800x1280 display gives 2000*1280 > 800*1000, so dh =
	        	// 800*1000/2000 = 400 and the view is 800x400.
	        	if((long) w * dh > (long) dw * h){
	        		dh = (dw * h)/w;
	        	}else{
	        		// For example, 1000x2000 on 800x1280 gives 1000*1280 > 800*2000, which fails, so dw =
	        		// 1280*1000/2000 = 640 and the view is 640x1280.
	        		dw = (dh * w)/h;
	        	}
        	}
        	
            // Decoding is limited to positions b-1, b and b+1; other positions keep whatever their
            // slot already holds, possibly null.
            if (position == galleryActivity.b - 1 ||
            		position == galleryActivity.b ||
            		position == galleryActivity.b + 1) {
                if (bitmaps[position] == null) {
            		bitmaps[position] = PageView.decodeScaledBitmap(imagefile.getAbsolutePath(), 
                			dw, dh);
                	String debugTag = ".... imageGallery getview bitmap decoding on " + position + " cur_pos is " + galleryActivity.b;
                	GlobalVariables.noOpD();
                } else {
                	String debugTag = ".... imageGallery getview bitmap already decoded on " + position + " cur_pos is " + galleryActivity.b;
                	GlobalVariables.noOpD();
                }
            } else {
            	String debugTag = ".... imageGallery getview skip decoding  on " + position + " cur_pos is " + galleryActivity.b;
            	GlobalVariables.noOpD();            	
            }
            if (bitmaps[position] == null) {
            	String debugTag = ".... imageGallery getview set null bitmap on " + position + " cur_pos is " + galleryActivity.b;
            	GlobalVariables.noOpE();
            }
            // A null slot shows an empty item of the fitted size until a later in-range getView
            // decodes it.
            holder.imageView.setImageBitmap(bitmaps[position]);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.imageView.setLayoutParams(new Gallery.LayoutParams(dw,dh));
        }
        return imageView;
    }
}
