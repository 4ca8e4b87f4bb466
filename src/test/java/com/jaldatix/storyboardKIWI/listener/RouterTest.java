/*
 * Robolectric tests of the app's tag router. Each test sends tag strings to an activity through
 * the base class's send helper, then checks which activity was started, which fragment fills the
 * content pane or which dialog appeared. freshHost, favourite, hostWithFavourites and route1 build
 * the shared starting states, while field and playing read private fields by reflection. Several
 * tests reset the static settings they change in finally blocks. Many steps poll with waitFor
 * because data from the local server arrives after the tag is sent.
 */
package com.jaldatix.storyboardKIWI.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.activities.MyMagazineCoreActivity;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.activities.RegionActivity;
import com.ee.jaldatix.core.activities.RouteCoreActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.MusicUtility;
import com.example.KIWI.R;
import com.goebl.david.Webb;
import com.jaldatix.storyboardKIWI.CategoryFilterActivity;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.KioskBase;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboardKIWI.MagazineDetailActivity;
import com.jaldatix.storyboardKIWI.SettingActivity;
import com.jaldatix.storyboardKIWI.StoreMagazineActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.ArticleGridFragment;
import com.jaldatix.storyboardKIWI.fragments.CategoryfilterSegmentFragment;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;
import com.jaldatix.storyboardKIWI.fragments.MagazineFragment;
import com.jaldatix.storyboardKIWI.fragments.MemberCode_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.PushFilterFragment;
import com.jaldatix.storyboardKIWI.fragments.SettingSegmentFragment;
import com.jaldatix.storyboardKIWI.fragments.SubscribeFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The router's jobs, each through its tag as the app sends it (a view with the tag clicked).
 */
public class RouterTest extends KioskBase {

    /** The host as on a fresh start: its setup runs and it loads the article categories again. */
    static CoreKIWIActivity freshHost() {
        // Marking setup incomplete makes the host run its setup again. The one-entry placeholder
        // lets the wait below see the reload: a category list left by an earlier test would
        // otherwise satisfy length > 1 at once.
        Core.getInstance().getCoreSetup().setSetupCompleted(false);
        CoreConstant.categories = new String[]{"No internet available"};
        CoreKIWIActivity act = host();
        waitFor(() -> CoreConstant.categories.length > 1);
        return act;
    }

    /**
     * Reads a field by name through reflection, whatever its access. A renamed field breaks these
     * tests only when they run, not when they compile.
     */
    static Object field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    /** Bookmarks a page as the pinpoint receiver does. */
    static void favourite(long id, String title, int category, int page) {
        // The one category set here is what the favourites test later filters on. The page is set
        // on the DTO as well as passed to the call.
        MagazineDetailDto m = magazine(id, title, 0);
        m.categories = new int[]{category};
        m.pageNumber = page;
        FileUtility.addMagazineToPinpoint(Core.getInstance().getCoreSetup().getAppContext(), m, page);
    }

    /** A fresh host with no category filter chosen and two pinpointed pages: sport 105 p. 3, travel 108 p. 12. */
    static CoreKIWIActivity hostWithFavourites() {
        // Both bookmarks are written before the host is built, so it starts with them already
        // stored.
        MagazineFilter.saveSelectedFilters(Core.getInstance().getCoreSetup().getAppContext(), new ArrayList<>());
        favourite(105, "Sportief 12", 2, 3);
        favourite(108, "Op Reis zomer", 3, 12);
        return freshHost();
    }

