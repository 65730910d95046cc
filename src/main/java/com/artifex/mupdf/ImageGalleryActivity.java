package com.artifex.mupdf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Gallery;

import unnamed.ImageGallery;
import unnamed.ImageGalleryAdapter;
import unnamed.ImageGalleryItemSelectedListener;
import unnamed.ImageGalleryTouchListener;

/**
 * Full-screen gallery of a page's "gal" media object: one image at a time, a fling moves one image.
 * Started from the page with the image file names, the folder they are in and the image to open on.
 */
public class ImageGalleryActivity extends Activity {
	public static final String EXTRA_IMAGES = "imageSrcArr";
	public static final String EXTRA_DIRECTORY = "directory";
	public static final String EXTRA_INDEX = "galIndex";

	/** The gallery view. */
	public Gallery a;
	/** Position of the image shown. */
	public int b;
	/**
	 * Set until the user first touches the gallery: selections the gallery makes on its own while
	 * laying out snap back to the image asked for.
	 */
	public boolean c;

	private ImageGalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] images = getIntent().getStringArrayExtra(EXTRA_IMAGES);
		String directory = getIntent().getStringExtra(EXTRA_DIRECTORY);
		if (images == null || images.length == 0 || directory == null) {
			finish();
			return;
		}
		b = getIntent().getIntExtra(EXTRA_INDEX, 0);
		if (b < 0 || b >= images.length) {
			b = 0;
		}
		c = true;
		adapter = new ImageGalleryAdapter(this, this, images, directory);
		a = new ImageGallery(this, this);
		a.setAdapter(adapter);
		a.setOnItemSelectedListener(new ImageGalleryItemSelectedListener(this));
		a.setOnTouchListener(new ImageGalleryTouchListener(this));
		a.setSelection(b);
		setContentView(a);
	}

	/**
	 * Makes position the image shown: only it and its neighbours keep their bitmaps.
	 */
	public void a(int position) {
		b = position;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (i < position - 1 || i > position + 1) {
				adapter.clearBitmap(i);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				adapter.clearBitmap(i);
			}
		}
		super.onDestroy();
	}
}
