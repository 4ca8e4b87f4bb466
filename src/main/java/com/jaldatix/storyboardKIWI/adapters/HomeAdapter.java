package com.jaldatix.storyboardKIWI.adapters;

/**
 * The home list's adapter. Only its type is used, by an unused field of Editiesfragment; the rows
 * are built by KiwiRowAdapter.
 */
public class HomeAdapter {
}
