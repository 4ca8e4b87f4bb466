/*
 * Builds kiosk API request URLs as strings by appending query parameters to one of two bases from
 * CoreConstant, read afresh on each call. String parameter values go through encode, except the
 * login user and password. Many builders chain onto simpler ones; e.g. getPesonlaListData extends
 * getLastaddedURL, which extends getMagazines. Device-bound URLs take the per-installation id from
 * getDeviceId, which is made once and stored in shared preferences. That id is read either through
 * a passed Context or through the context held in CoreSetup.
 */
package com.ee.jaldatix.core.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.ee.jaldatix.core.Core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * URL builders of the kiosk API. Every URL is built at call time on CoreConstant.API_BASE_KIOSK
 * (requests) or CoreConstant.API_BASE_MAGAZINE_CONTENT (edition files), so a base that is set
 * after start-up reaches every request.
 */
public class CoreApiConstants {

    private static String api(String path) {
        return CoreConstant.API_BASE_KIOSK + path;
    }

    private static String content(long magazineId, String file) {
        return CoreConstant.API_BASE_MAGAZINE_CONTENT + "Magazines/" + magazineId + "/" + file;
    }

    private static String encode(String value) {
        try {
            // A null value becomes an empty parameter instead of the text null.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch does not run in practice; if it did, the
            // value would go out unencoded.
            return value;
        }
    }

    /**
     * An id made once per installation and kept in the preferences.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("device_id", null);
        // The first call on an installation makes a random UUID and stores it, and later calls
        // return the stored one, so the id survives restarts but not a clearing of the app's data.
        // apply writes to disk in the background, but the in-memory preferences hold the id at
        // once, so an immediate second call sees it.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    private static String appDeviceId() {
        // Needs CoreSetup.setAppContext to have run; the builders that use this take no Context of
        // their own.
        return getDeviceId(Core.getInstance().getCoreSetup().getAppContext());
    }

    public static String getAdsURL(String storeKey, boolean isPhone) {
        // isPhone becomes Phone=1 or Phone=0.
        return api("Ads.ashx?StoreKey=" + encode(storeKey) + "&Phone=" + (isPhone ? 1 : 0));
    }

    public static String getAdsURLExtended(String listName, String storeKey, boolean isPhone, String extraParam) {
        // listName is used as the parameter name itself and is not encoded; only the value is.
        // E.g. ("Tags", key, true, "a b") appends &Tags=a+b.
        return getAdsURL(storeKey, isPhone) + "&" + listName + "=" + encode(extraParam);
    }

    public static String getViewAdsURL(String storeKey, int adId, int viewType) {
        return api("AdView.ashx?StoreKey=" + encode(storeKey) + "&ID=" + adId + "&Type=" + viewType);
    }

    /**
     * appId is sent as a number, and the device id comes from getDeviceId with the given context,
     * so the same id is registered on each call.
     */
    public static String getDeviceRegistrationUrl(Context context, int appId, String deviceInfo) {
        return api("Push/Register.ashx?AppID=" + appId + "&DeviceID=" + encode(getDeviceId(context))
                + "&DeviceInfo=" + encode(deviceInfo));
    }

    public static String getPushFilterUrl(String deviceId, String pushAppID) {
        return api("Push/Filter.ashx?DeviceID=" + encode(deviceId) + "&AppID=" + encode(pushAppID));
    }

    public static String getVariableStoresURL(String storeKey) {
        return api("Stores.ashx?StoreKey=" + encode(storeKey));
    }

    public static String getCategoriesUrl(String storeKey, int categoryType, boolean simple) {
        return api("Categories.ashx?StoreKey=" + encode(storeKey) + "&Type=" + categoryType);
    }

    public static String getMagazines(String storeKey) {
        return api("Magazines.ashx?StoreKey=" + encode(storeKey));
    }

    public static String getLastaddedURL(String storeKey, String kind) {
        // Chains onto getMagazines, so the result carries StoreKey first and then List.
        return getMagazines(storeKey) + "&List=" + encode(kind);
    }

    public static String getPesonlaListData(String storeKey, String kind) {
        return getLastaddedURL(storeKey, kind) + "&DeviceID=" + encode(appDeviceId());
    }

