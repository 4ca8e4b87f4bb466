package com.jaldatix.storyboardKIWI.fragments;

/**
 * Told by the subscribe dialog when it closes.
 */
public interface Subscribe_dialog_listner {
    void OnSubscibeCloseDialog(boolean closed);
}
