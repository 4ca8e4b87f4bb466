package com.jaldatix.storyboardKIWI;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import kioskserver.KioskServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the local kiosk server once, brings it back to its data before each test and points the
 * app at it, as whoever starts the app does; the ads the app holds process-wide are forgotten.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KioskBase {

    protected static KioskServer server;

    @Before
    public void pointAppAtKiosk() {
        if (server == null) {
            server = KioskServer.start(new File("stubs/server/data"));
        } else {
            server.reset();
        }
        CoreConstant.API_BASE_KIOSK = server.baseUrl();
        CoreConstant.API_BASE_MAGAZINE_CONTENT = server.contentBaseUrl();
        CoreConstant.imageUrl = server.imageUrl();
        AdManager.setAds(new ArrayList<>());
    }

    /**
     * Runs the main looper, where background requests deliver their answers, until done holds.
     */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
