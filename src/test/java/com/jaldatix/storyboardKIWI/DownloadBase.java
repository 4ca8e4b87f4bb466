package com.jaldatix.storyboardKIWI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.DownloadService;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.QueueHandler;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Tests that download: an empty queue and magazine folder first, and DownloadService, whose loop
 * never ends, stopped afterwards so that it does not take later tests' queues.
 */
public abstract class DownloadBase extends KioskBase {

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyQueue() {
        QueueHandler.shared = new QueueHandler();
        FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder()));
    }

    /** Runs the DownloadService that the app asked to start. */
    protected void runDownloadService() {
        Intent start = shadowOf(app).getNextStartedService();
        while (!DownloadService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
    }

    @After
    @SuppressWarnings("removal")
    public void stopDownloadService() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(DownloadService.class.getName())) {
                    thread.stop();
                    break;
                }
            }
        }
    }

    protected static MagazineDetailDto magazine(long id, String title, int version) {
        MagazineDetailDto magazine = new MagazineDetailDto();
        magazine.id = id;
        magazine.title = title;
        magazine.version = version;
        return magazine;
    }
}
