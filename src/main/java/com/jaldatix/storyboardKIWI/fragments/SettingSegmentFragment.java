/*
 * Shows two setting rows, each visible only when its CoreConstant flags allow. The language row
 * opens the shared language dialog with this fragment as the listener. The region row starts
 * RegionActivity for a result. The language text is refreshed from SharedPreferenceManager at
 * creation and after each pick. A returned region is written to the static CoreConstant.storeKey,
 * which other code reads.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.activities.RegionActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.interfaces.OnLanguageSelectionListner;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;

/**
 * The settings: the app's language and region. A dialog on tablets; SettingActivity shows it on
 * phones.
 */
public class SettingSegmentFragment extends DialogFragment implements OnLanguageSelectionListner {

    /**
     * Matched in onActivityResult to tell the region reply apart from other results.
     */
    private static final int REGION_REQUEST = 63;
    private TextView language;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_segment, container, false);
        language = view.findViewById(R.id.setting_language);
        View region = view.findViewById(R.id.setting_region);
        // Both flags must be true; if either is false, the row is gone and its click listener
        // never fires.
        language.setVisibility(CoreConstant.MultiLanguageShow && CoreConstant.MultiLanguageShowInMeerOption ? View.VISIBLE : View.GONE);
        region.setVisibility(CoreConstant.isShowRegion ? View.VISIBLE : View.GONE);
        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreConstant.MultiLanguageShow_dialog(getActivity(), SettingSegmentFragment.this);
            }
        });
        region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment rather than the activity, so the result comes back to
                // this fragment's onActivityResult.
                startActivityForResult(new Intent(getActivity(), RegionActivity.class), REGION_REQUEST);
            }
        });
        showLanguage();
        return view;
    }

    /**
     * The picker has stored the language; the row shows it.
     */
    @Override
    public void OnLanguageSelectionListner(int position) {
        showLanguage();
    }

    private void showLanguage() {
        // Fills the stored language into the setting_language format.
        language.setText(getString(R.string.setting_language, SharedPreferenceManager.get_language(getActivity())));
    }

    /**
     * The chosen region's store key goes with the push registration.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, no data, or a missing "region" extra leaves storeKey unchanged.
        if (requestCode == REGION_REQUEST && data != null && data.getStringExtra("region") != null) {
            CoreConstant.storeKey = data.getStringExtra("region");
        }
    }
}
