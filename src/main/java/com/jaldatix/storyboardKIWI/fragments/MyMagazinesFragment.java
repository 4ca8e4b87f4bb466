/*
 * Lists the pinpointed magazine pages stored on file, filtered against the stored category
 * selection. The list is rebuilt in onResume, so filter changes made on another screen show up
 * when this one returns. The favourites and the row texts are filled in the same loop, so index n
 * of both refers to the same magazine, which the tap handler relies on.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites: the pinpointed magazine pages of the selected category filters (all when none
 * is selected); a tap opens the magazine at that page.
 */
public class MyMagazinesFragment extends Fragment {

    private ListView favouritesList;
    /**
     * Parallel to the adapter rows: list position n is favourites.get(n).
     */
    private final List<MagazineDetailDto> favourites = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        favouritesList = new ListView(getActivity());
        favouritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the magazine folder at the saved page, passed as text.
                MagazineDetailDto magazine = favourites.get(position);
                CommonUtility.openMagazine(getActivity(), magazine.id, CoreConstant.getMagazineFolder(), String.valueOf(magazine.pageNumber));
            }
        });
        return favouritesList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on each resume so that entries are not duplicated across returns to the screen.
        favourites.clear();
        List<Integer> selected = MagazineFilter.getSelectedFilters(getActivity());
        List<MagazineDetailDto> pinpoints = FileUtility.getPinpointMagazines(getActivity());
        List<String> rows = new ArrayList<>();
        // A null pinpoint list is treated as empty, which yields an empty list.
        for (MagazineDetailDto magazine : pinpoints == null ? new ArrayList<MagazineDetailDto>() : pinpoints) {
            // An empty selection means no filter; with selected [3], only magazines for which
            // containsCategory([3]) is true are kept.
            if (selected.isEmpty() || magazine.containsCategory(selected)) {
                favourites.add(magazine);
                rows.add(getString(R.string.favourite_row, magazine.title, magazine.pageNumber));
            }
        }
        favouritesList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

}
