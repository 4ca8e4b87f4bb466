package com.ee.jaldatix.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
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
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The core's loaders against the local kiosk server.
 */
public class LoadersTest extends KioskBase {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();

    @Test
    public void storesLoadAndAFailedRequestGivesNull() {
        List<List<StoreDto>> answers = new ArrayList<>();
        Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(storeKey), answers::add);
        Store.startLoadingStores(CoreConstant.API_BASE_KIOSK + "Missing.ashx", answers::add);
        waitFor(() -> answers.size() == 2);
        List<StoreDto> stores = answers.get(0) != null ? answers.get(0) : answers.get(1);
        assertEquals("KIWI-NL", stores.get(0).storeKey);
        assertEquals(3, stores.size());
        assertTrue(answers.contains(null));
    }

    @Test
    public void lastAddedAndStoreMagazines() {
        AtomicReference<List<MagazineDetailDto>> latest = new AtomicReference<>();
        AtomicReference<List<MagazineDetailDto>> sport = new AtomicReference<>();
        Store.startLoadingLastadded(CoreApiConstants.getLastaddedURL(storeKey, "latest"), (list, marker) -> latest.set(list));
        Magazine.startLoadingStoreMagazines("KIWI-SPORT", (list, url) -> sport.set(list));
        waitFor(() -> latest.get() != null && sport.get() != null);
        assertEquals(5, latest.get().size());
        for (MagazineDetailDto magazine : sport.get()) {
            assertTrue(magazine.id >= 105 && magazine.id <= 107);
        }
        assertEquals(3, sport.get().size());
    }

    @Test
    public void priceOfAPaidMagazine() {
        AtomicReference<String> price = new AtomicReference<>();
        MagazineDetailDto magazine = new MagazineDetailDto();
        Magazine.getMagazinePrice(context, "KIWI-NL", 103, magazine, (text, m) -> price.set(text));
        waitFor(() -> price.get() != null);
        assertEquals(2.99, Double.parseDouble(price.get()), 0.001);
    }

    @Test
    public void categoryFiltersFillTheCategoriesAndServeOffline() {
        CoreConstant.categories = new String[]{"No internet available"};
        MagazineFilter.startLoadingCategories();
        waitFor(() -> CoreConstant.categories.length > 1);
        assertArrayEquals(new String[]{"Nieuws", "Sport", "Reizen", "Cultuur", "Wetenschap"}, CoreConstant.categories);

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        List<List<MagazineFilterDto>> offline = new ArrayList<>();
        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.ARTICLE, offline::add);
        assertEquals("Wetenschap", offline.get(0).get(4).Name);
    }

    @Test
    public void adsOfTheKiwiHomeScreen() {
        AdManager.loadAds(CoreApiConstants.getAdsURL(storeKey, true), context);
        waitFor(() -> !AdManager.getAdsForScreen(AdDTO.AdScreen.KiwiHome).isEmpty());
        assertEquals(401, AdManager.getAdsForScreen(AdDTO.AdScreen.KiwiHome).get(0).Id);
    }

    @Test
    public void tableOfContents() {
        AtomicReference<List<MagazineDetailcontentDto>> contents = new AtomicReference<>();
        Article.startLoadingmagazine_contentlist(CoreApiConstants.getarticlelist(101), (list, id) -> contents.set(list), 101);
        waitFor(() -> contents.get() != null);
        assertTrue(contents.get().get(0).pagenumber > 0);
    }

    @Test
    public void aRequestStillInFlightUnderTheSameKeyIsDropped() {
        AtomicInteger answers = new AtomicInteger();
        CommonAsyncTask.OnAsyncTaskComplete count = response -> answers.incrementAndGet();
        String url = CoreApiConstants.getVariableStoresURL(storeKey);
        new CommonThread(url, "stores", count);
        new CommonThread(url, "stores", count);
        waitFor(() -> answers.get() == 1);
        new CommonThread(url, "stores", count);
        waitFor(() -> answers.get() == 2);
    }
}
