/*
 * Robolectric tests of the magazine detail screen, opened from the editions tab or from a home row
 * through the base class's helpers. Each test builds a host activity and opens a detail by its
 * cell tag. Because prices, contents and logins arrive from background work, each test waits for a
 * visible text before it acts on it. Some tests hold the server's lock so that kiosk answers
 * stall, then release it to check how a closed or reopened detail handles answers that arrive
 * late. Two tests share logInFromDetail, which leaves the same detail on top with its download
 * button.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.DownloadService;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Every test here runs on a screen 1000dp tall, the same qualifier the editions tests use, so the
 * detail's buttons and lists are laid out.
 */
@Config(qualifiers = "h1000dp")
public class DetailTest extends MagazineBase {

    @Test
    public void theButtonBuysAsThePriceSaysPreviewOpensAndAFullDiskStopsADownload() throws Exception {
        CoreKIWIActivity host = host();
        View detail = openDetail(host, editions(host), "1,1");
        Button buy = detail.findViewById(R.id.btn_download);
        waitFor(() -> buy.getText().toString().equals("Koop € 1,99"));
        buy.performClick();
        // The purchase does not complete in this setup, so the click ends with the try-again
        // message as the latest alert.
        waitFor(() -> host.getString(R.string.try_again_message).equals(lastAlert()));

        detail.findViewById(R.id.btn_look).performClick();
        // The reader is started only after the preview has been fetched, so the test polls until
        // an activity has been started before it takes that activity.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), preview.getComponent().getClassName());
        // The intent's data is the bare file path under the magazine folder, not a URI with a
        // scheme, so it can be turned straight back into a File on the next line.
        assertEquals(CoreConstant.getMagazineFolder() + "preview_106.pdf", preview.getData().toString());
        assertTrue(new File(preview.getData().toString()).length() > 0);

        // a full device: the app's files folder is on a file system with no space left
        File files = host.getExternalFilesDir(null);
        // Files.delete throws on a directory that is not empty, so this step needs the app's files
        // folder to be empty at this point.
        Files.delete(files.toPath());
        // /proc is a Linux pseudo file system that reports no usable space, so any free-space
        // check made through this link finds nothing left.
        Files.createSymbolicLink(files.toPath(), Paths.get("/proc"));
        try {
            buy.performClick();
            // The check runs within performClick itself, because the alert is read straight after
            // the click with no wait.
            assertTrue(lastAlert().startsWith("Er is nog maar "));
        } finally {
            // Deleting a symbolic link removes only the link and never touches /proc, so the next
            // test starts without the link.
            Files.delete(files.toPath());
        }
    }

    @Test
    public void theBuyButtonTappedOfflineCanBeTappedAgain() {
        CoreKIWIActivity host = host();
        Button buy = openDetail(host, editions(host), "1,1").findViewById(R.id.btn_download);
        waitFor(() -> buy.getText().toString().equals("Koop € 1,99"));
        goOffline();
        buy.performClick();
        // The check runs straight after the click, so a failed offline attempt must not leave the
        // button unclickable.
        assertTrue(buy.isClickable());
    }

    @Test
    public void aCellPastTheEndOfItsShortenedListKeepsTheMagazineShown() {
        CoreKIWIActivity host = host();
        View detail = openDetail(host, editions(host), "0,0");
        waitFor(() -> text(detail, R.id.title_tv).equals("Het Weekblad 19"));
        // the store's list is read again meanwhile, with one magazine left
        FileUtility.writemagazine(host, new ArrayList<>(FileUtility.getmagazine(host, 0).subList(0, 1)), 0);
        // The cell tagged "2,0" was laid out from the longer list, so its position is past the end
        // of the one-item list that was just written.
        detail.findViewById(R.id.listview_ll_detail).findViewWithTag("2,0").performClick();
        assertEquals("Het Weekblad 19", text(detail, R.id.title_tv));
    }

