package com.jaldatix.storyboardKIWI.fragments;

/**
 * Microsoft sign-in and sign-out, run by the host activity.
 */
public interface MicrosoftInterfaceListener {
    void loadMicrosoft();

    void MicroLogout();
}