    public static String getCategoryArticleURL(String storeKey, String category) {
        return getMagazines(storeKey) + "&Category=" + encode(category);
    }

    public static String getarticlelist(long magazineId) {
        return api("TableOfContents.ashx?ID=" + magazineId);
    }

    public static String getMagazineContentUrl(long magazineId) {
        return content(magazineId, "index.xml");
    }

    public static String getMagazinePdfUrl(long magazineId) {
        // The PDF is named after the edition id, e.g. id 42 gives Magazines/42/42 followed by
        // MAGAZINE_PDF_EXTENSION.
        return content(magazineId, magazineId + CoreConstant.MAGAZINE_PDF_EXTENSION);
    }

    public static String getMagazineArticleUrl(long magazineId) {
        return content(magazineId, "articles.txt");
    }

    public static String getMagazinePdfPreviewUrl(long magazineId) {
        // Same naming with a preview_ prefix, e.g. preview_42 plus the extension.
        return content(magazineId, "preview_" + magazineId + CoreConstant.MAGAZINE_PDF_EXTENSION);
    }

    /** The thumbnail of a page of the edition, from 1. */
    public static String getMagazineThumbUrl(long magazineId, int page) {
        // Page 3 gives thumb_3.jpg; the page number is not checked.
        return content(magazineId, "thumb_" + page + ".jpg");
    }

    public static String getMagazineDownloadUrl(Context context, long magazineId) {
        return api("Download.ashx?ID=" + magazineId + "&DeviceID=" + encode(getDeviceId(context)));
    }

    public static String getMagazinePriceUrl(Context context, String storeCode, long magazineId) {
        return api("Price.ashx?StoreKey=" + encode(storeCode) + "&ID=" + magazineId + "&DeviceID=" + encode(getDeviceId(context)));
    }

    public static String getCheckVoucherURL(String storeKey, Context context, String magazineId) {
        return api("Voucher.ashx?StoreKey=" + encode(storeKey) + "&DeviceID=" + encode(getDeviceId(context)) + "&MagazineID=" + encode(magazineId));
    }

    public static String getClaimVoucherURL(String storeKey, Context context, String code) {
        return api("Voucher.ashx?StoreKey=" + encode(storeKey) + "&DeviceID=" + encode(getDeviceId(context)) + "&Code=" + encode(code));
    }

    public static String getMagazineSearchUrl(String storeKey, String deviceId, String itemId) {
        // The device id comes from the caller rather than from getDeviceId.
        return api("Search.ashx?StoreKey=" + encode(storeKey) + "&DeviceID=" + encode(deviceId) + "&ID=" + encode(itemId));
    }

    /**
     * The radio stream played by MusicUtility.
     */
    public static String getRadioStreamUrl() {
        // Served from the content base, not the kiosk base.
        return CoreConstant.API_BASE_MAGAZINE_CONTENT + "Media/radio.wav";
    }

    /**
     * The locations of one route (RouteLocationCategory); the routes come from getCategoriesUrl(…, 4, …).
     */
    public static String getRouteLocationsUrl(String storeKey, int routeId) {
        return api("Routes.ashx?StoreKey=" + encode(storeKey) + "&ID=" + routeId);
    }

    public static String getDynamicSetupPage(String storeKey, int editionId) {
        return api("DynamicPage.ashx?StoreKey=" + encode(storeKey) + "&EditionID=" + editionId);
    }

    public static String feedApiCallNew(String storeKey, Context context, int editionId, int page) {
        return api("Feed.ashx?StoreKey=" + encode(storeKey) + "&EditionID=" + editionId + "&Page=" + page
                + "&DeviceID=" + encode(getDeviceId(context)));
    }

    public static String feedApiCategoryCallNew(String storeKey, Context context, int categoryType, int page) {
        // Extends getCategoriesUrl with a Page parameter rather than using the feed endpoint.
        return getCategoriesUrl(storeKey, categoryType, false) + "&Page=" + page;
    }

