/*
 * Hosts the routes screen in the core child activity. On creation, the CONTENT_TAG extra, or
 * ROUTES when it is missing, goes to the Core setup's layout update listener along with the
 * content container. This only happens when the shared ShowLeftMenu flag is on. Side menu clicks
 * pass the tapped entry's callback tag to the same listener. Back presses finish the activity at
 * the last back stack entry.
 */
package com.ee.jaldatix.core.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildKIWIActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;

public class RouteCoreActivity extends CoreChildKIWIActivity {


    @Override
    public boolean onSetup(CoreSetup setup) {
        return super.onSetup(setup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CoreSetup coreSetup = Core.getInstance().getCoreSetup();
        String storyToLoad = getIntent().getStringExtra("CONTENT_TAG");
        if (null == storyToLoad) {
            storyToLoad = CoreConstant.ROUTES;
        }
        // With ShowLeftMenu off, no content is loaded at creation.
        if (CoreConstant.ShowLeftMenu) {
            coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), storyToLoad);
        }
        setRequestedOrientation(coreSetup.getLayoutOrientation(Configuration.ORIENTATION_PORTRAIT));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Core core = Core.getInstance();

        core.getCoreSetup();
        core.getNavController();
        // Unlike the magazine activity, this neither marks a selected item nor uses a tab
        // container; content always goes to getContentLayout.
        NavMenuDao navMenuDao = (NavMenuDao) parent.getAdapter().getItem(position);

        // category headers in the side menu do not open content
        if (!navMenuDao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
            CoreSetup setup = core.getCoreSetup();
            setup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), navMenuDao.getNavigationCallbackTag());
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        }
        super.onBackPressed();
    }

}
