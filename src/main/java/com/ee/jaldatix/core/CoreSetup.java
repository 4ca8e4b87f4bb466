/*
 * A single mutable settings holder, reached through Core.getInstance().getCoreSetup(), that the
 * host app fills through setters and that the core's screens and URL builders read back. The
 * accessors are plain field reads and writes with no checks. A value reads as null, false or zero
 * until its setter has run, and each setter replaces the previous value. Screen orientations are
 * kept per screen type in a sparse map with a fallback, and a few getters return fixed values
 * whatever has been set.
 */
package com.ee.jaldatix.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.SparseIntArray;

import com.ee.jaldatix.core.interfaces.LayoutUpdateListner;
import com.ee.jaldatix.core.interfaces.OnArticleUpdateListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;

import java.util.List;

/**
 * CoreSetup holds the configuration of the app that uses the core: its name, store key,
 * push and billing keys, the navigation router and the listeners the screens register.
 */
public class CoreSetup {

    public static String TAG = "CoreSetup";

    /**
     * Callback the app supplies to fill a navigation menu for the given activity from the given
     * menu items.
     */
    public interface OnLoadNavMenusListner {
        void loadMenuItems(Activity activity, List<NavMenuDao> navMenuItems);
    }

    /**
     * Application context; CoreApiConstants reads it to find the per-installation device id for
     * the builders that take no Context, so it must be set before those run.
     */
    private Context appContext;
    /**
     * Starts as an empty string rather than null, so callers can compare or concatenate it before
     * the app name is set.
     */
    private String currentAppName = "";
    private String variableStoreMainKey;
    /**
     * ArticleCoreActivity and MyMagazineCoreActivity call this listener in onCreate without a null
     * check, so it has to be registered before either screen opens.
     */
    private LayoutUpdateListner layoutUpdateListner;
    private boolean setupCompleted;
    /**
     * Keyed by screen type; a later setLayout for the same type overwrites the earlier
     * orientation.
     */
    private final SparseIntArray layoutOrientations = new SparseIntArray();
    private OnLoadNavMenusListner onLoadNavMenusListner;
    private boolean notification;
    private String pushNotificationAppID;
    private String pushNotificationProjectID;
    private String inAppPurchaseKey;
    private OnMagazineContentDownloadListener onMagazineContentDownloadListener;
    private OnArticleUpdateListener mArticleUpdateListner;

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public String getCurrentAppName() {
        return currentAppName;
    }

    public void setCurrentAppName(String currentAppName) {
        this.currentAppName = currentAppName;
    }

    public String getVariableStoreMainKey() {
        return variableStoreMainKey;
    }

    public void setVariableStoreMainKey(String variableStoreMainKey) {
        this.variableStoreMainKey = variableStoreMainKey;
    }

    /**
     * Returns the same fixed value whatever setup has been done.
     */
    public String getStotryboardType() {
        return "Kiwi";
    }

    public LayoutUpdateListner getLayoutUpdateListner() {
        return layoutUpdateListner;
    }

    public void setLayoutUpdateListner(LayoutUpdateListner layoutUpdateListner) {
        this.layoutUpdateListner = layoutUpdateListner;
    }

    public boolean isSetupCompleted() {
        return setupCompleted;
    }

    public void setSetupCompleted(boolean setupCompleted) {
        this.setupCompleted = setupCompleted;
    }

    /**
     * Registers the requested screen orientation of a screen type; only the orientation is read back.
     */
    public void setLayout(int type, int layoutResId, int orientation) {
        layoutOrientations.put(type, orientation);
    }

    public int getLayoutOrientation(int type) {
        // Types never registered fall back to SCREEN_ORIENTATION_UNSPECIFIED, which leaves the
        // choice to the system; e.g. after setLayout(2, res, SCREEN_ORIENTATION_PORTRAIT), type 2
        // reads portrait and type 5 reads unspecified.
        return layoutOrientations.get(type, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public OnLoadNavMenusListner getOnLoadNavMenusListner() {
        return onLoadNavMenusListner;
    }

    public void setOnLoadNavMenusListner(OnLoadNavMenusListner onLoadNavMenusListner) {
        this.onLoadNavMenusListner = onLoadNavMenusListner;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public String getPushNotificationAppID() {
        return pushNotificationAppID;
    }

    public void setPushNotificationAppID(String pushNotificationAppID) {
        this.pushNotificationAppID = pushNotificationAppID;
    }

    public String getPushNotificationProjectID() {
        return pushNotificationProjectID;
    }

    public void setPushNotificationProjectID(String pushNotificationProjectID) {
        this.pushNotificationProjectID = pushNotificationProjectID;
    }

    public String getInAppPurchaseKey() {
        return inAppPurchaseKey;
    }

    public void setInAppPurchaseKey(String inAppPurchaseKey) {
        this.inAppPurchaseKey = inAppPurchaseKey;
    }

    /**
     * Fixed to false; no setter changes it, and isPinpointHidden below works the same way.
     */
    public boolean isNavigationOptionsTabEnabled() {
        return false;
    }

    public boolean isPinpointHidden() {
        return false;
    }

    public OnMagazineContentDownloadListener getOnMagazineContentDownloadListener() {
        return onMagazineContentDownloadListener;
    }

    public void setOnMagazineContentDownloadListener(OnMagazineContentDownloadListener listener) {
        this.onMagazineContentDownloadListener = listener;
    }

    public void setmArticleUpdateListner(OnArticleUpdateListener mArticleUpdateListner) {
        this.mArticleUpdateListner = mArticleUpdateListner;
    }
}
