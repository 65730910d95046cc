/*
 * Animation listener that makes the activity's color mode button VISIBLE when the animation
 * starts; end and repeat do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.artifex.mupdf.ASKMuPDFActivity;

public final class ShowThirdViewAnimListener implements Animation.AnimationListener {
	private ASKMuPDFActivity activity;

	public ShowThirdViewAnimListener(ASKMuPDFActivity mupdfactivity) {
		activity = mupdfactivity;
	}

	public final void onAnimationEnd(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Acting at the start lets the button be seen while it animates in.
	 */
	public final void onAnimationStart(Animation animation) {
		ASKMuPDFActivity.getColorModeButton(activity).setVisibility(View.VISIBLE);
	}
}
