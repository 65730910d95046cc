/*
 * Periodic task that advances the banner. On each run, unless a retry is pending, it refreshes the
 * activity's book list and shows the next picture. It then re-posts itself on the banner's handler
 * to run again 3000 ms later.
 */
package unnamed;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.view.FadeableBannerView;

public final class BannerRotator implements Runnable
{
  private FadeableBannerView banner;

  public BannerRotator(FadeableBannerView banner)
  {
    this.banner = banner;
  }

  public final void run()
  {
    if (!FadeableBannerView.isRetryPending(this.banner))
    {
      String message = "Running... change banner " + this.banner.currentIndex;
      GlobalVariables.logDebug();
      // activity may be null; the book-list refresh is then skipped, but the picture still
      // advances.
      if (this.banner.activity != null)
        this.banner.activity.refreshBookList();
      this.banner.showNextPicture();
    }
    // Re-posted even when the change was skipped, so the cycle keeps ticking while a retry is
    // pending and resumes changing on a later tick.
    FadeableBannerView.getHandler(this.banner).postDelayed(this, 3000L);
  }
}
