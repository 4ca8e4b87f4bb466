/*
 * Hosts the magazine screen inside the core child activity and swaps its content through the
 * layout update listener held by the Core singleton's setup. On creation it picks a content tag
 * and hands it, with the matching container, to that listener. With tab navigation on, the tag is
 * the first tab title tag. Otherwise it is the intent's CONTENT_TAG extra, or the magazine
 * fragment tag when that extra is missing. Side menu clicks do the same hand-off for the tapped
 * entry's callback tag, after marking that entry as selected in the navigation controller.
 */
package com.ee.jaldatix.core.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildKIWIActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.example.nmcore.R;

public class MagazineCoreActivity extends CoreChildKIWIActivity {


    @Override
    public boolean onSetup(CoreSetup setup) {
        return super.onSetup(setup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CoreSetup coreSetup = Core.getInstance().getCoreSetup();
        // A null extra falls back to the magazine tag below, but the tag read here is only used on
        // the non-tab branch.
        String storyToLoad = getIntent().getStringExtra("CONTENT_TAG");
        Log.e("here","tag...."+storyToLoad);
        if (null == storyToLoad) {
            storyToLoad = CoreConstant.TAG_MAGAZINE_FRAGMENT;
        }

        if (coreSetup.isNavigationOptionsTabEnabled()) {
            // Index 0 of tab_title_tags is taken as the magazine tab, so with tabs enabled any
            // CONTENT_TAG extra is ignored.
            String magazine_tag = (getResources().getStringArray(R.array.tab_title_tags))[0];
            coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), magazine_tag);

        } else {
            coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), storyToLoad);
        }

        // Portrait is the value handed to the setup's getLayoutOrientation, and its result becomes
        // the requested orientation.
        setRequestedOrientation(coreSetup.getLayoutOrientation(Configuration.ORIENTATION_PORTRAIT));
        CoreConstant.fixFOLDER();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Log.d("EELCODBG", "ActivityResult RES  ()");
        Core core = Core.getInstance();

        core.getCoreSetup();
        NavController navController = core.getNavController();
        // The side menu adapter must hold NavMenuDao items, or this cast throws
        // ClassCastException.
        NavMenuDao navMenuDao = (NavMenuDao) parent.getAdapter().getItem(position);

        // category headers in the side menu do not open content
        if (!navMenuDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
            // Set before the content swap, so the shared flag is already true when the listener
            // runs.
            CoreConstant.isFromNavigation = true;
            navController.setSelectedItem(navMenuDao);
            CoreSetup setup = core.getCoreSetup();
            if (setup.isNavigationOptionsTabEnabled()) {
                setup.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), navMenuDao.getNavigationCallbackTag());
            } else {
                setup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), navMenuDao.getNavigationCallbackTag());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With one back stack entry left, the activity is finished before the default back
        // handling runs, so backing out of the last fragment also ends the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        }
        super.onBackPressed();
    }


    @Override
    public void onClickActionBarItem(View v) {
        super.onClickActionBarItem(v);
    }
}