    @Test
    public void aClosedDetailNoLongerListensForTheNetwork() {
        CoreKIWIActivity host = host();
        openDetail(host, editions(host), "0,0").findViewById(R.id.previous_button_detail).performClick();
        // Idling the main looper runs the fragment removal and its lifecycle callbacks before the
        // registered receivers are inspected.
        ShadowLooper.idleMainLooper();
        // Any receiver whose class is nested in MagazineDetailFragmentKIWI, anonymous or inner,
        // counts as one of the detail's receivers.
        assertFalse(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver.getClass().getEnclosingClass() == MagazineDetailFragmentKIWI.class));
    }

    @Test
    public void aDownloadFromTheEditionsTabEndsWithNoUncaughtExceptionOnAnyThread() throws Exception {
        // A copy-on-write list lets the handler add from any thread while the test thread reads
        // the list at the end.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            CoreKIWIActivity host = host(); // the home screen shows first, then the editions tab replaces it
            Button button = openDetail(host, editions(host), "0,0").findViewById(R.id.btn_download);
            waitFor(() -> button.getText().toString().equals("Download"));
            button.performClick();
            runServices(DownloadService.class);
            waitFor(() -> button.getText().toString().equals("Lezen"));
            Thread.sleep(300); // the time the home screen's loads would take to fail, had it been handed the answer
            // Comparing with an empty list instead of asserting isEmpty makes a failure print
            // every captured throwable.
            assertEquals(List.of(), uncaught);
        } finally {
            // The earlier default handler is put back even when the test fails, so later tests are
            // not left with this collecting handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aDetailClosedBeforeItsContentsArriveDropsThem() throws Exception {
        CoreKIWIActivity host = host();
        View editions = editions(host);
        synchronized (server) { // the kiosk answers nothing meanwhile: the contents come after the detail closed
            View detail = openDetail(host, editions, "0,0");
            waitFor(() -> text(detail, R.id.title_tv).equals("Het Weekblad 19"));
            detail.findViewById(R.id.previous_button_detail).performClick();
            ShadowLooper.idleMainLooper();
        }
        threadsAnswered(); // the contents reach the closed detail, which drops them
        // The contents request for edition 101 must have been sent, or the test would pass without
        // any late answer ever reaching the closed detail.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("TableOfContents.ashx?ID=101")));
    }

    @Test
    public void theTableOfContentsListsEachArticleOnceWhenTheDetailOpensAgain() throws Exception {
        CoreKIWIActivity host = host();
        View detail = openDetail(host, editions(host), "0,0");
        // The first opening must have listed all three articles before the detail closes, so the
        // reopened count is compared against a full list.
        waitFor(() -> texts(detail.findViewById(R.id.content_list_ll), R.id.text).size() == 3);
        detail.findViewById(R.id.previous_button_detail).performClick();
        View again = openDetail(host, editions(host), "0,0");
        // Letting every pending answer arrive means both openings' contents have been delivered;
        // six entries instead of three would show articles appended to a list kept between
        // openings.
        threadsAnswered();
        assertEquals(3, texts(again.findViewById(R.id.content_list_ll), R.id.text).size());
    }

    /** Logs in from the detail of the magazine with this tag under row, which needs a login; the detail stays, with its download. */
    private static View logInFromDetail(CoreKIWIActivity host, View row, String tag) {
        View detail = openDetail(host, row, tag);
        TextView button = detail.findViewById(R.id.btn_download);
        // A download button showing the download_login text marks a magazine that needs a login.
        waitFor(() -> host.getString(R.string.download_login).equals(button.getText().toString()));
        button.performClick();
        // The login dialog is looked up by its fragment tag.
        logIn((DialogFragment) tagged(host, "login_dialog"), "anna@example.nl", "geheim1");
        // The button changes to the plain download text only after the login has been accepted.
        waitFor(() -> host.getString(R.string.download).equals(button.getText().toString()));
        // Idling the main looper runs any fragment transaction started by the login before the top
        // of the screen is compared.
        ShadowLooper.idleMainLooper();
        // assertSame requires the very same detail view to still be on top, not a new one that
        // replaced it.
        assertSame(detail, top(host));
        return detail;
    }

    @Test
    public void loginFromADetailKeepsItAndShowsItsDownload() {
        CoreKIWIActivity host = host();
        logInFromDetail(host, editions(host), "0,1");
    }

    @Test
    public void homeShowsTheLoginOnceTheDetailThatAskedForItHasClosed() {
        // The flag is static and turns on the home screen's last-added row; the finally block
        // restores it for the tests that follow.
        KIWIConstants.LastAddedDataShow = true;
        try {
            CoreKIWIActivity host = host();
            View home = host.findViewById(R.id.core_container_fl);
            // the home cells ask the kiosk for their prices a while after they show: Sportief 12 needs a login
            waitFor(() -> {
                // The price service is run on every poll, because each cell queues its price
                // request some time after it is shown.
                runServices(GetPriceService.class);
                return requests("Price.ashx?StoreKey=ABC&ID=105&") > 0 && labels(home.findViewById(R.id.last_add)).size() == 5;
            });
            assertEquals("Inloggen", labels(home.findViewById(R.id.last_add)).get(1));
            // The cell tagged "1,105" is Sportief 12, which needs a login; after the login its
            // detail is closed with its back button.
            logInFromDetail(host, home.findViewById(R.id.last_add), "1,105").findViewById(R.id.previous_button_detail).performClick();
            // Once the detail has closed, home asks for the price again, and the logged-in answer
            // turns the label into Download.
            waitFor(() -> {
                runServices(GetPriceService.class);
                return labels(home.findViewById(R.id.last_add)).get(1).equals("Download");
            });
        } finally {
            KIWIConstants.LastAddedDataShow = false;
        }
    }
}
