package com.jaldatix.storyboardKIWI.fragments;

/**
 * Google sign-in and sign-out, run by the host activity.
 */
public interface GoogleInterfaceListener {
    void loadGoogle();

    void GoogleLogout();
}
