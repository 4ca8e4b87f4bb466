package com.ee.jaldatix.core.task;

import android.graphics.Bitmap;

/**
 * Receives a downloaded image, or null when it could not be had.
 */
public interface AsyncBitmapCallback {
    void onComplete(Bitmap bitmap);
}
