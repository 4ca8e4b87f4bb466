package com.ee.jaldatix.core.manager.navigation;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildKIWIActivity;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation controller of the side menu and the action bar's search field. This app shows no
 * drawer: its menu stays empty. The search field shows once a screen asks for it
 * (showSearchView); a submitted text goes to the app's LayoutUpdateListner as the tag
 * "article#searchfeed_" + text, on the activity's content pane (SearchView submits no empty text).
 */
public class NavController {

    private final List<NavMenuDao> navigationOptions = new ArrayList<>();
    private boolean searchViewShown;
    private MenuItem searchItem;

    public List<NavMenuDao> getNavigationOptions() {
        return navigationOptions;
    }

    public void setSelectedItem(NavMenuDao navMenuDao) {
    }

    public void showSearchView() {
        searchViewShown = true;
        if (searchItem != null) {
            searchItem.setVisible(true);
        }
    }

    public void onPrepareOptionsMenu(Menu menu) {
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(searchViewShown);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Context context = searchView.getContext();
                while (!(context instanceof CoreChildKIWIActivity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                CoreChildKIWIActivity activity = (CoreChildKIWIActivity) context;
                Core.getInstance().getCoreSetup().getLayoutUpdateListner()
                        .onLayoutUpdateListner(activity, activity.getContentLayout(), "article#searchfeed_" + query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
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
