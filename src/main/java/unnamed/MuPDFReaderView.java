/*
 * Document view for the MuPDF activity. It keeps the page counter and slider in step with the
 * current page, applies search boxes and link highlighting to each page, and turns taps and
 * scrolls into navigation and toolbar visibility. scaleInProgress is cleared on each touch down
 * and set when a pinch begins, so scrolls and middle taps during a pinch leave the toolbar alone.
 * Search state is read from the shared ReaderSession.current.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.artifex.mupdf.MuPDFActivity;
import com.artifex.mupdf.PageView;
import com.artifex.mupdf.ReaderView;

public final class MuPDFReaderView extends ReaderView {
	private boolean scaleInProgress;
	private MuPDFActivity activity;

	public MuPDFReaderView(MuPDFActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	/**
	 * Does nothing until the activity has a core.
	 */
	protected final void onMoveToChild(int arg0) {
		if (MuPDFActivity.getCore(activity) == null)
			return;
		// Shows the page 1-based, so index 4 of 10 pages shows 5/10; the slider range is 0 to
		// count-1, with the index as its progress.
		MuPDFActivity.getPageNumberView(activity).setText(String.format("%d/%d", Integer.valueOf(arg0 + 1), Integer.valueOf(MuPDFActivity.getCore(activity).countPages())));
		MuPDFActivity.getPageSlider(activity).setMax(MuPDFActivity.getCore(activity).countPages() - 1);
		MuPDFActivity.getPageSlider(activity).setProgress(arg0);
		// Leaving the page of the current search match clears the search and rebuilds the
		// children, so their boxes disappear.
		if (ReaderSession.current != null && ReaderSession.current.page != arg0) {
			ReaderSession.current = null;
			MuPDFActivity.getDocView(activity).resetupChildren();
			return;
		} else {
			return;
		}
	}

	protected final void onChildSetup(int arg0, View arg1) {
		// Only the page of the current match gets its boxes; every other page has them cleared, so
		// reused views keep no old marks.
		if (ReaderSession.current != null && ReaderSession.current.page == arg0) {
			((PageView) arg1).setSearchBoxes(ReaderSession.current.searchBoxes);
		} else {
			((PageView) arg1).setSearchBoxes(null);
		}
		((PageView) arg1).setLinkHighlighting(MuPDFActivity.getLinkMode(activity) == LinkMode.HIGHLIGHT);
	}

	protected final void onSettle(View arg0) {
		((PageView) arg0).addHq();
	}

	protected final void onUnsettle(View arg0) {
		((PageView) arg0).removeHq();
	}

	public final boolean onScaleBegin(ScaleGestureDetector arg0) {
		scaleInProgress = true;
		return super.onScaleBegin(arg0);
	}

	public final boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		if (!scaleInProgress)
			activity.hideButtons();
		return super.onScroll(arg0, arg1, arg2, arg3);
	}

	public final boolean onSingleTapUp(MotionEvent arg0) {
		// Taps are split into fifths of the width. With a width of 1000, x below 200 calls
		// moveToPrevious(), x above 800 calls moveToNext(), and the middle goes on below.
		if (arg0.getX() < (float) (super.getWidth() / 5))
			super.moveToPrevious();
		else if (arg0.getX() > (float) ((super.getWidth() * 4) / 5))
			super.moveToNext();
		else if (!scaleInProgress) {
			if (MuPDFActivity.getLinkMode(activity) != LinkMode.INHIBIT) {
				MuPDFActivity.getDocView(activity).getDisplayedView();
			}
			// A middle tap toggles the toolbar buttons.
			if (MuPDFActivity.areButtonsVisible(activity))
				activity.hideButtons();
			else
				activity.showButtons();
		}
		return super.onSingleTapUp(arg0);
	}

	public final boolean onTouchEvent(MotionEvent arg0) {
		// Action 0 is ACTION_DOWN, so each new gesture starts with no pinch in progress.
		if (arg0.getActionMasked() == 0)
			scaleInProgress = false;
		return super.onTouchEvent(arg0);
	}
}
