// Stands in for the GCM client library's broadcast receiver (the library is not served). Own code: it
// passes the push intents addressed to the app (pushed messages, registration results) on to the app's
// <package>.GCMIntentService, for the manifest's receiver entry.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
        context.startService(service);
    }
}
