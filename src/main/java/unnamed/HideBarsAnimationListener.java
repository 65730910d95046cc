package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.artifex.mupdf.MuPDFActivity;

public final class HideBarsAnimationListener implements Animation.AnimationListener
{
	
    private MuPDFActivity activity;

	public HideBarsAnimationListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation arg0) {
		MuPDFActivity.getPageSlider(activity).setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation arg0){}

	@Override
	public final void onAnimationStart(Animation animation)
	{
		// The view from MuPDFActivity.getPageNumberView hides as the animation starts, while the one
		// from getPageSlider stays drawn until it ends.
		MuPDFActivity.getPageNumberView(activity).setVisibility(View.INVISIBLE);
	}
}
