package nl.jaldatix.reader.interfaces;

/**
 * A module view that frees its resources (players, bitmaps) when its page is taken down.
 */
public interface CleanUpListener
{
    void sendInCleanupCrew();
}
