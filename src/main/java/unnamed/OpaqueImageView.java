/*
 * Image view that always reports itself as opaque, so the framework can skip drawing what lies
 * behind it.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

public final class OpaqueImageView extends ImageView {
	public OpaqueImageView(Context context) {
		super(context);
	}

	public final boolean isOpaque() {
		return true;
	}
}
