/*
 * Robolectric tests that drive the reader from download to page, article, overview, parsing and
 * pinpoint. openDownloadedEdition queues edition 101, runs DownloadService until the queue is
 * empty, and opens it with CommonUtility.openMagazine. It then builds the started MuPDFActivity
 * and stores the controller, the activity and its MuPDFReaderView pager in fields that the page
 * helpers read, so it must run before them. Helpers find a page's frame by its left edge and the
 * OverlayView kept as the frame's tag, and settle advances the main looper until a condition
 * holds. parse feeds ParseEdition's callback into parsed and error.
 */
package nl.jaldatix.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.receiver.MagazinePinpointReciever;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadService;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.example.nmreaderlib.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.MagazineBase;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import nl.jaldatix.activity.PreviewActivity;
import nl.jaldatix.reader.interfaces.OnEditionParsed;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.modules.PDFArticle;
import nl.jaldatix.reader.views.CoverFlow;
import nl.jaldatix.reader.views.DialogArticle;
import nl.jaldatix.reader.views.OverlayView;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The reader's jobs on edition 101 (6 pages; page 2 holds a text, a photo, a teaser of page 3's article
 * and its own article), downloaded through the app's queue and DownloadService and opened with
 * CommonUtility.openMagazine.
 */
public class ReaderTest extends MagazineBase {

    /**
     * Kept so configurationChange can recreate the reader when the test turns the screen.
     */
    private ActivityController<MuPDFActivity> readerController;
    private MuPDFActivity reader;
    private MuPDFReaderView pages;

