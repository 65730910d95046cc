/*
 * A WebView that shows one HTML chapter as side-by-side columns, where each page is pageWidth
 * pixels of horizontal scroll. loadBook rewrites the chapter HTML: it extracts footnotes, scales
 * images, inserts a stylesheet and adds a lastColumn marker. It then registers a
 * JavaScriptInterface as HTMLOUT and loads the page. The script calls back with the content width,
 * and from that the bridge sets totalPages and currentPage. onTouchEvent turns drags and edge taps
 * into activity.scrollPage calls and snaps back through jumpToPage. The scrollTo override holds
 * the scroll on page boundaries using the flags the touch code sets. setColumnMode and
 * setThemeIndex save the page position and call loadBook again with restoringPage set.
 */
package com.belroto.meb.epub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.R;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import unnamed.EpubStyleHelper;
import unnamed.FootnoteParser;
import unnamed.LongClickHandler;
import unnamed.PageChromeClient;
import unnamed.PageRefreshTask;
import unnamed.PageWebViewClient;
import unnamed.PopupDismissListener;
import unnamed.PopupTouchInterceptor;
import unnamed.StoragePaths;
import unnamed.WebGestureListener;

public class EpubReaderWebView extends WebView {
	private FootnoteParser book;
	public int fontSizeLevel = 1;
	public int themeIndex = 0;
	public int columnMode = 2;
	public ProgressBar progressBar = null;
	public boolean changingTextSize = false;
	public boolean needsRelayout = true;
	public boolean pageTurnPending = false;
	String htmlLocation;
	private boolean movedDuringTouch = false;
	private boolean scrollAllowed = true;
	private String contentId, pendingText;
	private boolean goingToFirstPage = false;
	private boolean skipScrollCheck = false;
	private boolean restoringPage = false;
	private boolean swipePaging = false;
	private boolean touching = false;
	private boolean clampScroll = true;
	/**
	 * margin is in dp. viewHeight becomes dp once loadBook has run. pageBeforeResize and
	 * totalPagesBeforeResize keep -1 until a column or theme change saves the position.
	 */
	private int margin, lastScrollX, viewHeight = 1,
				pageBeforeResize = -1, totalPagesBeforeResize = -1;
	/**
	 * Thresholds are fractions of pageWidth. loadBook resets both to 0.05 and divides them by the
	 * width/height ratio in landscape.
	 */
	private double actionMoveThreshold = 0.05, pageMoveThreshold = 0.05;
	public double pageWidth = 1;
	private float touchStartX = 0;
	int contentWidth = -1;
	/**
	 * currentPage is zero-based, and totalPages stays -1 until the bridge measures the content.
	 * scrollDirection is 1 for forward, -1 for back and 0 after a touch-down.
	 */
	public int currentPage = 0, previousPage = 0, totalPages = -1,
						scrollDirection = 0;
	private LayoutInflater inflater;
	private RelativeLayout popupLayout;
	public PopupWindow popupWindow;
	private TextView popupText;
	private GestureDetector gestureDetector;
	private EpubReaderActivity activity;
	private double resolutionScale;
	boolean loadingPage = false;
	public Handler handler = new Handler();
	Runnable refreshTask = new PageRefreshTask(this);
	boolean jumpingToLast = false;
	private GestureDetector.SimpleOnGestureListener gestureListener =
		new WebGestureListener(this);

	/**
	 * Static accessors give code outside the class access to private state. Each one takes the
	 * view explicitly.
	 */
	public static EpubReaderActivity getActivity(EpubReaderWebView epubReaderWebView) {
		return epubReaderWebView.activity;
	}
	
	public static void setSkipScrollCheck(EpubReaderWebView epubReaderWebView, boolean skipScrollCheck) {
		epubReaderWebView.skipScrollCheck = skipScrollCheck;
	}
	
	public static boolean isSkipScrollCheck(EpubReaderWebView epubReaderWebView) {
		return epubReaderWebView.skipScrollCheck;
	}
	
	public static boolean isGoingToFirstPage(EpubReaderWebView epubReaderWebView) {
		return epubReaderWebView.goingToFirstPage;
	}
	
	public static boolean isLoadingPage(EpubReaderWebView epubReaderWebView) {
		return epubReaderWebView.loadingPage;
	}
	
