/*
 * Callback for a tapped navigation entry: the child menu map, title, group and child positions,
 * and the item.
 */
package com.ee.jaldatix.core;

import com.ee.jaldatix.core.manager.navigation.NavMenuDao;

import java.util.HashMap;
import java.util.List;

public interface OnExpansionClickListener {
    void onNavClicked(HashMap<String, List<NavMenuDao>> childNavMap, String title, int groupPosition, int childPosition, NavMenuDao navMenuDao);
}
