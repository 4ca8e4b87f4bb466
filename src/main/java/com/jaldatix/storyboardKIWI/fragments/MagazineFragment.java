/*
 * Shows a store's magazines in a grid and opens MagazineDetailActivity for a tapped cover. The
 * list loads asynchronously through Magazine.startLoadingMagazines, and its callback fills the
 * grid's adapter. The static MagazineAdapter.currentCoverFlowPos is shared with the adapter: a tap
 * stores the position, and the next grid build scrolls back to it.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.MagazineDetailActivity;
import com.jaldatix.storyboardKIWI.adapters.MagazineAdapter;

import java.util.List;

/**
 * The magazines of a store as covers; a cover opens its detail. The store is the argument
 * "store_key", else the app's main store.
 */
public class MagazineFragment extends Fragment {

    public MagazineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final GridView grid = (GridView) inflater.inflate(R.layout.magazine_grid, container, false);
        // With arguments present but no "store_key" in them, getString returns null, so the key is
        // null rather than the main store.
        String storeKey = getArguments() != null ? getArguments().getString("store_key") : Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        Magazine.startLoadingMagazines(CoreApiConstants.getMagazines(storeKey), new Magazine.OnMagazineLoadListener() {
            @Override
            public void onMagazineLoaded(List<MagazineDetailDto> magazines) {
                // A null list, or a result arriving after the fragment left its activity, is
                // dropped and the grid stays empty.
                if (magazines == null || getActivity() == null) {
                    return;
                }
                grid.setAdapter(new MagazineAdapter(getActivity(), magazines));
                // Math.max keeps a negative stored position off setSelection, so -1 becomes 0.
                grid.setSelection(Math.max(MagazineAdapter.currentCoverFlowPos, 0));
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before leaving, so that when the grid is rebuilt it reselects this cover.
                MagazineAdapter.currentCoverFlowPos = position;
                // The tapped item is passed whole as a MagazineDetailDto extra for the detail
                // screen.
                startActivity(new Intent(getActivity(), MagazineDetailActivity.class)
                        .putExtra("magazine_content", (MagazineDetailDto) parent.getItemAtPosition(position)));
            }
        });
        return grid;
    }
}
