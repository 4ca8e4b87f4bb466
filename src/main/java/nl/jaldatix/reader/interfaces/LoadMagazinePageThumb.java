package nl.jaldatix.reader.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import nl.jaldatix.reader.magazine.Edition;

/**
 * Loads one page thumbnail of an edition off the UI thread and hands it to the listener on the
 * main thread (null when the page has no thumbnail file).
 */
public class LoadMagazinePageThumb
{
    private Context mContext;
    private OnMagazinePageThumbLoadListener mListener;

    public interface OnMagazinePageThumbLoadListener
    {
        void onComplete(Bitmap bitmap);
    }

    public void setOnMagazinePageThumbLoadListener(Context context, OnMagazinePageThumbLoadListener listener)
    {
        mContext = context;
        mListener = listener;
    }

    public void handleRequest(final Edition edition, final int page)
    {
        final Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = edition.getMagazinePageThumb(mContext, page);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onComplete(bitmap);
                    }
                });
            }
        });
    }
}
