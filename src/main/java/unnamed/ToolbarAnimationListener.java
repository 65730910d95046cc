/*
 * Animation listener for the reader toolbar. The page seek bar becomes visible as the animation
 * starts, and the page number text only once it ends.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.artifex.mupdf.ASKMuPDFActivity;

public final class ToolbarAnimationListener
  implements Animation.AnimationListener
{
  private ASKMuPDFActivity activity;

  public ToolbarAnimationListener(ASKMuPDFActivity activity)
  {
    this.activity = activity;
  }

  public final void onAnimationEnd(Animation animation)
  {
    ASKMuPDFActivity.getPageNumberText(this.activity).setVisibility(View.VISIBLE);
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationStart(Animation animation)
  {
    // Shown at the start so the seek bar is visible throughout the animation rather than appearing
    // at the end.
    ASKMuPDFActivity.getPageSeekBar(this.activity).setVisibility(View.VISIBLE);
  }
}
