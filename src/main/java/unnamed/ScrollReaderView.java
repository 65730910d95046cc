/*
 * Reader view that keeps the activity's page index, page label and seek bar in step with the shown
 * page, toggles zoom on a double tap, and turns taps into page turns or control toggling.
 * onMoveToChild drops the ReaderSession search result when it belongs to another page, and
 * onChildSetup then shows search boxes only on the matching page. The scaling flag is set when a
 * pinch begins and cleared on the next touch down. While it is set, scrolls leave the controls
 * shown and middle taps do not toggle them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.artifex.mupdf.ASKMuPDFActivity;
import com.artifex.mupdf.PageView;
import com.artifex.mupdf.ReaderView;
import com.belroto.meb.GlobalVariables;

public final class ScrollReaderView extends ReaderView {
	private ASKMuPDFActivity activity;
	
	/**
	 * True from onScaleBegin until the next ACTION_DOWN in onTouchEvent.
	 */
	private boolean scaling;

	public ScrollReaderView(ASKMuPDFActivity mupdfactivity, Context context) {
		super(context);
		activity = mupdfactivity;
		
	}

	/**
	 * Does nothing without a core, so the page state, label and seek bar stay as they were.
	 */
	protected final void onMoveToChild(int i) {
		if (ASKMuPDFActivity.getCore(activity) == null)
			return;
		ASKMuPDFActivity.setCurrentPage(activity, i);
		
		activity.saveCurrentPage();
		// Label example with 10 pages and i = 3: normal order shows "4/10", inverted order shows
		// "7/10" (10 - 3).
		if (ASKMuPDFActivity.isInvertReadDirection(activity))
			ASKMuPDFActivity.getPageNumberText(activity).setText(
					String.format("%d/%d",
							new Object[] { Integer.valueOf(ASKMuPDFActivity
									.getPageCount(activity) - i),
							Integer.valueOf(ASKMuPDFActivity.getPageCount(activity)) }));
		else
			ASKMuPDFActivity.getPageNumberText(activity).setText(
					String.format("%d/%d",
							new Object[] { Integer.valueOf(1 + i),
							Integer.valueOf(ASKMuPDFActivity.getPageCount(activity)) }));

		// A range of 0 to pageCount - 1 lets progress equal the page index; with 10 pages the
		// maximum is 9.
		ASKMuPDFActivity.getPageSeekBar(activity).setMax(
				ASKMuPDFActivity.getPageCount(activity) - 1);
		ASKMuPDFActivity.getPageSeekBar(activity).setProgress(i);
		
		GlobalVariables.noOp();
		// Looks up the base class's current child, not index i, and may get null when that view is
		// not built yet.
		View view = (View) childViews.get(current);
		GlobalVariables
				.noOp();
		if (view != null) {
			GlobalVariables.noOpB();
			
			// The scroll runs only when the correction is nonzero. It moves by the x correction
			// and by -view.getTop() vertically, and post(this) queues this view's own run() on the
			// UI thread.
			Point point = getCorrection(getScrollBounds(view));
			// Scrolls only when the page is out of position, resetting the scrollerLastX and
			// scrollerLastY offsets first so the scroll starts from zero.
			if (point.x != 0 || point.y != 0) {
				scrollerLastY = 0;
				scrollerLastX = 0;
				scroller.startScroll(0, 0, point.x, -view.getTop());
				post(this);
			}

		}
		
		GlobalVariables.noOp();
		// Search results tied to another page are discarded, and resetupChildren runs onChildSetup
		// again so the old boxes are cleared.
		if (ReaderSession.current != null && ReaderSession.current.page != i) {
			ReaderSession.current = null;
			ASKMuPDFActivity.getReaderView(activity).resetupChildren();
		}
	}

	/**
	 * Boxes go only to the page the session matches; every other page gets null so old highlights
	 * do not stay. Link highlighting is on only in HIGHLIGHT mode.
	 */
	protected final void onChildSetup(int i, View view) {
		if (ReaderSession.current != null && ReaderSession.current.page == i)
			((PageView) view).setSearchBoxes(ReaderSession.current.searchBoxes);
		else
			((PageView) view).setSearchBoxes(null);
		((PageView) view)
				.setLinkHighlighting(ASKMuPDFActivity.getDisplayMode(activity) == DisplayMode.HIGHLIGHT);
	}

	/**
	 * addHq runs once the page stops moving, and onUnsettle calls removeHq when it moves again.
	 */
	protected final void onSettle(View view) {
		((PageView) view).addHq();
	}

	protected final void onUnsettle(View view) {
		((PageView) view).removeHq();
	}

	/**
	 * Any zoom above 1, pinched or not, returns to 1; otherwise zoom goes to 2.5. The scroll keeps
	 * the tapped point still: xScroll = x - x*f. Example: tap at x = 200 going from 1 to 2.5 gives
	 * f = 2.5 and xScroll = 200 - 500 = -300.
	 */
	public final boolean onDoubleTap(MotionEvent motionevent) {
		float f1 = zoom;
		if (zoom > 1.0F)
			zoom = 1.0F;
		else
			zoom = 2.5F;
		float f = zoom / f1;
		View view = (View) childViews.get(current);
		if (view != null) {
			yScroll = 0;
			xScroll = 0;
			// The exact float compare holds because zoom was just assigned the 2.5 literal.
			if (zoom == 2.5) {
				int j = (int) motionevent.getX();
				int i = (int) motionevent.getY();
				xScroll = (int) ((float) xScroll + ((float) j - (float) j * f));
				yScroll = (int) ((float) yScroll + ((float) i - f * (float) i));
			} else {
				// Zooming out clears both the scroll and the scroller offsets, so layout starts
				// from the origin.
				yScroll = 0;
				xScroll = 0;
				scrollerLastY = 0;
				scrollerLastX = 0;
			}
			// The new zoom and offsets take effect only through this layout pass.
			requestLayout();
		}
		// The tap is consumed even when no child view exists.
		return true;
	}

	public final boolean onScaleBegin(ScaleGestureDetector scalegesturedetector) {
		scaling = true;
		return super.onScaleBegin(scalegesturedetector);
	}

	/**
	 * Hides the controls on a plain drag but not during a pinch; the base class still handles the
	 * scroll either way.
	 */
	public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionevent1,
			float f, float f1) {
		if (!scaling)
			activity.hideControls();

		return super.onScroll(motionEvent, motionevent1, f, f1);
	}

	/**
	 * The side zones are the outer fifths. With width 1000, x < 200 is left, x > 800 is right, and
	 * the rest is the middle. When exactly one of isRightHand and isInvertReadDirection is true, a
	 * left tap moves back (or forward when inverted) and a right tap does the opposite; otherwise
	 * the sides swap. A toast reports when the book's start or end is reached.
	 */
	public final boolean onSingleTapConfirmed(MotionEvent motionevent) {
		GlobalVariables.noOpC();
		// Left-fifth and right-fifth taps mirror each other; the XOR of d and e decides which
		// direction each edge moves, and f picks the smartMoveForwards/smartMoveBackwards calls over
		// moveToNext/moveToPrevious.
		if (motionevent.getX() < (float) (getWidth() / 5)) {
			// tap on the left fifth of the view
			if ((ASKMuPDFActivity.isRightHand(activity) && !ASKMuPDFActivity
					.isInvertReadDirection(activity))
					|| (!ASKMuPDFActivity.isRightHand(activity) && ASKMuPDFActivity
							.isInvertReadDirection(activity))) {
				// Landscape uses the smart moves, which take the invert flag; a false return means
				// no move happened and triggers the toast.
				if (ASKMuPDFActivity.isLandscape(activity)) {
					if (ASKMuPDFActivity.isInvertReadDirection(activity)) {
						if (!super.smartMoveForwards(ASKMuPDFActivity.isInvertReadDirection(activity)))
							activity.showToast("End of book \n\n \u0e08\u0e1a\u0e40\u0e25\u0e48\u0e21\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
					} else if (!super.smartMoveBackwards(ASKMuPDFActivity.isInvertReadDirection(activity))) {
						activity.showToast("Begining of book \n\n \u0e2b\u0e19\u0e49\u0e32\u0e41\u0e23\u0e01\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
					}
				} else {
					// In portrait, the toast depends on the activity's page index read after the
					// move, not on the move's result.
					super.moveToPrevious();
					if (ASKMuPDFActivity.getCurrentPage(activity) == 0) {
						if (ASKMuPDFActivity.isInvertReadDirection(activity))
							activity.showToast("End of book \n\n \u0e08\u0e1a\u0e40\u0e25\u0e48\u0e21\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
						else
							activity.showToast("Beginning of book \n\n \u0e2b\u0e19\u0e49\u0e32\u0e41\u0e23\u0e01\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
					}
				}
			} else if (ASKMuPDFActivity.isLandscape(activity)) {
				if (ASKMuPDFActivity.isInvertReadDirection(activity)) {
					if (!super.smartMoveBackwards(ASKMuPDFActivity.isInvertReadDirection(activity)))
						activity.showToast("Begining of book \n\n \u0e2b\u0e19\u0e49\u0e32\u0e41\u0e23\u0e01\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
				} else if (!super.smartMoveForwards(ASKMuPDFActivity.isInvertReadDirection(activity))) {
					activity.showToast("End of book \n\n \u0e08\u0e1a\u0e40\u0e25\u0e48\u0e21\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
				}
			} else {
				// Reaching index pageCount - 1 counts as the last page; in inverted order that is
				// reported as the beginning.
				super.moveToNext();
				if (ASKMuPDFActivity.getCurrentPage(activity) == -1
						+ ASKMuPDFActivity.getPageCount(activity)) {
					if (ASKMuPDFActivity.isInvertReadDirection(activity))
						activity.showToast("Begining of book \n\n \u0e2b\u0e19\u0e49\u0e32\u0e41\u0e23\u0e01\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
					else
						activity.showToast("End of book \n\n \u0e08\u0e1a\u0e40\u0e25\u0e48\u0e21\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
				}
			}
		}
		else if (motionevent.getX() > (float) (getWidth() * 4 / 5)) {
			// tap on the right fifth of the view
			if ((ASKMuPDFActivity.isRightHand(activity) && !ASKMuPDFActivity
					.isInvertReadDirection(activity))
					|| (!ASKMuPDFActivity.isRightHand(activity) && ASKMuPDFActivity
							.isInvertReadDirection(activity))) {
				if (ASKMuPDFActivity.isLandscape(activity)) {
					if (ASKMuPDFActivity.isInvertReadDirection(activity)) {
						if (!super.smartMoveBackwards(ASKMuPDFActivity.isInvertReadDirection(activity)))
							activity.showToast("Begining of book \n\n \u0e2b\u0e19\u0e49\u0e32\u0e41\u0e23\u0e01\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
					} else if (!super.smartMoveForwards(ASKMuPDFActivity.isInvertReadDirection(activity))) {
						activity.showToast("End of book \n\n \u0e08\u0e1a\u0e40\u0e25\u0e48\u0e21\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
					}
				} else {
					super.moveToNext();
					if (ASKMuPDFActivity.getCurrentPage(activity) == -1
							+ ASKMuPDFActivity.getPageCount(activity)) {
						if (ASKMuPDFActivity.isInvertReadDirection(activity))
							activity.showToast("Begining of book \n\n \u0e2b\u0e19\u0e49\u0e32\u0e41\u0e23\u0e01\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
						else
							activity.showToast("End of book \n\n \u0e08\u0e1a\u0e40\u0e25\u0e48\u0e21\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
					}
				}
			} else if (ASKMuPDFActivity.isLandscape(activity)) {
				if (ASKMuPDFActivity.isInvertReadDirection(activity)) {
					if (!super.smartMoveForwards(ASKMuPDFActivity.isInvertReadDirection(activity)))
						activity.showToast("End of book \n\n \u0e08\u0e1a\u0e40\u0e25\u0e48\u0e21\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
				} else if (!super.smartMoveBackwards(ASKMuPDFActivity.isInvertReadDirection(activity))) {
					activity.showToast("Begining of book \n\n \u0e2b\u0e19\u0e49\u0e32\u0e41\u0e23\u0e01\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
				}
			} else {
				super.moveToPrevious();
				if (ASKMuPDFActivity.getCurrentPage(activity) == 0) {
					if (ASKMuPDFActivity.isInvertReadDirection(activity))
						activity.showToast("End of book \n\n \u0e08\u0e1a\u0e40\u0e25\u0e48\u0e21\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
					else
						activity.showToast("Beginning of book \n\n \u0e2b\u0e19\u0e49\u0e32\u0e41\u0e23\u0e01\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
				}
			}
		} else if (!scaling) {
			// tap in the middle toggles the controls
			if (ASKMuPDFActivity.getDisplayMode(activity) != DisplayMode.INHIBIT)
				ASKMuPDFActivity.getReaderView(activity).getDisplayedView();
			// Middle taps toggle the controls from their current shown state; nothing toggles
			// while scaling is set.
			if (!ASKMuPDFActivity.areControlsShown(activity))
				activity.showControls();
			else
				activity.hideControls();
		}
		// Every tap is passed on to the base class after this handling.
		return super.onSingleTapConfirmed(motionevent);

	}

	public final boolean onTouchEvent(MotionEvent motionevent) {
		// Action 0 is ACTION_DOWN, so each new gesture clears the pinch flag before the base class
		// sees the event.
		if (motionevent.getActionMasked() == 0)
			scaling = false;
		return super.onTouchEvent(motionevent);
	}
}
