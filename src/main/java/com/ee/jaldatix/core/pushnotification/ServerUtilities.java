package com.ee.jaldatix.core.pushnotification;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.goebl.david.Webb;
import com.goebl.david.WebbException;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServerUtilities {

    private static final     int MAX_ATTEMPTS = 5;
    private static final String TAG = "ServerUtilities";

    /**
     * Makes up to five GET attempts back to back, with no delay. The first success marks the
     * device as registered on the server, which onUnregistered checks.
     */
    static boolean register(final Context context, final String regId, final String appID, final String serverURL){

        //Get MAC Address
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String MACAddress = wifiInf.getMacAddress();
        Map<String, String> params = new HashMap<>();

        // serverURL must already carry a query string, because parameters are joined with '&'. For
        // example, a URL ending in "?x=1" becomes "?x=1&PushVariables=" followed by the store key.
        String url = serverURL+ "&PushVariables="+ CoreConstant.storeKey;

        params.put("Key", regId);

        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.d("", "Attempt #" + i + " to register");
            try {
                post(url, params,regId);
                GCMRegistrar.setRegisteredOnServer(context, true);
                return true;
            } catch (IOException | WebbException e) {
                // Here we are simplifying and retrying on any error; in a real
                // application, it should retry only on unrecoverable errors
                // (like HTTP error code 503).
                e.printStackTrace();
            }
        }

        // failed to register after all the attempts
        return false;
    }

    static void unregister(final Context context, final String regId, final String serverURL) {
        Log.i(TAG, "unregistering device (regId = " + regId + ")");
        // Adds a path segment after serverURL, unlike register, which adds query parameters.
        String serverUrl = serverURL + "/unregister";
        Map<String, String> params = new HashMap<>();
        params.put("regId", regId);

        // On failure the exception is dropped and the on-server flag stays true.
        try {
            post(serverUrl, params,regId);
            GCMRegistrar.setRegisteredOnServer(context, false);
        } catch (IOException | WebbException e) {
            // At this point the device is unregistered from GCM, but still
            // registered in the our server.
            // We could try to unregister again, but it is not necessary:
            // if the server tries to send a message to the device, it will get
            // a "NotRegistered" error message and should unregister the device.
        }
    }

    @SuppressWarnings("unused")
    private static void post(String endpoint, Map<String, String> params,String regID) throws IOException {
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            // Becomes an unchecked exception, so register's IOException catch does not retry it.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        // constructs the query string using the parameters
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            bodyBuilder.append(param.getKey()).append('=')
                    .append(param.getValue());
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String   body = bodyBuilder.toString();
        Log.v(TAG, "Posting '" + body + "' to " + url);
        byte[] bytes = body.getBytes();

        String serverURL = endpoint+"&regID="+regID+"&"+body;
        Webb webb = Webb.create();
        webb.get(serverURL)
                .ensureSuccess()
                .asVoid();
    }

}
