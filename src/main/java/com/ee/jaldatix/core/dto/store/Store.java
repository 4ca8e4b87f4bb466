/*
 * Fetches JSON lists from a URL and parses them with Gson into store or magazine DTO lists,
 * handing the result to a listener supplied by the caller. Each public loader wraps one parsing
 * callback in either a CommonAsyncTask, which it executes, or a CommonThread. The callback parses
 * the response string and then always calls the listener, passing null when parsing failed. The
 * two private parsers have the same shape and differ only in the element type.
 */
package com.ee.jaldatix.core.dto.store;

import android.util.Log;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class Store {

    static boolean isFirstSetup = true;

    public interface OnStoreLoadedListener {
        void onStoreLoaded(List<StoreDto> storeList);
    }

    public interface OnlastAddedListener {
        void onLastDataLoaded(List<MagazineDetailDto> magazineDetailDtos, String loaded);
    }

    public interface OnPersonalListListener {
        void onPersonaLsitloaded(List<MagazineDetailDto> magazineDetailDtos);
    }

    /**
     * Runs the download through a CommonAsyncTask and calls listener.onStoreLoaded with the parsed
     * list. The listener gets null instead of a list when the body is not valid JSON for
     * List<StoreDto>, so callers must check for null.
     */
    public static void startLoadingStores(final String storeUrl, final OnStoreLoadedListener listener) {
        Log.d("EELCO-STORE", "startLoadingStores " + storeUrl);
        CommonAsyncTask task = new CommonAsyncTask(storeUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String response) {

                Log.d("EELCO-STORE", "startLoadingStores onTaskComplete");
                List<StoreDto> storeList = null;
                try {
                    storeList = parseStoreData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("EELCO-STORE", "listener.onStoreLoaded");
                listener.onStoreLoaded(storeList);
            }
        });
        task.execute();
    }

    /**
     * Builds the same parse-then-notify callback as startLoadingStores but hands it to a
     * CommonThread rather than a CommonAsyncTask.
     */
    public static void startLoadingStoresInThread(final String storeUrl, final OnStoreLoadedListener listener) {
        Log.d("EELCO", "startLoadingSt" + storeUrl);
        CommonThread thread = new CommonThread(storeUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String response) {

                Log.d("EELCO-STORE", "startLoadingStores onTaskComplete");
                List<StoreDto> storeList = null;
                try {
                    storeList = parseStoreData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("EELCO-STORE", "listener.onStoreLoaded");
                listener.onStoreLoaded(storeList);
            }
        });
    }

    /**
     * Parses the response as a JSON array of StoreDto. A JsonSyntaxException is logged and becomes
     * a null result rather than propagating to the caller.
     */
    private static List<StoreDto> parseStoreData(String result) throws JSONException {
        List<StoreDto> storeList = null;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<StoreDto> type at runtime,
            // which a plain List.class would lose to erasure. This lets Gson build StoreDto
            // elements instead of generic maps.
            Type listType = new TypeToken<List<StoreDto>>() {
            }.getType();
            storeList = gson.fromJson(result, listType);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return storeList;
    }

    /**
     * Loads a magazine list and reports it with the fixed tag "last", so a listener shared by
     * several loaders can tell which request answered. The list is null when parsing failed.
     */
    public static void startLoadingLastadded(final String storeUrl, final OnlastAddedListener listener) {
        Log.e("last loaded url", "url == " + storeUrl);
        CommonAsyncTask asyncTask = new CommonAsyncTask(storeUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String response) {

                Log.e("EELCO-STORE", "url== " + storeUrl);
                List<MagazineDetailDto> magazineDetailDtos = null;
                try {
                    magazineDetailDtos = parsemagazinedata(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onLastDataLoaded(magazineDetailDtos, "last");

            }
        });
        asyncTask.execute();
    }
    /**
     * Thread variant of startLoadingLastadded, with the same callback and "last" tag, handed to a
     * CommonThread.
     */
    public static void startLoadingLastaddedInThread(final String storeUrl, final OnlastAddedListener listener) {
        Log.e("last loaded url", "url == " + storeUrl);
        CommonThread thread = new CommonThread(storeUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String response) {

                Log.e("EELCO-STORE", "url== " + storeUrl);
                List<MagazineDetailDto> magazineDetailDtos = null;
                try {
                    magazineDetailDtos = parsemagazinedata(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onLastDataLoaded(magazineDetailDtos, "last");

            }
        });
    }

    /**
     * Loads a magazine list for the personal listing through a CommonAsyncTask. The raw response
     * is logged before parsing, and the listener receives null on a parse failure.
     */
    public static void startLoadingPersonal(final String URL, final OnPersonalListListener listener) {
        Log.e("personal", "URL== " + URL);
        CommonAsyncTask task = new CommonAsyncTask(URL, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String response) {

                List<MagazineDetailDto> magazineDetailDtos = null;
                Log.e("personal listing", "personal== " + response);
                try {
                    magazineDetailDtos = parsemagazinedata(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onPersonaLsitloaded(magazineDetailDtos);
            }
        });
        task.execute();
    }
    /**
     * Thread variant of startLoadingPersonal, building the same callback around a CommonThread.
     */
    public static void startLoadingPersonalThread(final String URL, final OnPersonalListListener listener) {
        Log.e("personal", "URL== " + URL);
        CommonThread thread = new CommonThread(URL, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String response) {

                List<MagazineDetailDto> magazineDetailDtos = null;
                Log.e("personal listing", "personal== " + response);
                try {
                    magazineDetailDtos = parsemagazinedata(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onPersonaLsitloaded(magazineDetailDtos);
            }
        });
    }

    /**
     * Uses the same Gson approach as parseStoreData with MagazineDetailDto as the element type;
     * malformed JSON yields null.
     */
    private static List<MagazineDetailDto> parsemagazinedata(String response) throws JSONException {
        List<MagazineDetailDto> magazineDetailDtos = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<MagazineDetailDto>>() {
            }.getType();
            magazineDetailDtos = gson.fromJson(response, type);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return magazineDetailDtos;
    }

}
