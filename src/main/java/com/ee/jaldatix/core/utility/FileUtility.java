/*
 * Keeps each cache under its own file name, such as "ads", "magazines_<slot>" or
 * "articles_<hash>". List caches go through writeList; the keyed caches (favourite and history
 * articles, downloaded and pinpointed magazines) are HashMaps that getEntry, putEntry and
 * removeEntry read, change and write back whole. Text files (writeFile, readFromFile,
 * writeVersionFile) use Commons IO with UTF-8 at paths the caller gives.
 */
package com.ee.jaldatix.core.utility;

import android.content.Context;

import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.dto.store.StoreDto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;

import org.apache.commons.io.FileUtils;

/**
 * Local caches of the server data and of the user's magazines and articles. Each cache is one
 * Java-serialized file in the app's files dir; a getter returns null when nothing is stored, and
 * writing null removes the file.
 */
public class FileUtility {

    /**
     * Static synchronized, so it shares the class lock with readObject and no read in this class
     * runs during a write. A write that fails midway leaves a file that readObject later answers
     * with null.
     */
    private static synchronized void writeObject(Context context, String name, Serializable object) {
        File file = new File(context.getFilesDir(), name);
        if (object == null) {
            file.delete();
            return;
        }
        try {
            ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(file));
            try {
                output.writeObject(object);
            } finally {
                // Closing in finally frees the file even when serialization throws, for example
                // NotSerializableException from a list element.
                output.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast is unchecked: a file holding another type gives a ClassCastException only where the
     * caller uses the result.
     */
    @SuppressWarnings("unchecked")
    private static synchronized <T> T readObject(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream input = new ObjectInputStream(new FileInputStream(file));
            try {
                return (T) input.readObject();
            } finally {
                input.close();
            }
        } catch (Exception e) {
            // This also covers a stored class that no longer matches its current definition
            // (InvalidClassException), which reads as null.
            e.printStackTrace();
            return null;
        }
    }

    private static <T> void writeList(Context context, String name, List<T> list) {
        // Copying into an ArrayList gives a Serializable object whatever List type the caller
        // passes; readers get an ArrayList back. A null list becomes null, which deletes the file.
        writeObject(context, name, list == null ? null : new ArrayList<T>(list));
    }

    public static void writeFile(String path, String content) {
        try {
            // writeStringToFile creates missing parent folders and replaces the file; a failure is
            // only printed, and the caller is not told.
            FileUtils.writeStringToFile(new File(path), content, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole file as text, or null when it can't be read.
     */
    public static String readFromFile(File file) {
        try {
            return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDirectory(File directory) {
        // deleteQuietly returns false instead of throwing, also for null, and deletes a plain file
        // too.
        return FileUtils.deleteQuietly(directory);
    }

    /**
     * Writes the edition version as plain text, the number the magazine screens compare.
     */
    public static void writeVersionFile(String path, Long version) {
        // String.valueOf on the Long writes 42L as "42", and null as the text "null".
        writeFile(path, String.valueOf(version));
    }

    public static void writeAds(Context context, List<AdDTO> ads) {
        writeList(context, "ads", ads);
    }

    public static List<AdDTO> getAds(Context context) {
        return readObject(context, "ads");
    }

    public static void saveCategories(Context context, List<MagazineFilterDto> categories, MagazineFilter.CategoryType categoryType) {
        // One file per category type, named by its value.
        writeList(context, "categories_" + categoryType.getValue(), categories);
    }

    public static List<MagazineFilterDto> getCategories(Context context, MagazineFilter.CategoryType categoryType) {
        return readObject(context, "categories_" + categoryType.getValue());
    }

    public static void saveCategoriesNew(Context context, List<StoreDto> categories) {
        writeList(context, "categories_new", categories);
    }

    public static List<StoreDto> getCategoriesNew(Context context) {
        return readObject(context, "categories_new");
    }

    public static void writeRoute(Context context, List<RouteLocation> routes) {
        writeList(context, "routes", routes);
    }

    public static void writeStores(Context context, List<StoreDto> stores) {
        writeList(context, "stores", stores);
    }

    public static List<StoreDto> getStores(Context context) {
        return readObject(context, "stores");
    }

    public static void writeDynamicPage(Context context, List<DynamicPageDto> dynamicPage) {
        writeList(context, "dynamic_page", dynamicPage);
    }

    public static List<DynamicPageDto> getDynamicPage(Context context) {
        return readObject(context, "dynamic_page");
    }

    /**
     * One file per category, named by the hash of the category name.
     */
    public static void writeArticleByCategoryResponse(Context context, String category, List<ArticleDTO> articles) {
        // For category "abc", hashCode 96354 gives the file "articles_96354"; String.valueOf maps
        // a null category to "null", and a negative hash gives a name such as "articles_-5".
        writeList(context, "articles_" + String.valueOf(category).hashCode(), articles);
    }

    public static List<ArticleDTO> getArticleByCategoryResponse(Context context, String category) {
        // Finds the file only for the same category text as the write.
        return readObject(context, "articles_" + String.valueOf(category).hashCode());
    }

    /**
     * The entry under key of the map stored as name, or null.
     */
    private static <K, V> V getEntry(Context context, String name, K key) {
        // Reads the whole map on every call.
        HashMap<K, V> map = readObject(context, name);
        return map == null ? null : map.get(key);
    }

    private static <K, V> void putEntry(Context context, String name, K key, V value) {
        // Creates the map on first use; an entry under the same key is replaced, so adding again
        // updates the stored copy.
        HashMap<K, V> map = readObject(context, name);
        if (map == null) {
            map = new HashMap<K, V>();
        }
        map.put(key, value);
        writeObject(context, name, map);
    }

    private static void removeEntry(Context context, String name, Object key) {
        HashMap<?, ?> map = readObject(context, name);
        // With no map nothing is written; an absent key still rewrites the unchanged map.
        if (map != null) {
            map.remove(key);
            writeObject(context, name, map);
        }
    }

    /**
     * The magazines of the map stored as name, highest id first, so that positions stay the same
     * between calls; null when none is stored.
     */
    private static List<MagazineDetailDto> sortedMagazines(Context context, String name) {
        HashMap<String, MagazineDetailDto> magazines = readObject(context, name);
        if (magazines == null) {
            return null;
        }
        List<MagazineDetailDto> list = new ArrayList<MagazineDetailDto>(magazines.values());
        // Collections.sort needs MagazineDetailDto to be Comparable; the order is its compareTo.
        Collections.sort(list);
        return list;
    }

    public static ArticleDTO getFavArticle(Context context, int articleId) {
        // Keyed by article id; the int is boxed to Integer for the lookup.
        return getEntry(context, "favourite_articles", articleId);
    }

    public static void addArticleToFav(Context context, ArticleDTO article) {
        // Adding the same article id again replaces the earlier copy.
        putEntry(context, "favourite_articles", article.articleId, article);
    }

    public static void removeFavArticles(Context context, ArticleDTO article) {
        removeEntry(context, "favourite_articles", article.articleId);
    }

    public static ArticleDTO getHistoryArticle(Context context, int articleId) {
        // Same map layout as the favourites, in its own file.
        return getEntry(context, "history_articles", articleId);
    }

    public static void addArticleToHistory(Context context, ArticleDTO article) {
        putEntry(context, "history_articles", article.articleId, article);
    }

    public static void writeUpdateArticleRemainingTime(Context context, ArticleRemainingTimeDto remainingTime) {
        // One object, not a list; null deletes the file.
        writeObject(context, "article_remaining_time", remainingTime);
    }

    public static HashMap<String, UserDetailDto> getUserDetailHashmap(Context context) {
        return readObject(context, "user_details");
    }

    public static void addUserDetail(Context context, HashMap<String, UserDetailDto> userDetails) {
        // Replaces the whole stored map, so callers pass the full map, typically read with
        // getUserDetailHashmap and then changed.
        writeObject(context, "user_details", userDetails);
    }

    public static void writemagazine(Context context, List<MagazineDetailDto> magazines, int slot) {
        // One file per slot: slot 2 gives "magazines_2".
        writeList(context, "magazines_" + slot, magazines);
    }

    public static List<MagazineDetailDto> getmagazine(Context context, int slot) {
        return readObject(context, "magazines_" + slot);
    }

    public static void write_lastadded_magazine(Context context, List<MagazineDetailDto> magazines) {
        writeList(context, "magazines_lastadded", magazines);
    }

    public static List<MagazineDetailDto> getmagazine_lastadded(Context context) {
        return readObject(context, "magazines_lastadded");
    }

    public static void write_personal_list(Context context, List<MagazineDetailDto> magazines) {
        writeList(context, "magazines_personal", magazines);
    }

    public static List<MagazineDetailDto> getpersonal_listing(Context context) {
        return readObject(context, "magazines_personal");
    }

    public static void writemagazinecontent(Context context, List<MagazineDetailcontentDto> content, long magazineId) {
        // One file per magazine: id 15 gives "magazine_content_15".
        writeList(context, "magazine_content_" + magazineId, content);
    }

    public static List<MagazineDetailcontentDto> getmagazinecontent(Context context, long magazineId) {
        return readObject(context, "magazine_content_" + magazineId);
    }

    /**
     * The downloaded magazines, keyed by their id as text.
     */
    public static HashMap<String, MagazineDetailDto> getDownloadedMagazine(Context context) {
        return readObject(context, "downloaded_magazines");
    }

    public static void addDownloadedMagazine(Context context, HashMap<String, MagazineDetailDto> magazines) {
        // Replaces the whole map, so callers pass the full map.
        writeObject(context, "downloaded_magazines", magazines);
    }

    public static List<MagazineDetailDto> getDownloadedMagazineList(Context context) {
        return sortedMagazines(context, "downloaded_magazines");
    }

    public static void removeDownloadedMagazine(Context context, MagazineDetailDto magazine) {
        // Keys are the id as text: id 15 removes the key "15".
        removeEntry(context, "downloaded_magazines", String.valueOf(magazine.id));
    }

    public static MagazineDetailDto getDownloadedMagazineById(Context context, String id) {
        // The id must be given as text, matching the keys.
        return getEntry(context, "downloaded_magazines", id);
    }

    /**
     * The magazines queued or downloading, keyed "magazine_<id>". Callers read the values as
     * Integer or only test the keys, hence the free value type.
     */
    public static <V> HashMap<String, V> getDownloadMagazineHashmap(Context context) {
        // The value type isn't checked; reading values as anything other than what was stored
        // gives a ClassCastException on use.
        return readObject(context, "download_magazines");
    }

    public static void addDownloadMagazine(Context context, HashMap<String, Integer> downloads) {
        // Replaces the whole map, so callers pass the full map.
        writeObject(context, "download_magazines", downloads);
    }

    /**
     * A pinpointed magazine page, keyed "<id>_<page>".
     */
    public static MagazineDetailDto getPinpointMagazine(Context context, String key) {
        return getEntry(context, "pinpoint_magazines", key);
    }

    /**
     * Every pinpointed magazine page (its pageNumber set), highest id first; null when none is stored.
     */
    public static List<MagazineDetailDto> getPinpointMagazines(Context context) {
        return sortedMagazines(context, "pinpoint_magazines");
    }

    public static void addMagazineToPinpoint(Context context, MagazineDetailDto magazine, int page) {
        // Magazine 15 on page 3 gives the key "15_3", so each page of one magazine is its own
        // entry.
        putEntry(context, "pinpoint_magazines", magazine.id + "_" + page, magazine);
    }

    public static void removePinpointMagazine(Context context, MagazineDetailDto magazine, int page) {
        // Removes only the entry with the same id and page.
        removeEntry(context, "pinpoint_magazines", magazine.id + "_" + page);
    }
}
