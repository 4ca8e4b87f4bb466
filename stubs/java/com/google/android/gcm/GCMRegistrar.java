// Stand-in for Google's legacy GCM client library and the GCM service behind it (no Google push server is rebuilt): the device makes its own registration id.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.UUID;

public final class GCMRegistrar {

    static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** Every device can take push: there is no Google service to look for. */
    public static void checkDevice(Context context) {
    }

    /** Gives the device a new registration id; the app's GCM service gets it in onRegistered. */
    public static void register(Context context, String... senderIds) {
        sendToApp(context, new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK)
                .putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString()));
    }

    /** Drops the registration; the app's GCM service gets the old id in onUnregistered. */
    public static void unregister(Context context) {
        sendToApp(context, new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK)
                .putExtra(EXTRA_UNREGISTERED, context.getPackageName()));
    }

    /** Sends the callback to the app's GCM receivers by name, as the GCM service reached them. */
    private static void sendToApp(Context context, Intent intent) {
        intent.setPackage(context.getPackageName()).addCategory(context.getPackageName());
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            context.sendBroadcast(new Intent(intent).setClassName(context, receiver.activityInfo.name));
        }
    }

    /** The stored registration id, or "" when the device has none. */
    public static String getRegistrationId(Context context) {
        return getGCMPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        getGCMPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    /** Clears the stored registration id and returns the old one. */
    static String clearRegistrationId(Context context) {
        String oldRegId = getRegistrationId(context);
        setRegistrationId(context, "");
        return oldRegId;
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        getGCMPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    public static boolean isRegisteredOnServer(Context context) {
        return getGCMPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    private static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
