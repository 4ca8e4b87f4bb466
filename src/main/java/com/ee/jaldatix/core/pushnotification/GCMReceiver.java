package com.ee.jaldatix.core.pushnotification;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * GCM receiver of the manifest: hands GCM intents to this package's GCMIntentService, which the
 * default receiver would look for in the app's package.
 */
public class GCMReceiver extends GCMBroadcastReceiver {

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return GCMIntentService.class.getName();
    }
}
