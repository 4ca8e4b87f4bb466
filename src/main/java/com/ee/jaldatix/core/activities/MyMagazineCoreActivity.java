/*
 * The favourites screen fills its content pane through the app's layout listener and closes itself
 * when back is pressed with one fragment left.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildKIWIActivity;
import com.ee.jaldatix.core.constants.CoreConstant;

/**
 * The favourites screen: the LayoutUpdateListner fills it for the favourites tag.
 */
public class MyMagazineCoreActivity extends CoreChildKIWIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), CoreConstant.TAG_MYFAVOURITES);
    }

    @Override
    public void onBackPressed() {
        // With one fragment left the screen finishes; super.onBackPressed still runs afterwards in
        // every case.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        }
        super.onBackPressed();
    }
}
