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
		MuPDFActivity.g(activity).setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation arg0){}

	@Override
	public final void onAnimationStart(Animation animation)
	{
		// The view from MuPDFActivity.f hides as the animation starts, while the one from g stays
		// drawn until it ends.
		MuPDFActivity.f(activity).setVisibility(View.INVISIBLE);
	}
}
