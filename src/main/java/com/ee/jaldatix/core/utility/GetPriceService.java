/*
 * Looks up the price of one magazine per queued intent and sends it back to the caller through a
 * Messenger. Each intent carries the magazine, a Messenger and several integer keys.
 * onHandleIntent passes the magazine to Magazine.getMagazinePrice. The listener then stores the
 * price in newPrice and returns the magazine with the same keys in a Message. On Android 8 and
 * above, onCreate first posts a notification and puts the service in the foreground.
 */
package com.ee.jaldatix.core.utility;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.nmcore.R;

public class GetPriceService extends IntentService {

    // Notification channel
    String NOTIFICATION_CHANNEL_ID = "1000";

    MagazineDetailDto magazine;
    Messenger messenger;

    //Default
    public GetPriceService() {
        super("GetPrice");
    }

    @Override
    public void onCreate() {
        // Notification channels exist only from API 26, so the channel, the notification and
        // startForeground are all limited to this branch.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                    .setContentText("")
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setVibrate(null)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);

            /**
             * this method is used to create channel
             * */
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "name", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);

            super.startForeground(1, builder.build());

        }
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // An intent without extras leaves the Messenger of an earlier intent in this field.
            messenger = (Messenger) extras.get("messenger");


        }
        final boolean isLast = intent.getBooleanExtra("isLast", false);
        final Messenger messenger = this.messenger; // this request's: the next one is served before this answer comes
        // Must be present, since magazine.id is read below.
        magazine = (MagazineDetailDto) intent.getSerializableExtra("download_object");

        final int position = intent.getIntExtra("magazine_position", -1);
        final int id = intent.getIntExtra("id", -1);
        final int imgid = intent.getIntExtra("imgid", -1);
        final int index = intent.getIntExtra("index", 0);
        Magazine.getMagazinePrice(this, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), magazine.id, magazine, new Magazine.OnGetMagazinePriceListener() {
            @Override
            public void onGetPrice(String price, MagazineDetailDto magazine) {
                // This parameter shadows the field. The request's keys are echoed back so the
                // receiver can match this answer to its request.
                magazine.newPrice = price;
                Message msg = Message.obtain();
                Bundle b = new Bundle();

                b.putSerializable("download_object", magazine);
                b.putInt("magazine_position", position);
                b.putBoolean("isLast", isLast);
                b.putInt("index", index);
                b.putInt("id", id);
                b.putInt("imgid", imgid);


                msg.setData(b);
                try {
                    messenger.send(msg);
                } catch (RemoteException re) {
                    // If the receiver is gone, the answer is dropped after printing the trace.
                    re.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Passing true also removes the notification shown by startForeground.
        stopForeground(true);
        super.onTaskRemoved(rootIntent);
    }

}
