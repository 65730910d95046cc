/*
 * Animation listener that hides the banner's imageView when an animation ends and ignores start
 * and repeat events.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.belroto.meb.view.FadeableBannerView;

public final class BannerHideListener
  implements Animation.AnimationListener
{
  private FadeableBannerView banner;

  public BannerHideListener(FadeableBannerView banner)
  {
    this.banner = banner;
  }

  public final void onAnimationEnd(Animation animation)
  {
    // GONE rather than INVISIBLE, so after the animation the image also stops taking up layout
    // space.
    this.banner.imageView.setVisibility(View.GONE);
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationStart(Animation animation)
  {
  }
}
