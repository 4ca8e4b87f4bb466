package com.jaldatix.storyboardKIWI.fragments;

/**
 * One push filter as it is posted to the server: Enabled is 1 or 0.
 */
public class PushFilterDtoPost {
    public int Enabled;
    public int StoreID;
}
