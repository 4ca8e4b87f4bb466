package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.CoreChildKIWIActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.task.CommonThread;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kioskserver.KioskServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the local kiosk server once, brings it back to its data before each test and points the
 * app at it, as whoever starts the app does; the ads the app holds process-wide are forgotten.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KioskBase {

    protected static KioskServer server;
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAppAtKiosk() throws ReflectiveOperationException {
        if (server == null) {
            server = KioskServer.start(new File("stubs/server/data"));
        } else {
            server.reset();
        }
        CoreConstant.API_BASE_KIOSK = server.baseUrl();
        CoreConstant.API_BASE_MAGAZINE_CONTENT = server.contentBaseUrl();
        CoreConstant.imageUrl = server.imageUrl();
        AdManager.setAds(new ArrayList<>());
        // the user gave the storage the host asks for at its start
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the share's FileProvider keeps the storage root it first read; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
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

    /** Waits for the requests the app runs on CommonThreads, then runs their answers. */
    protected static void threadsAnswered() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof CommonThread) {
                thread.join();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The host screen with its home tab, as the launcher opens it. */
    protected static CoreKIWIActivity host() {
        CoreKIWIActivity host = Robolectric.buildActivity(CoreKIWIActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Sends a tag as the app's tab and menu views do: a view carrying it, clicked. */
    protected static void send(CoreChildKIWIActivity act, String tag) {
        View v = new View(act);
        v.setTag(tag);
        act.onClickActionBarItem(v);
        shadowOf(act.getMainLooper()).idle();
    }

    protected static Fragment tagged(FragmentActivity act, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return act.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The screen in the host's content pane. */
    protected static Fragment content(FragmentActivity act) {
        return act.getSupportFragmentManager().findFragmentById(R.id.core_container_fl);
    }

    /** The activity that from started last, checked to be of this type. */
    protected static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The page the web screen loaded. */
    protected static String loaded(WebActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the alert shown last, or null. */
    protected static String lastAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || shadowOf(alert).getMessage() == null ? null : shadowOf(alert).getMessage().toString();
    }

    /** Waits until the list shows this many rows. */
    protected static ListView loaded(View list, int rows) {
        waitFor(() -> ((ListView) list).getAdapter() != null && ((ListView) list).getAdapter().getCount() == rows);
        return (ListView) list;
    }

    /** Types the user and password into the login dialog and presses login. */
    protected static void logIn(DialogFragment dialog, String user, String password) {
        ((EditText) dialog.getView().findViewById(R.id.loginINPUT)).setText(user);
        ((EditText) dialog.getView().findViewById(R.id.loginNAME)).setText(password);
        dialog.getView().findViewById(R.id.login_button).performClick();
    }

    /** Logs this device in at the kiosk and keeps the credentials, as the login dialog does. */
    protected void logIn(String user, String password) throws Exception {
        user = URLEncoder.encode(user, StandardCharsets.UTF_8);
        InternetUtility.getServerResponse(CoreApiConstants.getLoginURL(CoreConstant.MAIN_STOREKEY, CoreApiConstants.getDeviceId(app), user, password));
        SharedPreferenceManager.storeCredentials(app, user, password);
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

    protected static MagazineDetailDto magazine(long id, String title, int version) {
        MagazineDetailDto magazine = new MagazineDetailDto();
        magazine.id = id;
        magazine.title = title;
        magazine.version = version;
        return magazine;
    }

    /** The device loses its network. */
    protected static void goOffline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
    }

    /** This test's requests (its device's) that contain part. */
    protected static long requests(String part) {
        String device = CoreApiConstants.getDeviceId(RuntimeEnvironment.getApplication());
        return server.requests().stream().filter(r -> r.contains(part) && r.contains(device)).count();
    }
}
