/*
 * Runs as an AsyncTask: doInBackground requests the thumbnails page by page, in order, off the
 * main thread and decodes each, then onPostExecute hands the list to the listener on the UI
 * thread.
 */
package com.ee.jaldatix.core.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Loads the page thumbnails thumb_1.jpg, thumb_2.jpg, ... of a magazine, at most
 * CoreConstant.magazinePagesPreviewAmount, stopping at the first one that can't be had.
 */
public class MagazineCoverflowPagesAsyncTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
    private OnAsyncTaskComplete mListener;
    private long magazineId;

    public MagazineCoverflowPagesAsyncTask(OnAsyncTaskComplete listener, long magazineId, String secret) {
        this.mListener = listener;
        this.magazineId = magazineId;
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(Void... params) {
        ArrayList<Bitmap> pages = new ArrayList<Bitmap>();
        // Pages count from 1; if page 3 fails, the list holds pages 1 and 2, and later pages are
        // never requested.
        for (int page = 1; page <= CoreConstant.magazinePagesPreviewAmount; page++) {
            Bitmap bitmap = null;
            try {
                InputStream input = new URL(CoreApiConstants.getMagazineThumbUrl(magazineId, page)).openStream();
                try {
                    // decodeStream returns null for data that isn't an image, which ends the loop
                    // like a network error.
                    bitmap = BitmapFactory.decodeStream(input);
                } finally {
                    // Closing in finally frees the connection's stream even when decoding throws.
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                break;
            }
            pages.add(bitmap);
        }
        // Never null; empty when the first page can't be had.
        return pages;
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> pages) {
        super.onPostExecute(pages);
        // Runs on the UI thread, so the listener may touch views.
        mListener.onTaskComplete(pages);
    }

    public interface OnAsyncTaskComplete {
        void onTaskComplete(ArrayList<Bitmap> pages);
    }
}
