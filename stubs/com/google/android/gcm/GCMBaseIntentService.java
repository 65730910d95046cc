// Stands in for the GCM client library's GCMBaseIntentService (the library is not served). Own code,
// written from the five GCMIntentService copies that extend it: it hands the registration, message and
// deleted-messages intents to the callbacks they override.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import unnamed.GcmHelper;

public abstract class GCMBaseIntentService extends IntentService {

    /** Action of the intent that carries a registration id, an unregistration or an error. */
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    /** Action of the intent that carries a pushed message or a deleted-messages notice. */
    public static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String EXTRA_TOTAL_DELETED = "total_deleted";
    /** The one error after which registering again may succeed. */
    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private final String[] senderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
        this.senderIds = senderIds;
    }

    /** Unregistered from the push service. */
    protected void a() {
    }

    /** An error that registering again will not mend. */
    public void a(String errorId) {
    }

    /** Registered; the name one copy overrides. Hands on to onRegistered, which the others override. */
    protected void a(Context context, String registrationId) {
        onRegistered(context, registrationId);
    }

    protected void onRegistered(Context context, String registrationId) {
    }

    /** A recoverable error; the name one copy overrides. Hands on to onRecoverableError. */
    protected boolean b(Context context, String errorId) {
        return onRecoverableError(context, errorId);
    }

    /** Returns whether registration is to be tried again. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    protected void onMessage(Context context, Intent intent) {
    }

    protected void onDeletedMessages(Context context, int total) {
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        // The callbacks get the service itself as their context, as the copies expect.
        Context context = this;
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            String error = intent.getStringExtra(EXTRA_ERROR);
            if (registrationId != null) {
                GcmHelper.setRegistrationId(context, registrationId);
                a(context, registrationId);
            } else if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
                GcmHelper.setRegistrationId(context, "");
                a();
            } else if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
                if (b(context, error)) {
                    // registers again after the backoff, which doubles at each try
                    int backoff = GcmHelper.getBackoff(context);
                    GcmHelper.setBackoff(context, backoff * 2);
                    final Context appContext = getApplicationContext();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GcmHelper.register(appContext, senderIds);
                        }
                    }, backoff);
                }
            } else if (error != null) {
                a(error);
            }
        } else if (ACTION_MESSAGE.equals(action)) {
            if (MESSAGE_TYPE_DELETED.equals(intent.getStringExtra(EXTRA_MESSAGE_TYPE))) {
                String total = intent.getStringExtra(EXTRA_TOTAL_DELETED);
                if (total != null) {
                    try {
                        onDeletedMessages(context, Integer.parseInt(total));
                    } catch (NumberFormatException e) {
                        a("deleted messages count is not a number: " + total);
                    }
                }
            } else {
                onMessage(context, intent);
            }
        }
    }
}
