/*
 * Robolectric tests that drive the article detail screen the way a reader reaches it: open the
 * feed, tap an article, wait for the detail fragment, then click its buttons. Each test checks
 * views, stored files, started intents or the local server's request counts. read and openDerby
 * wrap the usual opening and wait until the read is stored locally, so later counts and labels are
 * stable. Request counts come from a log shared by every step of a test, so several tests take a
 * snapshot first and compare against it. Static settings switched on here are reset by
 * ArticlesBase after each test.
 */
package com.ee.jaldatix.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;

import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

/**
 * An article's detail, opened from the feed: its content, the reading-quota gate and its buttons.
 */
public class ArticleDetailTest extends ArticlesBase {

    /** Opens a block's article and returns its detail once the server has marked it read. */
    View read(int block, int position, int article) {
        View detail = openArticle(block, position);
        // The detail can show before its read is recorded, so the helper waits until FileUtility
        // holds a history entry for this article ID.
        waitFor(() -> FileUtility.getHistoryArticle(app, article) != null);
        return detail;
    }

    /** The Sport block's first article (1005, free), read. */
    View openDerby() {
        openFeed();
        return read(SPORT, 0, 1005);
    }

    static String body(View detail) {
        // Returns the data last passed to loadDataWithBaseURL, so it reflects the latest render,
        // for example after a font size change.
        return shadowOf((WebView) detail.findViewById(R.id.detail_wv)).getLastLoadDataWithBaseURL().data;
    }

    static void close(View detail) {
        detail.findViewById(R.id.article_detail_close_iv).performClick();
    }

