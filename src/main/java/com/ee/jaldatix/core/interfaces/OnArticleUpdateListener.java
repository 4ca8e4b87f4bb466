/*
 * Callback reporting whether an article update took place.
 */
package com.ee.jaldatix.core.interfaces;

public interface OnArticleUpdateListener {
    void onArticleUpdateListner(boolean updated);
}
