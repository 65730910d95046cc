package unnamed;

import com.belroto.meb.CameraTestActivity;

/**
 * Asks for autofocus again while previewing. Together with CameraFocusCallback it forms a
 * repeating loop.
 */
public final class CameraRefocusRunnable implements Runnable {

    private CameraTestActivity activity;

    public CameraRefocusRunnable(CameraTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String log =  "previewing: " + CameraTestActivity.isPreviewing(activity);
        CameraTestActivity.traceFocus();
        // Once preview stops, no focus is requested, so the loop ends.
        if (CameraTestActivity.isPreviewing(activity))
            CameraTestActivity.getCamera(activity).autoFocus(activity.autoFocusCallback);
    }
}