    @Test
    public void articleOpensItsDetailInTheContentPane() {
        View detail = openDerby();
        // Fragment.getId() returns the id of the container it was added to, so this shows the
        // detail sits in the host's content layout.
        assertEquals(CoreKIWIActivity.getkiwicontent_layout(), detail().getId());
        assertEquals("Thuisclub wint derby met 3-1", text(detail, R.id.title_tv));
        assertEquals("Ruud Smit", text(detail, R.id.person_tv));
        assertEquals("12 May", text(detail, R.id.date_tv));
        assertTrue(body(detail).contains("won zo de derby."));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.article_detail_content_ll).getVisibility());
    }

    @Test
    public void articleWithoutACategoryOpensAndIsMarkedRead() {
        openFeed();
        // The adapter's own ArticleDTO is changed before the tap, so the detail that opens sees
        // the article with every type 8 entry removed.
        article(SPORT, 0).contentList.removeIf(c -> c.isType == 8); // the kiosk sent no category
        View detail = read(SPORT, 0, 1005);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.article_detail_content_ll).getVisibility());
        // Exactly one read request for 1005 shows the read is still reported when the article has
        // no category.
        assertEquals(1, requests("ArticleRead.ashx?StoreKey=ABC&ID=1005"));
    }

    @Test
    public void readingQuotaMarksEachNewReadUntilThePurchaseView() {
        close(openDerby());
        // The first open spends a read, which produces a single ArticleRead request for 1005.
        assertEquals(1, requests("ArticleRead.ashx?StoreKey=ABC&ID=1005"));
        // a read article opens again without spending a read
        View again = openArticle(SPORT, 0);
        // The label is filled in only after the quota answer arrives, so it is polled rather than
        // asserted at once.
        waitFor(() -> text(again, R.id.remainingTimeValues_tv).equals("Nog 2 gratis artikelen van de 3"));
        close(again);
        close(read(SPORT, 1, 1006));
        close(read(TRAVEL, 0, 1011));
        // The count for 1005 is still 1 after the reopen and two new reads, so opening a read
        // article again reports nothing.
        assertEquals(1, requests("ArticleRead.ashx?StoreKey=ABC&ID=1005"));

        // The fourth distinct article, with all three free reads used, shows the purchase view
        // instead of the content.
        View fourth = openArticle(TRAVEL, 1);
        waitFor(() -> fourth.findViewById(R.id.article_detail_purchase_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fourth.findViewById(R.id.article_detail_content_ll).getVisibility());
        // The trailing & keeps the match to ID 1009 alone, so an ID such as 10090 is not counted.
        assertEquals(0, requests("ID=1009&"));
    }

    @Test
    public void premiumArticleNeedsALoginWithSubscription() {
        openFeed();
        // This premium article shows the purchase view even though free reads remain.
        View premium = openArticle(SPORT, 2);
        waitFor(() -> premium.findViewById(R.id.article_detail_purchase_ll).getVisibility() == View.VISIBLE);
        close(premium);

        // log in with the app's login dialog; it keeps the user's details
        send(host, "login");
        logIn((DialogFragment) tagged(host, "login_dialog"), "anna@example.nl", "geheim1");
        // The stored user details are keyed by the logged-in URL built from the store key and the
        // device ID, so the wait looks for that exact key.
        String userUrl = CoreApiConstants.getLoggedinUrl("ABC", CoreApiConstants.getDeviceId(app));
        waitFor(() -> FileUtility.getUserDetailHashmap(app) != null && FileUtility.getUserDetailHashmap(app).containsKey(userUrl));

        // The same premium article now opens with its content, and read also waits for its history
        // entry.
        View read = read(SPORT, 2, 1007);
        assertEquals(View.VISIBLE, read.findViewById(R.id.article_detail_content_ll).getVisibility());
        assertEquals(View.GONE, read.findViewById(R.id.article_detail_purchase_ll).getVisibility());
    }

    @Test
    public void shareSendsTheArticlesTitleTextAndLink() {
        View detail = openDerby();
        detail.findViewById(R.id.share_btn).performClick();
        // Share starts a chooser, and the send intent travels inside it under EXTRA_INTENT.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the failure message, so a mismatch shows the whole shared string.
        assertTrue(text, text.startsWith("Thuisclub wint derby met 3-1: In de laatste tien minuten"));
        assertTrue(text, text.endsWith("/content/Articles/1005.html"));
    }

    @Test
    public void readAloudSpeaksTheArticle() {
        View detail = openDerby();
        waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init listener the detail registered is called by hand with SUCCESS, and this must
        // happen before the sound button is clicked.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the device's speech engine is ready
        detail.findViewById(R.id.sound_btn).performClick();
        waitFor(() -> !shadowOf(tts).getSpokenTextList().isEmpty());
        // The spoken text is the title, a blank line, then the body text.
        assertEquals("Thuisclub wint derby met 3-1\n\nIn de laatste tien minuten scoorde de thuisclub twee keer en won zo de derby.",
                shadowOf(tts).getSpokenTextList().get(0));
    }

    @Test
    public void favouriteGoesOnAndOffAndAFavouriteOpensWithoutTheQuota() {
        View detail = openDerby();
        detail.findViewById(R.id.favourite_btn).performClick();
        assertNotNull(FileUtility.getFavArticle(app, 1005));
        close(detail);
        // Snapshot of quota requests taken before the reopen. Opening a favourite must not raise
        // this count.
        long asked = requests("ArticleQuota");
        // The item is tapped directly instead of through openArticle, because openArticle waits
        // for a new quota request that a favourite never makes.
        items(SPORT).getChildAt(0).performClick();
        waitFor(() -> detail() != null && detail().getView() != null);
        assertEquals(asked, requests("ArticleQuota"));
        assertEquals(View.VISIBLE, detail().getView().findViewById(R.id.detail_wv).getVisibility());

        // A second click on the same button removes the favourite again.
        detail().getView().findViewById(R.id.favourite_btn).performClick();
        assertNull(FileUtility.getFavArticle(app, 1005));
    }

    @Test
    public void fontSizeStepSizesTheBodyAndIsKept() {
        View detail = openDerby();
        detail.findViewById(R.id.resize_btn).performClick();
        SeekbarIntervals seekbar = detail.findViewById(R.id.seekbarWithIntervals);
        assertEquals(View.VISIBLE, seekbar.getVisibility());
        // Step 2 re-renders the body at 17px. The preference stores the step index 2, not the
        // pixel size.
        seekbar.setProgress(2);
        assertTrue(body(detail).contains("font-size: 17px"));
        assertEquals(2, SharedPreferenceManagerReaderMod.getFontSize(app));
    }

    @Test
    public void imageOpensThePreview() {
        View detail = openDerby();
        detail.findViewById(R.id.article_image).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The activity is built from the started intent, so its pager reads the image list extra
        // shown below.
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        ViewPager images = activity.findViewById(R.id.article_vp);
        assertEquals(1, images.getAdapter().getCount());
        assertTrue(preview.getStringArrayListExtra("image_url_list").get(0).endsWith("/content/Images/derby.jpg"));
    }

    @Test
    public void linkInTheArticleOpensWebActivity() {
        WebView body = openDerby().findViewById(R.id.detail_wv);
        String link = server.baseUrl() + "content/Articles/1006.html";
        // Calling the client's shouldOverrideUrlLoading acts as a link tap. Returning true means
        // the WebView does not load the link itself and an activity is started for it.
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, link));
        Intent web = shadowOf(app).getNextStartedActivity();
        // The WebActivity built from that intent loads exactly the tapped link.
        assertEquals(link, loaded(Robolectric.buildActivity(WebActivity.class, web).setup().get()));
    }

    @Test
    public void relatedArticlesListTheCategoryAndOpenInTheContentPane() {
        CoreConstant.isShowRelatedArticle = true;
        View detail = openDerby();
        RecyclerView related = detail.findViewById(R.id.related_article_rv);
        // each render of the article fills the list again: it keeps one divider
        answered();
        assertEquals("Sport", text(detail, R.id.main_title));
        // If each render added its own decoration, this count would be 2 or more.
        assertEquals(1, related.getItemDecorationCount());
        related.getChildAt(1).performClick();
        // The wait requires a different view, because the related article replaces the detail in
        // the same tag.
        waitFor(() -> detail() != null && detail().getView() != detail && detail().getView() != null);
        assertEquals("Wielrenster pakt etappezege", text(detail().getView(), R.id.title_tv));
        assertEquals(CoreKIWIActivity.getkiwicontent_layout(), detail().getId());
    }

    @Test
    public void categoryLabelOfAnArticleFromItsCategoryListClosesTheArticle() {
        openFeed();
        blocks().getChildAt(SCIENCE).findViewById(R.id.feed_more).performClick();
        GridView grid = openedList().getView().findViewById(R.id.article_gv);
        // The first cell is built straight from the adapter and clicked. The detail that opens
        // shows the cell view carries its own click handler.
        grid.getAdapter().getView(0, null, grid).performClick();
        waitFor(() -> detail() != null && detail().getView() != null);
        answered();
        detail().getView().findViewById(R.id.category_tv).performClick();
        // The category label closes the detail, leaving the category list that opened it.
        assertNull(detail());
        assertEquals("Wetenschap", text(content(host).getView(), R.id.article_main_name));
    }

    @Test
    public void anArticleClosedBeforeItsQuotaArrivesDropsTheAnswers() {
        openFeed();
        long asked = requests("ArticleQuota");
        // Holding the server's monitor keeps it from answering while the tap, the wait and the
        // close run, so the quota answer can only reach an already closed detail.
        synchronized (server) { // the kiosk answers nothing meanwhile: the quota comes after the article closed
            items(SPORT).getChildAt(0).performClick();
            waitFor(() -> detail() != null && detail().getView() != null);
            close(detail().getView());
            assertNull(detail());
        }
        // After the lock is released, the test waits until the late quota request has been made
        // before checking that its answer is dropped.
        waitFor(() -> requests("ArticleQuota") > asked);
        answered(); // the closed article drops the quota, so nothing is thrown
    }
}
