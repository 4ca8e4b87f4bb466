/*
 * Default ad-load callback: it stores the received list, null included, as AdManager's shared ad
 * list, then calls onLoadCompleted, which a subclass can override to react once the list is in
 * place.
 */
package com.ee.jaldatix.core.dto.ad;

import android.util.Log;

import java.util.List;

/***************************************************************************************
 * Core;
 * Ad loaded listener
 ***************************************************************************************/

public class AdLoadedListener
{
    public void onAdLoaded(List<AdDTO> ads)
    {
        Log.d("AdLoadedListener", "ONADLOADED: " + (ads == null ? 0 : ads.size()));
        AdManager.setAds(ads);
        onLoadCompleted();
    }

    public void onLoadCompleted() {
        Log.d("AdLoadedListener", "ONLOADCOMPLETED");
    }

}
