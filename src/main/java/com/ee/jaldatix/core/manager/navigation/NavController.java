package com.ee.jaldatix.core.manager.navigation;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation controller of the side menu. This app shows no drawer: its menu stays empty and
 * the options menu is left to the activity.
 */
public class NavController {

    private final List<NavMenuDao> navigationOptions = new ArrayList<>();

    public List<NavMenuDao> getNavigationOptions() {
        return navigationOptions;
    }

    public void setSelectedItem(NavMenuDao navMenuDao) {
    }

    public void showSearchView() {
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    /**
     * @return null when the item is not a navigation item.
     */
    public Boolean onOptionsItemSelected(MenuItem item) {
        return null;
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void hideDrawer() {
    }
}
