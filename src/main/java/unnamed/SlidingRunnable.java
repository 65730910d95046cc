/*
 * Simulates a user swipe on a CircularSlideGallery to move it on by one slide. It builds a
 * matching down and up MotionEvent pair, then calls onFling, onScroll and onFling again on the
 * gallery directly.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.view.CircularSlideGallery;

public final class SlidingRunnable
  implements Runnable
{
  private CircularSlideGallery gallery;

  public SlidingRunnable(CircularSlideGallery gallery)
  {
    this.gallery = gallery;
  }

  public final void run()
  {
    CircularSlideGallery current = this.gallery;
    String prefix = String.valueOf((Object)null);
    new StringBuilder(prefix).append(" Sliding ").append(this.gallery.hashCode()).toString();
    GlobalVariables.logDebug();
    // Down at 10% of the slide width, converted to dp, and up at x 0, both at the same timestamp,
    // so they describe a leftward drag with no elapsed time.
    MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, GlobalVariables.pxToDp(this.gallery.slideWidth, this.gallery.context) * 0.1F, 265.0F, 0);
    MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, GlobalVariables.pxToDp(this.gallery.slideWidth, this.gallery.context) * 0.0F, 265.0F, 0);
    this.gallery.onFling(downEvent, upEvent, -1.0F, 0.0F);
    // Scrolling by 0.51 of slideWidth carries the gallery just past the halfway mark; the fling
    // after it settles the move.
    this.gallery.onScroll(downEvent, upEvent, this.gallery.slideWidth * 0.51F, 0.0F);
    this.gallery.onFling(downEvent, upEvent, -1.0F, 0.0F);
    CircularSlideGallery slid = this.gallery;
  }
}
