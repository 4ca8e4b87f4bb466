package com.ee.jaldatix.core.manager.navigation;

/**
 * One entry of the navigation menu: its type, the tag handed to the LayoutUpdateListner and
 * its row type (8 = header row).
 */
public class NavMenuDao {

    public enum NavigationType {
        SIDE_MENU_CATEGORY, SIDE_MENU_ITEM
    }

    private final NavigationType navigationType;
    private final String navigationCallbackTag;
    private final int itemType;

    public NavMenuDao(NavigationType navigationType, String navigationCallbackTag, int itemType) {
        this.navigationType = navigationType;
        this.navigationCallbackTag = navigationCallbackTag;
        this.itemType = itemType;
    }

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
