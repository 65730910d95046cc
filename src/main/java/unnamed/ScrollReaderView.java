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

/**
 * Reader view that turns taps at the edges into page moves, with the direction depending on the
 * activity's d and e flags.
 */
public final class ScrollReaderView extends ReaderView {
	private ASKMuPDFActivity activity;
	
	private boolean scaling;

	public ScrollReaderView(ASKMuPDFActivity mupdfactivity, Context context) {
		super(context);
		activity = mupdfactivity;
		
	}

	/**
	 * Called on moving to page i; does nothing until the activity's a value is set.
	 */
	protected final void a(int i) {
		if (ASKMuPDFActivity.getCore(activity) == null)
			return;
		ASKMuPDFActivity.setCurrentPage(activity, i);
		
		activity.saveCurrentPage();
		// When e is set the label counts from the other end: with 10 pages and i = 3 it reads
		// "7/10", otherwise "4/10".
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

		// The bar runs 0..pages-1 so progress equals the zero-based page index.
		ASKMuPDFActivity.getPageSeekBar(activity).setMax(
				ASKMuPDFActivity.getPageCount(activity) - 1);
		ASKMuPDFActivity.getPageSeekBar(activity).setProgress(i);
		
		GlobalVariables.noOp();
		View view = (View) b.get(a);
		GlobalVariables
				.noOp();
		if (view != null) {
			GlobalVariables.noOpB();
			
			Point point = a(c(view));
			// Scrolls only when the page is out of position, resetting the g and h offsets first
			// so the scroll starts from zero.
			if (point.x != 0 || point.y != 0) {
				h = 0;
				g = 0;
				f.startScroll(0, 0, point.x, -view.getTop());
				post(this);
			}

		}
		
		GlobalVariables.noOp();
		// A search hit on another page is dropped once the reader leaves that page.
		if (ReaderSession.current != null && ReaderSession.current.page != i) {
			ReaderSession.current = null;
			ASKMuPDFActivity.getReaderView(activity).d();
		}
	}

	/**
	 * Search boxes are shown only on the page holding the current hit; other pages are cleared so
	 * stale boxes vanish.
	 */
	protected final void a(int i, View view) {
		if (ReaderSession.current != null && ReaderSession.current.page == i)
			((PageView) view).setSearchBoxes(ReaderSession.current.searchBoxes);
		else
			((PageView) view).setSearchBoxes(null);
		((PageView) view)
				.setLinkHighlighting(ASKMuPDFActivity.getDisplayMode(activity) == DisplayMode.HIGHLIGHT);
	}

	protected final void a(View view) {
		((PageView) view).addHq();
	}

	protected final void b(View view) {
		((PageView) view).removeHq();
	}

	/**
	 * Toggles zoom between 1.0 and 2.5; any zoom above 1.0 returns to 1.0.
	 */
	public final boolean onDoubleTap(MotionEvent motionevent) {
		float f1 = c;
		if (c > 1.0F)
			c = 1.0F;
		else
			c = 2.5F;
		// Ratio of new to old scale, used to keep the tapped point fixed on screen.
		float f = c / f1;
		View view = (View) b.get(a);
		if (view != null) {
			e = 0;
			d = 0;
			if (c == 2.5) {
				int j = (int) motionevent.getX();
				int i = (int) motionevent.getY();
				// Shifts the origin so the tap stays put: at x = 100 and ratio 2.5 the offset is
				// 100 - 250 = -150.
				d = (int) ((float) d + ((float) j - (float) j * f));
				e = (int) ((float) e + ((float) i - f * (float) i));
			} else {
				e = 0;
				d = 0;
				h = 0;
				g = 0;
			}
			requestLayout();
		}
		return true;
	}

	public final boolean onScaleBegin(ScaleGestureDetector scalegesturedetector) {
		// Marks a pinch so the scroll and tap handlers below ignore it until the next finger-down.
		scaling = true;
		return super.onScaleBegin(scalegesturedetector);
	}

