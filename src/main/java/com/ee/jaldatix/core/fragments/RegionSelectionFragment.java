/*
 * Builds a bare ListView in code, starts loading the stores from the URL derived from the core
 * setup's variable store main key, and fills the list with store titles once onStoreLoaded
 * delivers them. The regions field and the adapter come from the same list in the same order, so a
 * tapped position indexes the matching StoreDto.
 */
package com.ee.jaldatix.core.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.RegionActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the regions (the kiosk's stores); the one tapped goes back to the caller of RegionActivity
 * as the store key in the result's extra "region".
 */
public class RegionSelectionFragment extends Fragment implements Store.OnStoreLoadedListener {

    private ListView regionList;
    /**
     * Empty until the stores arrive; until then no adapter is set, so there is no row to tap.
     */
    private List<StoreDto> regions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        regionList = new ListView(getActivity());
        regionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // RegionActivity.OKstatus serves both as the "result" extra and as the activity's
                // result code.
                intent.putExtra("result", RegionActivity.OKstatus);
                intent.putExtra("region", regions.get(position).storeKey);
                getActivity().setResult(RegionActivity.OKstatus, intent);
                getActivity().finish();
            }
        });
        // Runs on every onCreateView, so a recreated view loads the stores again.
        Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
        return regionList;
    }

    @Override
    public void onStoreLoaded(List<StoreDto> storeList) {
        // A null list leaves the list empty; with no activity the fragment is detached and
        // ArrayAdapter would have no context, so the result is dropped.
        if (storeList == null || getActivity() == null) {
            return;
        }
        regions = storeList;
        List<String> titles = new ArrayList<>();
        for (StoreDto store : storeList) {
            titles.add(store.storeTitle);
        }
        regionList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }
}
