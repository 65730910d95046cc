/*
 * Runnable that writes a trace and, only while the camera preview is active, starts another
 * autofocus using the activity's autoFocusCallback; with no active preview it does nothing more.
 */
package unnamed;

import com.belroto.meb.CameraTestActivity;
import com.belroto.meb.GlobalVariables;

public final class CameraRefocusRunnable implements Runnable {

    private CameraTestActivity activity;

    public CameraRefocusRunnable(CameraTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String log =  "previewing: " + CameraTestActivity.isPreviewActive(activity);
        GlobalVariables.trace();
        if (CameraTestActivity.isPreviewActive(activity))
            CameraTestActivity.getCamera(activity).autoFocus(activity.autoFocusCallback);
    }
}
