package com.ee.jaldatix.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.KioskBase;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The articles tab: the feed page and the article lists it opens.
 */
public class ArticleFeedTest extends KioskBase {

    /** Feed blocks of the local server's dynamic page, in order. */
    static final int NEWS = 0, SPORT = 1, AD = 2, TRAVEL = 3, BUNDLES = 4, SCIENCE = 6;

    CoreKIWIActivity host;

    @Before
    public void showArticlesTab() {
        KIWIConstants.Articleshow = true;
        ArticleContainerDetailFragment.shared = null;
    }

    /** Opens the host and its articles tab, and waits for the feed's seven blocks. */
    LinearLayout openFeed() {
        return openFeed(7);
    }

    LinearLayout openFeed(int blockCount) {
        host = Robolectric.buildActivity(CoreKIWIActivity.class).setup().get();
        host.findViewById(R.id.tab_article).performClick();
        waitFor(() -> blocks() != null && blocks().getChildCount() == blockCount);
        return blocks();
    }

    LinearLayout blocks() {
        return host.findViewById(R.id.feedApiLinearLayout);
    }

    RecyclerView items(int block) {
        return blocks().getChildAt(block).findViewById(R.id.recycler_view);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** This test's requests (its device's) that contain part. */
    static long requests(String part) {
        String device = CoreApiConstants.getDeviceId(RuntimeEnvironment.getApplication());
        return server.requests().stream().filter(r -> r.contains(part) && r.contains(device)).count();
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(online);
    }

    void pullToRefresh() {
        SwipeRefreshLayout swipe = host.findViewById(R.id.swipe_refreshlayout_feedapi);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** The article list the feed opened last, once its first page is shown. */
    ArticleContainerDetailFragment openedList() {
        waitFor(() -> {
            ArticleContainerDetailFragment list = ArticleContainerDetailFragment.shared;
            return list != null && list.getView() != null && ((GridView) list.getView().findViewById(R.id.article_gv)).getCount() > 0;
        });
        return ArticleContainerDetailFragment.shared;
    }

    @Test
    public void feedShowsItsBlocksAndRefreshes() {
        LinearLayout blocks = openFeed();
        assertEquals(3, items(NEWS).getAdapter().getItemCount());
        assertEquals("Sport", text(blocks.getChildAt(SPORT), R.id.feed_main_title));
        assertEquals("Thuisclub wint derby met 3-1", text(items(SPORT).getChildAt(0), R.id.article_item_title));
        assertEquals("Meer over Reizen >", text(blocks.getChildAt(TRAVEL), R.id.feed_more));
        assertEquals(1, ((LinearLayout) blocks.getChildAt(AD).findViewById(R.id.ads_container)).getChildCount());
        assertEquals("Verkiezingen", text(items(BUNDLES).getChildAt(1), R.id.article_item_title));

        View first = blocks.getChildAt(0);
        pullToRefresh();
        waitFor(() -> blocks.getChildAt(0) != first && blocks.getChildCount() == 7);
        assertEquals("Sport", text(blocks().getChildAt(SPORT), R.id.feed_main_title));
    }

    @Test
    public void offlineFeedIsRebuiltFromItsCache() {
        openFeed();
        long feeds = requests("Feed.ashx");
        setOnline(false);
        openFeed();
        assertEquals(feeds, requests("Feed.ashx"));
        // each block shows the articles cached under its own category
        assertEquals("Thuisclub wint derby met 3-1", text(items(SPORT).getChildAt(0), R.id.article_item_title));
        assertEquals(3, items(TRAVEL).getAdapter().getItemCount());
        assertEquals("Alpen in de herfst", text(items(TRAVEL).getChildAt(0), R.id.article_item_title));

        View first = blocks().getChildAt(0);
        pullToRefresh();
        waitFor(() -> blocks().getChildAt(0) != first);
        assertEquals(7, blocks().getChildCount());
    }

    @Test
    public void moreAboutOpensTheCategoryListWhichPagesUntilAnEmptyPage() {
        openFeed();
        blocks().getChildAt(SCIENCE).findViewById(R.id.feed_more).performClick();
        ArticleContainerDetailFragment list = openedList();
        assertEquals("Wetenschap", text(list.getView(), R.id.article_main_name));
        GridView grid = list.getView().findViewById(R.id.article_gv);
        assertEquals(10, grid.getCount());

        View loading = list.getView().findViewById(R.id.progressBar);
        grid.setSelection(9);
        waitFor(() -> grid.getCount() == 11 && loading.getVisibility() == View.GONE);
        grid.setSelection(10);
        waitFor(() -> requests("Start=20&") == 1 && loading.getVisibility() == View.GONE);
        // the empty page ended the paging: scrolling to the end asks for no more
        grid.setSelection(0);
        grid.setSelection(10);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void searchOpensItsResultList() {
        openFeed();
        // as the router's searchfeed tag opens it
        ArticleContainerDetailFragment search = new ArticleContainerDetailFragment("zomer", true);
        search.isKiwi = true;
        host.getSupportFragmentManager().beginTransaction().add(CoreKIWIActivity.getkiwicontent_layout(), search).commit();
        openedList();
        assertEquals("Resultaten voor zomer", text(search.getView(), R.id.article_main_name));
        assertEquals(3, ((GridView) search.getView().findViewById(R.id.article_gv)).getCount());
    }

    @Test
    public void bundleOpensItsList() {
        openFeed();
        items(BUNDLES).getChildAt(1).performClick();
        ArticleContainerDetailFragment list = openedList();
        assertEquals("Verkiezingen", text(list.getView(), R.id.article_main_name));
        GridView grid = list.getView().findViewById(R.id.article_gv);
        assertEquals("Gemeenteraad kiest nieuwe wethouder", text(grid.getAdapter().getView(0, null, grid), R.id.article_item_title));
        assertEquals(2, grid.getCount());
    }

    @Test
    public void pagingReaderSwipesBetweenTheFeedsArticles() {
        CoreConstant.isPagingFeedDeailPage = true;
        try {
            openFeed();
            items(SPORT).getChildAt(1).performClick();
            waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("article_feed_detail") != null);
            Fragment reader = host.getSupportFragmentManager().findFragmentByTag("article_feed_detail");
            androidx.viewpager.widget.ViewPager pager = reader.getView().findViewById(R.id.view_pager);
            // the pager holds every article the feed loaded; it opens on the one tapped
            assertEquals("Wielrenster pakt etappezege", pageTitle(pager));
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            waitFor(() -> pageTitle(pager).equals("Interview: de trainer over het nieuwe seizoen"));
        } finally {
            CoreConstant.isPagingFeedDeailPage = false;
        }
    }

    static String pageTitle(androidx.viewpager.widget.ViewPager pager) {
        waitFor(() -> pager.getAdapter() != null);
        View page = ((com.ee.jaldatix.core.adapters.ArticleDetailFragmentPagerAdapter) pager.getAdapter()).getCurrentFragment().getView();
        return text(page, R.id.title_tv);
    }
}
