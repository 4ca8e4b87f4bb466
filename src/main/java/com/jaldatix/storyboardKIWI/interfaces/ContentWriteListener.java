package com.jaldatix.storyboardKIWI.interfaces;

/**
 * Told when a magazine's table of contents has been written to its file cache.
 */
public interface ContentWriteListener {
    void contentWritten();
}