	public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionevent1,
			float f, float f1) {
		// Plain scrolling hides the controls; scrolling during a pinch leaves them alone.
		if (!scaling)
			activity.hideControls();

		return super.onScroll(motionEvent, motionevent1, f, f1);
	}

	public final boolean onSingleTapConfirmed(MotionEvent motionevent) {
		GlobalVariables.noOpC();
		// Left-fifth and right-fifth taps mirror each other; the XOR of d and e decides which
		// direction each edge moves, and f picks the a/b calls over b/c.
		if (motionevent.getX() < (float) (getWidth() / 5)) {
			// tap on the left fifth of the view
			if ((ASKMuPDFActivity.isRightHand(activity) && !ASKMuPDFActivity
					.isInvertReadDirection(activity))
					|| (!ASKMuPDFActivity.isRightHand(activity) && ASKMuPDFActivity
							.isInvertReadDirection(activity))) {
				if (ASKMuPDFActivity.isLandscape(activity)) {
					if (ASKMuPDFActivity.isInvertReadDirection(activity)) {
						if (!super.a(ASKMuPDFActivity.isInvertReadDirection(activity)))
							activity.showToast("End of book \n\n \u0e08\u0e1a\u0e40\u0e25\u0e48\u0e21\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
					} else if (!super.b(ASKMuPDFActivity.isInvertReadDirection(activity))) {
						activity.showToast("Begining of book \n\n \u0e2b\u0e19\u0e49\u0e32\u0e41\u0e23\u0e01\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
					}
				} else {
					super.c();
					// After stepping, index 0 means the start was reached; which end that is for
					// the reader depends on e.
					if (ASKMuPDFActivity.getCurrentPage(activity) == 0) {
						if (ASKMuPDFActivity.isInvertReadDirection(activity))
							activity.showToast("End of book \n\n \u0e08\u0e1a\u0e40\u0e25\u0e48\u0e21\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
						else
							activity.showToast("Beginning of book \n\n \u0e2b\u0e19\u0e49\u0e32\u0e41\u0e23\u0e01\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
					}
				}
			} else if (ASKMuPDFActivity.isLandscape(activity)) {
				if (ASKMuPDFActivity.isInvertReadDirection(activity)) {
					if (!super.b(ASKMuPDFActivity.isInvertReadDirection(activity)))
						activity.showToast("Begining of book \n\n \u0e2b\u0e19\u0e49\u0e32\u0e41\u0e23\u0e01\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
				} else if (!super.a(ASKMuPDFActivity.isInvertReadDirection(activity))) {
					activity.showToast("End of book \n\n \u0e08\u0e1a\u0e40\u0e25\u0e48\u0e21\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
				}
			} else {
				super.b();
				// An index of pages-1 after stepping means the far end was reached.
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
						if (!super.b(ASKMuPDFActivity.isInvertReadDirection(activity)))
							activity.showToast("Begining of book \n\n \u0e2b\u0e19\u0e49\u0e32\u0e41\u0e23\u0e01\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
					} else if (!super.a(ASKMuPDFActivity.isInvertReadDirection(activity))) {
						activity.showToast("End of book \n\n \u0e08\u0e1a\u0e40\u0e25\u0e48\u0e21\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
					}
				} else {
					super.b();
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
					if (!super.a(ASKMuPDFActivity.isInvertReadDirection(activity)))
						activity.showToast("End of book \n\n \u0e08\u0e1a\u0e40\u0e25\u0e48\u0e21\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
				} else if (!super.b(ASKMuPDFActivity.isInvertReadDirection(activity))) {
					activity.showToast("Begining of book \n\n \u0e2b\u0e19\u0e49\u0e32\u0e41\u0e23\u0e01\u0e41\u0e25\u0e49\u0e27\u0e04\u0e23\u0e31\u0e1a");
				}
			} else {
				super.c();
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
				ASKMuPDFActivity.getReaderView(activity).e();
			if (!ASKMuPDFActivity.areControlsShown(activity))
				activity.showControls();
			else
				activity.hideControls();
		}
		return super.onSingleTapConfirmed(motionevent);

	}

	public final boolean onTouchEvent(MotionEvent motionevent) {
		// 0 is ACTION_DOWN; each new gesture clears the pinch flag.
		if (motionevent.getActionMasked() == 0)
			scaling = false;
		return super.onTouchEvent(motionevent);
	}
}
