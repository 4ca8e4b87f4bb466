/*
 * Robolectric tests of the editions tab. They cover its rows, one per store, its banners and
 * bottom ad, category filtering from the phone filter activity and from the full-scroll grid, and
 * the rows shown offline or when kiosk answers fail. defaults resets the two static display flags
 * after each test, since they would otherwise carry over to the next one. Tests that need the
 * first-launch path first wait for home to write the stores, then clear them. Some tests hold the
 * server's lock while they change the kiosk base URL, so the change is in place before any answer
 * is given.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.EditiesFullScrollFragment;
import com.jaldatix.storyboardKIWI.fragments.Editiesfragment;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Every test runs on a screen 1000dp tall unless a test sets its own qualifier, so several rows
 * get laid out.
 */
@Config(qualifiers = "h1000dp")
public class EditiesTest extends MagazineBase {

    @After
    public void defaults() {
        KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen = false;
        KIWIConstants.BannerOn = false;
    }

    @Test
    public void editionsShowARowPerStoreAndACoverOpensItsDetail() {
        CoreKIWIActivity host = host();
        View edities = editions(host);
        // One title per store, in the stores' order.
        assertEquals(List.of("Nederlandse bladen", "Sport", "Reizen & Natuur"), texts(edities, R.id.listview_item_title));
        View detail = openDetail(host, edities, "1,1");
        waitFor(() -> text(detail, R.id.title_tv).equals("Sportief 11"));
    }

    @Test
    @Config(qualifiers = "h2000dp") // room for the banners above the rows
    public void aTurnedEditionsScreenShowsItsBottomAdAndBannersOnce() {
        KIWIConstants.BannerOn = true;
        CoreKIWIActivity host = host();
        turnShowsOneBottomAdAndTheSameBanners(host, editions(host));
    }

