/*
 * When the animation it listens to ends, hides the view returned by MuPDFActivity.getTopBar; the
 * start and repeat events do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.artifex.mupdf.MuPDFActivity;

public final class HideBarAnimationListener implements Animation.AnimationListener
{
	private MuPDFActivity activity;

	public HideBarAnimationListener(MuPDFActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAnimationEnd(Animation arg0) {
		// INVISIBLE keeps the bar's layout space.
		MuPDFActivity.getTopBar(activity).setVisibility(
				View.INVISIBLE);
	}
	@Override
	public final void onAnimationRepeat(Animation arg0){}
	@Override
	public final void onAnimationStart(Animation arg0){}

}
