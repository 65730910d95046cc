package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.artifex.mupdf.MuPDFActivity;

public final class ShowBarAnimationListener implements Animation.AnimationListener
{
	private MuPDFActivity activity;

	public ShowBarAnimationListener(MuPDFActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAnimationEnd(Animation arg0){}

	@Override
	public final void onAnimationRepeat(Animation animation){}

	@Override
	public final void onAnimationStart(Animation animation)
	{
		// The view from MuPDFActivity.getTopBar is made visible at the start so it is drawn while the
		// animation runs.
		MuPDFActivity.getTopBar(activity).setVisibility(View.VISIBLE);
	}
}
