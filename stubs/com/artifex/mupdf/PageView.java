// Stand-in for the MuPDF viewer library's com.artifex.mupdf.PageView (no registry serves it), as
// this app changed it: one page drawn to fit its parent, a sharper patch of the part on screen when
// zoomed, the search boxes, and the page's media objects from the book's media struct.
package com.artifex.mupdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.belroto.meb.view.CustomVideoView;
import com.belroto.meb.view.ScrollableImageView;

import java.io.File;
import java.util.ArrayList;

import unnamed.MediaObject;
import unnamed.MediaPage;
import unnamed.MediaStruct;
import unnamed.PageDelayer;

public abstract class PageView extends ViewGroup {
	private static final int BOX_COLOR = 0x6033B5E5;

	private final Point parentSize;
	protected int page;
	private PointF pageSize;
	private Point size;

	private final ImageView entire;
	private ImageView patch;
	private Rect patchArea;
	private final View overlay;
	private ProgressBar busy;
	private AsyncTask<Void, Void, Bitmap> drawTask;
	private AsyncTask<Void, Void, Bitmap> patchTask;

	private RectF[] searchBoxes;
	private boolean highlightLinks;

	// media of the book page shown here (pages counted from 1 in the struct)
	private MediaStruct struct;
	private ArrayList<WebView> webViews;
	int mediaPageIndex = -1;
	private MediaPage mediaPage;
	private final ArrayList<View> mediaViews = new ArrayList<View>();
	private MediaController controller;

