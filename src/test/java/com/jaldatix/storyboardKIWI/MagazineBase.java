package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.utility.DownloadService;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.example.KIWI.R;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Magazine screens and downloads: an empty queue and magazine folder first. DownloadService's
 * loops never end: they pause for real and end after their test, so that they do not take later
 * tests' queues.
 */
@Config(shadows = MagazineBase.WorkerSleep.class)
public abstract class MagazineBase extends KioskBase {

    /**
     * SystemClock.sleep, which Robolectric does not wait for: off the main thread it really pauses
     * (a tenth), and a thread that first paused in an earlier test ends.
     */
    @Implements(SystemClock.class)
    public static class WorkerSleep extends ShadowPausedSystemClock {
        static volatile int test;
        static final ThreadLocal<Integer> startedIn = new ThreadLocal<>();

        @Implementation
        protected static void sleep(long ms) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(ms);
                return;
            }
            if (startedIn.get() == null) startedIn.set(test);
            if (startedIn.get() != test) throw new ThreadDeath();
            try {
                Thread.sleep(ms / 10);
            } catch (InterruptedException e) {
                throw new ThreadDeath();
            }
        }
    }

    @Before
    public void emptyQueue() {
        QueueHandler.shared = new QueueHandler();
        FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder()));
    }

    /** Ends the DownloadService threads of this test and waits until they have. */
    @After
    public void endDownloadService() throws InterruptedException {
        WorkerSleep.test++;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (Arrays.stream(thread.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(DownloadService.class.getName()))) {
                thread.join(5000);
            }
        }
    }

    /**
     * Once the screen shows its bottom ad, turns the host to landscape, which runs the screen's
     * header again: still one bottom ad, and as many banners as before.
     */
    protected static void turnShowsOneBottomAdAndTheSameBanners(CoreKIWIActivity host, View screen) {
        ViewGroup ad = screen.findViewById(R.id.ad_bottom), flipper = screen.findViewById(R.id.view_flipper);
        waitFor(() -> ad.getChildCount() == 1);
        int banners = flipper.getChildCount();

        Configuration turned = new Configuration(host.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        host.onConfigurationChanged(turned);
        shadowOf(host.getMainLooper()).idle();
        assertEquals(1, ad.getChildCount());
        assertEquals(banners, flipper.getChildCount());
    }

    /** An edition downloaded earlier, of this version. */
    protected void downloaded(MagazineDetailDto magazine, int version) {
        String folder = CoreConstant.getMagazineFolder(magazine.id) + "/";
        new File(folder).mkdirs();
        FileUtility.writeFile(folder + "index.xml", "<Edition/>");
        FileUtility.writeFile(folder + magazine.id + ".pdf", "%PDF");
        FileUtility.writeVersionFile(folder + "version.txt", (long) version);
        HashMap<String, MagazineDetailDto> map = FileUtility.getDownloadedMagazine(app);
        map = map == null ? new HashMap<>() : map;
        map.put(String.valueOf(magazine.id), magazine);
        FileUtility.addDownloadedMagazine(app, map);
    }

    /** Whether the kiosk tells this device that the subscription is in use. */
    protected boolean subscribed(long id) throws Exception {
        String url = CoreApiConstants.getSubscriptionUrl(CoreConstant.MAIN_STOREKEY, CoreApiConstants.getDeviceId(app));
        for (SubscriptionDto subscription : new Gson().fromJson(InternetUtility.getServerResponse(url), SubscriptionDto[].class)) {
            if (subscription.subscriptionId == id) {
                return subscription.isInUse;
            }
        }
        return false;
    }

    /** The view of the screen shown last in the host's content pane. */
    protected static View top(FragmentActivity host) {
        View top = null;
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            top = fragment.getId() == R.id.core_container_fl ? fragment.getView() : top;
        }
        return top;
    }

    /** Opens the editions tab and returns its screen once its three store rows are shown. */
    protected static View editions(CoreKIWIActivity host) {
        host.findViewById(R.id.tab_edities).performClick();
        waitFor(() -> top(host).findViewWithTag("2,2") != null);
        return top(host);
    }

    /** Taps the cover with this tag under row and returns the magazine detail it opens. */
    protected static View openDetail(FragmentActivity host, View row, String tag) {
        row.findViewWithTag(tag).performClick();
        waitFor(() -> top(host).findViewById(R.id.btn_download) != null);
        return top(host);
    }

    /** The views under root that match, depth first. */
    protected static List<View> views(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        if (match.test(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return found;
    }

    /** The texts of the cover labels under root, in order. */
    protected static List<String> labels(View root) {
        List<String> texts = new ArrayList<>();
        for (View cell : views(root, v -> v.getId() == R.id.ll_download_or_not)) {
            texts.add(String.valueOf(cell.getContentDescription()));
        }
        return texts;
    }

    /** The texts of the TextViews with this id under root, in order. */
    protected static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root, v -> v.getId() == id)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }
}
