package com.ee.jaldatix.core.pushnotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.google.android.gcm.GCMRegistrar;

/**
 * Saves registration settings where GCMIntentService reads them, then sends the stored GCM id to
 * the app server in the background, or asks GCM for an id first when none is stored.
 */
public class PushController {

    private Context context = null;
    private String appID = null;
    private String senderID = null;
    private String serverURL = null;
    private String intentAction = null;

    AsyncTask<Void, Void, Void> mRegisterTask;

    public static final String INTENT_ACTION = "nl.jaldatix.push.RECEIVED_MESSAGE";

//    receiver for messages sent by server
    public static final int RECEIVE_SUCCESS = 1; // when message is received

    public static final int RECEIVE_DELETED = 2; // when all cumulated messages deleted
    public static final int RECEIVE_ERROR = 3; // when error occurs server side/other

    //    keys for intent extras
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_APPID = "appid";

//    keys for storing data in prefs
    public static final String PREF_INTENT_ACTION = "iaction";
    /**
     * These two keys must stay equal to the literals "appid" and "serverid" that GCMIntentService
     * reads.
     */
    public static final String PREF_APP_ID = "appid";
    public static final String PREF_SENDER_ID = "senderid";
    public static final String PREF_SERVER_ID = "serverid";

    public PushController(Context aCon) {
        context = aCon;
    }

    public void setAppID(String aID) {
        appID = aID;
    }

    public void setSenderID(String senderId){
        senderID = senderId;
    }

    public void setServerURL(String aUrl) {
        serverURL = aUrl;
    }


    public void registerWithServer() {

        Log.d("DOINBACK", "registerWithServer? ");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_APP_ID, appID);
        editor.putString(PREF_SENDER_ID, senderID);
        editor.putString(PREF_SERVER_ID, serverURL);
        editor.putString(PREF_INTENT_ACTION, INTENT_ACTION);
        // commit() writes synchronously, so the values are stored before any later GCM callback
        // reads them.
        editor.commit();


        // Throws when the device lacks GCM support, before anything is sent.
        GCMRegistrar.checkDevice(context);

        // Holds an empty string when no id is stored yet.
        final String regId = GCMRegistrar.getRegistrationId(context);
        Log.d("DOINBACK", "registerWithServer? regId: " + regId);
        // Without an id GCM is asked for one; GCMIntentService.onRegistered sends it to the server.
        if (regId.equals("")) {
            GCMRegistrar.register(context, senderID);
            return;
        }

        mRegisterTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                boolean registered = ServerUtilities.register(context, regId, appID, serverURL);
                Log.d("DOINBACK", "registered? " + registered + " srvr: " + serverURL);

                // At this point all attempts to register with the app
                // server failed, so we need to unregister the device
                // from GCM - the app will try to register again when
                // it is restarted. Note that GCM will send an
                // unregistered callback upon completion, but
                // GCMIntentService.onUnregistered() will ignore it.
                if (!registered) {
                    GCMRegistrar.unregister(context);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                mRegisterTask = null;
                CommonUtility.showLog("Push Notificatio Resp:::"+result);
            }

        };

        // execute the AsyncTask
        mRegisterTask.execute(null, null, null);


    }
}
