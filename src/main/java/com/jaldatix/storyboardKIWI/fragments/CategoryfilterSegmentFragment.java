/*
 * Lets the user tick which edition categories to show. Creating the view starts the filter load;
 * when it arrives, the names fill a multiple-choice list and the saved selection is ticked by Id.
 * Save collects the ticked Ids and stores them. Shown as a dialog, it then reloads currentFragment
 * and dismisses; otherwise it returns RESULT_OK with "result" "1" to the host activity.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.example.KIWI.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The edition categories to show: the ticked ones are saved as the selected filters (none ticked
 * shows all). A dialog on tablets, which then reloads currentFragment; CategoryFilterActivity shows
 * it on phones, answering result "1" (the screen that asked reloads).
 */
public class CategoryfilterSegmentFragment extends DialogFragment implements MagazineFilter.OnMagazineFilterLoadedListener {

    /**
     * Set by whoever opens the dialog; if it is null, the reload after saving is simply skipped.
     */
    public Fragment currentFragment;
    private ListView filterList;
    /**
     * Starts empty, so saving before the load finishes stores an empty selection. It is then
     * replaced by the loaded list, whose order matches the rows.
     */
    private List<MagazineFilterDto> filters = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categoryfilter_segment, container, false);
        filterList = view.findViewById(R.id.categoryfilter_lv);
        filterList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        view.findViewById(R.id.categoryfilter_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, this);
        return view;
    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> loaded) {
        // A failed load, or one that finishes after the fragment has left its activity, is
        // dropped, and the list keeps its previous content.
        if (loaded == null || getActivity() == null) {
            return;
        }
        filters = loaded;
        List<String> names = new ArrayList<>();
        for (MagazineFilterDto filter : loaded) {
            names.add(filter.Name);
        }
        filterList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        List<Integer> selected = MagazineFilter.getSelectedFilters(getActivity());
        for (int i = 0; i < loaded.size(); i++) {
            // Rows are matched to saved filters by Id, not by position: a saved [3] ticks
            // whichever row holds Id 3.
            filterList.setItemChecked(i, selected.contains(loaded.get(i).Id));
        }
    }

    private void save() {
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < filters.size(); i++) {
            if (filterList.isItemChecked(i)) {
                selected.add(filters.get(i).Id);
            }
        }
        MagazineFilter.saveSelectedFilters(getActivity(), selected);
        if (getShowsDialog()) {
            if (currentFragment != null) {
                // Detaching and reattaching rebuilds that fragment's view, so it is drawn again
                // under the new selection.
                getFragmentManager().beginTransaction().detach(currentFragment).attach(currentFragment).commit();
            }
            dismiss();
        } else {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("result", "1"));
            getActivity().finish();
        }
    }
}
