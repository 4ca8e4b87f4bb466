/*
 * A full-screen dialog listing categories, each with its own switch, plus a switch for all of
 * them. The caller fills filtersG and filtersGInt before showing it. The adapter gets that same
 * flag list, and the all switch edits it in place. Save dismisses the dialog and then calls the
 * dismiss listener, which must be set beforehand.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.EditiesFullScrollFilterAdapter;

import java.util.ArrayList;

/**
 * Full-screen category filter of the full-scroll editions grid: one switch per category, written
 * into filtersGInt (1 = selected), and a switch for all. Save closes it and tells the listener.
 */
public class EditiesFullScreenFilterFragment extends DialogFragment {

    public interface EditiesFullScreenFilterFragmentDismissListner {
        void onDismissCliked();
    }

    public ArrayList<MagazineFilterDto> filtersG = new ArrayList<>();
    /**
     * One flag per category, 1 for selected and 0 for not; the all switch only writes 1s or 0s and
     * never changes the list's size.
     */
    public ArrayList<Integer> filtersGInt = new ArrayList<>();
    public EditiesFullScreenFilterFragmentDismissListner editiesFullScreenFilterFragmentDismissListner;

    public EditiesFullScreenFilterFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before any content is set, so it is done here
        // while the dialog is being created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is resized once the dialog exists, to fill the screen in both directions.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edities_full_screen_filter, container, false);
        ((TextView) view.findViewById(R.id.headerLabel)).setText(R.string.filter_title);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final EditiesFullScrollFilterAdapter adapter = new EditiesFullScrollFilterAdapter(getContext(), filtersG, filtersGInt);
        recyclerView.setAdapter(adapter);

        SwitchCompat all = view.findViewById(R.id.sw);
        // The all switch starts on only if no entry is 0: [1,1,1] shows on and [1,0,1] shows off.
        // An empty list also shows on.
        all.setChecked(!filtersGInt.contains(0));
        all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning it on sets every entry to 1 and turning it off sets every entry to 0,
                // overwriting individual choices.
                for (int i = 0; i < filtersGInt.size(); i++) {
                    filtersGInt.set(i, isChecked ? 1 : 0);
                }
                // The adapter is refreshed so each category switch redraws from the updated list.
                adapter.notifyDataSetChanged();
            }
        });

        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss happens first, then the listener is called; the listener must be set
                // before save is pressed, or this call fails on a null reference.
                dismiss();
                editiesFullScreenFilterFragmentDismissListner.onDismissCliked();
            }
        });
        return view;
    }
}
