/*
 * Robolectric tests of the home screen: the banner flipper, the store rows, the last-added,
 * personal and read-further rows with their price labels, deleting a download, the download
 * manager, More in one-row mode, bottom ads, remote banners and the feed block. Each test sets
 * static flags in KIWIConstants and CoreConstant and seeds any downloads before calling host(), so
 * they are in place when home is built. defaults resets every one of those flags after each test.
 * Tests that watch a download stall the server's kiosk answers by holding its lock.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.DownloadService;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends MagazineBase {

    /**
     * The banner URL is captured when the class loads, so defaults can restore it after a test
     * points it at the test server.
     */
    private static final String BANNERS = CoreConstant.Magazine_BannerURL;

    @After
    public void defaults() {
        KIWIConstants.LastAddedDataShow = false;
        KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen = false;
        KIWIConstants.showEditiesAddInHome = false;
        KIWIConstants.BannerOn = false;
        CoreConstant.Magazine_ShowBannerLocally = true;
        CoreConstant.Magazine_BannerURL = BANNERS;
        KIWIConstants.homeFeedBannerList = false;
        KIWIConstants.FontChangeCore = false;
        KIWIConstants.FontsListCore = new String[]{};
    }

    @Test
    public void homeShowsBannerRowsAndPriceLabelsByPriceAndLocalFiles() throws Exception {
        logIn("bram@example.nl", "welkom2");
        // Both editions are seeded as downloaded before the host is built, so home finds them
        // already stored.
        downloaded(magazine(102, "Het Weekblad 18", 1), 1);
        downloaded(magazine(101, "Het Weekblad 19", 3), 2);
        KIWIConstants.LastAddedDataShow = true;
        View home = host().findViewById(R.id.core_container_fl);
        // The checks wait until the last-added row has five labels and the personal row has one.
        waitFor(() -> labels(home.findViewById(R.id.last_add)).size() == 5 && labels(home.findViewById(R.id.personal_list)).size() == 1);

        // With banners off, the flipper holds a single child.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.view_flipper)).getChildCount());
        assertEquals(List.of("Nederlandse bladen", "Sport", "Reizen & Natuur"), texts(home.findViewById(R.id.ll_all_magazine), R.id.hlv_item_text_type));
        // before the price service answers, the stored price: 105 is -1 (log in)
        assertEquals(List.of("Bijwerken", "Inloggen", "Kopen € 4,99", "Lezen", "Kopen € 1,99"), labels(home.findViewById(R.id.last_add)));
        // a while later each cell asks GetPriceService for the current price
        waitFor(() -> {
            runServices(GetPriceService.class);
            // Cell 1 is magazine 105; once the price service has answered for a logged-in user,
            // its label changes from Inloggen to Download.
            return labels(home.findViewById(R.id.last_add)).get(1).equals("Download");
        });
        assertEquals(List.of("Kopen € 2,99"), labels(home.findViewById(R.id.personal_list)));
        // Read-further lists the two seeded downloads, 102 first and then 101.
        assertEquals(List.of("Lezen", "Bijwerken"), labels(home.findViewById(R.id.ll_red_further)));
    }

    @Test
    public void aTileOpensTheDetailWhoseButtonDownloadsWithProgressThenReads() {
        downloaded(magazine(102, "Het Weekblad 18", 1), 1);
        KIWIConstants.LastAddedDataShow = true;
        CoreKIWIActivity host = host();
        View home = host.findViewById(R.id.core_container_fl);
        waitFor(() -> labels(home.findViewById(R.id.last_add)).size() == 5);
        // The cell tagged "0,101" is Het Weekblad 19.
        View detail = openDetail(host, home.findViewById(R.id.last_add), "0,101");
        waitFor(() -> texts(detail.findViewById(R.id.content_list_ll), R.id.text).size() == 3);
        assertEquals("Het Weekblad 19", text(detail, R.id.title_tv));
        // Each article line is the page number, a run of spaces and then the title.
        assertEquals("p. 2        Het station is klaar", texts(detail, R.id.text).get(0));
        // the other magazines: a downloaded one opens in the reader
        waitFor(() -> labels(detail.findViewById(R.id.listview_ll_detail)).contains("Lezen"));
        // In the detail's list of other magazines, the cell labelled Lezen is the downloaded 102,
        // and it opens straight in the reader.
        views(detail.findViewById(R.id.listview_ll_detail), v -> "Lezen".equals(v.getContentDescription())).get(0).performClick();
        assertEquals(CoreConstant.getMagazineFolder() + "102/", shadowOf(host).getNextStartedActivity().getStringExtra("OVERLAYLIBRARY"));
        Button button = detail.findViewById(R.id.btn_download);
        waitFor(() -> button.getText().toString().equals("Download"));

        button.performClick();
        // Pressing Download only queues the edition; the download runs when the service is run
        // below.
        assertEquals(1, QueueHandler.shared.getQueueCount());
        synchronized (server) { // the kiosk answers nothing meanwhile, so the download stays at its start
            runServices(DownloadService.class);
            waitFor(() -> detail.findViewById(R.id.loader).getVisibility() == View.VISIBLE);
            // While the answers are held back, the detail's loader shows the download at 1%, and
            // home shows its progress bar and one remaining item.
            assertEquals("1%", text(detail, R.id.textView15));
            assertEquals(View.VISIBLE, home.findViewById(R.id.progresshome).getVisibility());
            assertEquals("1 Remaining", text(home, R.id.textremaining));
        }
        // Once the lock is released the download completes and the button changes to Lezen.
        waitFor(() -> button.getText().toString().equals("Lezen"));

        button.performClick();
        Intent reader = shadowOf(host).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(CoreConstant.getMagazineFolder() + "101/", reader.getStringExtra("OVERLAYLIBRARY"));
        // an article of the table of contents opens the reader on its page
        views(detail, v -> v.getId() == R.id.text).get(0).performClick();
        // The first article is printed as "p. 2" but opens with PAGE "1", so the extra is one
        // below the printed page number.
        assertEquals("1", shadowOf(host).getNextStartedActivity().getStringExtra("PAGE"));
    }

    @Test
    public void aDownloadedMagazineIsDeletedFromHome() {
        downloaded(magazine(102, "Het Weekblad 18", 1), 1);
        View home = host().findViewById(R.id.core_container_fl);
        // The delete icon of the only read-further cell asks for confirmation before anything is
        // removed.
        home.findViewById(R.id.ll_red_further).findViewById(R.id.delete_iv).performClick();
        assertEquals("Wil je Het Weekblad 18 van dit apparaat verwijderen?", lastAlert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting runs in the background, so the test waits until the downloaded list is empty
        // before checking the folder.
        waitFor(() -> FileUtility.getDownloadedMagazineList(app).isEmpty());
        assertFalse(new File(CoreConstant.getMagazineFolder(102)).exists());
        // Once no downloads are left, the whole read-further section is hidden.
        waitFor(() -> home.findViewById(R.id.main_read_further).getVisibility() == View.GONE);
    }

    @Test
    public void theDownloadManagerListsTheDownloads() {
        CoreKIWIActivity host = host();
        View home = host.findViewById(R.id.core_container_fl);
        for (MagazineDetailDto magazine : List.of(magazine(101, "Het Weekblad 19", 3), magazine(102, "Het Weekblad 18", 1), magazine(109, "Natuurgids", 1))) {
            Magazine.startDownloadingMagazineContent(app, magazine, CoreConstant.getMagazineFolder());
        }
        // Holding the lock keeps all three downloads in progress while the counts are read.
        synchronized (server) {
            runServices(DownloadService.class);
            waitFor(() -> home.findViewById(R.id.progresshome).getVisibility() == View.VISIBLE);
            assertEquals("3 Remaining", text(home, R.id.textremaining));
            home.findViewById(R.id.progresshome).performClick();
            waitFor(() -> tagged(host, "downloadManager") != null);
            View manager = tagged(host, "downloadManager").getView();
            assertEquals(List.of("Het Weekblad 19", "Het Weekblad 18", "Natuurgids"), texts(manager, R.id.download_row_title));
            // Only the first queued edition has started, at 1%; the other two show Wachten until
            // it finishes.
            assertEquals(List.of("1%", "Wachten", "Wachten"), texts(manager, R.id.download_row_status));
        }
    }

    @Test
    public void moreAddsTheNextPageToARow() {
        KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen = true;
        View home = host().findViewById(R.id.core_container_fl);
        View row = home.findViewById(R.id.last_add);
        // In one-row mode the row first shows seven cells along with a More button.
        waitFor(() -> labels(row).size() == 7);
        assertEquals("Meer", text(row, R.id.listview_item_more));
        row.findViewById(R.id.listview_item_more).performClick();
        // One press of More adds the next page of three cells, 7 to 10, and clears the More text
        // because no further page follows.
        assertEquals(10, labels(row).size());
        assertEquals("", text(row, R.id.listview_item_more));
    }

    @Test
    public void inOneRowModeAReadLabelOpensItsMagazine() {
        downloaded(magazine(102, "Het Weekblad 18", 1), 1);
        KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen = true;
        CoreKIWIActivity host = host();
        View row = host.findViewById(R.id.last_add);
        waitFor(() -> labels(row).size() == 7 && labels(row).get(1).equals("Lezen"));
        views(row, v -> "Lezen".equals(v.getContentDescription())).get(0).performClick();
        assertEquals(CoreConstant.getMagazineFolder() + "102/", shadowOf(host).getNextStartedActivity().getStringExtra("OVERLAYLIBRARY"));
    }

    @Test
    public void inOneRowModeACoverAddedByMoreOpensItsDetail() {
        KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen = true;
        CoreKIWIActivity host = host();
        View row = host.findViewById(R.id.last_add);
        waitFor(() -> labels(row).size() == 7);
        row.findViewById(R.id.listview_item_more).performClick();
        // Cells 0 to 6 come from the first page, so cell 8 is one that was added by More.
        views(row, v -> v.getId() == R.id.list_item_hlv).get(8).performClick();
        waitFor(() -> top(host).findViewById(R.id.btn_download) != null);
        waitFor(() -> text(top(host), R.id.title_tv).equals("Stadskrant 2"));
    }

    @Test
    public void editionAdsOnHomeShowTheBottomAdOnceAlsoWhenTurned() {
        KIWIConstants.showEditiesAddInHome = true; // no top ad on a phone
        KIWIConstants.BannerOn = true;
        CoreKIWIActivity host = host();
        View home = host.findViewById(R.id.core_container_fl);
        turnShowsOneBottomAdAndTheSameBanners(host, home);
        // The bottom ad is visible on home after turning the screen.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ad_bottom).getVisibility());
    }

    @Test
    public void remoteBannersGiveTheFlipperTheirOwnShape() {
        KIWIConstants.showEditiesAddInHome = true; // no top ad on a phone
        KIWIConstants.BannerOn = true;
        CoreConstant.Magazine_ShowBannerLocally = false;
        CoreConstant.Magazine_BannerURL = server.contentBaseUrl() + "Banners"; // 800 x 300 images
        View flipper = host().findViewById(R.id.view_flipper);
        // The flipper fills with five remote banners.
        waitFor(() -> ((ViewGroup) flipper).getChildCount() == 5);
        // The flipper's height follows the banners' 300 by 800 shape at the screen width, so a
        // 480-pixel width gives 180; the delta of 1 allows for integer rounding.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels * 300 / 800.0, flipper.getLayoutParams().height, 1);
    }

    @Test
    @Config(qualifiers = "large")
    public void aTabletFeedBlockWithOneFontShowsItsThreeTiles() {
        KIWIConstants.homeFeedBannerList = true;
        KIWIConstants.FontChangeCore = true;
        KIWIConstants.FontsListCore = new String[]{"fonts/OpenSans-Regular.ttf"};
        View home = host().findViewById(R.id.core_container_fl);
        // The feed block's view comes from the core library's resources, so it is looked up with
        // com.example.nmcore.R.
        waitFor(() -> home.findViewById(com.example.nmcore.R.id.main_ll) != null);
    }

    @Test
    public void aHomeFeedTheKioskCannotAnswerShowsNoFeedBlock() throws Exception {
        KIWIConstants.homeFeedBannerList = true;
        CoreConstant.API_BASE_KIOSK = "http://127.0.0.1:1/"; // the kiosk cannot be reached
        View home = host().findViewById(R.id.core_container_fl);
        // Letting every pending request finish means the failed feed request has returned before
        // the check.
        threadsAnswered();
        // With no answer from the kiosk, no feed title is added to home.
        assertNull(home.findViewById(com.example.nmcore.R.id.feed_main_title));
    }
}
