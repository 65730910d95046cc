/*
 * Keeps the page label in step with the seek bar while it moves, and sends the reader to the
 * chosen page only when the drag ends.
 */
package unnamed;

import android.widget.SeekBar;

import com.artifex.mupdf.ASKMuPDFActivity;

public final class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    private ASKMuPDFActivity activity;

    public PageSeekBarListener(ASKMuPDFActivity activity)
    {
        this.activity = activity;
    }

    /**
     * usrAction is ignored, so progress set from code updates the label as well.
     */
    public final void onProgressChanged(final SeekBar seekBar, int progress, final boolean usrAction)
    {
        activity.updatePageLabel(progress);
    }

    public final void onStartTrackingTouch(final SeekBar seekBar)
    {

    }

    public final void onStopTrackingTouch(final SeekBar seekBar)
    {
        ASKMuPDFActivity.getReaderView(activity).setDisplayedViewIndex(seekBar.getProgress());
    }

}
