/*
 * Turns Google Cloud Messaging callbacks from GCMBaseIntentService into status-bar notifications
 * and activity updates. onMessage takes its text from the intent's "message" extra, and
 * onDeletedMessages formats a count of dropped messages. Both hand that text to showNotification,
 * whose notification opens AskbookandroidActivity with the text when tapped. onRegistered passes
 * the registration ID to that activity when the context is one. The remaining hooks only log, and
 * onRecoverableError also returns the base class's answer.
 */
package com.belroto.naiinpann;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belroto.meb.AskbookandroidActivity;
import com.belroto.meb.GlobalVariables;
import com.google.android.gcm.GCMBaseIntentService;
import com.belroto.meb.R;

public class GCMIntentService extends GCMBaseIntentService
{
    public GCMIntentService()
    {
        super("YOUR_GCM_SENDER_ID");
    }

    private static void showNotification(Context context, String aMessage)
    {
        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // SDK 26+ shows a notification only in a channel; sound comes with the importance, vibration is enabled here.
        NotificationChannel channel = new NotificationChannel("push", "Push messages", NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableVibration(true);
        // This runs for every notification, but creating a channel whose ID already exists does
        // not add a second one, so only one "push" channel is kept.
        notificationManager.createNotificationChannel(channel);
        Notification.Builder builder = new Notification.Builder(context, "push").setSmallIcon(R.drawable.ic_meb).setTicker(aMessage).setWhen(when);
        String title = context.getString(R.string.app_name);
        Intent notificationIntent = new Intent(context, AskbookandroidActivity.class);
        notificationIntent.putExtra("notification_message", aMessage);
        // CLEAR_TOP removes activities stacked above an existing AskbookandroidActivity, and
        // SINGLE_TOP then hands the intent to that instance through onNewIntent instead of
        // starting another.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap delivers the newest message text.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = builder.setContentTitle(title).setContentText(aMessage).setContentIntent(intent).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // set self dismiss flag. 
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // The fixed ID 0 makes each new notification replace the one still shown instead of
        // stacking beside it.
        notificationManager.notify(0, notification);
    }


    @Override
    protected final void a()
    {
        Log.i("GCMIntentService", "Device unregistered");
    }

    @Override
    protected final void onDeletedMessages(Context aContext, int aTotal)
    {
        Log.i("GCMIntentService", "Received deleted messages notification");

        // The count is formatted through the service's own resources rather than aContext; aTotal
        // fills the format argument of gcm_deleted.
        String notificationText = getString(R.string.gcm_deleted, new Object[] {Integer.valueOf(aTotal)});

        showNotification(aContext, notificationText);
    }

    @Override
    protected final void onMessage(Context aContext, Intent aIntent)
    {
        Log.i("GCMIntentService", "Received message");

        // getExtras() is null for an intent without extras, which makes this line throw; a missing
        // "message" key gives null text instead.
        String pushNotificationText = (String) aIntent.getExtras().getString("message");

        showNotification(aContext, pushNotificationText);
    }

    /**
     * Hands the push device token to the activity.
     */
    @Override
    protected final void onRegistered(Context context, String regId)
    {
        Log.i("GCMIntentService", "Device registered: regId = " + regId);
        // When the context is not an AskbookandroidActivity, the cast throws, the catch absorbs
        // it, and the ID is passed nowhere.
        try {
            ((AskbookandroidActivity) context).setPushDeviceToken(regId);
        }
        catch (ClassCastException e) {
            String errorReport = "onRegistered ---- ClassCastException: \n" + e.getStackTrace();
            GlobalVariables.noOpD();
        }
    }

    @Override
    public final void a(String errorId)
    {
        Log.i("GCMIntentService", "Received error: " + errorId);
    }

    @Override
    protected final boolean onRecoverableError(Context context, String errorId)
    {
        Log.i("GCMIntentService", "Received recoverable error: " + errorId);

        return super.onRecoverableError(context, errorId);
    }
}