    @Test
    public void savedPhoneCategoryFiltersReloadTheEditions() {
        CoreKIWIActivity host = host();
        host.findViewById(R.id.tab_edities).performClick();
        // Idling the main looper completes the tab's fragment transaction, so the fragment read
        // next is the editions screen.
        shadowOf(host.getMainLooper()).idle();
        Fragment shown = content(host);
        // Sending "categoryfilters" starts CategoryFilterActivity, whose intent is taken on the
        // next line.
        send(host, "categoryfilters");
        Intent request = started(host, CategoryFilterActivity.class);
        // The filter activity is built from the same intent the host started, so its result can be
        // handed back with that intent.
        CategoryFilterActivity filters = Robolectric.buildActivity(CategoryFilterActivity.class, request).setup().get();
        // The save button is pressed only after all five categories have loaded into the list.
        loaded(filters.findViewById(R.id.categoryfilter_lv), 5);
        filters.findViewById(R.id.categoryfilter_save).performClick();
        // The filter activity's result code and intent are fed back to the host as if the activity
        // had returned.
        shadowOf(host).receiveResult(request, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        shadowOf(host.getMainLooper()).idle();
        Fragment reloaded = content(host);
        assertTrue(reloaded instanceof Editiesfragment);
        // Being a different Editiesfragment instance shows that the screen was rebuilt, not merely
        // kept.
        assertNotSame(shown, reloaded);
    }

    @Test
    public void theFullScrollGridFiltersByCategory() {
        CoreKIWIActivity host = host();
        // Home has stored the stores and shows their rows, so nothing writes them after this
        waitFor(() -> texts(host.findViewById(R.id.ll_all_magazine), R.id.hlv_item_text_type).size() == 3);
        FileUtility.writeStores(app, null); // the first launch: no stores cached yet
        // The flag picks the full-scroll fragment when the tab opens, so it is set only around
        // that click and cleared in finally.
        KIWIConstants.isFlowEnabled = true;
        try {
            host.findViewById(R.id.tab_edities).performClick();
            shadowOf(host.getMainLooper()).idle();
        } finally {
            KIWIConstants.isFlowEnabled = false;
        }
        assertTrue(content(host) instanceof EditiesFullScrollFragment);
        RecyclerView grid = top(host).findViewById(R.id.recyclerview);
        // The grid starts with all 16 magazines before any filter is applied.
        waitFor(() -> grid.getAdapter().getItemCount() == 16);

        top(host).findViewById(R.id.topup).performClick();
        waitFor(() -> tagged(host, "tg") != null);
        View filter = tagged(host, "tg").getView();
        // The switch is pressed before the category list is read, and the wait below needs five
        // categories with Sport's switch off.
        filter.findViewById(R.id.sw).performClick();
        RecyclerView categories = filter.findViewById(R.id.recyclerview);
        waitFor(() -> categories.getChildCount() == 5 && !((Checkable) categories.getChildAt(1).findViewById(R.id.switch2)).isChecked());
        assertEquals("Sport", text(categories.getChildAt(1), R.id.textView7));
        categories.getChildAt(1).findViewById(R.id.switch2).performClick();
        filter.findViewById(R.id.save).performClick();
        // After only Sport is switched on and the filter saved, the grid shrinks from 16 items to
        // 3.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
    }

    @Test
    public void offlineRowsKeepTheirStoreWhenAnEarlierStoreHasNothingCached() {
        host(); // the stores are cached
        MagazineDetailDto sport = magazine(106, "Sportief 11", 1);
        sport.description = "Wielrennen en voetbal";
        sport.price = "1.99";
        // Only store 1, Sport, gets a cached magazine list, so store 0 has nothing cached.
        FileUtility.writemagazine(app, List.of(sport), 1); // only Sport's magazines
        goOffline();
        // The host is built again after going offline, so its rows come from the cache alone.
        CoreKIWIActivity host = host();
        host.findViewById(R.id.tab_edities).performClick();
        shadowOf(host.getMainLooper()).idle();
        View rows = top(host).findViewById(R.id.listview_ll);
        waitFor(() -> !views(rows, v -> v.getId() == R.id.list_item_hlv).isEmpty());
        // The first cell found is Sport's magazine, because store 0's row is empty; opening it
        // must show Sportief 11, which proves the row kept its own store rather than shifting to
        // the earlier store's index.
        views(rows, v -> v.getId() == R.id.list_item_hlv).get(0).performClick();
        waitFor(() -> top(host).findViewById(R.id.btn_download) != null);
        waitFor(() -> text(top(host), R.id.title_tv).equals("Sportief 11"));
    }

    @Test
    public void editionsStayWhenEveryStoresMagazinesFailToArrive() throws Exception {
        CoreKIWIActivity host = host();
        editions(host); // the rows are cached
        synchronized (server) { // the screen opens again
            host.findViewById(R.id.tab_edities).performClick();
            shadowOf(host.getMainLooper()).idle();
            // The base URL changes while the lock holds back the answers, so the requests made on
            // reopening go to the content base and are answered "not found".
            CoreConstant.API_BASE_KIOSK = server.contentBaseUrl(); // the magazine requests are answered "not found"
        }
        // Releasing the stalled answers lets the failed magazine responses reach the rebuilt rows.
        threadsAnswered();
        // the rows are rebuilt from the failed answers: no magazines, so no titles
        RecyclerView rows = top(host).findViewById(R.id.recyclerview);
        // All three rows stay, each with its title hidden because no magazines arrived.
        waitFor(() -> views(rows, v -> v.getId() == R.id.listview_item_title && v.getVisibility() == View.GONE).size() == 3);
    }

    @Test
    public void aFirstStoresRequestThatFailsIsAskedAgainInFirstRowMode() {
        CoreKIWIActivity host = host();
        // Home has stored the stores and shows their rows, so nothing writes them after this
        waitFor(() -> texts(host.findViewById(R.id.ll_all_magazine), R.id.hlv_item_text_type).size() == 3);
        FileUtility.writeStores(app, null); // the first launch: no stores cached yet
        // First-row mode is a static flag that defaults resets after the test.
        KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen = true;
        synchronized (server) {
            CoreConstant.API_BASE_KIOSK = server.contentBaseUrl(); // the stores request is answered "not found"
            host.findViewById(R.id.tab_edities).performClick();
            shadowOf(host.getMainLooper()).idle();
            // The real kiosk base is restored before the lock is released, so the repeated stores
            // request reaches it and succeeds.
            CoreConstant.API_BASE_KIOSK = server.baseUrl(); // and answers again
        }
        View rows = top(host).findViewById(R.id.listview_ll);
        // Three rows appear only if the stores request was made again after the first one failed.
        waitFor(() -> ((ViewGroup) rows).getChildCount() == 3);
    }
}
