/*
 * Entry activity that, after the base setup, loads the first screen named by the CONTENT_TAG
 * intent extra and turns side-menu clicks into content changes. Both the first screen and each
 * navigation click go through the CoreSetup layout update listener: into the tab content area when
 * navigation tabs are enabled, and into the main container otherwise. A back press finishes the
 * activity when one back-stack entry remains.
 */
package com.ee.jaldatix.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.example.nmcore.R;

import java.util.HashMap;
import java.util.List;

/**
 * CoreMainKiwiActivity loads the initial content of the application
 * and handles navigation menu clicks.
 */
public class CoreMainKiwiActivity extends CoreChildKIWIActivity {

    @Override
    public boolean onSetup(CoreSetup setup) {

        return super.onSetup(setup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CoreSetup setup = Core.getInstance().getCoreSetup();
        String which = getIntent().getStringExtra("CONTENT_TAG");

        Log.e("here", "tag...." + which);
        // Without the extra, the magazine fragment tag is used; this tag is ignored when tabs are
        // enabled, where the first tab title tag is loaded instead.
        if (which == null)
            which = CoreConstant.TAG_MAGAZINE_FRAGMENT;

        if (setup.isNavigationOptionsTabEnabled()) {

            String[] tabs = getResources().getStringArray(R.array.tab_title_tags);
            setup.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), tabs[0]);
        } else {
            setup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), which);
        }

        setRequestedOrientation(setup.getLayoutOrientation(Configuration.ORIENTATION_PORTRAIT));

        CoreConstant.fixFOLDER();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        // The base call closes the drawer before the item is handled.
        super.onItemClick(parent, view, pos, id);

        Core mCore = Core.getInstance();
        NavController navController = mCore.getNavController();

        // Get the selected Menu option
        NavMenuDao navMenuDao = (NavMenuDao) parent.getAdapter().getItem(pos);

        if (!navMenuDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
            CoreConstant.isFromNavigation = true;
            navController.setSelectedItem(navMenuDao);

            CoreSetup setup = mCore.getCoreSetup();
            if (setup.isNavigationOptionsTabEnabled()) {
                setup.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), navMenuDao.getNavigationCallbackTag());
            } else {
                setup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), navMenuDao.getNavigationCallbackTag());
            }
        }
    }

    @Override
    public void onNavClicked(HashMap<String, List<NavMenuDao>> childNavMap, String title, int groupPosition, int childPosition, NavMenuDao navMenuDao) {

        Core mCore = Core.getInstance();
        CoreSetup setup = mCore.getCoreSetup();
        NavController navController = mCore.getNavController();


        Log.e("ExpandableListView", "CoreMainKIWI NavMenuDao: " + childNavMap.get(title).get(childPosition));

        // Looks up the clicked child by group title and child position; a title missing from the
        // map makes get return null and the next call throws.
        NavMenuDao navDao =  childNavMap.get(title).get(childPosition);
        Log.e("ExpandableListView", "Do nothing=====> "+navDao.getItemType());

        // Header items are not navigable
        if(navDao.getItemType()==8) {
            Log.e("ExpandableListView", "Do nothing=====>");
        }
        else
        {

            // Same navigation as onItemClick: non-category items become selected and their
            // callback tag is loaded. The base method is not called here, so the drawer is not
            // closed.
            if (!navDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {

                CoreConstant.isFromNavigation = true;
                navController.setSelectedItem(navDao);

                setup = mCore.getCoreSetup();
                if (setup.isNavigationOptionsTabEnabled()) {
                    setup.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), navDao.getNavigationCallbackTag());
                } else {
                    setup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), navDao.getNavigationCallbackTag());
                }
            }
        }

    }

    @Override
    public void onBackPressed() {

        // With exactly one entry, finish is requested first, and the base back handling still runs
        // afterwards.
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
