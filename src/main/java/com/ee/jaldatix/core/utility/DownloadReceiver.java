/*
 * Turns the download service's broadcasts into app-side effects. Progress broadcasts are passed to
 * the download listener from core setup and to the queue handler's percentage, and nothing more
 * happens for them. Completion and failure broadcasts are acted on only when their package extra
 * equals this app's package. On completion the magazine is added once to the stored map of
 * downloaded magazines, the listener is told of success, and a notification is posted that opens
 * the magazine's PDF in the MuPDF viewer. On failure the listener is told of failure.
 */
package com.ee.jaldatix.core.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.example.nmcore.R;

import java.util.HashMap;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * These three action names are set by DownloadService on its broadcasts, and onReceive
     * branches on them.
     */
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE";
    public static final String ACTION_DOWNLOAD_PROGRESS = "com.ee.jaldatix.core.utility.DOWNLOAD_PROGRESS";
    public static final String ACTION_DOWNLOAD_FAILED = "com.ee.jaldatix.core.utility.DOWNLOAD_FAILED";
    /**
     * The same id is given to the builder and to the channel created on Android 8 and later, which
     * ties the notification to that channel.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "4565";
    /**
     * Holds the location from the latest completion broadcast, which is then passed to
     * showNotification.
     */
    private String downloadLocation;
    NotificationChannel notificationChannel;

    @Override
    public void onReceive(Context context, Intent lIntent) {

        String lAction = lIntent.getAction();

        // The listener may be null. The completion and failure branches check for null, while the
        // progress branch relies on its try block instead.
        OnMagazineContentDownloadListener onMagazineContentDownloadListener = Core.getInstance().getCoreSetup().getOnMagazineContentDownloadListener();

        if (lAction == ACTION_DOWNLOAD_PROGRESS) {
            // When the extra is absent the count falls back to 100. Any exception from the
            // listener or the queue handler is dropped, and the method ends here.
            int downloadCount = lIntent.getIntExtra("download_download_count", 100);
            try {
                onMagazineContentDownloadListener.onMagazineContentDownloadingProgress(downloadCount);
                QueueHandler.shared.updateDownloadManagerPercentage(downloadCount);
            } catch (Exception e) {
            }
            return;
        }

        MagazineDetailDto objMagazineDetailDto = (MagazineDetailDto) lIntent
                .getSerializableExtra("download_object");

        String currentPackageName = lIntent.getStringExtra(CoreConstant.TAG_CURRENT_PACKAGE);

        String packageName = context.getPackageName();

        // DownloadService puts its own package name in this extra, so completion and failure
        // broadcasts from another package are ignored.
        if (packageName.equals(currentPackageName)) {
            if (lAction == ACTION_DOWNLOAD_COMPLETE) {
                downloadLocation = lIntent.getStringExtra("download_location");
                Long magazineID;
                if (objMagazineDetailDto != null) {
                    magazineID = objMagazineDetailDto.id;
                    // The stored map is keyed by the id as a string, so id 42 becomes "42". An
                    // entry that already exists is left alone and storage is not rewritten.
                    HashMap<String, MagazineDetailDto> magazineHashMap = FileUtility.getDownloadedMagazine(context);
                    if (magazineHashMap != null) {
                        if (!magazineHashMap.containsKey(magazineID.toString())) {
                            magazineHashMap.put(magazineID.toString(), objMagazineDetailDto);
                            FileUtility.addDownloadedMagazine(context, magazineHashMap);

                        }
                    } else {
                        // When no stored map exists yet, a new one is started that holds only this
                        // magazine.
                        magazineHashMap = new HashMap<>();
                        magazineHashMap.put(magazineID.toString(), objMagazineDetailDto);
                        FileUtility.addDownloadedMagazine(context, magazineHashMap);
                    }
                }

                if (onMagazineContentDownloadListener != null) {
                    onMagazineContentDownloadListener.onMagazineContentDownloaded(true, objMagazineDetailDto);
                }
                showNotification(context, objMagazineDetailDto.id, downloadLocation);

            } else if (lAction == ACTION_DOWNLOAD_FAILED) {
                if (onMagazineContentDownloadListener != null) {
                    onMagazineContentDownloadListener.onMagazineContentDownloaded(false, objMagazineDetailDto);
                }
            }
        }
    }

    public void showNotification(Context context, long magazineId, final String downLocation) {

        // downLocation is joined without adding a separator, so "/files/" with id 7 gives
        // "/files/7/7.pdf".
        String pdfUrl = downLocation + magazineId + "/" + magazineId + ".pdf";
        Uri path = Uri.parse(pdfUrl);

        // Setup the intent that opens the downloaded magazine when the user
        // touches the notification
        Intent intent = new Intent(context, MuPDFActivity.class);
        // The viewer receives the magazine's folder, hides its "more" option, follows core setup
        // for pinpoints and opens at page "1".
        intent.putExtra("OVERLAYLIBRARY", downLocation + magazineId + "/");
        intent.putExtra("HIDEMORE", true);
        intent.putExtra("HIDEPINPOINTS", Core.getInstance().getCoreSetup().isPinpointHidden());
        intent.putExtra("PAGE", "1");
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(path);

        // With request code 0 and FLAG_UPDATE_CURRENT, each new notification's intent replaces the
        // extras of the earlier pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Setup the notification

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(Core.getInstance().getNotificationIcon())
                .setTicker(context.getString(R.string.download_complete))
                .setContentTitle("Download")
                .setContentText(context.getString(R.string.download_complete))
                .setContentIntent(pendingIntent).setAutoCancel(true);

        // Channels exist only from Android 8. On those versions this channel is built with low
        // importance, red lights and a vibration pattern.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "name", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        }

        // And finally .. show the notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Registering a channel id that already exists does not create a second channel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The notification id is fixed at 0, so each completion notification replaces the previous
        // one.
        notificationManager.notify(0, mBuilder.build());
    }
}
