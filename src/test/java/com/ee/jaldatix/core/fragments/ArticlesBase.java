package com.ee.jaldatix.core.fragments;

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

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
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

    Fragment detail() {
        return host.getSupportFragmentManager().findFragmentByTag("article_feed_detail");
    }

    /** Taps an article of a feed block and returns its detail once the reading quota has been asked. */
    View openArticle(int block, int position) {
        long asked = requests("ArticleQuota");
        items(block).getChildAt(position).performClick();
        waitFor(() -> requests("ArticleQuota") > asked && detail() != null && detail().getView() != null);
        return detail().getView();
    }

    /** Waits until this test's requests have stopped coming and their answers have arrived. */
    static void settle() {
        long[] seen = {-1};
        waitFor(() -> {
            long now = requests("");
            long end = System.currentTimeMillis() + 300;
            waitFor(() -> System.currentTimeMillis() > end);
            return seen[0] == (seen[0] = now) && requests("") == now;
        });
    }
}
