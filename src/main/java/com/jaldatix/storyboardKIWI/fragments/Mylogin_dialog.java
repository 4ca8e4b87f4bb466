package com.jaldatix.storyboardKIWI.fragments;

/**
 * Told by the login dialog and the account screen when they close: true after a login or a logout.
 */
public interface Mylogin_dialog {
    void OnCloseDialog(boolean changed);
}
