package com.ee.jaldatix.core.task;

import android.os.AsyncTask;

import com.goebl.david.Webb;

import org.json.JSONArray;

/**
 * POSTs a JSON array body to a URL and hands the response body to the listener, or null when the
 * request fails.
 */
public class PostCommonAsyncTask extends AsyncTask<Void, Void, String> {
    private OnAsyncTaskComplete mListener;
    private String apiUrl;
    private String body;

    public PostCommonAsyncTask(String url, String body, OnAsyncTaskComplete listener) {
        this.apiUrl = url;
        this.body = body;
        this.mListener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;
        try {
            response = Webb.create().post(apiUrl).body(new JSONArray(body)).asString().getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        mListener.onTaskComplete(result);
    }

    public interface OnAsyncTaskComplete {
        void onTaskComplete(String result);
    }
}