    private static String articles(String storeKey, int count, int startIndex, int articleType, Context context) {
        // Shared base of the article-list builders: Count, Start and Type, plus the device id,
        // before each builder appends its own filter.
        return api("Articles.ashx?StoreKey=" + encode(storeKey) + "&Count=" + count + "&Start=" + startIndex
                + "&Type=" + articleType + "&DeviceID=" + encode(getDeviceId(context)));
    }

    public static String feedApiCall(String storeKey, int count, int startIndex, int articleType, String category, Context context) {
        return articles(storeKey, count, startIndex, articleType, context) + "&Category=" + encode(category);
    }

    public static String feedApiSearch(String storeKey, int count, int startIndex, int articleType, String query, Context context) {
        return articles(storeKey, count, startIndex, articleType, context) + "&Search=" + encode(query);
    }

    public static String feedApiItemWithPageConfigId(String storeKey, int count, int startIndex, int articleType, String pageConfigId, Context context) {
        return articles(storeKey, count, startIndex, articleType, context) + "&PageConfigID=" + encode(pageConfigId);
    }

    public static String feedApiCategoryHome(String storeKey, int count, int startIndex, int articleType, String category, Context context) {
        // Adds Home=1 after the category filter of feedApiCall.
        return feedApiCall(storeKey, count, startIndex, articleType, category, context) + "&Home=1";
    }

    public static String getArticleRemainingTimeURL(String storeKey, String deviceId) {
        return api("ArticleQuota.ashx?StoreKey=" + encode(storeKey) + "&DeviceID=" + encode(deviceId));
    }

    public static String getMarkArticleReadURL(String storeKey, int articleId, String deviceId) {
        return api("ArticleRead.ashx?StoreKey=" + encode(storeKey) + "&ID=" + articleId + "&DeviceID=" + encode(deviceId));
    }

    public static String getLoggedinUrl(String storeKey, String deviceId) {
        return api("User.ashx?StoreKey=" + encode(storeKey) + "&DeviceID=" + encode(deviceId));
    }

    /**
     * user and password come URL-encoded from the login screen.
     */
    public static String getLoginURL(String storeKey, String deviceId, String user, String password) {
        // Encoding them again here would turn each % into %25 and garble the credentials.
        return api("Login.ashx?StoreKey=" + encode(storeKey) + "&DeviceID=" + encode(deviceId)
                + "&User=" + user + "&Password=" + password);
    }

    public static String getlogoutUrl(String storeKey, Context context) {
        return api("Logout.ashx?StoreKey=" + encode(storeKey) + "&DeviceID=" + encode(getDeviceId(context)));
    }

    /**
     * Changes the password of the device's logged-in user.
     */
    public static String getChangePasswordURL(String storeKey, Context context, String password, String newPassword) {
        // Both passwords are encoded here, unlike in getLoginURL, so callers pass them raw.
        return api("Password.ashx?StoreKey=" + encode(storeKey) + "&DeviceID=" + encode(getDeviceId(context))
                + "&Password=" + encode(password) + "&NewPassword=" + encode(newPassword));
    }

    public static String getMemberCodeURL(String storeKey, Context context, String code) {
        return api("MemberCode.ashx?StoreKey=" + encode(storeKey) + "&DeviceID=" + encode(getDeviceId(context)) + "&Code=" + encode(code));
    }

    public static String getSubscriptionUrl(String storeKey, String deviceId) {
        return api("Subscriptions.ashx?StoreKey=" + encode(storeKey) + "&DeviceID=" + encode(deviceId));
    }

    public static String getProductsUrl(String storeKey, String deviceId) {
        return api("Products.ashx?StoreKey=" + encode(storeKey) + "&DeviceID=" + encode(deviceId));
    }

    public static String getMagazineSubscribeUrl(Context context, String storeKey, long subscriptionId, Long optionId, String orderId, String token) {
        // A null optionId sends an empty OptionID= parameter; subscriptionId and optionId are
        // numbers and go in unencoded.
        return api("Subscribe.ashx?StoreKey=" + encode(storeKey) + "&DeviceID=" + encode(getDeviceId(context))
                + "&SubscriptionID=" + subscriptionId + "&OptionID=" + (optionId == null ? "" : optionId)
                + "&OrderID=" + encode(orderId) + "&Token=" + encode(token));
    }
}
