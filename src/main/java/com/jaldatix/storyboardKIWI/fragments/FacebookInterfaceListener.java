package com.jaldatix.storyboardKIWI.fragments;

/**
 * Facebook sign-in, run by the host activity.
 */
public interface FacebookInterfaceListener {
    void loadfacebook();
}