	/**
	 * Sets the flag to false whatever argument is passed.
	 */
	public static void clearGoingToFirstPage(EpubReaderWebView epubReaderWebView, boolean goingToFirstPage ) {
		epubReaderWebView.goingToFirstPage = false;
	}
	
	public static void clearRestoringPage(EpubReaderWebView epubReaderWebView, boolean restoringPage) {
		epubReaderWebView.restoringPage = false;
	}
	
	public static void setClampScroll(EpubReaderWebView epubReaderWebView, boolean clampScroll) {
		epubReaderWebView.clampScroll = clampScroll;
	}
	
	public static boolean isRestoringPage(EpubReaderWebView epubReaderWebView) {
		return epubReaderWebView.restoringPage;
	}
	
	public static int getPageBeforeResize(EpubReaderWebView epubReaderWebView) {
		return epubReaderWebView.pageBeforeResize;
	}
	
	public static int getTotalPagesBeforeResize(EpubReaderWebView epubReaderWebView) {
		return epubReaderWebView.totalPagesBeforeResize;
	}
	
	public static boolean hasMoved(EpubReaderWebView epubReaderWebView) {
		return epubReaderWebView.movedDuringTouch;
	}
	
	public static void setScrollAllowed(EpubReaderWebView epubReaderWebView, boolean scrollAllowed) {
		epubReaderWebView.scrollAllowed = scrollAllowed;
	}
	
	public static void setPendingText(EpubReaderWebView epubReaderWebView, String text) {
		epubReaderWebView.pendingText = text;
	}
	
	public static String getPendingText(EpubReaderWebView epubReaderWebView) {
		return epubReaderWebView.pendingText;
	}
	
	public static FootnoteParser getBook(EpubReaderWebView epubReaderWebView) {
		return epubReaderWebView.book;
	}
	
	public static boolean isScrollAllowed(EpubReaderWebView epubReaderWebView) {
		return epubReaderWebView.scrollAllowed;
	}

	/**
	 * Returns px * 160 / densityDpi, so 100 px at 320 dpi gives 50.0 dp. The view's context must
	 * be an Activity.
	 */
	private double pxToDp(double px)
	{
	    Activity context = (Activity) this.getContext();
	    DisplayMetrics displayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	    return (px * 160) / displayMetrics.densityDpi;
	}

	/**
	 * Each constructor casts the context to EpubReaderActivity, so creating the view from any
	 * other context throws ClassCastException.
	 */
	public EpubReaderWebView(Context context) {
		super(context);
		this.activity = (EpubReaderActivity) context;
	}

