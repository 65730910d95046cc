/*
 * Autofocus callback that, once focusing finishes, whether it succeeded or not, posts the
 * activity's refresh runnable to its handler one second later.
 */
package unnamed;

import android.hardware.Camera;

import com.belroto.meb.CameraTestActivity;

public final class CameraFocusCallback implements Camera.AutoFocusCallback {

    private CameraTestActivity activity;

    public CameraFocusCallback(CameraTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean b, Camera c) {
        CameraTestActivity.getHandler(activity).postDelayed(CameraTestActivity.getRefreshRunnable(activity), 1000L);
    }

}
