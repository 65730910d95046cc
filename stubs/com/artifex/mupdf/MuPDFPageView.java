// Stand-in for the MuPDF viewer library's com.artifex.mupdf.MuPDFPageView (no registry serves it),
// as this app changed it: a PageView that draws its page with a MuPDFCore, knows its page in the
// whole book, and can stand as a loading page while its pack is missing.
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

public class MuPDFPageView extends PageView {
	private final MuPDFCore core;
	private String bookId;

	public MuPDFPageView(Context context, MuPDFCore core, Point parentSize) {
		super(context, parentSize);
		this.core = core;
	}

	@Override
	protected Bitmap drawPage(int sizeX, int sizeY, int patchX, int patchY, int patchW, int patchH) {
		return core.drawPage(page, sizeX, sizeY, patchX, patchY, patchW, patchH);
	}

	/**
	 * The book and the page's place in the whole book (the media struct counts pages that way).
	 */
	public void setBookIdAndPage(String bookId, int bookPage) {
		this.bookId = bookId;
		this.mediaPageIndex = bookPage;
	}

	/**
	 * Shows a blank page with a busy sign, for a page whose pack is not on the device yet.
	 */
	public void setLoadingPage(int page) {
		blank(page);
	}
}
