package com.jaldatix.storyboardKIWI;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.jaldatix.storyboardKIWI.fragments.CategoryfilterSegmentFragment;

/**
 * The category filters on phones: CategoryfilterSegmentFragment as the whole screen; it answers
 * RESULT_OK with result "1" once the filters are saved.
 */
public class CategoryFilterActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CategoryfilterSegmentFragment()).commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtility.pushDownActivity(this);
    }
}
