/*
 * Receives push messages through GCMBaseIntentService callbacks and turns them into notifications.
 * onMessage and onDeletedMessages both call showNotification, which builds a notification on the
 * "push" channel; tapping it reopens AskbookandroidActivity with the message as an extra. The
 * two-argument a override passes the registration id to AskbookandroidActivity when the given
 * context is that activity. The other overrides only log, apart from b, which also returns the
 * superclass result.
 */
package com.belroto.meb;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    private static void showNotification(Context context, String message) {
		long when = System.currentTimeMillis();
		NotificationManager myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // SDK 26+ shows a notification only in a channel; sound comes with the importance, vibration is enabled here.
        NotificationChannel channel = new NotificationChannel("push", "Push messages", NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableVibration(true);
        // The channel is created on every notification with the same id "push", which the builder
        // must also use.
        myNotificationManager.createNotificationChannel(channel);
        Notification.Builder builder = new Notification.Builder(context, "push").setSmallIcon(R.drawable.status_out).setTicker(message).setWhen(when);
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context,
		AskbookandroidActivity.class);
		// set intent so it does not start a new activity
		notificationIntent.putExtra("notification_message", message);
		// The message rides along as the "notification_message" extra, so the reopened activity
		// can read the text that was tapped.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
		| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
		// replaced by the newest message. FLAG_IMMUTABLE stops other apps from changing its
		// intent.
		PendingIntent intent = PendingIntent.getActivity(context,
		0, notificationIntent,
		PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		Notification myNotification = builder.setContentTitle(title).setContentText(message).setContentIntent(intent).build();
		myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Set the default notification option
		// DEFAULT_SOUND : Make sound
		// DEFAULT_VIBRATE : Phone vibration
		myNotification.defaults |= Notification.DEFAULT_SOUND;
		myNotification.defaults |= Notification.DEFAULT_VIBRATE;
		// Every notification is posted with id 0, so a new message replaces the previous
		// notification rather than adding another.
		myNotificationManager.notify(0, myNotification);
    }

    @Override
    protected final void a() {
        Log.i("GCMIntentService", "Device unregistered");
    }

    @Override
    protected final void onDeletedMessages(Context context, int total) {
        Log.i("GCMIntentService", "Received deleted messages notification");
        // total is formatted into the gcm_deleted string resource.
        String message = getString(R.string.gcm_deleted, total);
        showNotification(context, message);
    }

    @Override
    protected final void onMessage(Context context, Intent intent) {
    	Log.i("GCMIntentService", "Received message");
        Bundle extras = intent.getExtras();
        String message = extras.getString("message");
        showNotification(context, message);
    }

    @Override
    protected final void a(Context context, String regId) {
        Log.i("GCMIntentService", "Device registered: regId = " + regId);
        
        try {
        	// The cast succeeds only when the context passed in is the main activity. Otherwise
        	// the ClassCastException is caught, an error text is built, and the token is not
        	// stored.
        	AskbookandroidActivity mainActivity = (AskbookandroidActivity) context;
            mainActivity.setPushDeviceToken(regId);
        } catch (ClassCastException cce) {
        	String errorMsg = "onRegistered ---- ClassCastException: \n" +
        			cce.getStackTrace();
        	GlobalVariables.noOpD();
        }
        
    }

    @Override
    public final void a(String errorId) {
        Log.i("GCMIntentService", "Received error: " + errorId);
    }

    @Override
    protected final boolean b(Context context, String errorId) {
        Log.i("GCMIntentService", "Received recoverable error: " + errorId);
        return super.b(context, errorId);
    }

}