	public PageView(Context context, Point parentSize) {
		super(context);
		this.parentSize = parentSize;
		setBackgroundColor(Color.WHITE);
		entire = new ImageView(context);
		entire.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(entire);
		overlay = new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				drawSearchBoxes(canvas);
			}
		};
		addView(overlay);
	}

	/**
	 * Draws the patch (patchX, patchY, patchW, patchH) of the page shown at sizeX x sizeY.
	 */
	protected abstract Bitmap drawPage(int sizeX, int sizeY, int patchX, int patchY, int patchW, int patchH);

	/**
	 * Shows the page blank, with a busy sign, until setPage gives its size.
	 */
	public void blank(int page) {
		cancelTasks();
		this.page = page;
		if (size == null) {
			size = new Point(Math.max(parentSize.x, 1), Math.max(parentSize.y, 1));
		}
		entire.setImageBitmap(null);
		removeHq();
		clearMedia();
		searchBoxes = null;
		if (busy == null) {
			busy = new ProgressBar(getContext());
			busy.setIndeterminate(true);
			addView(busy);
		}
		requestLayout();
	}

	/**
	 * Page number within the pack.
	 */
	public int getPage() {
		return page;
	}

	/**
	 * Sets the page and its size in points, and draws it to fit the parent. restore is taken and
	 * has no effect here.
	 */
	public void setPage(int page, PointF pageSize, boolean restore) {
		cancelTasks();
		this.page = page;
		this.pageSize = pageSize;
		float scale = Math.min(parentSize.x / pageSize.x, parentSize.y / pageSize.y);
		size = new Point(Math.max((int) (pageSize.x * scale), 1), Math.max((int) (pageSize.y * scale), 1));
		applyColorMode();
		entire.setImageBitmap(null);
		removeHq();
		final int w = size.x;
		final int h = size.y;
		drawTask = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... v) {
				return drawPage(w, h, 0, 0, w, h);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				entire.setImageBitmap(bitmap);
				if (busy != null) {
					removeView(busy);
					busy = null;
				}
				invalidate();
			}
		};
		drawTask.execute();
		placeMedia();
		requestLayout();
	}

	/**
	 * Boxes in page points, drawn over the page; null clears them.
	 */
	public void setSearchBoxes(RectF[] boxes) {
		searchBoxes = boxes;
		overlay.invalidate();
	}

	/**
	 * The flag is stored and the overlay redrawn, but this stub's overlay draws only search boxes,
	 * so links are never highlighted. MuPDF's PageView draws the page's link boxes while the flag
	 * is on.
	 */
	public void setLinkHighlighting(boolean highlight) {
		highlightLinks = highlight;
		overlay.invalidate();
	}

	/**
	 * Draws the part on screen sharply when the page is shown larger than it was first drawn.
	 */
	public void addHq() {
		if (pageSize == null || getWidth() <= size.x && getHeight() <= size.y) {
			return;
		}
		View parent = (View) getParent();
		if (parent == null) {
			return;
		}
		final Rect area = new Rect(0, 0, parent.getWidth(), parent.getHeight());
		if (!area.intersect(getLeft(), getTop(), getRight(), getBottom())) {
			return;
		}
		area.offset(-getLeft(), -getTop());
		if (patchArea != null && patchArea.equals(area) && patch != null && patch.getDrawable() != null) {
			return;
		}
		if (patchTask != null) {
			patchTask.cancel(true);
		}
		final int w = getWidth();
		final int h = getHeight();
		patchTask = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... v) {
				return drawPage(w, h, area.left, area.top, area.width(), area.height());
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (patch == null) {
					patch = new ImageView(getContext());
					patch.setScaleType(ImageView.ScaleType.FIT_XY);
					addView(patch, 1);
					applyColorMode();
				}
				patchArea = area;
				patch.setImageBitmap(bitmap);
				requestLayout();
			}
		};
		patchTask.execute();
	}

	/**
	 * Drops the sharp patch.
	 */
	public void removeHq() {
		if (patchTask != null) {
			patchTask.cancel(true);
			patchTask = null;
		}
		patchArea = null;
		if (patch != null) {
			patch.setImageBitmap(null);
		}
	}

	private void cancelTasks() {
		if (drawTask != null) {
			drawTask.cancel(true);
			drawTask = null;
		}
		if (patchTask != null) {
			patchTask.cancel(true);
			patchTask = null;
		}
	}

	/**
	 * Shows the video controls for timeout ms, or until hidden when timeout is 0.
	 */
	public void showMediaController(int timeout) {
		if (controller != null && getWindowToken() != null) {
			controller.show(timeout);
		}
	}

	/**
	 * Decodes the image at path scaled to w x h, or null when it cannot be read.
	 */
	public static Bitmap decodeScaledBitmap(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0 || w <= 0 || h <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap decoded = BitmapFactory.decodeFile(path, options);
		if (decoded == null) {
			return null;
		}
		if (decoded.getWidth() == w && decoded.getHeight() == h) {
			return decoded;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(decoded, w, h, true);
		if (scaled != decoded) {
			decoded.recycle();
		}
		return scaled;
	}

	// The reader's colour mode (users.colorMode): normal, sepia or night.
	private void applyColorMode() {
		String mode = null;
		if (getContext() instanceof ASKMuPDFActivity) {
			mode = ASKMuPDFActivity.getColorModeName((ASKMuPDFActivity) getContext());
		}
		ColorMatrixColorFilter filter = null;
		if (mode != null && mode.contains("sepia")) {
			filter = new ColorMatrixColorFilter(new ColorMatrix(new float[] {
					0.393f, 0.769f, 0.189f, 0, 0,
					0.349f, 0.686f, 0.168f, 0, 0,
					0.272f, 0.534f, 0.131f, 0, 0,
					0, 0, 0, 1, 0 }));
		} else if (mode != null && mode.contains("night")) {
			filter = new ColorMatrixColorFilter(new ColorMatrix(new float[] {
					-1, 0, 0, 0, 255,
					0, -1, 0, 0, 255,
					0, 0, -1, 0, 255,
					0, 0, 0, 1, 0 }));
		}
		entire.setColorFilter(filter);
		if (patch != null) {
			patch.setColorFilter(filter);
		}
		setBackgroundColor(filter != null && mode.contains("night") ? Color.BLACK : Color.WHITE);
	}

	private void drawSearchBoxes(Canvas canvas) {
		if (searchBoxes == null || pageSize == null) {
			return;
		}
		float scale = getWidth() / pageSize.x;
		Paint paint = new Paint();
		paint.setColor(BOX_COLOR);
		for (RectF box : searchBoxes) {
			canvas.drawRect(box.left * scale, box.top * scale, box.right * scale, box.bottom * scale, paint);
		}
	}

	RectF[] getSearchBoxes() {
		return searchBoxes;
	}

	boolean isLinkHighlighting() {
		return highlightLinks;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? size == null ? parentSize.x : size.x
				: MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? size == null ? parentSize.y : size.y
				: MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		if (busy != null) {
			busy.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int w = right - left;
		int h = bottom - top;
		entire.layout(0, 0, w, h);
		overlay.layout(0, 0, w, h);
		if (patch != null) {
			if (patchArea != null) {
				patch.layout(patchArea.left, patchArea.top, patchArea.right, patchArea.bottom);
			} else {
				patch.layout(0, 0, 0, 0);
			}
		}
		if (busy != null) {
			int bw = busy.getMeasuredWidth();
			int bh = busy.getMeasuredHeight();
			busy.layout((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
		}
		if (mediaPage != null && mediaPage.pageWidth > 0 && mediaPage.pageHeight > 0) {
			float sx = (float) w / mediaPage.pageWidth;
			float sy = (float) h / mediaPage.pageHeight;
			for (View v : mediaViews) {
				MediaObject o = (MediaObject) v.getTag();
				int l = (int) (o.rectX * sx);
				int t = (int) (o.rectY * sy);
				int r = (int) ((o.rectX + o.rectWidth) * sx);
				int b = (int) ((o.rectY + o.rectHeight) * sy);
				v.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
				v.layout(l, t, r, b);
			}
		}
	}

	// ---- media objects ----

	/**
	 * Gives the book's media struct; the page's objects are placed once its size is known.
	 */
	void setMedia(MediaStruct struct, ArrayList<WebView> webViews) {
		this.struct = struct;
		this.webViews = webViews;
		placeMedia();
	}

	private int bookPage() {
		return mediaPageIndex >= 0 ? mediaPageIndex : page;
	}

	private void clearMedia() {
		for (View v : mediaViews) {
			if (v instanceof CustomVideoView) {
				((CustomVideoView) v).stopPlayback();
			}
			removeView(v);
		}
		mediaViews.clear();
		mediaPage = null;
		controller = null;
	}

	private void placeMedia() {
		clearMedia();
		if (struct == null || struct.mediaPath == null || pageSize == null) {
			return;
		}
		MediaPage mp = struct.getPage(bookPage() + 1);
		if (mp == null || mp.objects == null) {
			return;
		}
		mediaPage = mp;
		for (MediaObject o : mp.objects) {
			o.onScreen = true;
		}
		mp.clearClickTargets();
		for (MediaObject o : mp.objects) {
			View v = makeMediaView(o);
			if (v == null) {
				continue;
			}
			v.setTag(o);
			v.setVisibility(o.onScreen ? View.VISIBLE : View.INVISIBLE);
			mediaViews.add(v);
			addView(v);
		}
		overlay.bringToFront();
	}

	private int scaled(int length, int pageLength, int viewLength) {
		return pageLength > 0 ? Math.max(length * viewLength / pageLength, 1) : Math.max(length, 1);
	}

	private View makeMediaView(final MediaObject o) {
		final Context context = getContext();
		final String dir = struct.mediaDir;
		int w = scaled(o.rectWidth, mediaPage.pageWidth, size.x);
		int h = scaled(o.rectHeight, mediaPage.pageHeight, size.y);
		if ("img".equalsIgnoreCase(o.type)) {
			String path = dir + o.filename;
			if (!new File(path).exists()) {
				return null;
			}
			if (o.scrollable) {
				ScrollableImageView scroller = new ScrollableImageView(context);
				scroller.loadImage(path, w, h);
				return scroller;
			}
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			if (o.bitmap == null) {
				o.setBitmap(decodeScaledBitmap(path, w, h));
			}
			image.setImageBitmap(o.bitmap);
			if (o.close) {
				image.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						o.onScreen = false;
						v.setVisibility(View.INVISIBLE);
					}
				});
			}
			return image;
		}
		if ("gal".equalsIgnoreCase(o.type)) {
			if (o.filenames.length == 0) {
				return null;
			}
			int first = o.galIndex >= 0 && o.galIndex < o.filenames.length ? o.galIndex : 0;
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageBitmap(decodeScaledBitmap(dir + o.filenames[first], w, h));
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openGallery(o, o.galIndex);
				}
			});
			return image;
		}
		// an audio object gets the same player as a video, with its controls to start and pause it
		if ("vdo".equalsIgnoreCase(o.type) || "aud".equalsIgnoreCase(o.type)) {
			final CustomVideoView video = new CustomVideoView(context);
			controller = new MediaController(context);
			video.setMediaController(controller);
			video.setPlayPauseListener(new PageDelayer(this, o.show));
			video.setVideoPath(dir + o.filename);
			if (o.repeat) {
				video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						video.start();
					}
				});
			}
			if (o.autoplay) {
				post(new Runnable() {
					public void run() {
						video.start();
					}
				});
			}
			return video;
		}
		if ("web".equalsIgnoreCase(o.type)) {
			if (o.url == null || o.url.length() == 0) {
				return null;
			}
			WebView web = new WebView(context);
			web.loadUrl(o.url);
			if (webViews != null) {
				webViews.add(web);
			}
			return web;
		}
		if ("click".equalsIgnoreCase(o.type)) {
			View hit = new View(context);
			hit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					runClick(o);
				}
			});
			return hit;
		}
		return null;
	}

	private void runClick(MediaObject click) {
		switch (click.actionType) {
			case 1:
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(click.openWeb)));
				break;
			case 2:
				if (getParent() instanceof ReaderView) {
					((ReaderView) getParent()).setDisplayedViewIndex(Integer.parseInt(click.openPage.trim()) - 1);
				}
				break;
			case 3:
				toggle("img", click.togImg);
				break;
			case 4:
				toggle("aud", click.togAud);
				break;
			case 5:
				toggle("vdo", click.togVdo);
				break;
			case 6:
				for (View v : mediaViews) {
					MediaObject o = (MediaObject) v.getTag();
					if ("gal".equalsIgnoreCase(o.type) && click.openGal.equals(o.name)) {
						openGallery(o, click.galIndex);
					}
				}
				break;
			case 7:
				toggle("web", click.togWeb);
				break;
			default:
				break;
		}
	}

	private void toggle(String type, String name) {
		for (View v : mediaViews) {
			MediaObject o = (MediaObject) v.getTag();
			if (type.equalsIgnoreCase(o.type) && name != null && name.equals(o.name)) {
				o.onScreen = !o.onScreen;
				v.setVisibility(o.onScreen ? View.VISIBLE : View.INVISIBLE);
				if (v instanceof CustomVideoView) {
					if (o.onScreen) ((CustomVideoView) v).start();
					else ((CustomVideoView) v).pause();
				}
			}
		}
	}

	private void openGallery(MediaObject gallery, int index) {
		Intent intent = new Intent(getContext(), ImageGalleryActivity.class);
		intent.putExtra(ImageGalleryActivity.EXTRA_IMAGES, gallery.filenames);
		intent.putExtra(ImageGalleryActivity.EXTRA_DIRECTORY, struct.mediaDir);
		intent.putExtra(ImageGalleryActivity.EXTRA_INDEX, index);
		if (!(getContext() instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		getContext().startActivity(intent);
	}

	/**
	 * Stops the page's videos.
	 */
	void releaseMedia() {
		for (View v : mediaViews) {
			if (v instanceof CustomVideoView) {
				((CustomVideoView) v).stopPlayback();
			}
		}
	}
}
