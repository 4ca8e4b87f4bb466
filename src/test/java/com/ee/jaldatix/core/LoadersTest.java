package com.ee.jaldatix.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.jaldatix.storyboardKIWI.KioskBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/**
 * The core's loaders against the local kiosk server, through the variants the screens call.
 */
public class LoadersTest extends KioskBase {

    @Test
    public void categoryFiltersFillTheCategoriesAndServeOffline() {
        CoreConstant.categories = new String[]{"No internet available"};
        MagazineFilter.startLoadingCategories();
        waitFor(() -> CoreConstant.categories.length > 1);
        assertArrayEquals(new String[]{"Nieuws", "Sport", "Reizen", "Cultuur", "Wetenschap"}, CoreConstant.categories);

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
        AdManager.loadAdsLate(listener);
        waitFor(() -> done.size() == 1);
        assertEquals(401, AdManager.getAdsForScreen(AdDTO.AdScreen.KiwiHome).get(0).Id);
        // held ads are not asked again: the listener hears at once
        AdManager.loadAdsLate(listener);
        assertEquals(2, done.size());
    }

    @Test
    public void aRequestStillInFlightUnderTheSameKeyIsDroppedAndAFailureAnswersNull() throws Exception {
        AtomicInteger answers = new AtomicInteger();
        CommonAsyncTask.OnAsyncTaskComplete count = response -> answers.incrementAndGet();
        String url = CoreApiConstants.getVariableStoresURL(CoreConstant.MAIN_STOREKEY);
        CommonThread first = new CommonThread(url, "stores", count);
        CommonThread second = new CommonThread(url, "stores", count);
        first.join();
        second.join();
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.get());
        new CommonThread(url, "stores", count).join();
        ShadowLooper.idleMainLooper();
        assertEquals(2, answers.get());

        List<List<StoreDto>> failed = new ArrayList<>();
        Store.startLoadingStoresInThread(CoreConstant.API_BASE_KIOSK + "Missing.ashx", failed::add);
        waitFor(() -> failed.size() == 1);
        assertNull(failed.get(0));
    }
}
