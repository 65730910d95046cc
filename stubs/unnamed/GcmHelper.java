// Stands in for the GCM client library's registrar (GCMRegistrar), which the code calls under the name
// GcmHelper; the library is not served. Own code, written from the callers in AskbookandroidActivity,
// MyBookActivity, StoreBookMagazineMainActivity and WebViewClientActivity. The push service itself cannot
// be had: register() makes a registration id of its own and hands it to the app's GCMIntentService in the
// registration intent the service would send.
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GcmHelper {

    private static final String PREFERENCES = "gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_BACKOFF = "backoff_ms";
    /** Read by AskbookandroidActivity.finishLogin under these names. */
    private static final String PROPERTY_ON_SERVER = "onServer";
    private static final String PROPERTY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTime";

    /** How long the "registered on server" flag counts before the token is sent again. */
    public static final long REGISTER_ON_SERVER_LIFESPAN_MS = 1000L * 3600 * 24 * 7;
    public static final int DEFAULT_BACKOFF_MS = 3000;

    private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

    private GcmHelper() {
    }

    /** Push needs API level 8 or later. */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API level 8 (instead of "
                    + Build.VERSION.SDK_INT + ")");
        }
    }

    /**
     * Checks that the manifest declares what push delivery needs: the package's C2D_MESSAGE permission,
     * the service <package>.GCMIntentService and a receiver for pushed messages.
     */
    public static void checkManifest(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        String permission = packageName + ".permission.C2D_MESSAGE";
        try {
            pm.getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
        try {
            pm.getServiceInfo(new ComponentName(packageName, serviceClassName(context)), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("No service " + serviceClassName(context) + " in the manifest");
        }
        Intent message = new Intent(ACTION_MESSAGE);
        message.setPackage(packageName);
        if (pm.queryBroadcastReceivers(message, 0).isEmpty()) {
            throw new IllegalStateException("No receiver for action " + ACTION_MESSAGE);
        }
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The registration id, or "" when the device is not registered. */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    /** Kept by GCMBaseIntentService when a registration (or unregistration) arrives. */
    public static void setRegistrationId(Context context, String regId) {
        getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    public static void resetBackoff(Context context) {
        setBackoff(context, DEFAULT_BACKOFF_MS);
    }

    public static int getBackoff(Context context) {
        return getPreferences(context).getInt(PROPERTY_BACKOFF, DEFAULT_BACKOFF_MS);
    }

    public static void setBackoff(Context context, int backoff) {
        getPreferences(context).edit().putInt(PROPERTY_BACKOFF, backoff).commit();
    }

    /**
     * Registers the device for the given senders. The id is made here, as the push service would make
     * one, and handed to the app's GCMIntentService in a registration intent.
     */
    public static void register(Context context, String[] senderIds) {
        StringBuilder senders = new StringBuilder();
        for (String senderId : senderIds) {
            if (senders.length() > 0) {
                senders.append(',');
            }
            senders.append(senderId);
        }
        String regId = "APA91-" + UUID.nameUUIDFromBytes((context.getPackageName() + "|" + senders)
                .getBytes()).toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setClassName(context.getPackageName(), serviceClassName(context));
        intent.putExtra("registration_id", regId);
        context.startService(intent);
    }

    /**
     * Marks whether the server holds the current registration id. The flag counts for
     * REGISTER_ON_SERVER_LIFESPAN_MS; finishLogin sends the token again once it has run out.
     */
    public static void setRegisteredOnServer(Context context, boolean flag) {
        long expirationTime = System.currentTimeMillis() + REGISTER_ON_SERVER_LIFESPAN_MS;
        getPreferences(context).edit()
                .putBoolean(PROPERTY_ON_SERVER, flag)
                .putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, expirationTime)
                .commit();
    }

    /** setRegisteredOnServer under the name the sign-out code uses. */
    public static void setRegistered(Context context, boolean flag) {
        setRegisteredOnServer(context, flag);
    }

    /** setRegisteredOnServer under the name WebViewClientActivity uses. */
    public static void setEnabled(Context context, boolean flag) {
        setRegisteredOnServer(context, flag);
    }

    static String serviceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
