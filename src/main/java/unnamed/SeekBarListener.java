/*
 * Slider listener that updates the page number text on every progress change, but jumps to the
 * chosen page only when the drag ends.
 */
package unnamed;

import android.widget.SeekBar;

import com.artifex.mupdf.MuPDFActivity;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private MuPDFActivity activity;
	
	public SeekBarListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	public final void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
		activity.updatePageNumView(progress);
	}

	public final void onStartTrackingTouch(SeekBar arg0) {
	}

	public final void onStopTrackingTouch(SeekBar arg0) {
		// Jumping only on release means the positions passed over during a drag load no pages.
		MuPDFActivity.getDocView(activity).setDisplayedViewIndex(arg0.getProgress());
	}
}
