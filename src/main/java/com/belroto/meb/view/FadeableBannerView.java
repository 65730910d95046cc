/*
 * Rotating banner: a RelativeLayout that shows image files one at a time with rounded corners
 * inside a white 15-pixel frame and, on click, acts on the matching entry of a parallel action
 * list. initBanner or setBannerResource supplies the path list (banners) and the BannerInfo list
 * (actions), which share currentIndex, so entry i of one must belong to entry i of the other.
 * showPicture decodes a downsampled bitmap, reuses one ImageView and resizes both the image and
 * this layout; startAutoAdvance posts BannerRotator on handler after 3 seconds, and a failed
 * decode posts BannerFadeRunnable once while running is set.
 */
package com.belroto.meb.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.R;
import com.belroto.meb.StoreMainActivity;
import com.belroto.meb.StoreTabSectionViewActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import unnamed.BannerFadeRunnable;
import unnamed.BannerHideListener;
import unnamed.BannerInfo;
import unnamed.BannerRotator;
import unnamed.BannerShowListener;
import unnamed.BannerTouchListener;

public class FadeableBannerView extends RelativeLayout {
	private Context context;
	/**
	 * Downsampled bitmap of the current file, recycled before each new decode; the ImageView shows
	 * the rounded copy from roundCorners, not this bitmap.
	 */
	private Bitmap currentBitmap;
	public ImageView imageView;
	public StoreMainActivity activity;
	public static String lastBannerClicked = null;

