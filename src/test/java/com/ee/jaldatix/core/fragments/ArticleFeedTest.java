/*
 * Robolectric tests of the articles tab. They cover the seven-block feed page, its offline cache
 * and pull-to-refresh, and the category, search and bundle lists. Those lists are
 * ArticleContainerDetailFragment instances reached through its static shared field, and the tests
 * check their paging and empty states. The paging reader, which pages through the feed's articles
 * in a ViewPager, is tested too. Every test starts from openFeed and waits on view or request
 * counts instead of fixed delays, because the app loads in the background. CoreConstant switches
 * set inside a test are reset by ArticlesBase afterwards.
 */
package com.ee.jaldatix.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.adapters.ArticleDetailFragmentPagerAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import nl.jaldatix.utility.SeekbarIntervals;

/**
 * The articles tab: the feed page and the article lists it opens.
 */
public class ArticleFeedTest extends ArticlesBase {

    @Test
    public void feedShowsItsBlocksAndRefreshes() {
        LinearLayout blocks = openFeed();
        // The News block's adapter holds three articles.
        assertEquals(3, items(NEWS).getAdapter().getItemCount());
        assertEquals("Sport", text(blocks.getChildAt(SPORT), R.id.feed_main_title));
        assertEquals("Thuisclub wint derby met 3-1", text(items(SPORT).getChildAt(0), R.id.article_item_title));
        assertEquals("Meer over Reizen >", text(blocks.getChildAt(TRAVEL), R.id.feed_more));
        // The ad block holds exactly one ad view in its container.
        assertEquals(1, ((LinearLayout) blocks.getChildAt(AD).findViewById(R.id.ads_container)).getChildCount());
        assertEquals("Verkiezingen", text(items(BUNDLES).getChildAt(1), R.id.article_item_title));

        View first = blocks.getChildAt(0);
        pullToRefresh();
        // A refresh rebuilds the block views. A new child at index 0 together with a count back at
        // seven shows the full feed was rebuilt.
        waitFor(() -> blocks.getChildAt(0) != first && blocks.getChildCount() == 7);
        assertEquals("Sport", text(blocks().getChildAt(SPORT), R.id.feed_main_title));
    }

