/*
 * Runs one fetch per instance on its own thread, which the constructor starts, and posts the
 * response, or null when the fetch throws, to the listener through a Handler on the main looper.
 * The keyed constructor drops duplicates: it starts only when its key is absent from the shared
 * static set. run removes the key before posting the result, so a new request with that key can
 * start while the earlier callback is still queued.
 */
package com.ee.jaldatix.core.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ee.jaldatix.core.utility.InternetUtility;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CommonThread extends Thread {
    private CommonAsyncTask.OnAsyncTaskComplete mListener;
    private String apiUrl;
    /**
     * Bound to the main looper, so both callbacks run on the UI thread whatever thread created the
     * instance.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String key;

    /**
     * Static and shared by all instances, synchronized because the worker threads remove their
     * keys: it holds the keys of requests in flight. A key leaves the set only when its request
     * returns or throws.
     */
    static Set<String> keysToCheckRedundentApiCall = Collections.synchronizedSet(new HashSet<String>());

    public CommonThread(String url, CommonAsyncTask.OnAsyncTaskComplete listener) {
        this.mListener = listener;
        this.apiUrl = url;
        start();
    }

    public CommonThread(String url, String key, CommonAsyncTask.OnAsyncTaskComplete listener) {
        this.mListener = listener;
        this.apiUrl = url;

        this.key = key;


        // For a key already in flight, start is skipped, so this instance never runs and its
        // listener gets no callback.
        if (!keysToCheckRedundentApiCall.contains(key)) {
            keysToCheckRedundentApiCall.add(key);
            start();

        }
    }


    @Override
    public void run() {
        try {

            Log.d("Robin_Response", "on request" + this.key);
            final String response = InternetUtility.getServerResponse(apiUrl);

            if (this.key != null) {
                keysToCheckRedundentApiCall.remove(this.key);
            }

            Log.d("Robin_Response", "on response success" + this.key + " " + response);

            // Deliver the response on the main thread
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onTaskComplete(response);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (this.key != null) {
                keysToCheckRedundentApiCall.remove(this.key);
            }
            Log.d("Robin_Response", "on response failure");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onTaskComplete(null);
                }
            });
        }


    }


}