	public EpubReaderWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (EpubReaderActivity) context;
	}

	public EpubReaderWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.activity = (EpubReaderActivity) context;
	}	
	
	/**
	 * Clearing htmlLocation means an existing bridge no longer matches this view, so its later
	 * width callbacks are ignored.
	 */
	public final void clearContent() {
		contentId = null;
		htmlLocation = null;
		handler.removeCallbacks(refreshTask);
		System.gc();
	}

	/**
	 * Goes through the overridden scrollTo, so its snapping rules still apply to this jump.
	 */
	public final void setCurrentPage(int page) {
		currentPage = page;
		GlobalVariables.logInfo();
		scrollTo((int)(currentPage * pageWidth), 0);
	}
	
	/**
	 * Resets the paging state, builds the popup, and loads the processed HTML. Setting
	 * changingTextSize starts the two-pass width measurement in the bridge. The page is only
	 * rendered when htmlLocation is non-null, but the listeners and popup are set up either way.
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public final void loadBook(Activity activity, final String htmlLocation, String content, ProgressBar progressBar) {
	
		this.changingTextSize = true;
		jumpingToLast = false;
		
		GlobalVariables.logVerbose();

		GlobalVariables.logDebug();
	
		if (android.os.Build.VERSION.SDK_INT > 15) {
			clearView();
		}

		// Stops any pending refresh from an earlier load so it does not act on the new content.
		handler.removeCallbacks(refreshTask);
		
		this.activity = (EpubReaderActivity) activity;
		
		gestureDetector = new GestureDetector(this.activity, gestureListener);
		
		totalPages = -1;
		this.progressBar = progressBar;
		pageTurnPending = false;
		movedDuringTouch = false;
		contentWidth = -1;
		needsRelayout = true;
		
		this.htmlLocation = htmlLocation;
		
		// contentId keeps the trimmed text, and column or theme reloads pass it back as content,
		// so later loads parse the trimmed HTML.
		contentId = content.trim();
		
		// On a column or theme reload, the old page is shown for now. The bridge later scales it
		// to the new totalPages.
		if (restoringPage) {
			currentPage = pageBeforeResize;
			
			this.activity.showPage(currentPage);
		} else {
			// When the activity has a saved position, the page is overwritten later in the bridge
			// from getSavedPage.
			if (this.activity.getSavedPage() != -1)
				currentPage = 7;
			else
				currentPage = 0;
		}

		if (GlobalVariables.isTabletScreen(activity)) {
			actionMoveThreshold = 0.05;
			pageMoveThreshold = 0.05;
		}
		else {
			actionMoveThreshold = 0.05;
			pageMoveThreshold = 0.05;
		}
		
		// Width divided by height; for example, 1920x1080 gives about 1.78, which cuts a 0.05
		// threshold to about 0.028 in landscape.
		resolutionScale = (double) this.activity.getWindowManager().getDefaultDisplay().getWidth()/
							this.activity.getWindowManager().getDefaultDisplay().getHeight();
		
		GlobalVariables.logVerbose();
				
		if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			actionMoveThreshold /= resolutionScale;
			pageMoveThreshold /= resolutionScale;
		}
		
		getSettings().setJavaScriptEnabled(true);
		getSettings().setRenderPriority(RenderPriority.HIGH);
		// A new bridge is created for each load and bound to this htmlLocation, which lets it spot
		// callbacks from content that has since been replaced.
		addJavascriptInterface(new JavaScriptInterface(this, htmlLocation), "HTMLOUT");

		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		popupLayout = (RelativeLayout) inflater.inflate(R.layout.view_popup_tooltip, null, false);
		popupText = (TextView) popupLayout.findViewById(R.id.popupText);
		
		// The 400x300 size is only a starting value, because showPopup resets the width and height
		// before each display.
		popupWindow = new PopupWindow(popupLayout, 400, 300, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchInterceptor(new PopupTouchInterceptor(this));
		popupWindow.setBackgroundDrawable(
			this.activity.getResources().getDrawable(R.drawable.popup_bg));
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		
		setWebViewClient(new PageWebViewClient(this));
		setWebChromeClient(new PageChromeClient(this));

		setScrollBarStyle(EpubReaderWebView.SCROLLBARS_OUTSIDE_OVERLAY);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		
		// The margin is 2.5% of the display width converted to dp; for example, 1080 px at 480 dpi
		// gives 27 px, which is 9 dp.
		margin = (int)(pxToDp(this.activity.getWindowManager().getDefaultDisplay().getWidth() * 0.025));
		
		if (htmlLocation != null) {
			book = new FootnoteParser();
			book.rawHtml = content;
			book.extractFootnotes();

			String html = book.processedHtml;
			
			int windowWidth, windowHeight;
			
			// The space given to image scaling is the display minus five margins across and two
			// down.
			windowWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth() - margin * 5;
			windowHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight() - margin * 2;

			Activity context = (Activity) getContext();
		    DisplayMetrics displayMetrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// Converts dpi to a scale factor; for example, 480 dpi gives 3.0.
			double density = (double)displayMetrics.densityDpi / 160;
			
			html = EpubStyleHelper.scaleImages(html, htmlLocation, windowWidth, windowHeight, density * 1);
			GlobalVariables.logWarn();

			StringBuilder strB = new StringBuilder(html);

			GlobalVariables.logDebug();
			boolean sdk15OrLater = Build.VERSION.SDK_INT >= 15;
			// The stylesheet, marker and pageWidth recalculation only run when the HTML has a
			// </head> tag. Otherwise the HTML is loaded unstyled and pageWidth keeps its earlier
			// value.
			if (strB.toString().contains("</head>")) {

				viewHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight();
				pageWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();				
				// The same formula as setFontSize2; level 1 gives 1.4 on phones and 2.05 on
				// tablets.
				float fontSize = 1.2f + fontSizeLevel * 0.2f;
				if (GlobalVariables.isTabletScreen(this.activity.getBaseContext())) {
					fontSize = 1.7f+ fontSizeLevel * 0.35f;
				}
				
				
				strB.insert(strB.indexOf("</head>"),
					EpubStyleHelper.buildStyleSheet
							(margin, pxToDpInt(viewHeight), 
							 margin, (int)pageWidth - margin*2,
							 (int) pxToDp((viewHeight * 0.9 * 0.09)),
							 columnMode, sdk15OrLater,
							 fontSize, themeIndex).toString());
				
				// Writes the styled HTML to log.txt in the meb folder of external storage. An
				// IOException is printed and ignored, so loading goes on.
				String fileName=StoragePaths.externalStorageDir+"/meb/"+"log"+".txt";
				GlobalVariables.logInfo();
				   BufferedWriter writer = null;
				   try
				   {
				      String sBody = strB.toString();
				      
				      
				     writer = new BufferedWriter(new FileWriter(fileName));
				     writer.write(sBody);
				     writer.flush();
				     writer.close();
				   
				     GlobalVariables.logInfo();
				   } catch (IOException e)
				   {
				      System.out.println("Exception ");
				   } finally
				   {
				      if (writer != null)
				         try { writer.close(); } catch (IOException e) { }
				   }
				
				// Requires a </body> tag, because with indexOf returning -1 the insert throws
				// StringIndexOutOfBoundsException. jumpToAnchor handles the lastColumn id through
				// gotoLastPage.
				strB.insert(strB.indexOf("</body>"), "<p id = \"lastColumn\"></p>");
				
				GlobalVariables.logDebug();

				viewHeight = pxToDpInt(viewHeight);

				// Rounds the dp width up and converts it back to pixels, so pageWidth is never
				// below the display width. For example, 1080 px at 420 dpi is 411.43 dp, which
				// rounds up to 412 and gives 412*100/38.095 = 1081.5.
				int ipageWidth = (int)pxToDp(pageWidth);
				if (ipageWidth < pxToDp(pageWidth))
					ipageWidth++;
				
				pageWidth = ipageWidth*100 / pxToDp(100);
					
				// If truncation still leaves the whole-pixel part under the display width, it is
				// raised by one.
				if ((int)pageWidth < this.activity.getWindowManager().getDefaultDisplay().getWidth())
					pageWidth = (int)pageWidth + 1;
			}
			else {
				GlobalVariables.logDebug();
			}

			GlobalVariables.logDebug();

			GlobalVariables.logInfo();
			// The base URL is built from htmlLocation, so relative image and link paths in the
			// chapter resolve against that location.
			this.loadDataWithBaseURL("file://" + htmlLocation + ".dontloadthisfile", 
										strB.toString(), "text/html", "utf-8", null);
		}

		this.setOnLongClickListener(new LongClickHandler(this));
	}

	/**
	 * anchor must not be null. The page width is passed to the script in dp.
	 */
	public final void jumpToAnchor(String anchor) {
		if ("".equals(anchor))
			return;
			
		GlobalVariables.logDebug();

		// Sets jumpingToLast so the bridge moves currentPage to the last page once the next
		// measurement finishes.
		if (anchor.equals("lastColumn")) {
			GlobalVariables.logVerbose();
			jumpingToLast = true;
			loadUrl("javascript:gotoLastPage(" + pxToDp(pageWidth) + ");");
		}
		else if (Build.VERSION.SDK_INT < 11)
			loadUrl("javascript:gotoAnchor('" + anchor + "'," + pxToDp(pageWidth) + "," + pxToDpInt(10000) + ");");
		else
			loadUrl("javascript:gotoAnchorVer3('" + anchor + "'," + pxToDp(pageWidth) + "," + pxToDpInt(10000) + ");");
	}
	
	/**
	 * Cancels and then reschedules refreshTask 200 ms ahead, so a burst of jumps leaves only one
	 * pending refresh. Page 0 is not reported to the activity.
	 */
	public final void jumpToPage(int target) {
		handler.removeCallbacks(refreshTask);
	
		currentPage = target;
		
		GlobalVariables.logDebug();

		loadUrl("javascript:gotoPage(" + target + "," + pxToDp(pageWidth) + ");");
		
		if (target != 0)
			activity.showPage(target);
		
		handler.postDelayed(refreshTask, 200);
	}
	
	/**
	 * Does nothing until loadBook has created the popup. The width is 60% of the display in
	 * landscape and 90% in portrait, so a 1080 px portrait display gives 972 px.
	 */
	public final void showPopup(String text) {
		if (popupWindow == null ||
			activity == null)
			return;
		
		popupText.setText(text.trim());
		popupText.setDrawingCacheEnabled(true);

		if (GlobalVariables.isTabletScreen(activity.getBaseContext())) {
			popupText.setTextSize(30);
			popupText.setPadding(30, 30, 30, 30);
		}
			
		if (popupWindow.getBackground() == null)
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

		int width;
		
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			width = (int) (this.activity.getWindowManager().getDefaultDisplay().getWidth() * 0.6);
		} else {
			width = (int) (this.activity.getWindowManager().getDefaultDisplay().getWidth() * 0.9);
		}
		
		popupWindow.setWidth(width);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Applies the new size through script, then asks the page to report body.scrollWidth back
	 * through HTMLOUT. scrollAllowed stays false until the bridge reaches its page-recalculation
	 * branch.
	 */
	public final void setFontSize2(int level) {
		fontSizeLevel = level;
		needsRelayout = true;

		float fontSize = 1.2f + level * 0.2f;
		if (GlobalVariables.isTabletScreen(activity.getBaseContext())) {
			fontSize = 1.7f+ level * 0.35f;
		}

		loadUrl("javascript:setFontSize(" + fontSize + ");");
		scrollAllowed = false;
		loadUrl("javascript:window.HTMLOUT.getContentWidth(document.getElementsByTagName('body')[0].scrollWidth,document.getElementsByTagName('body')[0].style.width);");
	}
	
	/**
	 * Only runs when the mode changes. It saves the page and page count for a proportional restore
	 * and then reloads the same content. loadBook must have run first so that progressBar,
	 * htmlLocation and contentId are set.
	 */
	public final void setColumnMode(int mode) {
		if (mode != columnMode) {
			columnMode = mode;
			needsRelayout = true;
			progressBar.setVisibility(View.VISIBLE);
			restoringPage = true;
			totalPagesBeforeResize = totalPages;
			pageBeforeResize = currentPage;

			activity.showPrevPageImage();
			loadBook(activity, htmlLocation, contentId, progressBar);
		}
	}
	
	public final void setThemeIndex(int themeIndex) {
		if (this.themeIndex != themeIndex) {
			this.themeIndex = themeIndex;
			needsRelayout = true;
			progressBar.setVisibility(View.VISIBLE);
			restoringPage = true;
			totalPagesBeforeResize = totalPages;
			pageBeforeResize = currentPage;

			activity.showPrevPageImage();
			loadBook(activity, htmlLocation, contentId, progressBar);
		}
	}
	
	/**
	 * Uses integer arithmetic, so results are truncated; for example, 100 px at 420 dpi gives
	 * 16000/420 = 38.
	 */
	public final int pxToDpInt(int px)
    {
        Activity context = (Activity) this.getContext();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return (px * 160) / displayMetrics.densityDpi;
    }
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		
		previousPage = currentPage;
		
		GlobalVariables.logDebug();

		// The WebView gets the event first so its own scrolling runs. Events are then ignored
		// while a relayout or text-size change is pending.
		super.onTouchEvent(event);
		
		if (needsRelayout || changingTextSize)
			return ret;
		
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			
			
			GlobalVariables.logDebug();
			
			GlobalVariables.logVerbose();
			// A drag past pageWidth*threshold, such as 54 px on a 1080 px page, turns the page.
			// Dragging right goes back with direction -1, and dragging left goes forward with
			// direction 1.
			if ((event.getX()) > touchStartX + pageWidth * actionMoveThreshold) {
				scrollDirection = -1;
				
				GlobalVariables.logDebug();
				activity.scrollPage(1, -1);
				pageTurnPending = true;
				swipePaging = true;

			} else if ((event.getX()) < touchStartX - pageWidth * actionMoveThreshold) {
				scrollDirection = 1;
				
				GlobalVariables.logDebug();
				activity.scrollPage(-1, 1);
				pageTurnPending = true;
				swipePaging = true;

			} else if ((event.getX()) > touchStartX + pageWidth * pageMoveThreshold) {
				
				GlobalVariables.logDebug();
				
				if (currentPage <= 0)
					activity.scrollPage(1, -1);
				
				if (!movedDuringTouch) {
					movedDuringTouch = true;
				}
				ret = true;
			} else if ((event.getX()) < touchStartX - pageWidth * pageMoveThreshold) {
				
				GlobalVariables.logDebug();
				
				if (currentPage >= totalPages - 1)
					activity.scrollPage(-1, 1);
				
				if (!movedDuringTouch) {
					movedDuringTouch = true;
				}
				ret = true;
			}
			
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			scrollDirection = 0;
			touchStartX = event.getX();
			pageTurnPending = false;
			movedDuringTouch = false;
			swipePaging = false;
			touching = true;
			
		} else if (event.getAction() == MotionEvent.ACTION_UP ||
					event.getAction() == MotionEvent.ACTION_CANCEL) {
			
			touching = false;
			
			// After a drag, jumpToPage snaps the scroll back to the start of the current page.
			if (movedDuringTouch || pageTurnPending) {
				jumpToPage(currentPage);
				return true;
			} else {
				// Tap zones at each edge are margin*2.5 dp wide, converted to px; for example, 9
				// dp at 480 dpi gives 67.5 px. The turn direction is multiplied by
				// activity.handDirection.
				if (event.getX() > (pageWidth - dpToPx(margin * 2.5))) {
					scrollDirection = 1 * (activity.handDirection);
					
					activity.scrollPage(-1 * (activity.handDirection), 1 * (activity.handDirection));
					return true;
				}

				else if(event.getX() < dpToPx(margin * 2.5)) {
					
					// Going from page 1 to page 0 sets goingToFirstPage, which stops scrollTo from
					// holding the view at currentPage when it scrolls to x=0.
					if(currentPage == 1)
						goingToFirstPage = true;
					
					scrollDirection = -1 * (activity.handDirection);
					
					activity.scrollPage(1 * (activity.handDirection), -1 * (activity.handDirection));
					return true;
				}
				else {
					GlobalVariables.logDebug();
					
					jumpToPage(currentPage);
				}
			}
		}

		// Move events are not passed on to the gesture detector
		if (event.getAction() != MotionEvent.ACTION_MOVE) {
			ret = gestureDetector.onTouchEvent(event);
		}

		return ret;
	}

	/**
	 * The inverse of pxToDp: dp * densityDpi / 160.
	 */
	private double dpToPx(double dp)
	{
	    Activity context = (Activity) this.getContext();
	    DisplayMetrics displayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	    return (dp * displayMetrics.densityDpi) / 160;
	}

	/**
	 * Overrides every scroll so the view lands on page boundaries. lastScrollX records the x that
	 * was asked for, or the clamped x in the last case. It is skipped only when a scroll is
	 * dropped.
	 */
	@Override
	public void scrollTo(int x, int y) {
		GlobalVariables.logDebug();
		
		// A scroll away from page 0 that is not a swipe takes the nearest page; for example,
		// x=2500 with pageWidth 1080 gives (2500+540)/1080, which truncates to page 2, scrolled to
		// 2160.
		if (x != 0 && currentPage == 0 && !swipePaging) {
			currentPage = (int)((x + pageWidth * 0.5)/pageWidth);
			activity.showPage(currentPage);
			super.scrollTo((int)(currentPage * pageWidth), y);
		} else if (x == 0 && currentPage != 0 && !touching && !goingToFirstPage) {
			GlobalVariables.logVerbose();
			super.scrollTo((int)(currentPage * pageWidth), y);
		} else {

			if (clampScroll || swipePaging) {
				// A scroll that moves against scrollDirection is dropped while scrolling is
				// blocked and the y position is unchanged.
				if ((scrollDirection == 1 && x < lastScrollX) || (scrollDirection == -1 && x > lastScrollX) ) {
					
					GlobalVariables.logVerbose();
					
						if(!skipScrollCheck && !scrollAllowed && (y == getScrollY()))
							return;
					GlobalVariables.logVerbose();
				
						
				} else if ((scrollDirection == 1 && x > currentPage * pageWidth) || (scrollDirection == -1 && x < currentPage * pageWidth)) {
					
					GlobalVariables.logVerbose();
					
						if (goingToFirstPage) {
							GlobalVariables.logVerbose();
						} else {
							// A scroll that goes past the current page start in the travel
							// direction is pinned to that start.
							x = (int)(currentPage * pageWidth);
						}
					}
				}
			
			super.scrollTo(x, y);
		}

		lastScrollX = x;
		
		GlobalVariables.logVerbose();
		
	}
	
}
