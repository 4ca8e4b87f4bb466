package com.jaldatix.storyboardKIWI;

import android.app.Application;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.KIWI.R;
import com.google.android.gms.analytics.Tracker;
import com.jaldatix.storyboardKIWI.listener.OnLayoutUpdateListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Gives the core its context, app name, store, router, push and billing keys before anything touches
 * CoreConstant (services and receivers may run before any screen, and Android may restore any core
 * screen first), and starts the image loader.
 */
public class StoryboardKIWIApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CoreSetup setup = Core.getInstance().getCoreSetup();
        setup.setAppContext(this);
        setup.setCurrentAppName(getString(R.string.app_name));
        setup.setVariableStoreMainKey(CoreConstant.MAIN_STOREKEY);
        setup.setLayoutUpdateListner(new OnLayoutUpdateListener());
        setup.setNotification(true);
        setup.setPushNotificationAppID(CoreConstant.pushAppID);
        setup.setPushNotificationProjectID(getString(R.string.push_sender_id));
        setup.setInAppPurchaseKey(getString(R.string.in_app_purchase_key));

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public Tracker getTracker() {
        return TagManagerUtil.getTracker();
    }
}
