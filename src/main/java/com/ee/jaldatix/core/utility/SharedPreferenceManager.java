/*
 * Reads and writes the app's settings in one private preferences file, each under a key constant
 * below. Every write uses apply, so the value can be read straight back while saving to disk
 * finishes in the background. A stored user name doubles as the login flag. Clearing the
 * credentials also removes the login date, remember flag and user id, but keeps language, login
 * type and last login.
 */
package com.ee.jaldatix.core.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The app's stored settings: language, login credentials and type, last login and user id.
 */
public class SharedPreferenceManager {

    private static final String PREFERENCES = "core_preferences";
    private static final String LANGUAGE = "language";
    private static final String USER = "user";
    private static final String PASSWORD = "password";
    private static final String LOGIN_DATE = "login_date";
    private static final String REMEMBER = "remember";
    private static final String LOGIN_TYPE = "login_type";
    private static final String LAST_LOGIN = "last_login";
    private static final String USER_ID = "user_id";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void set_language(Context context, String language) {
        getPreferences(context).edit().putString(LANGUAGE, language).apply();
    }

    /**
     * The stored language, or the device's language when none was chosen.
     */
    public static String get_language(Context context) {
        // The default is read anew on each call, so a device set to Dutch gets "nl" until
        // set_language stores a choice.
        return getPreferences(context).getString(LANGUAGE, Locale.getDefault().getLanguage());
    }

    /**
     * Logged in while credentials are stored.
     */
    public static boolean loggedIn(Context context) {
        // Only the user name is checked, not the password or login date.
        return getPreferences(context).getString(USER, null) != null;
    }

    public static void storeCredentials(Context context, String user, String password) {
        // Leaves any login date and remember flag from an earlier storeCredentialsNew in place.
        getPreferences(context).edit().putString(USER, user).putString(PASSWORD, password).apply();
    }

    /**
     * Besides the user name and password, records the login date as given and the remember choice
     * in one edit.
     */
    public static void storeCredentialsNew(Context context, String user, String password, String date, boolean remember) {
        getPreferences(context).edit().putString(USER, user).putString(PASSWORD, password)
                .putString(LOGIN_DATE, date).putBoolean(REMEMBER, remember).apply();
    }

    public static void clearCredentails(Context context) {
        // One edit, so all five keys go together.
        getPreferences(context).edit().remove(USER).remove(PASSWORD).remove(LOGIN_DATE)
                .remove(REMEMBER).remove(USER_ID).apply();
    }

    public static void setLoginType(Context context, String type) {
        getPreferences(context).edit().putString(LOGIN_TYPE, type).apply();
    }

    /**
     * "normal" until another type is set.
     */
    public static String getLoginType(Context context) {
        return getPreferences(context).getString(LOGIN_TYPE, "normal");
    }

    public static void setlastlogin(Context context, String date) {
        getPreferences(context).edit().putString(LAST_LOGIN, date).apply();
    }

    public static String getlast_logged(Context context) {
        // An empty string, not null, before any last login is stored.
        return getPreferences(context).getString(LAST_LOGIN, "");
    }

    public static void storeUserID(Context context, long userId) {
        getPreferences(context).edit().putLong(USER_ID, userId).apply();
    }

    public static long getUserID(Context context) {
        // 0 both before any id is stored and after clearCredentails.
        return getPreferences(context).getLong(USER_ID, 0);
    }
}
