/*
 * Receives GCM callbacks and relays them to the app server and to the app itself. A new
 * registration id is sent to the server URL stored in shared preferences, with delayed retries on
 * failure. Unregistration is forwarded only when the server side was marked registered. Incoming
 * messages are reduced to a title and text and broadcast within the app's own package. On Android
 * O and later they are also shown as a notification that opens the package's SplashActivity.
 */
package com.ee.jaldatix.core.pushnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.example.nmcore.R;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";

    private static final int MAX_ATTEMPTS = 3;
    public static final   String NOTIFICATION_CHANNEL_ID = "0001";
    public static NotificationChannel notificationChannel;

    @Override
    protected void onRegistered(Context context, String regId) {
        Log.i(TAG, "Device registered: regId = " + regId);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // PushController.registerWithServer writes these preferences before asking GCM for an id;
        // if they are absent, both fall back to empty strings.
        String appID        =  pref.getString("appid","");
        String serverURL    =  pref.getString("serverid","");

        if(!ServerUtilities.register(context, regId, appID, serverURL))
        {
            retryRegistering(context, regId, appID, serverURL, 1);
        }
    }

    private void retryRegistering(final Context context,final String regId,final String appID,final String serverURL,final int retries)
    {
        // retries counts failed register calls. With 1 or 2 another try is scheduled, and with 3
        // it stops. Together with the call in onRegistered, that makes at most three register
        // calls, each of up to five requests.
        if(retries < MAX_ATTEMPTS)
        {
            Log.v(TAG, "Registration failed (" + retries + "x), trying again!");

            Thread t = new Thread(){

                @Override
                public void run() {
                    if (!ServerUtilities.register(context, regId, appID, serverURL)) {
                        retryRegistering(context, regId, appID, serverURL, retries+1);
                    }
                }
            };

            // The Thread serves only as a Runnable and is never started. The Handler runs its
            // run() on the calling thread's Looper after one second, so that thread must have a
            // Looper.
            new Handler().postDelayed(t, 1000);
        }
        else
        {
            Log.v(TAG, "Max Registration failed (" + retries + "x), never trying again!");
        }
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        Log.i(TAG, "Device unregistered");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String serverURL = pref.getString("serverid","");
        // ServerUtilities.register sets this flag only after a successful request, so an
        // unregister that follows a failed registration is not sent to the server.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ServerUtilities.unregister(context, regId, serverURL);
        } else {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        String message = "From GCM: new message received!";
        String title = "";

        Log.d(TAG,"MESSAGE RECEIVED ("+message+") : " +intent.getExtras().toString());

        // Payloads marked "custom" carry their text under "alert" and an optional "title".
        // Otherwise a "message" extra is used with an empty title, and if neither is present the
        // default text above is kept.
        if (intent.hasExtra("custom")) {
            if(intent.hasExtra("alert") ) message =  intent.getStringExtra("alert");
            if(intent.hasExtra("title") ) title =  intent.getStringExtra("title");
        }
        else if(intent.hasExtra("message")){
            message =  intent.getStringExtra("message");
        }

        callIntent(context, PushController.RECEIVE_SUCCESS, message, title);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        super.onDeletedMessages(context, total);
    }

    @Override
    protected void onError(Context context, String errorId) {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Broadcasts to this app's INTENT_ACTION listeners on every API level, but posts a system
     * notification only on Android O and later.
     */
    private void callIntent(Context context, int type, String message, String title)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String appid = pref.getString("appid","");

        Intent intent = new Intent();
        intent.setAction(PushController.INTENT_ACTION);
        // Limiting the broadcast to this package keeps it inside the app; onMessage always passes
        // RECEIVE_SUCCESS as the type.
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushController.EXTRA_TYPE, type);
        intent.putExtra(PushController.EXTRA_MESSAGE, message);
        intent.putExtra(PushController.EXTRA_TITLE, title);
        intent.putExtra(PushController.EXTRA_APPID, appid);

        context.sendBroadcast(intent);

        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.O) {
            // Millisecond time minus a fixed offset, narrowed to int (only the low 32 bits are
            // kept), gives messages from different milliseconds different ids. Each notification
            // is then posted separately instead of replacing the previous one.
            int NOTIFY_ID=(int) (System.currentTimeMillis()-1389353981000L);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(title)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentText(message);

            try{
                // The activity is looked up by name in the app's package. If no such class exists,
                // the exception is caught and the notification is posted without a tap action.
                Intent resultIntent = new Intent(context,Class.forName(context.getPackageName()+".SplashActivity"));
                TaskStackBuilder stackBuilder=TaskStackBuilder.create(context);
                stackBuilder.addParentStack(Class.forName(context.getPackageName()+".SplashActivity"));
                stackBuilder.addNextIntent(resultIntent);

                // Using NOTIFY_ID as the request code gives each notification its own
                // PendingIntent.
                PendingIntent resultPendingIntent=stackBuilder.getPendingIntent(NOTIFY_ID, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setContentIntent(resultPendingIntent);
            }catch(ClassNotFoundException e){
                e.printStackTrace();
            }

            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            // Re-creating a channel whose id already exists keeps that channel's existing
            // settings, so the values below take effect only when the channel is first created.
            notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,"name", NotificationManager.IMPORTANCE_LOW);
            // Configure the notification channel.
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);

            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(notificationChannel);

            mNotificationManager.notify(NOTIFY_ID, notificationBuilder.build());
        }

    }
}
