/*
 * Passes each camera preview frame to the activity's ZBar scanner. On the first frame with a
 * result it stops scanning and the preview, writes the decoded text into searchField and starts a
 * search with that text.
 */
package unnamed;

import android.hardware.Camera;

import com.belroto.meb.CameraTestActivity;
import com.belroto.meb.GlobalVariables;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.Symbol;

public final class ScanPreviewCallback implements Camera.PreviewCallback {
	private CameraTestActivity activity = null;
	
	public ScanPreviewCallback(CameraTestActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera currentCamera) {
		Camera.Parameters parameters = currentCamera.getParameters();
		Camera.Size size = parameters.getPreviewSize();

		// The frame bytes are wrapped as "Y800" grayscale at the current preview size, without
		// conversion.
		Image barcode = new Image(size.width, size.height, "Y800");
		barcode.setData(data);

		int result = activity.scanner.scanImage(barcode);

		if (result != 0) {
			CameraTestActivity.stopScanning(activity, false);
			// The callback is cleared before stopPreview so that no further frames reach this
			// method.
			CameraTestActivity.getCamera(activity).setPreviewCallback(null);
			CameraTestActivity.getCamera(activity).stopPreview();

			// Each symbol overwrites searchField, so with several codes only the last one is
			// searched.
			for (Symbol sym : activity.scanner.getResults()) { // decode result
				activity.searchField.setText(sym.getData());
				CameraTestActivity.setPreviewPending(activity, true);
				GlobalVariables.trace();
			}

			String code = activity.searchField.getText().toString();
			CameraTestActivity.startSearch(activity, code);
		}
	}

}
