/*
 * Callback for the positive and negative buttons of an alert.
 */
package com.ee.jaldatix.core.interfaces;

public interface OnPossitiveAlertClickListener {
    void onPossitiveButtonClicked();

    void onNegativeButtonClicked();
}