    @Test
    public void offlineFeedIsRebuiltFromItsCache() {
        openFeed();
        // Snapshot of feed requests taken while online. The offline reopen must not add to it.
        long feeds = requests("Feed.ashx");
        goOffline();
        openFeed();
        // No new Feed request means the seven blocks came from the cache.
        assertEquals(feeds, requests("Feed.ashx"));
        // each block shows the articles cached under its own category
        assertEquals("Thuisclub wint derby met 3-1", text(items(SPORT).getChildAt(0), R.id.article_item_title));
        assertEquals(3, items(TRAVEL).getAdapter().getItemCount());
        assertEquals("Alpen in de herfst", text(items(TRAVEL).getChildAt(0), R.id.article_item_title));

        View first = blocks().getChildAt(0);
        pullToRefresh();
        waitFor(() -> blocks().getChildAt(0) != first);
        // Refreshing while offline still rebuilds all seven blocks from the cache.
        assertEquals(7, blocks().getChildCount());
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletTilesTakeTheOneFontSetAsTheirRegularFont() {
        CoreConstant.FontChangeCore = true;
        CoreConstant.FontsListCore = new String[]{"fonts/OpenSans-Regular.ttf"};
        // The host is built after the font switches are set, so it starts with them on.
        host = host();
        host.findViewById(R.id.tab_article).performClick();
        // a tablet shows the first block's three tiles ahead of the block
        waitFor(() -> blocks() != null && blocks().getChildCount() == 8);
        assertEquals("Nieuw station opent in het centrum", text(blocks().getChildAt(0), R.id.article_title_left));
    }

    @Test
    public void refreshTheKioskCannotAnswerEmptiesTheFeed() {
        openFeed();
        // Port 1 on the loopback address refuses connections, so the refresh fails.
        CoreConstant.API_BASE_KIOSK = "http://127.0.0.1:1/"; // the kiosk cannot be reached
        pullToRefresh();
        // A failed refresh removes every block and shows the no-content text instead.
        waitFor(() -> blocks().getChildCount() == 0);
        assertEquals(View.VISIBLE, host.findViewById(R.id.no_article_content_tv).getVisibility());
    }

    @Test
    public void moreAboutOpensTheCategoryListWhichPagesUntilAnEmptyPage() {
        openFeed();
        blocks().getChildAt(SCIENCE).findViewById(R.id.feed_more).performClick();
        ArticleContainerDetailFragment list = openedList();
        assertEquals("Wetenschap", text(list.getView(), R.id.article_main_name));
        GridView grid = list.getView().findViewById(R.id.article_gv);
        // The first page of the category list holds ten articles.
        assertEquals(10, grid.getCount());

        View loading = list.getView().findViewById(R.id.progressBar);
        // Selecting the last cell, index 9, loads the next page. The grid growing to 11 shows that
        // page held one article.
        grid.setSelection(9);
        waitFor(() -> grid.getCount() == 11 && loading.getVisibility() == View.GONE);
        grid.setSelection(10);
        // Selecting the new last cell, index 10, asks for the page starting at 20, which comes
        // back empty.
        waitFor(() -> requests("Start=20&") == 1 && loading.getVisibility() == View.GONE);
        // the empty page ended the paging: scrolling to the end asks for no more
        grid.setSelection(0);
        grid.setSelection(10);
        ShadowLooper.idleMainLooper();
        // After the empty page, reaching the end again leaves the loading bar hidden because no
        // further page is requested.
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void listOpenedOfflineFromItsCacheLoadsItsNextPageOnceOnline() {
        openFeed();
        blocks().getChildAt(SCIENCE).findViewById(R.id.feed_more).performClick();
        openedList().getView().findViewById(R.id.ll_back).performClick(); // its first page is cached
        // Clearing shared makes openedList wait for the list opened offline, not the one just
        // closed.
        ArticleContainerDetailFragment.shared = null;
        goOffline();
        blocks().getChildAt(SCIENCE).findViewById(R.id.feed_more).performClick();
        GridView grid = openedList().getView().findViewById(R.id.article_gv);
        // The device reports an active network again, so the next page can load without reopening
        // the list.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(true);
        grid.setSelection(9);
        // The next page arrives even though the first page came from the cache, taking the grid
        // from 10 to 11.
        waitFor(() -> grid.getCount() == 11);
    }

    @Test
    public void listWhoseFirstLoadFailedShowsTheArticlesOfARefresh() {
        openFeed();
        // The working kiosk address is kept so it can be restored before the refresh.
        String kiosk = CoreConstant.API_BASE_KIOSK;
        CoreConstant.API_BASE_KIOSK = "http://127.0.0.1:1/"; // the kiosk cannot be reached
        blocks().getChildAt(SCIENCE).findViewById(R.id.feed_more).performClick();
        waitFor(() -> ArticleContainerDetailFragment.shared != null && ArticleContainerDetailFragment.shared.getView() != null
                && ArticleContainerDetailFragment.shared.getView().findViewById(R.id.no_article_content_tv).getVisibility() == View.VISIBLE);
        View list = ArticleContainerDetailFragment.shared.getView();
        CoreConstant.API_BASE_KIOSK = kiosk;
        // The list is refreshed through its own swipe layout, not the feed's.
        pullToRefresh(list.findViewById(R.id.swipe_refreshlayout));
        GridView grid = list.findViewById(R.id.article_gv);
        waitFor(() -> grid.getCount() == 10);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.no_article_content_tv).getVisibility());
    }

