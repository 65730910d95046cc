/*
 * Pauses banner auto-advance while a finger is down and resumes it on release. It also records the
 * touched position in the static lastBannerClicked.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.belroto.meb.view.FadeableBannerView;

public final class BannerTouchListener implements View.OnTouchListener
{
  private FadeableBannerView banner;

  public BannerTouchListener(FadeableBannerView banner)
  {
    this.banner = banner;
  }

  public final boolean onTouch(View view, MotionEvent event)
  {
    // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP. Any other action, ACTION_CANCEL
    // included, neither stops nor restarts the banner.
    if (event.getAction() == 0)
    {
      FadeableBannerView.lastBannerClicked = "position:" + this.banner.currentIndex;
      if (FadeableBannerView.isRunning(this.banner))
        this.banner.stopAutoAdvance();
    }
    else if ((event.getAction() == 1) && (!FadeableBannerView.isRunning(this.banner)))
      this.banner.startAutoAdvance();
    // Returning false leaves the event unconsumed, so the view's own touch and click handling
    // still runs.
    return false;
  }
}
