/*
 * Downloads an image by URL on a new background thread, decodes it, and stores it as a PNG named
 * after an id in the motorCache folder of external storage. The other methods read it back by that
 * same id. One SaveToCache overload notifies a listener on the main thread after saving returns;
 * the other only saves. Every reader builds the same path, motorCache/<id>.png, so the ids used to
 * save and to load must match; an id of "42" maps to motorCache/42.png.
 */
package com.jaldatix.storyboardKIWI.constants;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class PicassoCache {
    public interface SavedToCache {
        void onSavedToCahe();
    }

    public static void SaveToCache(final String url, final String id, final SavedToCache savedToCache) {
        // Bound to the main looper rather than the caller's, so the callback reaches the UI thread
        // even when SaveToCache is called from a background thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();

                    createDirectoryAndSaveFile(bitmap, id + ".png");

                    // notify the listener on the main thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            savedToCache.onSavedToCahe();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void SaveToCache(final String url, final String id) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();

                    createDirectoryAndSaveFile(bitmap, id + ".png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static Bitmap getFromBitmapCahce(String id) {
        return getSavedBitmap(id);
    }

    private static void createDirectoryAndSaveFile(Bitmap imageToSave, String fileName) {
        File direct = new File(Environment.getExternalStorageDirectory() + "/motorCache");

        if (!direct.exists()) {
            direct.mkdirs();
        }

        File file = new File(direct, fileName);
        // Removes any earlier image stored under the same id, so the new download replaces it.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            imageToSave.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Bitmap getSavedBitmap(String id) {
        File imgFile = new File(Environment.getExternalStorageDirectory(), "motorCache/" + id + ".png");
        // Returns null when no file exists for the id; decodeFile also returns null for a file it
        // cannot decode.
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getPath());
            return myBitmap;
        }
        return null;
    }

    /**
     * Returns the File even when nothing has been saved yet; call ifFileExtists first to tell the
     * two cases apart.
     */
    public static File getFromFileCahce(String id) {
        return new File(Environment.getExternalStorageDirectory(), "motorCache/" + id + ".png");
    }

    public static boolean ifFileExtists(String id) {
        File imgFile = new File(Environment.getExternalStorageDirectory(), "motorCache/" + id + ".png");
        if (imgFile.exists()) {
            return true;
        }
        return false;
    }
}
