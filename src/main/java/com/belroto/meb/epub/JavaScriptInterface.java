/*
 * A bridge object that the web view exposes to script as HTMLOUT. The page calls getContentWidth
 * with the body's scrollWidth. The bridge turns that into totalPages and sets currentPage in one
 * of three ways: a proportional restore after a reload, a saved reading position, or scaling after
 * a text-size change. During a text-size change, alternate calls re-run setFontSize2 so the
 * content is measured twice, and each accepted call posts the view's refresh task.
 */
package com.belroto.meb.epub;

import com.belroto.meb.GlobalVariables;

class JavaScriptInterface {
	private String expectedLocation;
	private EpubReaderWebView webView;
	private boolean sizeChangeFlag;
	
	JavaScriptInterface(EpubReaderWebView webView, String location) {
		this.webView = webView;
		sizeChangeFlag = true;
		this.expectedLocation = location;
	}
	
	@android.webkit.JavascriptInterface
	public void getContentWidth(String value, String desiredWidth) {
		// Drops callbacks from a bridge whose load has since been replaced by a load of another
		// location.
		if (value == null ||
			desiredWidth == null ||
			!expectedLocation.equals(webView.htmlLocation))
			return;
		
		int oldPage = webView.totalPages;
		
		GlobalVariables.logDebug();

		webView.contentWidth = Integer.parseInt(value);
		
		// Divides the width by the display width in dp; for example, 1644 / 411 gives 4 pages.
		webView.totalPages = webView.contentWidth / 
							webView.pxToDpInt(EpubReaderWebView.getActivity(webView).getWindowManager().getDefaultDisplay().getWidth());
		
		// During a text-size change the flag flips on each call, so the first call sets it to
		// false and the next sets it to true.
		if (webView.changingTextSize && sizeChangeFlag) {
			sizeChangeFlag = false;
			GlobalVariables.logVerbose();
			
		}
		else if (webView.changingTextSize && sizeChangeFlag == false) {
			sizeChangeFlag = true;
			GlobalVariables.logVerbose();
		}
		if (webView.totalPages == 0) {
			// The bridge runs on its own thread; the web view is asked again from the main one.
			webView.post(new Runnable() {
				public void run() {
					webView.loadUrl("javascript:window.HTMLOUT.getContentWidth(document.getElementsByTagName('body')[0].scrollWidth,document.getElementsByTagName('body')[0].style.width);");
				}
			});
			return;
		}
		
		if (EpubReaderWebView.isRestoringPage(webView)) {
			// Scales the old page to the new count; for example, page 6 of 12 becomes page 4 of 8.
			// totalPagesBeforeResize must be non-zero.
			webView.currentPage = webView.totalPages * EpubReaderWebView.getPageBeforeResize(webView) / EpubReaderWebView.getTotalPagesBeforeResize(webView);
			
			GlobalVariables.logWarn();
			
		} else if (EpubReaderWebView.getActivity(webView).getSavedPage() != -1) {
			// The saved value is a position scaled by 10000; for example, 2500 with 8 pages gives
			// 2.05, which becomes page 2.
			webView.currentPage = (int)((EpubReaderWebView.getActivity(webView).getSavedPage() * webView.totalPages / 10000.0) + 0.05);
			EpubReaderWebView.getActivity(webView).clearSavedPage(-1);
			EpubReaderWebView.setSkipScrollCheck(webView, true);
			
			GlobalVariables.logDebug();

		} else if (webView.currentPage != 0 || 
				(webView.changingTextSize && sizeChangeFlag == true)) {
			webView.loadingPage = true;
			
			GlobalVariables.logDebug();
			
			double posInBook = (double) webView.currentPage / oldPage;
				
			GlobalVariables.logDebug();

			// A reader on the last page stays on the last page.
			if (webView.currentPage == oldPage - 1 && webView.currentPage != 0) {
				webView.currentPage = webView.totalPages - 1;
				GlobalVariables.logInfo();
			} else {
				webView.currentPage = (int)(webView.totalPages * posInBook + 0.0001);
				
				GlobalVariables.logInfo();
			}
			
			GlobalVariables.logDebug();

			webView.loadingPage = false;
			EpubReaderWebView.setScrollAllowed(webView, true);
		} else {
			
			GlobalVariables.logWarn();
		}
		
		// The first pass re-applies the font size to measure again. The second pass ends the
		// change and carries out any pending jump to the last page.
		if (webView.changingTextSize && sizeChangeFlag == false)
			webView.setFontSize2(webView.fontSizeLevel);
		else if (webView.changingTextSize && sizeChangeFlag == true) {
			webView.changingTextSize = false;
			if (webView.jumpingToLast) {
				webView.currentPage = webView.totalPages - 1;
				GlobalVariables.logVerbose();
				webView.jumpingToLast = false;
			}
				GlobalVariables.logVerbose();
		}
		
		webView.handler.post(webView.refreshTask);
		
		GlobalVariables.logDebug();

		// Clearing this lets onTouchEvent handle touches again.
		webView.needsRelayout = false;
	}
}
