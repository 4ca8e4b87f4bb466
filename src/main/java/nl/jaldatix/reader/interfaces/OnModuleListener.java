package nl.jaldatix.reader.interfaces;

/**
 * A module view that starts its work (e.g. auto-play) when its page becomes the active one.
 */
public interface OnModuleListener
{
    void onInit();
}
