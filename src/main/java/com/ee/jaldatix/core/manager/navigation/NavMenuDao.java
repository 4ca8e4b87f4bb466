package com.ee.jaldatix.core.manager.navigation;

/**
 * One entry of the navigation menu: its type, the tag handed to the LayoutUpdateListner and
 * its row type (8 = header row).
 */
public class NavMenuDao {

    public enum NavigationType {
        SIDE_MENU_CATEGORY
    }

    private NavigationType navigationType;
    private String navigationCallbackTag;
    private int itemType;

    public NavigationType getNavigationType() {
        return navigationType;
    }

    public String getNavigationCallbackTag() {
        return navigationCallbackTag;
    }

    public int getItemType() {
        return itemType;
    }

    @Override
    public String toString() {
        return navigationType + " " + navigationCallbackTag;
    }
}
