/*
 * Callback receiving the position of the language picked from a list.
 */
package com.ee.jaldatix.core.interfaces;

public interface OnLanguageSelectionListner {
    void OnLanguageSelectionListner(int position);
}
