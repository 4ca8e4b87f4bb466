/*
 * Hosts SettingSegmentFragment directly in the window's content view and calls
 * CommonUtility.pushDownActivity each time the activity finishes.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.jaldatix.storyboardKIWI.fragments.SettingSegmentFragment;

/**
 * The settings on phones: SettingSegmentFragment as the whole screen.
 */
public class SettingActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingSegmentFragment()).commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtility.pushDownActivity(this);
    }
}
