/*
 * Animation listener that makes the activity's view switcher INVISIBLE when the animation ends;
 * start and repeat do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.artifex.mupdf.ASKMuPDFActivity;

public final class HideFirstViewAnimListener implements Animation.AnimationListener {
	private ASKMuPDFActivity activity;

	public HideFirstViewAnimListener(ASKMuPDFActivity mupdfactivity) {
		activity = mupdfactivity;
	}

	/**
	 * Acting only at the end keeps the switcher shown while it animates out.
	 */
	public final void onAnimationEnd(Animation animation) {
		ASKMuPDFActivity.getViewSwitcher(activity).setVisibility(View.INVISIBLE);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
