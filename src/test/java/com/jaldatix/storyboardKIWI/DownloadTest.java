/*
 * Robolectric tests of the magazine content download queue. Magazines are queued through
 * Magazine.startDownloadingMagazineContent and downloaded by running DownloadService. The results
 * are collected through the core's content-download listener. listen installs that listener before
 * each test and records each result as "id ok" or "id failed", along with every progress count.
 * forgetListener clears the listener afterwards, because the Core singleton outlives each test
 * instance and its lists.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.utility.DownloadService;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.QueueHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DownloadTest extends MagazineBase {

    /**
     * Results are added in the order they arrive, so the assertion on this list also checks the
     * order in which the queue ran.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();

    @Before
    public void listen() {
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(new OnMagazineContentDownloadListener() {
            @Override
            public void onMagazineContentDownloadingProgress(int count) {
                progress.add(count);
            }

            @Override
            public void onMagazineContentDownloaded(boolean success, MagazineDetailDto magazine) {
                outcomes.add(magazine.id + (success ? " ok" : " failed"));
            }
        });
    }

    @After
    public void forgetListener() {
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(null);
    }

    @Test
    public void queuedMagazinesDownloadInOrderAndAFailedOneIsReported() {
        String folder = CoreConstant.getMagazineFolder();
        assertEquals(QueueHandler.AddQueueStatus.addedToQueue, Magazine.startDownloadingMagazineContent(app, magazine(101, "Het Weekblad 19", 3), folder));
        // Queueing the same id a second time is rejected, so the four calls leave three entries in
        // the queue.
        assertEquals(QueueHandler.AddQueueStatus.alreadyInQueue, Magazine.startDownloadingMagazineContent(app, magazine(101, "Het Weekblad 19", 3), folder));
        Magazine.startDownloadingMagazineContent(app, magazine(999, "Onbekend", 1), folder);
        Magazine.startDownloadingMagazineContent(app, magazine(102, "Het Weekblad 18", 1), folder);
        assertEquals(3, QueueHandler.shared.getQueueCount());
        // Queueing records the magazine in the stored download map under "magazine_" plus its id
        // before any download has started.
        assertTrue(FileUtility.getDownloadMagazineHashmap(app).containsKey("magazine_102"));

        // Nothing downloads until the queued service is run here.
        runServices(DownloadService.class);
        waitFor(() -> outcomes.size() == 3);

        // Magazine 999 fails in the middle of the queue, yet 102 still downloads after it.
        assertEquals(List.of("101 ok", "999 failed", "102 ok"), outcomes);
        assertTrue(progress.contains(100));
        for (String file : new String[]{"index.xml", "101.pdf", "thumb_6.jpg", "articles.txt", "version.txt", "modules/101002/station_foto.jpg"}) {
            assertTrue(file, new File(folder + "101/" + file).exists());
        }
        // version.txt holds the version given as the third argument to magazine(), here 3.
        assertEquals("3", FileUtility.readFromFile(new File(folder + "101/version.txt")).trim());
        // Only the two successful editions are counted as downloaded; the failed 999 is kept in
        // the failed list instead.
        assertEquals(2, FileUtility.getDownloadedMagazineList(app).size());
        assertEquals(999, QueueHandler.shared.getFailedDownloadsList().get(0).magazineDetailDto.id);
        // The download map is emptied once every queued magazine has finished, whether it
        // succeeded or failed.
        assertTrue(FileUtility.getDownloadMagazineHashmap(app).isEmpty());
        // Edition 102 is requested exactly once.
        assertEquals(1, requests("Download.ashx?ID=102&"));

        // the completion notification opens the reader on the downloaded edition
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification listed is taken as the one for 102, the last edition to finish,
        // which is why its reader path ends in 102/.
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        // The content intent must be an immutable PendingIntent.
        assertTrue(done.contentIntent.isImmutable());
        assertEquals(MuPDFActivity.class.getName(), shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(folder + "102/", shadowOf(done.contentIntent).getSavedIntent().getStringExtra("OVERLAYLIBRARY"));
    }

    @Test
    public void anEditionWhosePdfIsMissingIsReportedAsFailed() {
        String folder = CoreConstant.getMagazineFolder();
        Magazine.startDownloadingMagazineContent(app, magazine(101, "Het Weekblad 19", 3), folder);
        // the content server no longer has the edition's PDF (nor its articles)
        CoreConstant.API_BASE_MAGAZINE_CONTENT = server.contentBaseUrl() + "gone/";

        runServices(DownloadService.class);
        waitFor(() -> outcomes.size() == 1);

        assertEquals(List.of("101 failed"), outcomes);
        // version.txt is written only when a download completes, so it is absent after a failure.
        assertFalse(new File(folder + "101/version.txt").exists());
    }
}
