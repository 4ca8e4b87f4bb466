/*
 * Callback for an alert click, with an action, its item and a flag.
 */
package com.ee.jaldatix.core.interfaces;

public interface OnAlertClickListener {
    void onAlertClicked(String action, Object item, boolean value);
}