    @Test
    public void magazineTagsOpenMagazineListAndStores() {
        CoreKIWIActivity act = freshHost();
        // The magazine tag starts a separate activity instead of replacing the host's content, so
        // next picks it up from the host.
        send(act, "magazine_fragment");
        MagazineCoreActivity magazines = next(act, MagazineCoreActivity.class);
        assertTrue(content(magazines) instanceof MagazineFragment);

        // Two stores, ids 11 and 12, with only id, key and title filled in.
        List<StoreDto> stores = new ArrayList<>();
        for (String[] s : new String[][]{{"11", "KIWI-NL", "Nederlandse bladen"}, {"12", "KIWI-SPORT", "Sport"}}) {
            StoreDto store = new StoreDto();
            store.storeId = s[0];
            store.storeKey = s[1];
            store.storeTitle = s[2];
            stores.add(store);
        }
        FileUtility.writeStores(magazines, stores);
        // magazine12 is expected to pick the store with storeId 12. Its key, KIWI-SPORT, must
        // travel in the store_key extra.
        send(magazines, "magazine12");
        Intent store = started(magazines, StoreMagazineActivity.class);
        assertEquals("KIWI-SPORT", store.getStringExtra("store_key"));

        // One store: the secondary magazine tag opens the list once (it used to commit twice).
        FileUtility.writeStores(magazines, stores.subList(0, 1));
        // Here the tag arrives as the CONTENT_TAG extra of a freshly built activity instead of
        // through send, so the activity handles it while it is set up.
        StoryboardKIWIActivity main = Robolectric.buildActivity(StoryboardKIWIActivity.class,
                new Intent().putExtra("CONTENT_TAG", "base_secondry_magazine")).setup().get();
        assertTrue(content(main) instanceof MagazineFragment);
    }

    @Test
    public void articleTagsOpenPagerAtPositionAndSearchIt() {
        freshHost();
        // Built with article_2, the content is a pager already on page 2. Sending article_4 then
        // moves the same pager to page 4.
        StoryboardKIWIActivity act = Robolectric.buildActivity(StoryboardKIWIActivity.class,
                new Intent().putExtra("CONTENT_TAG", "article_2")).setup().get();
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) content(act).getView();
        assertEquals(2, pager.getCurrentItem());
        send(act, "article_4");
        assertEquals(4, pager.getCurrentItem());
        // The grid is taken from the fragment the pager adapter holds for page 4. The search is
        // sent only once that grid has more than one article, so the category has loaded first.
        android.widget.GridView grid = ((Fragment) pager.getAdapter().instantiateItem(pager, 4)).getView().findViewById(R.id.article_gv);
        waitFor(() -> grid.getCount() > 1);
        send(act, "articleSearch=Porto");
        // Results go into a child fragment tagged article_search inside the content fragment. Only
        // one article, Stedentrip Porto, matches Porto.
        android.widget.GridView found = content(act).getChildFragmentManager().findFragmentByTag("article_search").getView().findViewById(R.id.article_gv);
        waitFor(() -> found.getCount() == 1);
        assertEquals("Stedentrip Porto", ((nl.jaldatix.dto.ArticleDTO) found.getItemAtPosition(0)).articleTitle);

