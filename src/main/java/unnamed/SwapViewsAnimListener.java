/*
 * Animation listener that hides the page number text as soon as the animation starts, but hides
 * the page seek bar only when it ends, so the seek bar stays drawn while it animates.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.artifex.mupdf.ASKMuPDFActivity;

public final class SwapViewsAnimListener implements Animation.AnimationListener {
	private ASKMuPDFActivity activity;

	public SwapViewsAnimListener(ASKMuPDFActivity mupdfactivity) {
		activity = mupdfactivity;
	}

	public final void onAnimationEnd(Animation animation) {
		ASKMuPDFActivity.getPageSeekBar(activity).setVisibility(View.INVISIBLE);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
		ASKMuPDFActivity.getPageNumberText(activity).setVisibility(View.INVISIBLE);
	}
}