    private void openDownloadedEdition() {
        // the podcast of page 5, as Robolectric's MediaPlayer needs to know it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.contentBaseUrl() + "Media/podcast_101.wav"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The host activity both starts the download and receives the reader's start intent.
        CoreKIWIActivity host = host();
        // The edition must be newly queued; any other status means the download below would not
        // run.
        assertEquals(QueueHandler.AddQueueStatus.addedToQueue,
                Magazine.startDownloadingMagazineContent(host, magazine(101, "Het Weekblad 19", 3), CoreConstant.getMagazineFolder()));
        // Only after the service runs does the queue drain, so the wait below can end.
        runServices(DownloadService.class);
        waitFor(() -> QueueHandler.shared.getQueueCount() == 0);
        // A failed file would leave the folder incomplete and break the parsing that opening
        // relies on.
        assertTrue(QueueHandler.shared.getFailedDownloadsList().isEmpty());

        CommonUtility.openMagazine(host, 101, CoreConstant.getMagazineFolder(), "0");
        // openMagazine starts the reader on the host, so its intent is read from the host's shadow
        // and run through the whole lifecycle by setup().
        readerController = Robolectric.buildActivity(MuPDFActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        reader = readerController.get();
        // MuPDFActivity calls setContentView with the pager only when parsing succeeds, so the
        // first child of the content frame is the pager; after onError the activity finishes and
        // this cast fails.
        pages = (MuPDFReaderView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Lets time pass (animations, delayed posts) and background loads finish until done holds. */
    private static void settle(BooleanSupplier done) {
        // Each round moves the main looper clock on by 100 ms, so posted work such as activatePage
        // and fade animations runs between checks.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    private void nextPage() {
        // ViewPager handles a right arrow key by moving one item right, as a user's page turn
        // would.
        pages.executeKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    /** The reader's view of a page (the pager lays page n at n page widths), or null. */
    private ViewGroup frame(int page) {
        // Pager children are not kept in position order, so a page is found by its left edge; in
        // single-page mode page 1 sits at one pager width, page 3 at three.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == page * pages.getWidth()) return (ViewGroup) pages.getChildAt(i);
        }
        // Pages the pager has not built or has already destroyed have no frame.
        return null;
    }

    private OverlayView overlay(int page) {
        // PageAdapter.instantiateItem tags each frame with its overlay; a null frame throws here.
        return (OverlayView) frame(page).getTag();
    }

    private boolean pageShown(int page) {
        // Child 0 of the frame is the row of page images and its first ImageView gets a drawable
        // only when the thumbnail callback runs.
        return frame(page) != null && ((ImageView) ((ViewGroup) frame(page).getChildAt(0)).getChildAt(0)).getDrawable() != null;
    }

    private DialogArticle openArticleOfPage2() {
        openDownloadedEdition();
        nextPage();
        settle(() -> frame(1) != null);
        // Overlay children follow the page's modules in order, text, photo, teaser and article, so
        // index 3 is page 2's own article.
        overlay(1).getChildAt(3).performClick();
        // The click shows the article as the newest dialog.
        return (DialogArticle) ShadowDialog.getLatestDialog();
    }

    @Test
    public void downloadedEditionOpensAtItsCover() {
        openDownloadedEdition();
        assertEquals("Het Weekblad 19", reader.getTitle());
        // In portrait the core is in single mode, so 6 pages give 6 views; spreads would give 6 /
        // 2 + 1 = 4.
        assertEquals(6, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        settle(() -> pageShown(0));
    }

    @Test
    public void modulesOfAPageAppearWhenItIsShown() {
        openDownloadedEdition();
        // The pager builds the neighbour of the cover in advance, so page 2's overlay exists
        // before the turn.
        OverlayView page2 = overlay(1);
        TextView text = (TextView) page2.getChildAt(0);
        ImageView photo = (ImageView) page2.getChildAt(1);
        // Modules stay transparent until their page becomes the primary item and activatePage
        // runs.
        assertEquals(0f, text.getAlpha(), 0f);
        nextPage();
        // The turn only posts activatePage, so time must pass for the fade and the photo load.
        settle(() -> text.getAlpha() == 1f && photo.getAlpha() == 1f && photo.getDrawable() != null);
        assertEquals("Het station kostte 80 miljoen euro.", text.getText().toString().trim());
        assertTrue(page2.getChildAt(2) instanceof PDFArticle);
        assertTrue(text.getLeft() > photo.getLeft() && text.getBottom() < photo.getBottom());
    }

    @Test
    public void pageOverviewJumpsToAPage() {
        openDownloadedEdition();
        // Item 0 is the overview entry, which the reader adds only once its core exists.
        shadowOf(reader).clickMenuItem(0);
        // The dialog fragment is shown by a fragment transaction that runs on the looper.
        ShadowLooper.idleMainLooper();
        Dialog overview = ShadowDialog.getLatestDialog();
        CoverFlow flow = overview.findViewById(R.id.overview_scroller);
        assertEquals(6, flow.getCount());
        settle(() -> "Pagina 1".equals(text(overview.getWindow().getDecorView(), R.id.overview_page_title)));
        // the title reads on the dialog's background
        TypedValue background = new TypedValue();
        overview.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        int title = ((TextView) overview.findViewById(R.id.overview_page_title)).getCurrentTextColor();
        // Luminance runs from 0 to 1, so a gap above 0.5 requires strong contrast.
        assertTrue(Math.abs(Color.luminance(title) - Color.luminance(background.data)) > 0.5);
        // In single mode view index equals page index, so item 3 moves the pager to view 3.
        flow.performItemClick(null, 3, 3);
        assertEquals(3, pages.getCurrentItem());
        overview.findViewById(R.id.action_close_dialog).performClick();
        assertFalse(overview.isShowing());
    }

    @Test
    public void pageOverviewClosesWhenTheReaderTurns() {
        openDownloadedEdition();
        shadowOf(reader).clickMenuItem(0);
        ShadowLooper.idleMainLooper();
        Configuration turned = new Configuration(reader.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange builds a new activity; the old reference must be replaced.
        reader = readerController.configurationChange(turned).get();
        ShadowLooper.idleMainLooper();
        // The overview is looked up under the tag it was shown with.
        assertNull(reader.getFragmentManager().findFragmentByTag("overview"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void articleOpensWithItsImageShareReadAloudAndFontSize() {
        DialogArticle article = openArticleOfPage2();
        View view = article.getWindow().getDecorView();
        assertEquals("Het station is klaar", text(view, R.id.title_tv));
        assertEquals("Lisa de Vries", text(view, R.id.person_tv));
        assertEquals(1, ((ViewPager) article.findViewById(R.id.article_vp)).getAdapter().getCount());
        assertEquals("1", text(view, R.id.pic_count));
        // the arrows step through the page's article modules: this one is the last, the teaser before it
        View previous = article.findViewById(R.id.previous_btn), next = article.findViewById(R.id.next_btn);
        // This is the page's last article module, so there is no next one.
        assertEquals(View.INVISIBLE, next.getVisibility());
        previous.performClick();
        assertEquals("Een nieuwe wethouder", text(view, R.id.title_tv));
        // The teaser is the first module, so previous is both disabled and hidden.
        assertFalse(previous.isEnabled());
        assertEquals(View.INVISIBLE, previous.getVisibility());
        next.performClick();
        assertEquals("Het station is klaar", text(view, R.id.title_tv));
        assertEquals(View.INVISIBLE, next.getVisibility());

        article.findViewById(R.id.share_btn).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT carries the send intent.
        Intent send = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Het station is klaar", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + server.contentBaseUrl() + "Articles/10101.html"));

        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow never calls the init listener by itself, so speaking would not start without
        // this call.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        article.findViewById(R.id.sound_btn).performClick();
        settle(() -> shadowOf(speech).getLastSpokenText() != null);
        assertTrue(shadowOf(speech).getLastSpokenText().startsWith("Het station is klaar"));

        article.findViewById(R.id.resize_btn).performClick();
        SeekbarIntervals fontSize = article.findViewById(R.id.seekbarWithIntervals);
        assertEquals(View.VISIBLE, fontSize.getVisibility());
        // Step 3 of the seek bar must reach both the web view's CSS and the stored preference.
        fontSize.setProgress(3);
        WebView body = article.findViewById(R.id.detail_wv);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("font-size: 21px;"));
        assertEquals(3, SharedPreferenceManagerReaderMod.getFontSize(app));

        article.findViewById(R.id.article_detail_close_iv).performClick();
        assertFalse(article.isShowing());
        // Closing the article must also shut the speech engine down.
        assertTrue(shadowOf(speech).isShutdown());
    }

    @Test
    public void articleImageOpensFullScreen() {
        DialogArticle article = openArticleOfPage2();
        article.findViewById(R.id.preview_iv).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        // The preview gets the article's image URLs as a list; index 0 is the only image.
        assertEquals(server.contentBaseUrl() + "Magazines/101/art_10101.jpg", intent.getStringArrayListExtra("image_url_list").get(0));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        ViewPager images = preview.findViewById(R.id.article_vp);
        // The image arrives asynchronously, so the test waits for its drawable.
        settle(() -> images.getChildCount() == 1 && ((ImageView) images.getChildAt(0)).getDrawable() != null);
        preview.findViewById(R.id.close_btn).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void imagePreviewStartedWithoutExtrasOpensEmpty() {
        // Without the image list the preview must still start and simply leave the pager without
        // an adapter.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, new Intent(app, PreviewActivity.class)).setup().get();
        assertNull(((ViewPager) preview.findViewById(R.id.article_vp)).getAdapter());
    }

    private Edition parsed;
    private Integer error;

    private void parse(String folder) {
        // Both are reset so a result left from an earlier parse cannot pass the next assertions.
        parsed = null;
        error = null;
        // Only one of the two callbacks is expected per call.
        new ParseEdition().handleApiRequest(app, folder, null, new OnEditionParsed() {
            @Override
            public void onSuccess(Edition edition) {
                parsed = edition;
            }

            @Override
            public void onError(Integer resId) {
                error = resId;
            }
        });
    }

    @Test
    public void parseEditionReadsPagesModulesAndArticles() {
        String folder = app.getCacheDir() + "/108/";
        // The content index and the article file are downloaded separately into the same folder.
        InternetUtility.downloadToFile(CoreApiConstants.getMagazineContentUrl(108), folder);
        InternetUtility.downloadToFile(CoreApiConstants.getMagazineArticleUrl(108), folder);
        parse(folder);
        assertEquals(108, parsed.ID);
        assertEquals(5, parsed.NumberOfPages);
        assertEquals(5, parsed.Pages.size());
        assertEquals("Fietsen langs de kust", parsed.Pages.get(1).Title);
        // Pages is 0-based, so index 2 is the edition's third page.
        Module slide = parsed.Pages.get(2).Modules.get(0);
        assertEquals(Module.ModuleTypes.Slide, slide.ModuleType);
        assertEquals(2, slide.Images.size());
        assertEquals(400, slide.Animation.Duration);
        Module article = parsed.Pages.get(3).Modules.get(0);
        assertEquals(Module.ModuleTypes.Article, article.ModuleType);
        assertEquals(2, parsed.Articles.size());
        // An article module's Content holds the article id as text.
        assertEquals("Een weekend Porto", parsed.getArticleById(Long.parseLong(article.Content)).Title);
    }

    @Test
    public void parseEditionSkipsMissingArticlesAndReportsAMissingIndex() {
        String folder = app.getCacheDir() + "/108/";
        InternetUtility.downloadToFile(CoreApiConstants.getMagazineContentUrl(108), folder);
        // Only the content index is present, so pages parse but no articles do.
        parse(folder);
        assertEquals(5, parsed.Pages.size());
        assertTrue(parsed.Articles.isEmpty());

        // A folder with no index must end in onError with the not-found message and no edition.
        parse(folder + "missing/");
        assertNull(parsed);
        assertEquals(R.string.reader_error_filenotfound, (int) error);
    }

    /** The reader's pinpoint button on a page, as its broadcast reaches the app. */
    private void pinpoint(long id, int page) {
        // The id extra is sent as an int, so ids are narrowed from long.
        app.sendBroadcast(new Intent(MagazinePinpointReciever.MAGAZINE_PINPOINT).putExtra("clicked_package", app.getPackageName())
                .putExtra("clicked_id", (int) id).putExtra("clicked_page", page));
        // The receiver runs only when the looper is idled.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pinpointOnAPageBookmarksItAndASecondRemovesIt() {
        // Edition 108 is recorded as downloaded so that its pinpoint can be stored.
        downloaded(magazine(108, "Op Reis zomer", 1), 1);
        pinpoint(108, 12);
        // Pinpoints are looked up by edition id and page joined with an underscore.
        assertNotNull(FileUtility.getPinpointMagazine(app, "108_12"));
        assertEquals(12, FileUtility.getPinpointMagazine(app, "108_12").pageNumber);
        // The same page a second time toggles the bookmark off.
        pinpoint(108, 12);
        assertNull(FileUtility.getPinpointMagazine(app, "108_12"));

        // Edition 109 was never downloaded, so the broadcast stores nothing and shows a toast.
        pinpoint(109, 1);
        assertEquals("No magazine is downloaded", ShadowToast.getTextOfLatestToast());
    }
}