	public FadeableBannerView(Context currentContext) {
		super(currentContext);
		GlobalVariables.noOpB();
		this.context = currentContext;

		if ("NIP".equals("ASK")) {
			width = 700;
			height = 200;
			maxWidth = 700;
			baseWidth = 577;
			baseHeight = 178;

		}

		// Fade-in goes from 30% to full opacity and fade-out from full to transparent, each over
		// 1000 ms.
		fadeInAnimation = new AlphaAnimation(0.3f, 1.0f);
		fadeInAnimation.setDuration(1000);
		fadeInAnimation.setAnimationListener(new BannerShowListener(this));

		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(1000);
		fadeOutAnimation.setAnimationListener(new BannerHideListener(this));

		if (this.currentBitmap != null)
			this.currentBitmap.recycle();
		// Blank width x height bitmap (728 x 314 by default), rounded and placed on white as a
		// placeholder; it stays the first child, so images added later by showPicture draw over
		// it.
		this.currentBitmap = Bitmap.createBitmap(this.width, this.height, Config.ARGB_8888);
		this.placeholderView = new ImageView(currentContext);
		this.placeholderView.setImageBitmap(roundCorners(this.currentBitmap));
		this.placeholderView.setBackgroundColor(getResources().getColor(R.color.white));
		this.placeholderView.setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));
		addView(this.placeholderView);
	}

	private Bitmap bannerBitmap = null;

	/**
	 * Returns a new bitmap the size of bm in which only pixels inside a white rounded rectangle
	 * with 20-pixel radii keep bm's colours, leaving the corners transparent. The result also
	 * replaces bannerBitmap, and a null bm is first replaced by a blank maxWidth x (maxWidth *
	 * baseHeight / baseWidth) bitmap, 728 x 339 with the defaults since 728 * 280 / 600 truncates
	 * 339.7.
	 */
	private Bitmap roundCorners(Bitmap bm) {
		if (bm == null) {
			bm = Bitmap.createBitmap(maxWidth, maxWidth * baseHeight / baseWidth, Config.ARGB_8888);
		}
		bannerBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(bannerBitmap);
		int color = getResources().getColor(R.color.white);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
		RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);

		// Start from fully transparent so the area outside the rounded rectangle stays clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, 20, 20, paint);
		// SRC_IN keeps bm's pixels only where the white shape was drawn, which cuts off the
		// corners.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bm, rect, rect, paint);

		return bannerBitmap;
	}

	private ImageView placeholderView;

	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	private ArrayList banners;
	private ArrayList actions;
	private Handler handler = new Handler();
	private Runnable autoAdvanceRunnable = new BannerRotator(this);
	 public int currentIndex = 0;
	/**
	 * Width images are decoded and shown at; initBanner and setBannerResource overwrite the 728
	 * default.
	 */
	private int maxWidth = 728;

	/**
	 * Banner heights in showPicture and roundCorners are derived as maxWidth * baseHeight /
	 * baseWidth.
	 */
	private static int baseWidth = 600;
	private static int baseHeight = 280;
	/**
	 * Set by startAutoAdvance and cleared by stopAutoAdvance; showPicture schedules a retry only
	 * while it is true.
	 */
	private boolean running = false;

	/**
	 * Returns null when the file cannot be opened. The streams opened here are closed after each decode.
	 */
	private static Bitmap decodeSampledBitmap(File f, int reqWidth, int reqHeight) {
		try {
			// First decode with inJustDecodeBounds=true to check dimensions
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// This pass opens the file only to fill outWidth and outHeight; no pixels are decoded.
			decodeFileStream(f, o);

			// Set width/height of recreated image
			final int REQUIRED_WIDTH = reqWidth;
			final int REQUIRED_HEIGHT = reqHeight;

			// Find the correct scale value. It should be the power of 2.
			int scale = 1;
			// Doubles scale while halving once more still leaves both sides at or above the
			// request: a 2000 x 1000 file with a 728 x 339 request stops at scale 2, since 2000 /
			// 2 / 2 = 500 is below 728.
			while (o.outWidth / scale / 2 >= REQUIRED_WIDTH && o.outHeight / scale / 2 >= REQUIRED_HEIGHT) {
				scale *= 2;
			}

			String message = "decodeFileToBitmap scale " + scale + "image w/h: " + o.outWidth
					+ "/" + o.outHeight + "required w/h: " + reqWidth + "/" + reqHeight;
			GlobalVariables.noOpC();

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// The second pass reopens the file, because decodeFileStream closed the first stream.
			return decodeFileStream(f, o2);
		} catch (FileNotFoundException e) {
		}

		return null;
	}

	/**
	 * Opens a new stream for each call and closes it in finally even when decoding throws; a close
	 * failure is ignored, while FileNotFoundException goes to the caller.
	 */
	private static Bitmap decodeFileStream(File f, BitmapFactory.Options opts) throws FileNotFoundException {
		FileInputStream in = new FileInputStream(f);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Current size of this layout; showPicture copies the ImageView's layout size into width and
	 * height after every change.
	 */
	public int width = 728;

	public int height = 314;

	/**
	 * Keeps at most one retryRunnable queued from showPicture; it is only reset through
	 * clearRetryPending.
	 */
	private boolean retryPending = false;
	private Runnable retryRunnable = new BannerFadeRunnable(this);
	/**
	 * Position whose decode failed, stored together with the retry post.
	 */
	public int pendingIndex;

	/**
	 * Reloads this banner with the currently known list of pictures.
	 */
	public void setBannerResource(Context context, ArrayList imageList,
			ArrayList bannerList, int maxWidth) {

		// The context must be a StoreMainActivity, or the cast throws ClassCastException.
		this.activity = (StoreMainActivity) context;
		GlobalVariables.noOpB();
		this.banners = imageList;
		this.actions = bannerList;
		this.maxWidth = maxWidth;

		// Checking running keeps repeated calls from queueing extra rotator posts; this method
		// neither shows a picture nor installs listeners.
		if (banners.size() > 0 && !running) {
			startAutoAdvance();
		}
	}

	public void initBanner(final StoreMainActivity activity,
			ArrayList bannerList, ArrayList actionList, int maxWidth) {

		String message = "----initBanner bannerList.size " + actionList.size();
		GlobalVariables.noOpB();
		this.activity = activity;
		this.banners = bannerList;
		this.actions = actionList;
		this.maxWidth = maxWidth;

		// Clicks run doAction through BannerClickListener; touches go to BannerTouchListener.
		setOnClickListener(new BannerClickListener(this));

		setOnTouchListener(new BannerTouchListener(this));

		// Start at a random entry when there are several actions: with 4 actions nextInt gives 0
		// to 3, and showPicture wraps any index not below banners.size() to 0.
		if (this.actions.size() > 1) {
			int rnd = new Random().nextInt(this.actions.size());
			this.currentIndex = rnd;
		} else
			this.currentIndex = 0;

		showPicture(this.currentIndex);
		// Unlike setBannerResource this does not check running, so another call while running
		// queues a second post of the same runnable.
		startAutoAdvance();
		// Applies the size that showPicture just stored in width and height.
		setLayoutParams(new LayoutParams(this.width, this.height));
	}

	public final void doAction()
	{
		// currentIndex must be a valid index into actions, which holds when actions is as long as
		// banners, since showPicture sets currentIndex from banner positions.
		if ((this.actions != null) && (this.actions.size() != 0)) {
			BannerInfo item = (BannerInfo)this.actions.get(this.currentIndex);
			if (item != null) {
				String message = "do action:" + item.action;
				GlobalVariables.noOpB();
				// For gotobook, gotopublisher and gotocategory the description must be a decimal
				// integer, or parseInt throws NumberFormatException; gotoappstore and gotowebsite
				// both open the description as a URL, and none does nothing.
				if (item.action.equals("gotobook")) {
					int bookId = Integer.parseInt(item.description);
					this.activity.openBookDetail(bookId);
				} else if (item.action.equals("gotoappstore"))
					openUrl(item.description);
				else if (item.action.equals("gotopublisher")) {
					int id = Integer.parseInt(item.description);
					openPage("publisher", id, item.name);
				} else if (item.action.equals("gotowebsite")) {
					openUrl(item.description);
				} else if (item.action.equals("gotocategory")) {
					int id = Integer.parseInt(item.description);
					openPage("category", id, item.name);
				} else if (!item.action.equals("none")) {
					String unknownMessage = "Unknow action: " + item.action;
					GlobalVariables.noOpB();
				}
			}
		}
	}
	
	/**
	 * Hands the URL to any app that handles ACTION_VIEW; startActivity throws
	 * ActivityNotFoundException when none does.
	 */
	private void openUrl(String theUrl) {
		Intent i = new Intent("android.intent.action.VIEW");
		i.setData(Uri.parse(theUrl));
		this.activity.startActivity(i);
	}
	
	/**
	 * Opens StoreTabSectionViewActivity with the page type in pageCache (publisher or category),
	 * its id and name, and tabSection set to new, using request code 0.
	 */
	private void openPage(String theCache, int pageId, String pageName) {
		Intent i = new Intent(this.activity, StoreTabSectionViewActivity.class);
		i.putExtra("pageCache", theCache);
		i.putExtra("pageId", pageId);
		i.putExtra("tabSection", "new");
		i.putExtra("pageName", pageName);
		this.activity.startActivityForResult(i, 0);
	}
	
	/**
	 * Returns whatever roundCorners made last, which is the image now shown or the placeholder.
	 */
	public final Bitmap getBannerBitmap() {
		return this.bannerBitmap;
	}
	public static int getBaseWidth() {
		if ("NIP".equals("ASK"))
			return 577;
		return baseWidth;
	}

	public static int getBaseHeight() {
		if ("NIP".equals("ASK"))
			return 178;

		return baseHeight;
	}

	/**
	 * Displays banner thePos, or position 0 when thePos is past the end, by reusing one ImageView:
	 * it is removed, given the new rounded bitmap and layout size, and added back, after which
	 * this layout takes the same size.
	 */
	private void showPicture(int thePos) {

		GlobalVariables.noOpB();

		if (thePos >= this.banners.size())
			thePos = 0;

		if (this.imageView != null) {
			GlobalVariables.noOpC();
			// Fade-out starts on the old image right before it is removed from the layout.
			this.imageView.startAnimation(this.fadeOutAnimation);
			removeView(this.imageView);
		} else {
			this.imageView = new ImageView(this.context);
		}
		if (this.banners != null && this.banners.size() != 0) {
			String filePath = (String)this.banners.get(thePos);
			String message = "changePicTo " + thePos + " display " + filePath;
			GlobalVariables.noOpC();
			// A null path leaves the previous image in place and only resets its size to width x
			// height.
			if (filePath == null) {
				this.imageView.setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));
			} else {
				File f = new File(filePath);
				if (f.exists()) {
					if (this.currentBitmap != null) {
						this.currentBitmap.recycle();
					}
					// The decode target is maxWidth wide by the base aspect ratio, 728 x 339 with
					// the defaults.
					this.currentBitmap = decodeSampledBitmap(f, maxWidth, maxWidth * baseHeight / baseWidth);

					// On a failed decode a single retry of thePos is posted after one second while
					// auto-advance is running; roundCorners(null) below then shows a blank rounded
					// image meanwhile, and currentIndex still moves to thePos.
					if (this.currentBitmap == null) {
						GlobalVariables.noOpE();
						this.imageView.setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));
						if ((this.running) && (!this.retryPending)) {
							this.retryPending = true;
							this.pendingIndex = thePos;
							postDelayed(this.retryRunnable, 1000L);
						}
					}

					this.imageView.setImageBitmap(roundCorners(this.currentBitmap));
					currentIndex = thePos;
					this.imageView.setLayoutParams(new ViewGroup.LayoutParams(maxWidth, maxWidth * baseHeight
							/ baseWidth));

					GlobalVariables.noOpB();
				} else {
					// A missing file leaves the image and currentIndex unchanged, so
					// showNextPicture aims at the same next position again.
					GlobalVariables.noOpE();
					this.imageView.setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));
				}
			}
			// The 15-pixel padding over a white background frames the rounded image.
			setPadding(15, 15, 15, 15);
			setBackgroundColor(getResources().getColor(R.color.white));

			if ("NIP".equals("ASK")) {
				this.imageView.startAnimation(this.fadeInAnimation);
			}
		} else {
			// No banners: a blank maxWidth-wide image is shown, and currentIndex becomes thePos,
			// which is 0 for any non-negative thePos because an empty list wraps it.
			String message = "changePicTo " + thePos + " display blank image";
			GlobalVariables.noOpC();
			if (this.currentBitmap != null) {
				this.currentBitmap.recycle();
			}
			this.currentBitmap = Bitmap.createBitmap(maxWidth, maxWidth * baseHeight / baseWidth, Config.ARGB_8888);
			if (currentBitmap == null) {
				GlobalVariables.noOpE();
				this.imageView.setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));
				if ((this.running) && (!this.retryPending)) {
					this.retryPending = true;
					this.pendingIndex = thePos;
					postDelayed(this.retryRunnable, 1000L);
				}
			}
			currentIndex = thePos;
			this.imageView.setImageBitmap(roundCorners(this.currentBitmap));
			this.imageView.setBackgroundColor(getResources().getColor(R.color.white));
			// Here the ImageView takes the exact size of the blank bitmap.
			this.imageView.setLayoutParams(new ViewGroup.LayoutParams(this.currentBitmap.getWidth(),
					this.currentBitmap.getHeight()));

			GlobalVariables.noOpB();
		}

		// width and height follow the ImageView, so this layout resizes to each picture.
		width = this.imageView.getLayoutParams().width;
		height = this.imageView.getLayoutParams().height;

		// addView throws IllegalStateException for a view that still has a parent, so any parent
		// is cleared first.
		ViewGroup group = (ViewGroup) this.imageView.getParent();
		if (group != null) {
			group.removeView(imageView);
		}

		addView(this.imageView);

		String sizeMessage = "new pic set w/h: " + width + "/" + height + "::" + getChildCount();
		GlobalVariables.noOpB();

		setLayoutParams(new RelativeLayout.LayoutParams(this.width, this.height));
		System.gc();
	}

	/**
	 * Shows the position after theCurrentPos, wrapping: with 5 banners 2 goes to 3 and 4 goes to
	 * 0; an empty list gives 0 since size - 1 is -1.
	 */
	public final void showPictureAfter(int theCurrentPos) {
		if (theCurrentPos >= this.banners.size() - 1) {
			theCurrentPos = 0;
		} else {
			theCurrentPos += 1;
		}
		showPicture(theCurrentPos);

		this.imageView.invalidate();
	}

	/**
	 * Same step as showPictureAfter, but starting from currentIndex.
	 */
	public final void showNextPicture() {
		int nextPos;
		if (currentIndex >= this.banners.size() - 1) {
			nextPos = 0;
		} else {
			nextPos = this.currentIndex + 1;
		}

		showPicture(nextPos);
		this.imageView.invalidate();
	}

	public final void startAutoAdvance() {
		GlobalVariables.noOpB();
		this.running = true;

		// Posts the rotator once after 3 seconds on handler; stopAutoAdvance removes it, but not a
		// retry queued with postDelayed on this view.
		this.handler.postDelayed(this.autoAdvanceRunnable, 3000L);
	}

	public final void stopAutoAdvance() {
		GlobalVariables.noOpB();
		this.running = false;
		// removeCallbacks drops every queued post of the rotator, duplicates included.
		this.handler.removeCallbacks(this.autoAdvanceRunnable);
	}

	public final void startFadeIn() {
		if ((this.imageView != null) && (this.fadeInAnimation != null))
			this.imageView.startAnimation(this.fadeInAnimation);
	}

	@Override
	protected void finalize() throws Throwable {
		GlobalVariables.noOpB();
		super.finalize();
	}
	
	/**
	 * These static accessors expose handler, running and retryPending to code outside this class.
	 */
	public static Handler getHandler(FadeableBannerView banner) {
		return banner.handler;
	}

	public static boolean isRunning(FadeableBannerView banner) {
		return banner.running;
	}

	public static boolean isRetryPending(FadeableBannerView v) {
		return v.retryPending;
	}

	/**
	 * Sets retryPending to false whatever r holds, letting showPicture queue another retry.
	 */
	public static void clearRetryPending(FadeableBannerView v, boolean r) {
		v.retryPending = false;
	}

	/**
	 * Grayscale via saturation 0, then green scaled by 0.95 and blue by 0.82; setConcat(shade,
	 * sepia) applies the grayscale first, so a gray of 200 ends as 200, 190, 164. A null drawable
	 * is ignored.
	 */
	public static void setSepiaColorFilter(
			@SuppressWarnings("deprecation") Drawable obj) {
		if (obj == null)
			return;

		ColorMatrix sepiaMatrix = new ColorMatrix();
		sepiaMatrix.setSaturation(0);
		ColorMatrix shadeMatrix = new ColorMatrix();
		float[] colorScale = { 1, .95f, .82f, 1 };
		shadeMatrix.setScale(colorScale[0], colorScale[1], colorScale[2],
				colorScale[3]);
		sepiaMatrix.setConcat(shadeMatrix, sepiaMatrix);

		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
				sepiaMatrix);
		obj.setColorFilter(colorFilter);

	}

/**
 * Forwards each click on the banner to doAction.
 */
static final class BannerClickListener implements View.OnClickListener {
  private FadeableBannerView banner;

  BannerClickListener(FadeableBannerView paramFadeableBannerView) {
    this.banner = paramFadeableBannerView;
  }

  @Override
  public void onClick(View v) {
    this.banner.doAction();
  }
}
}