        // a category grid in the content pane searches too
        act.getSupportFragmentManager().beginTransaction().replace(R.id.core_container_fl, new ArticleGridFragment("2", false)).commitNow();
        // commitNow puts the category grid in the pane at once, so this search starts from that
        // grid instead of the pager. Its result fragment is found through tagged instead of as a
        // child of the content fragment.
        send(act, "articleSearch=Porto");
        GridView fromGrid = tagged(act, "article_search").getView().findViewById(R.id.article_gv);
        waitFor(() -> fromGrid.getCount() == 1);
    }

    @Test
    public void hashTagsOpenArticleListsOrMagazinePage() {
        CoreKIWIActivity act = freshHost();
        // With article navigation on, both hash tags open article lists. article#b_0_Bundle gives
        // the content pane contentTag 0, and article#Sport_3 opens a detail fragment tagged
        // article_contaner_detail with contentTag Sport.
        KIWIConstants.navigationTypeIsArcticle = true;
        try {
            send(act, "article#b_0_Bundle");
            assertEquals("0", field(content(act), "contentTag"));
            send(act, "article#Sport_3");
            assertEquals("Sport", field(tagged(act, "article_contaner_detail"), "contentTag"));
        } finally {
            // Switched off in finally, so the next send and any later test take the magazine path.
            KIWIConstants.navigationTypeIsArcticle = false;
        }
        // With the flag off, article#5_12 opens a magazine page instead, whose index field holds
        // 12, the number after the underscore.
        send(act, "article#5_12");
        assertEquals(12, field(content(act), "index"));
    }

    /** The list of route 1's locations, opened from the host as its menu does. */
    static RouteCoreActivity route1() {
        // The routes tag fills the host's content pane with the route list, which must show its
        // four routes before routes_1 is sent. Route 1's locations then open in a new activity.
        CoreKIWIActivity act = freshHost();
        send(act, "routes");
        loaded(content(act).getView(), 4);
        send(act, "routes_1");
        return next(act, RouteCoreActivity.class);
    }

    @Test
    public void routesTagListsRouteLocationsAndDetailImagesAndLinks() {
        RouteCoreActivity route = route1();
        // Route 1 has two locations, and the first row shows its phone number after a T.
        ListView list = loaded(content(route).getView(), 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("T 0201234567", text(row, R.id.listview_telephone));
        // a location without a phone, shown in the recycled row, shows none
        assertEquals("", text(list.getAdapter().getView(1, row, list), R.id.listview_telephone));
        // A fresh row is built for the click. Idling lets the detail fragment replace the list
        // before the pane is read.
        list.getAdapter().getView(0, null, list).findViewById(R.id.listview_item_layout).performClick();
        shadowOf(route.getMainLooper()).idle();
        View detail = content(route).getView();
        // The detail counts three pictures, and the preview it opens pages through the same three.
        assertEquals("3", text(detail, R.id.pic_count));
        detail.findViewById(R.id.detail_image_layout).performClick();
        PreviewActivity preview = next(route, PreviewActivity.class);
        assertEquals(3, ((ViewPager) preview.findViewById(com.example.nmcore.R.id.article_vp)).getAdapter().getCount());
        detail.findViewById(R.id.route_website).performClick();
        // The website button opens a WebActivity on the location's article page.
        assertEquals(server.contentBaseUrl() + "Articles/1010.html", loaded(next(route, WebActivity.class)));
        // the list left the screen: its location service stops
        assertEquals(LocationService.class.getName(), shadowOf(route.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void directionsOpenMapsFromTheLocationOfTheEnabledProvider() {
        // Fine location is granted so the location service is allowed to read a position at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        locations.removeProvider(LocationManager.GPS_PROVIDER); // a device without GPS
        // Only the network provider is left and enabled. Its last known position is the origin the
        // maps link must carry.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.37);
        here.setLongitude(4.89);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        RouteCoreActivity route = route1();
        // The started location service is run before the click, so the network position can reach
        // the list.
        runServices(LocationService.class);
        ListView list = loaded(content(route).getView(), 2);
        // The second location's directions control starts the maps app. The origin is the device
        // position 52.37,4.89 and the destination is 52.0907,5.1214, as the data string shows.
        list.getAdapter().getView(1, null, list).findViewById(R.id.routeitem_t1).performClick();
        Intent maps = shadowOf(route).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // The data string is also the failure message, so a wrong link is printed in full.
        assertTrue(maps.getDataString(), maps.getDataString().contains("origin=52.37,4.89&destination=52.0907,5.1214&"));
    }

    @Test
    public void radioPlaysTheServerStreamUntilALinkOpens() {
        CoreKIWIActivity act = freshHost();
        String stream = CoreApiConstants.getRadioStreamUrl();
        // Registers the stream URL with ShadowMediaPlayer as media of 1000 ms with no preparation
        // delay, so the player can prepare it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(1000, 0));
        send(act, "media_radio");
        assertTrue(playing());
        // The link tag carries its URL straight after the tag name, with no separator. Opening it
        // must stop the radio.
        send(act, "visit_external_link" + server.contentBaseUrl() + "Articles/1001.html");
        assertFalse(playing());
        assertEquals(server.contentBaseUrl() + "Articles/1001.html", loaded(next(act, WebActivity.class)));
    }

    private static boolean playing() {
        // The player is a private field of the MusicUtility singleton. No player yet counts as not
        // playing.
        Object player = field(MusicUtility.getInstance(), "mediaPlayer");
        return player != null && ((android.media.MediaPlayer) player).isPlaying();
    }

    @Test
    public void settingsOnPhoneSetLanguageForWebPagesAndRegion() {
        CoreKIWIActivity act = freshHost();
        // The test needs the language and region settings switched on. The finally block restores
        // these two flags, the store key and the TV URL.
        CoreConstant.MultiLanguageShow = true;
        CoreConstant.isShowRegion = true;
        try {
            send(act, "settings");
            SettingActivity settings = next(act, SettingActivity.class);
            settings.findViewById(R.id.setting_language).performClick();
            // The language dialog lists its languages as children of one layout. Clicking the
            // child at index 1 must set the label to Taal: en.
            LinearLayout languages = ShadowDialog.getLatestDialog().findViewById(com.example.nmcore.R.id.language_show_layout);
            languages.getChildAt(1).findViewById(com.example.nmcore.R.id.ll_language_text).performClick();
            assertEquals("Taal: en", text(settings.getWindow().getDecorView(), R.id.setting_language));

            settings.findViewById(R.id.setting_region).performClick();
            Intent request = started(settings, RegionActivity.class);
            // The region screen is built from the intent the settings screen started. Its list of
            // three is clicked at position 1, and the result is handed back with receiveResult,
            // since Robolectric does not pass results between activities by itself.
            RegionActivity region = Robolectric.buildActivity(RegionActivity.class, request).setup().get();
            loaded(((android.view.ViewGroup) region.findViewById(com.example.nmcore.R.id.region_fl)).getChildAt(0), 3).performItemClick(null, 1, 1);
            shadowOf(settings).receiveResult(request, RegionActivity.OKstatus, shadowOf(region).getResultIntent());
            // That region choice must switch the store key to KIWI-SPORT.
            assertEquals("KIWI-SPORT", CoreConstant.storeKey);

            CoreConstant.TVUrl = server.contentBaseUrl() + "Articles/1002.html";
            // The TV tag opens the TV URL in a web screen whose configuration carries the English
            // locale picked above.
            send(act, "media_tv");
            WebActivity web = next(act, WebActivity.class);
            assertEquals("en", web.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals(CoreConstant.TVUrl, loaded(web));
        } finally {
            CoreConstant.MultiLanguageShow = false;
            CoreConstant.isShowRegion = false;
            CoreConstant.storeKey = "";
            CoreConstant.TVUrl = "";
        }
    }

    @Test
    public void favouritesListPinpointsAndFollowTheCategoryFilters() {
        CoreKIWIActivity act = hostWithFavourites();
        send(act, "my_favourites");
        // The favourites activity is built from the started intent through a controller. The
        // controller is kept so the activity can later be paused and resumed.
        ActivityController<MyMagazineCoreActivity> controller = Robolectric.buildActivity(MyMagazineCoreActivity.class,
                started(act, MyMagazineCoreActivity.class)).setup();
        MyMagazineCoreActivity favourites = controller.get();
        ListView list = loaded(content(favourites).getView(), 2);
        // Both bookmarks are listed, travel first, each row reading title, pagina and page.
        assertEquals("Op Reis zomer, pagina 12", list.getItemAtPosition(0));
        // Tapping the row opens the PDF viewer at the bookmarked page, passed as the string 12.
        list.performItemClick(null, 0, 0);
        assertEquals("12", started(favourites, MuPDFActivity.class).getStringExtra("PAGE"));

        send(favourites, "categoryfilters");
        CategoryFilterActivity filters = next(favourites, CategoryFilterActivity.class);
        // The filter list holds five categories. Checking row 1 and saving must finish the filter
        // screen.
        loaded(filters.findViewById(R.id.categoryfilter_lv), 5).setItemChecked(1, true);
        filters.findViewById(R.id.categoryfilter_save).performClick();
        assertTrue(filters.isFinishing());
        // The list is read again only after a pause and resume. By then only the sport bookmark,
        // category 2 page 3, remains.
        controller.pause().resume();
        assertEquals("Sportief 12, pagina 3", loaded(content(favourites).getView(), 1).getItemAtPosition(0));
    }

    @Test
    @Config(qualifiers = "large")
    public void onTabletsSettingsAndFiltersAreDialogs() {
        CoreKIWIActivity act = hostWithFavourites();
        send(act, "settings");
        // On a large screen the settings tag shows a dialog fragment tagged settings_dialog
        // instead of starting SettingActivity.
        assertTrue(((SettingSegmentFragment) tagged(act, "settings_dialog")).getShowsDialog());

        send(act, "my_favourites");
        MyMagazineCoreActivity favourites = next(act, MyMagazineCoreActivity.class);
        send(favourites, "categoryfilters");
        CategoryfilterSegmentFragment filters = (CategoryfilterSegmentFragment) tagged(favourites, "categoryfilter_dialog");
        // Here row 2 is checked. After the idle, without any pause or resume, the list shows only
        // the travel bookmark, category 3 page 12.
        loaded(filters.getView().findViewById(R.id.categoryfilter_lv), 5).setItemChecked(2, true);
        filters.getView().findViewById(R.id.categoryfilter_save).performClick();
        shadowOf(favourites.getMainLooper()).idle();
        assertEquals("Op Reis zomer, pagina 12", loaded(content(favourites).getView(), 1).getItemAtPosition(0));
    }

    @Test
    public void accountTagsOpenTheirScreens() {
        CoreKIWIActivity act = freshHost();
        // Subscriber and account tags replace the host's content, while login and member login
        // show dialogs found by their tags.
        send(act, "subscriber");
        assertTrue(content(act) instanceof SubscribeFragment);
        send(act, "myAccount");
        assertTrue(content(act) instanceof Login_FullScreenFragement);
        send(act, "login");
        assertTrue(tagged(act, "login_dialog") instanceof Login_Dailog_fragment);
        send(act, "memberlogin");
        assertTrue(tagged(act, "login_member_dialog") instanceof MemberCode_Dailog_fragment);
    }

    @Test
    public void accountPushFiltersTakeTheSavedStateOfTheirOwnStore() throws Exception {
        // the device switched store 12 off; since then the app knows stores 11 and 13 only
        Webb.create().post(CoreApiConstants.getPushFilterUrl(CoreApiConstants.getDeviceId(app), CoreConstant.pushAppID))
                .body(new JSONArray("[{\"Enabled\":true,\"StoreID\":11},{\"Enabled\":false,\"StoreID\":12},{\"Enabled\":true,\"StoreID\":13}]"))
                .ensureSuccess().asVoid();
        // The three filters were posted to the server for this device before the host starts.
        // ensureSuccess fails the test right there if the post is refused.
        KIWIConstants.service_push_filter = true;
        try {
            CoreKIWIActivity act = freshHost();
            // The host writes the store list once it has started, so the test waits for it. It
            // then drops the entry at index 1 and writes the rest back.
            waitFor(() -> FileUtility.getStores(act) != null);
            List<StoreDto> stores = FileUtility.getStores(act);
            stores.remove(1);
            FileUtility.writeStores(act, stores);
            send(act, "myAccount");
            content(act).getView().findViewById(R.id.push_filter).performClick();
            PushFilterFragment filters = (PushFilterFragment) tagged(act, "push_filter");
            // apiArray holds all three server entries, but pushFilterArray only those for stores
            // the app still has. So its second entry is store 13, enabled, with its switch
            // checked.
            waitFor(() -> filters.apiArray.size() == 3);
            assertEquals(2, filters.pushFilterArray.size());
            assertEquals(13, filters.pushFilterArray.get(1).Id);
            assertTrue(filters.pushFilterArray.get(1).Enabled);
            assertTrue(((CompoundButton) filters.getView().findViewById(R.id.sw)).isChecked());
        } finally {
            KIWIConstants.service_push_filter = false;
        }
    }

    @Test
    public void magazineSearchListsServerResultsAndOpensAnEdition() throws Exception {
        CoreKIWIActivity act = freshHost();
        send(act, "magazine_fragment");
        MagazineCoreActivity magazines = next(act, MagazineCoreActivity.class);
        // The router is the layout update listener the core holds. Its pWindow field is the
        // results popup a successful search opens.
        OnLayoutUpdateListener router = (OnLayoutUpdateListener) Core.getInstance().getCoreSetup().getLayoutUpdateListner();
        // The search URL follows new_urlSearch= in the tag, with the term appended last.
        String search = server.baseUrl() + "Search.ashx?StoreKey=ABC&DeviceID=x&Search=";
        send(magazines, "new_urlSearch=" + search + "xyzzy");
        // ProgressDialog is itself an AlertDialog, so the wait skips it and ends on the alert that
        // follows. xyzzy finds nothing and gives the not-found text.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals(magazines.getString(R.string.search_not_found), lastAlert());

        send(magazines, "new_urlSearch=" + search + "Porto");
        waitFor(() -> router.pWindow != null);
        // Porto matches one edition, Op Reis zomer. Its details button must start
        // MagazineDetailActivity for magazine 108.
        ListView results = loaded(router.pWindow.getContentView().findViewById(R.id.list_info), 1);
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Op Reis zomer", text(row, R.id.tv_titlename));
        row.findViewById(R.id.tv_details).performClick();
        // The activity starts only once the details have loaded, so the test waits for it before
        // building the detail screen from that intent.
        waitFor(() -> shadowOf(magazines).peekNextStartedActivity() != null);
        ActivityController<MagazineDetailActivity> detail = Robolectric.buildActivity(MagazineDetailActivity.class,
                started(magazines, MagazineDetailActivity.class)).setup();
        MagazineDetailActivity shown = detail.get();
        assertEquals(108, ((MagazineDetailDto) shown.getIntent().getSerializableExtra("magazine_content")).id);
        // a turn of the device keeps the screen and its detail
        Configuration turned = new Configuration(shown.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        detail.configurationChange(turned);
        // assertSame holds only if the controller keeps the same instance through the change
        // instead of recreating it. The detail fragment must also still fill the pane.
        assertSame(shown, detail.get());
        assertTrue(content(shown) instanceof MagazineDetailFragmentKIWI);
    }

    @Test
    public void magazineSearchOrDetailThatFailsClosesItsProgressDialog() {
        CoreKIWIActivity act = freshHost();
        send(act, "magazine_fragment");
        MagazineCoreActivity magazines = next(act, MagazineCoreActivity.class);
        OnLayoutUpdateListener router = (OnLayoutUpdateListener) Core.getInstance().getCoreSetup().getLayoutUpdateListner();
        // A search endpoint that does not exist must still close its progress dialog and end in
        // the not-found alert.
        send(magazines, "new_urlSearch=" + server.baseUrl() + "Missing.ashx?Search=Porto");
        waitFor(() -> !progressShowing());
        assertEquals(magazines.getString(R.string.search_not_found), lastAlert());

        send(magazines, "new_urlSearch=" + server.baseUrl() + "Search.ashx?StoreKey=ABC&DeviceID=x&Search=Porto");
        waitFor(() -> router.pWindow != null);
        ListView results = loaded(router.pWindow.getContentView().findViewById(R.id.list_info), 1);
        // Changed only after the results are shown, so the search still reaches the server and
        // only the detail request fails.
        CoreConstant.API_BASE_KIOSK = "http://127.0.0.1:1/"; // the kiosk can no longer be reached
        results.getAdapter().getView(0, null, results).findViewById(R.id.tv_details).performClick();
        // The dialog must be up right after the click and gone once the failed request returns,
        // with no activity started.
        assertTrue(progressShowing());
        waitFor(() -> !progressShowing());
        assertNull(shadowOf(magazines).peekNextStartedActivity());
    }

    private static boolean progressShowing() {
        // Only progress dialogs still showing count, so one dismissed earlier in the test does not
        // hold the wait.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing());
    }
}
