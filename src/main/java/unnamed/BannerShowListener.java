/*
 * Animation listener that makes the banner's imageView visible when an animation ends and ignores
 * start and repeat events.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.belroto.meb.view.FadeableBannerView;

public final class BannerShowListener implements Animation.AnimationListener {
  private FadeableBannerView banner;

  public BannerShowListener(FadeableBannerView banner) {
    this.banner = banner;
  }

  public final void onAnimationEnd(Animation animation) {
    // Visibility is set only at the end, so the view's visibility before the animation is left
    // untouched while it runs.
    this.banner.imageView.setVisibility(View.VISIBLE);
  }

  public final void onAnimationRepeat(Animation animation) {
  }

  public final void onAnimationStart(Animation animation) {
  }
}
