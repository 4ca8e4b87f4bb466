package com.ee.jaldatix.core.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.KioskBase;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import nl.jaldatix.dto.ArticleDTO;

/**
 * Opens the articles tab of the host as the app does, and reads what its screens show.
 */
public abstract class ArticlesBase extends KioskBase {

    /** Feed blocks of the local server's dynamic page, in order. */
    static final int NEWS = 0, SPORT = 1, AD = 2, TRAVEL = 3, BUNDLES = 4, SCIENCE = 6;

    CoreKIWIActivity host;

    @Before
    public void showArticlesTab() {
        KIWIConstants.Articleshow = true;
        ArticleContainerDetailFragment.shared = null;
    }

    @After
    public void resetSettings() {
        KIWIConstants.Articleshow = false;
        CoreConstant.isPagingFeedDeailPage = false;
        CoreConstant.isShowRelatedArticle = false;
        CoreConstant.FontChangeCore = false;
        CoreConstant.FontsListCore = new String[0];
    }

    /** Opens the host and its articles tab, and waits for the feed's seven blocks. */
    LinearLayout openFeed() {
        host = host();
        host.findViewById(R.id.tab_article).performClick();
        waitFor(() -> blocks() != null && blocks().getChildCount() == 7);
        return blocks();
    }

    LinearLayout blocks() {
        return host.findViewById(R.id.feedApiLinearLayout);
    }

    RecyclerView items(int block) {
        return blocks().getChildAt(block).findViewById(R.id.recycler_view);
    }

    void pullToRefresh() {
        pullToRefresh(host.findViewById(R.id.swipe_refreshlayout_feedapi));
    }

    /** Pulls the layout down as the user does: it spins and asks its screen to refresh. */
    static void pullToRefresh(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** The article a feed block holds at this position, the one its tap opens. */
    ArticleDTO article(int block, int position) {
        return ReflectionHelpers.<List<ArticleDTO>>getField(items(block).getAdapter(), "articles").get(position);
    }

    /** The article list the feed opened last, once its first page is shown. */
    ArticleContainerDetailFragment openedList() {
        waitFor(() -> {
            ArticleContainerDetailFragment list = ArticleContainerDetailFragment.shared;
            return list != null && list.getView() != null && ((GridView) list.getView().findViewById(R.id.article_gv)).getCount() > 0;
        });
        return ArticleContainerDetailFragment.shared;
    }

    Fragment detail() {
        return tagged(host, "article_feed_detail");
    }

    /** Waits until the app's background loads have all been answered on the main thread. */
    static void answered() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Taps an article of a feed block and returns its detail once the reading quota has been asked. */
    View openArticle(int block, int position) {
        long asked = requests("ArticleQuota");
        items(block).getChildAt(position).performClick();
        waitFor(() -> requests("ArticleQuota") > asked && detail() != null && detail().getView() != null);
        return detail().getView();
    }
}
