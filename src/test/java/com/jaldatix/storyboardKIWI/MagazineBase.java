package com.jaldatix.storyboardKIWI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.DownloadService;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import nl.jaldatix.reader.ReaderTest.WorkerSleep;

/**
 * Magazine screens and downloads: an empty queue and magazine folder first. DownloadService's
 * loops never end: they pause for real (the reader tests' sleep) and are stopped after their
 * test, so that they do not take later tests' queues.
 */
@Config(shadows = WorkerSleep.class)
public abstract class MagazineBase extends KioskBase {

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyQueue() {
        QueueHandler.shared = new QueueHandler();
        FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder()));
    }

    /** Runs the services of this class that the app asked to start: one service gets them all. */
    protected <T extends Service> void runServices(Class<T> type) {
        List<Intent> others = new ArrayList<>();
        ServiceController<T> service = null;
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            if (!type.getName().equals(start.getComponent().getClassName())) {
                others.add(start);
            } else if (service == null) {
                service = Robolectric.buildService(type, start).create().startCommand(0, 1);
            } else {
                service.withIntent(start).startCommand(0, 1);
            }
        }
        for (Intent other : others) {
            app.startService(other);
        }
    }

    @After
    @SuppressWarnings("removal")
    public void endDownloadService() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(DownloadService.class.getName())) {
                    thread.stop();
                    break;
                }
            }
        }
    }

    protected static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Logs the device in at the kiosk, as the login screen does. */
    protected void logIn(String user, String password) throws Exception {
        String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        new URL(CoreApiConstants.getLoginURL(storeKey, CoreApiConstants.getDeviceId(app), user, password)).openStream().close();
        SharedPreferenceManager.storeCredentials(app, user, password);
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

    protected static MagazineDetailDto magazine(long id, String title, int version) {
        MagazineDetailDto magazine = new MagazineDetailDto();
        magazine.id = id;
        magazine.title = title;
        magazine.version = version;
        return magazine;
    }

    /** The view of the screen shown last in the host's content pane. */
    protected static View top(FragmentActivity host) {
        View top = null;
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            top = fragment.getId() == R.id.core_container_fl ? fragment.getView() : top;
        }
        return top;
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

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
