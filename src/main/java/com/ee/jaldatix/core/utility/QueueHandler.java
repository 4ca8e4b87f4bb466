package com.ee.jaldatix.core.utility;

import android.content.Context;

import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The download queue worked through by DownloadService, head first. Entries whose download
 * failed move to the failed list until they are queued again.
 */
public class QueueHandler {

    public static QueueHandler shared = new QueueHandler();

    /**
     * The most magazines that may wait in the queue, the running one included.
     */
    private static final int MAX_QUEUE_SIZE = 10;

    public enum AddQueueStatus {
        addedToQueue,
        alreadyInQueue,
        queueOverFlow
    }

    private final List<QueueSystem> queue = new ArrayList<QueueSystem>();
    private final List<QueueSystem> failedDownloads = new ArrayList<QueueSystem>();
    private int downloadManagerPercentage;

    /**
     * Queues the magazine, marks it as downloading in the stored download map ("magazine_<id>")
     * that DownloadService clears when it is done, and starts DownloadService.
     */
    public synchronized AddQueueStatus addToQueue(String url, MagazineDetailDto magazine, String downloadLocation, Context context) {
        if (checkIfMagazineIDFoundInQueue(magazine.id)) {
            return AddQueueStatus.alreadyInQueue;
        }
        if (queue.size() >= MAX_QUEUE_SIZE) {
            return AddQueueStatus.queueOverFlow;
        }
        QueueSystem queueSystem = new QueueSystem();
        queueSystem.downloadUrl = url;
        queueSystem.magazineDetailDto = magazine;
        queueSystem.downloadLocation = downloadLocation;
        queue.add(queueSystem);
        removeFromFailedDownloadList(magazine.id);

        HashMap<String, Integer> downloadList = FileUtility.getDownloadMagazineHashmap(context);
        if (downloadList == null) {
            downloadList = new HashMap<String, Integer>();
        }
        downloadList.put("magazine_" + magazine.id, (int) magazine.id);
        FileUtility.addDownloadMagazine(context, downloadList);

        // DownloadService works through the queue; a second start while it runs is harmless.
        Magazine.startDownloadingMagazineService(context);
        return AddQueueStatus.addedToQueue;
    }

    public synchronized QueueSystem getFromQueue() {
        return queue.isEmpty() ? null : queue.get(0);
    }

    public synchronized QueueSystem removeFromQueue() {
        return queue.isEmpty() ? null : queue.remove(0);
    }

    public synchronized int getQueueCount() {
        return queue.size();
    }

    public synchronized List<QueueSystem> getFailedDownloadsList() {
        return new ArrayList<QueueSystem>(failedDownloads);
    }

    public synchronized void addToFailedDownloadList(QueueSystem queueSystem) {
        if (!checkIfFailedDoownloadListAlreadyContainsSystem(queueSystem.magazineDetailDto.id)) {
            failedDownloads.add(queueSystem);
        }
    }

    public synchronized boolean checkIfMagazineIDFoundInQueue(long magazineId) {
        return containsMagazine(queue, magazineId);
    }

    public synchronized boolean checkIfFailedDoownloadListAlreadyContainsSystem(long magazineId) {
        return containsMagazine(failedDownloads, magazineId);
    }

    private static boolean containsMagazine(List<QueueSystem> systems, long magazineId) {
        for (QueueSystem queueSystem : systems) {
            if (queueSystem.magazineDetailDto.id == magazineId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the progress of the running download, as DownloadReceiver reports it.
     */
    public synchronized void updateDownloadManagerPercentage(int percentage) {
        downloadManagerPercentage = percentage;
    }

    /**
     * The progress of the running download, shown by the download manager.
     */
    public synchronized int getDownloadManagerPercentage() {
        return downloadManagerPercentage;
    }

    /**
     * The queued entries, head (the running download) first, for the download manager.
     */
    public synchronized List<QueueSystem> getQueue() {
        return new ArrayList<QueueSystem>(queue);
    }

    private void removeFromFailedDownloadList(long magazineId) {
        for (int i = failedDownloads.size() - 1; i >= 0; i--) {
            if (failedDownloads.get(i).magazineDetailDto.id == magazineId) {
                failedDownloads.remove(i);
            }
        }
    }
}
