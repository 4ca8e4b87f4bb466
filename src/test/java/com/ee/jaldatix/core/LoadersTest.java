/*
 * Robolectric tests that start each core loader through the call a screen would use, then wait for
 * the callback before asserting. They cover categories and filters online and offline, ads loaded
 * once, dropping a duplicate in-flight request, routes that survive a failed load, two store loads
 * running together, and shares with or without an image.
 */
package com.ee.jaldatix.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboardKIWI.KioskBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;

/**
 * The core's loaders against the local kiosk server, through the variants the screens call.
 */
public class LoadersTest extends KioskBase {

    @Test
    public void categoryFiltersFillTheCategoriesAndServeOffline() {
        // Seeds a one-entry value so the wait below ends only once loading has replaced it with
        // more than one category.
        CoreConstant.categories = new String[]{"No internet available"};
        MagazineFilter.startLoadingCategories();
        waitFor(() -> CoreConstant.categories.length > 1);
        assertArrayEquals(new String[]{"Nieuws", "Sport", "Reizen", "Cultuur", "Wetenschap"}, CoreConstant.categories);

        // No wait follows the filter load, so the offline callback must run before
        // startLoadingFilters returns; the fifth filter matches the fifth category.
        goOffline();
        List<List<MagazineFilterDto>> offline = new ArrayList<>();
        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, offline::add);
        assertEquals("Wetenschap", offline.get(0).get(4).Name);
    }

    @Test
    public void adsLoadOnceForTheHomeScreen() {
        List<String> done = new ArrayList<>();
        AdLoadedListener listener = new AdLoadedListener() {
            @Override
            public void onLoadCompleted() {
                done.add("loaded");
            }
        };
        // The first load runs asynchronously, so the test waits for the listener.
        AdManager.loadAdsLate(listener);
        waitFor(() -> done.size() == 1);
        assertEquals(401, AdManager.getAdsForScreen(AdDTO.AdScreen.KiwiHome).get(0).Id);
        // held ads are not asked again: the listener hears at once
        AdManager.loadAdsLate(listener);
        // No wait precedes this check, so the second call must answer synchronously.
        assertEquals(2, done.size());
    }

    @Test
    public void aRequestStillInFlightUnderTheSameKeyIsDroppedAndAFailureAnswersNull() throws Exception {
        AtomicInteger answers = new AtomicInteger();
        CommonAsyncTask.OnAsyncTaskComplete count = response -> answers.incrementAndGet();
        String url = CoreApiConstants.getVariableStoresURL(CoreConstant.MAIN_STOREKEY);
        // Both threads use the same URL and key "stores", and only one answer is expected from the
        // pair.
        CommonThread first = new CommonThread(url, "stores", count);
        CommonThread second = new CommonThread(url, "stores", count);
        first.join();
        second.join();
        // Answers counted here are the ones that have reached the callback once pending
        // main-looper tasks run.
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.get());
        // Once the first request has finished, the same key is answered again, so the count
        // reaches 2.
        new CommonThread(url, "stores", count).join();
        ShadowLooper.idleMainLooper();
        assertEquals(2, answers.get());

        List<List<StoreDto>> failed = new ArrayList<>();
        // An unknown handler path makes the loader pass null rather than a list.
        Store.startLoadingStoresInThread(CoreConstant.API_BASE_KIOSK + "Missing.ashx", failed::add);
        waitFor(() -> failed.size() == 1);
        assertNull(failed.get(0));
    }

    @Test
    public void aFailedRoutesLoadKeepsTheStoredRoutes() throws Exception {
        // The routes file in the app's files directory must exist after a good load.
        File stored = new File(app.getFilesDir(), "routes");
        Route.startLoadingRoutesInThread(CoreApiConstants.getCategoriesUrl(CoreConstant.MAIN_STOREKEY, 4, false));
        threadsAnswered();
        assertTrue(stored.exists());
        // A failing load must leave that file in place.
        Route.startLoadingRoutesInThread(CoreConstant.API_BASE_KIOSK + "Missing.ashx");
        threadsAnswered();
        assertTrue(stored.exists());
    }

    @Test
    public void storeMagazinesLoadedTogetherAreEachReportedWithTheirOwnUrl() {
        List<String> answers = new ArrayList<>();
        // Both loads run at once and may finish in either order, so each answer carries its URL
        // and the checks use contains.
        Magazine.startLoadingStoreMagazines("KIWI-SPORT", (magazines, url) -> answers.add(url + " " + magazines.get(0).id));
        Magazine.startLoadingStoreMagazines("KIWI-REIS", (magazines, url) -> answers.add(url + " " + magazines.get(0).id));
        waitFor(() -> answers.size() == 2);
        assertTrue(answers.contains(CoreApiConstants.getMagazines("KIWI-SPORT") + " 105"));
        assertTrue(answers.contains(CoreApiConstants.getMagazines("KIWI-REIS") + " 108"));
    }

    @Test
    public void aShareCarriesItsPictureOrOnlyTheTextWhenTheImageIsNoPicture() {
        // as on a device, a body that is no picture decodes to no bitmap
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        InternetUtility.share(screen, "Sport", "Nieuw", CoreConstant.imageUrl + "?ID=101&W=90", "Sport");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The started activity is a chooser; the share itself is its EXTRA_INTENT.
        Intent shared = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", shared.getType());
        // A decodable image is shared as a content URI ending in Sport.png.
        assertEquals("content://com.jaldatix.storyboardKIWI.provider/share/Sport.png", shared.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // This URL answers with store data rather than an image, so the share falls back to plain
        // text.
        InternetUtility.share(screen, "Sport", "Nieuw", CoreApiConstants.getVariableStoresURL(CoreConstant.MAIN_STOREKEY), "Sport");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        shared = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", shared.getType());
    }
}
