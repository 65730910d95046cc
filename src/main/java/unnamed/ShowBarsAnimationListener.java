package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.artifex.mupdf.MuPDFActivity;

public final class ShowBarsAnimationListener implements Animation.AnimationListener
{

	private MuPDFActivity activity;

	public ShowBarsAnimationListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	/**
	 * The view from MuPDFActivity.getPageNumberView appears only after the animation ends, while the
	 * one from getPageSlider is shown as it starts.
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {
		MuPDFActivity.getPageNumberView(activity).setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation){}

	@Override
	public final void onAnimationStart(Animation animation)
	{
		MuPDFActivity.getPageSlider(activity).setVisibility(View.VISIBLE);
	}
}
