/*
 * Shows the picture at the banner's pendingIndex, then calls clearRetryPending with false. The
 * picture change comes first, before the flag that BannerRotator checks is reset.
 */
package unnamed;

import com.belroto.meb.view.FadeableBannerView;

public final class BannerFadeRunnable implements Runnable
{
  private FadeableBannerView banner;

  public BannerFadeRunnable(FadeableBannerView banner)
  {
    this.banner = banner;
  }

  public final void run()
  {
    this.banner.showPictureAfter(this.banner.pendingIndex);
    FadeableBannerView.clearRetryPending(this.banner, false);
  }
}
