/*
 * Each call starts its own background thread, which downloads into a file named by the URL's hash
 * under the images folder of the files dir, then decodes whatever that file holds and posts the
 * bitmap to the main looper. The cache file is the only source of the bitmap, online or offline.
 */
package com.ee.jaldatix.core.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.FileUtils;

/**
 * Downloads an image into a file cache and hands the bitmap to the callback on the main thread.
 * Offline the cached file is served; the bitmap is null when there is none.
 */
public class CustomImageDownload {

    /**
     * Bound to the main looper, so the callback runs on the UI thread whichever thread called
     * Download.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void Download(final String url, final boolean isInternetAvailable, final AsyncBitmapCallback callback) {
        // The name is the URL's hashCode in decimal, which may be negative: a hash of -42 gives
        // images/-42.
        final File cacheFile = new File(new File(Core.getInstance().getCoreSetup().getAppContext().getFilesDir(), "images"),
                String.valueOf(url.hashCode()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isInternetAvailable) {
                    try {
                        InputStream input = new URL(url).openStream();
                        try {
                            // copyInputStreamToFile creates the images folder if missing and
                            // replaces an earlier copy; if the URL can't be opened, the earlier
                            // copy stays and is served.
                            FileUtils.copyInputStreamToFile(input, cacheFile);
                        } finally {
                            input.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // decodeFile returns null for a file that isn't an image, so the callback can get
                // null even when online.
                final Bitmap bitmap = cacheFile.exists() ? BitmapFactory.decodeFile(cacheFile.getAbsolutePath()) : null;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(bitmap);
                    }
                });
            }
        }).start();
    }
}
