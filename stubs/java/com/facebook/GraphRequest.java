// Stand-in for the Facebook SDK's Graph request (Facebook sign-in is not rebuilt): nothing is sent, the callback gets an empty answer.
package com.facebook;

import android.os.Bundle;

public class GraphRequest {

    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        callback.onCompleted(new GraphResponse());
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
