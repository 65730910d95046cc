package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the player service is told about the calling app.
 */
public final class ClientInfo {
	/**
	 * The calling app's version name, or null when the package manager does not know it.
	 */
	public static String getClientVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
