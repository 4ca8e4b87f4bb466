package com.ee.jaldatix.core.interfaces;

import androidx.fragment.app.FragmentActivity;

/**
 * The app's navigation router: turns a tag sent by a screen into a screen in containerId.
 */
public interface LayoutUpdateListner {
    void onLayoutUpdateListner(FragmentActivity act, int containerId, String tag);
}