    /** Types the text into the action bar's search field and submits it. */
    void search(String text) {
        EditText field = host.findViewById(androidx.appcompat.R.id.search_src_text);
        field.setText(text);
        // Sending IME_ACTION_SEARCH submits the query the same way the keyboard's search key does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Running the main looper lets the result list be added before the caller reads shared.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void searchFieldOpensTheResultListOfEachText() {
        openFeed();
        search("zomer");
        ArticleContainerDetailFragment search = openedList();
        assertEquals("Resultaten voor zomer", text(search.getView(), R.id.article_main_name));
        // The query zomer returns three results.
        assertEquals(3, ((GridView) search.getView().findViewById(R.id.article_gv)).getCount());

        search("xyzzy");
        // shared is read directly because openedList waits for a non-empty grid, which this empty
        // result never gets.
        View none = ArticleContainerDetailFragment.shared.getView();
        assertEquals("Resultaten voor xyzzy", text(none, R.id.article_main_name));
        waitFor(() -> none.findViewById(R.id.no_article_content_tv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void refreshOfAListThatStaysEmptyStopsItsSpinner() {
        openFeed();
        search("xyzzy");
        View none = ArticleContainerDetailFragment.shared.getView();
        waitFor(() -> none.findViewById(R.id.no_article_content_tv).getVisibility() == View.VISIBLE);
        // Snapshot of search requests taken so the refresh can be seen to ask again.
        long asked = requests("Search=xyzzy");
        SwipeRefreshLayout swipe = none.findViewById(R.id.swipe_refreshlayout);
        pullToRefresh(swipe);
        waitFor(() -> requests("Search=xyzzy") > asked);
        // Waiting until the answer is handled makes the spinner check come after the empty result.
        answered();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void bundleOpensItsList() {
        openFeed();
        items(BUNDLES).getChildAt(1).performClick();
        ArticleContainerDetailFragment list = openedList();
        assertEquals("Verkiezingen", text(list.getView(), R.id.article_main_name));
        GridView grid = list.getView().findViewById(R.id.article_gv);
        assertEquals("Gemeenteraad kiest nieuwe wethouder", text(grid.getAdapter().getView(0, null, grid), R.id.article_item_title));
        // The bundle at position 1 lists two articles, led by the one checked above.
        assertEquals(2, grid.getCount());
    }

    /** The paging reader (the setting on), opened from the Sport block's second article. */
    View openReader() {
        // This setting makes an article tap open the paging reader instead of a single detail.
        CoreConstant.isPagingFeedDeailPage = true;
        openFeed();
        items(SPORT).getChildAt(1).performClick();
        waitFor(() -> detail() != null && detail().getView() != null);
        return detail().getView();
    }

    /** The reader's page on screen. */
    static View page(ViewPager pager) {
        // The adapter has no current fragment until the pager creates its page, so the wait guards
        // the cast call below.
        waitFor(() -> ((ArticleDetailFragmentPagerAdapter) pager.getAdapter()).getCurrentFragment() != null);
        return ((ArticleDetailFragmentPagerAdapter) pager.getAdapter()).getCurrentFragment().getView();
    }

    @Test
    public void pagingReaderSwipesBetweenTheFeedsArticlesAndItsButtonsActOnTheOneShown() {
        View reader = openReader();
        ViewPager pager = reader.findViewById(R.id.view_pager);
        // the pager holds every article the feed loaded; it opens on the one tapped
        assertEquals("Wielrenster pakt etappezege", text(page(pager), R.id.title_tv));
        // Moving one page forward shows the feed's next article.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        waitFor(() -> text(page(pager), R.id.title_tv).equals("Interview: de trainer over het nieuwe seizoen"));

        // The favourite button belongs to the reader, yet it stores article 1007, the one on the
        // page now shown.
        reader.findViewById(R.id.favourite_btn).performClick();
        assertNotNull(FileUtility.getFavArticle(RuntimeEnvironment.getApplication(), 1007));
        reader.findViewById(R.id.resize_btn).performClick();
        ((SeekbarIntervals) reader.findViewById(R.id.seekbarWithIntervals)).setProgress(2);
        // In the paging page the same step 2 gives 18px, while the single detail shows 17px.
        waitFor(() -> shadowOf((WebView) page(pager).findViewById(R.id.detail_wv)).getLastLoadDataWithBaseURL().data.contains("font-size: 18px"));
    }

    @Test
    public void pagingReaderMarksTheReadWithItsCategoryEncodedOnce() {
        CoreConstant.isPagingFeedDeailPage = true;
        openFeed();
        // Every type 8 entry of the article gets a category containing a space and an ampersand.
        article(SPORT, 1).contentList.stream().filter(c -> c.isType == 8).forEach(c -> c.content = "Sport & Spel");
        items(SPORT).getChildAt(1).performClick();
        waitFor(() -> requests("ArticleRead.ashx?StoreKey=ABC&ID=1006&") == 1);
        // Encoding once turns the category into Sport+%26+Spel. The count is 1 because that exact
        // suffix must appear on the one read request.
        assertEquals(1, server.requests().stream().filter(r -> r.contains("ID=1006&") && r.endsWith("&cat=Sport+%26+Spel")).count());
    }

    @Test
    public void pagingReaderPageShowsThePurchaseViewOnceTheQuotaIsUsedUp() {
        // this device read its three free articles of the month before
        String device = CoreApiConstants.getDeviceId(RuntimeEnvironment.getApplication());
        // Marks three other articles read for this device on the server before the reader opens,
        // which uses up the free quota.
        for (int id : new int[]{1001, 1002, 1003}) {
            InternetUtility.getServerResponse(CoreApiConstants.getMarkArticleReadURL("ABC", id, device));
        }
        // The page on screen is the tapped article, the Sport block's second one.
        View page = page(openReader().findViewById(R.id.view_pager));
        waitFor(() -> page.findViewById(R.id.article_detail_purchase_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.article_detail_content_ll).getVisibility());
    }
}
