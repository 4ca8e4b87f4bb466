/*
 * Fetches one URL off the main thread through InternetUtility and hands the body text to a
 * listener on the UI thread; any exception during the fetch yields null instead.
 */
package com.ee.jaldatix.core.task;

import android.os.AsyncTask;
import android.util.Log;

import com.ee.jaldatix.core.utility.InternetUtility;

public class CommonAsyncTask extends AsyncTask<Void, Integer, String> {
    private OnAsyncTaskComplete mListener;
    private String apiUrl;

    public CommonAsyncTask(String url, OnAsyncTaskComplete listener){
        this.mListener = listener;
        this.apiUrl = url;

    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;
        try {
            response = InternetUtility.getServerResponse(apiUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d("DANA-STORE","on post Execute");
        mListener.onTaskComplete(result);
    }

    public interface OnAsyncTaskComplete {
        public void onTaskComplete(String response);

    }

    @Override
    protected void onCancelled() {
        // Cancellation also reports null, so the listener hears back once whether the task
        // completes or is cancelled.
        mListener.onTaskComplete(null);
        super.onCancelled();
    }
}
