/*
 * Animation listener that makes an ASKMuPDFActivity's view switcher visible as soon as the
 * animation starts; end and repeat events do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.artifex.mupdf.ASKMuPDFActivity;

public final class ShowViewAnimationListener implements Animation.AnimationListener {
    private ASKMuPDFActivity activity;

    public ShowViewAnimationListener(ASKMuPDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Visibility is set at start, so the switcher is visible while the animation plays, not
        // only after it.
        ASKMuPDFActivity.getViewSwitcher(this.activity).setVisibility(View.VISIBLE);
    }
}
