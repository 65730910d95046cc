/*
 * ListView that shows one image file as a column of strips through ScrollableImageAdapter.
 * loadImage reads only the image bounds, works out how many strips of height theY cover the image
 * once scaled to width theX, and installs a new adapter, or passes new sizes to the existing one
 * when the path is unchanged. decodeImageRegion decodes one horizontal band of a file with
 * BitmapRegionDecoder, or the whole file downsampled when that decoder is unavailable or fails.
 */
package com.belroto.meb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import com.belroto.meb.GlobalVariables;

import java.io.IOException;

import unnamed.ScrollableImageAdapter;

public class ScrollableImageView extends ListView {

	public Context context;
	private ScrollableImageAdapter adapter;
	private String currentPath;

	public ScrollableImageView(Context context) {
		super(context);
		this.context = context;
	}
	
	public ScrollableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public ScrollableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Returns 1 when the image fits both limits; otherwise the rounded height and width ratios,
	 * taking the larger one when scalePreferBroader is set. A 1600 x 400 image with limits 800 x
	 * 400 gives ratios 1 and 2, so 2 when broader, else 1.
	 */
	private static int calculateInSampleSize(
			BitmapFactory.Options options,
					int reqWidth, int reqHeight,
							boolean scalePreferBroader) {
				// Raw height and width of image
				final int height = options.outHeight;
				final int width = options.outWidth;
				int inSampleSize = 1;

				if (height > reqHeight || width > reqWidth) {

				// Calculate ratios of height and width to requested height and width
				final int heightRatio = Math.round((float) height / (float) reqHeight);
				final int widthRatio = Math.round((float) width / (float) reqWidth);

				// Use the larger ratio when scalePreferBroader is set,
				// otherwise the smaller one.
				if (scalePreferBroader) {
					inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
				} else {
					inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
				}

				}

				return inSampleSize;
	}
	
	public static Bitmap decodeImageRegion(
	        String pathName,
	        int regionNumber,
	        int positionOffsetY,
	        int maxWidth,
	        int maxHeight,
	        int regionWidth,
	        int regionHeight){
		// BitmapRegionDecoder exists from API level 10; older devices go straight to the
		// whole-image path.
		if (Build.VERSION.SDK_INT >= 10) {

	    // Decode image size only
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(pathName, options);

	    int height = options.outHeight;
	    int width = options.outWidth;


	    // A negative width means the bounds pass could not read the file; an offset past the
	    // bottom leaves no band to cut.
	    if (width < 0 || positionOffsetY > height) {
	        return null;
	    }

	    try {
	        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(pathName, false);

	        int x = 0;
	        int y = 0 + positionOffsetY;
	        int xPlusWidth = x + regionWidth;
	        int yPlusHeight = y + regionHeight;

	        // clamp the region to the image bounds
	        xPlusWidth = xPlusWidth <= width ? xPlusWidth : width;
	        yPlusHeight = yPlusHeight <= height ? yPlusHeight : height;

	        // The band starts at x 0 and y positionOffsetY and is clipped to the image: in a 1000
	        // x 3000 image, offset 2800 with regionHeight 400 gives a 200-row band ending at 3000.
	        Rect rect = new Rect(x, y, xPlusWidth, yPlusHeight);

	        BitmapFactory.Options options2 = new BitmapFactory.Options();
	        // outWidth and outHeight are filled by hand so calculateInSampleSize scales the
	        // requested band size, not the file size, against maxWidth and maxHeight.
	        options2.outWidth = regionWidth;
	        options2.outHeight = regionHeight;

	        options2.inSampleSize = calculateInSampleSize(options2, maxWidth, maxHeight, true);
	        
	        options.inJustDecodeBounds = false;

	        Bitmap region = decoder.decodeRegion(rect, options2);
	        // The decoder is released after one band, so each call opens the file again.
	        decoder.recycle();
	        return region;
	    } catch (IOException e) {
	    	// An IOException falls through to the whole-image decode below.
	    	e.printStackTrace();
	    }
	}
		// BitmapRegionDecoder is not available or failed: decode the whole image
		
		int sampleWidth = maxWidth*4/2;
		int sampleHeight = maxHeight*4/2;
		
		// create smaller image...
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(pathName, options);

	    options.inSampleSize = calculateInSampleSize(options, sampleWidth, sampleHeight, true);

	    options.inJustDecodeBounds = false;
	    
		return BitmapFactory.decodeFile(pathName, options);
	}
	

	public final void loadImage(String thePath, int theX, int theY) {
		GlobalVariables.noOpC();
		
		// Same path with an adapter: only updateHeight runs and the file is not read again.
		if (this.adapter != null && this.currentPath != null && this.currentPath.equals(thePath)) {
			this.adapter.updateHeight(theX, theY);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(thePath, options);
			
			int totalHeight = options.outHeight;
			// Example: a 1000x3000 image with theX 500 and theY 400 gives actualWidth 1500 and
			// totalSize 3, then 4 because 1500 % 400 is not 0. A theY of 0 or an image that cannot
			// be read throws here.
			int actualWidth = totalHeight * theX / options.outWidth;
			int totalSize = actualWidth / theY;
			if (actualWidth % theY != 0) {
				totalSize++;
			}
			
			// The array holds only nulls; its length is the strip count.
			this.adapter = new ScrollableImageAdapter(this, this.context, new String[totalSize],
					thePath, theX, theY);
			setAdapter(this.adapter);

			// No divider height and no fading edge, so neighbouring strips meet without gaps or
			// shading.
			setDividerHeight(0);
			setVerticalFadingEdgeEnabled(false);

			// Stored last, so the fast branch above only applies after a full setup.
			this.currentPath = thePath;
		}
	}

	@Override
	public void bringToFront() {
		super.bringToFront();
	}

}
