/*
 * Manages magazine category filters. It downloads the list for a CategoryType, keeps the last list
 * in a process-wide singleton, persists it through FileUtility, and stores the user's selected
 * category ids in default SharedPreferences. startLoadingFilters is the entry point: online it
 * fetches, parses and saves before calling the listener, and offline it answers from getFilters,
 * which prefers the in-memory list and falls back to the file. Category names are also copied into
 * the static CoreConstant.categories array.
 */
package com.ee.jaldatix.core.dto.magazine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Filter for use within magazines.
 */
public class MagazineFilter {

	/**
	 * getValue supplies the numeric type that startLoadingFilters puts into the categories URL.
	 */
	public enum CategoryType {
		UNKNOWN(0), EDITION(1), ARTICLE(2), BOOK(3), NEWS(4);

		private final int value;

		private CategoryType(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}

	};

	public interface OnMagazineFilterLoadedListener {
		void onMagazineFilterLoaded(List<MagazineFilterDto> filters);
	}

	// local storage related constants
	private static final String localStorageDelimiter = ", ";
	/**
	 * Preference key for the joined selection. The delimiter above both joins and splits it, so
	 * changing either breaks reading values saved earlier.
	 */
	private static final String localStorageString = "SelectedFilters";

	// methods for retrieving and saving filters

	public static void setFilters(Context context,
			List<MagazineFilterDto> filters, CategoryType categoryType) {
		// Caches in memory before persisting, so getFilters returns the new list without reading
		// the file.
		getInstance().setFiltersProperty(filters);
		FileUtility.saveCategories(context, filters, categoryType);
	}

	public static void setFiltersNew(Context context, List<StoreDto> filters) {
		FileUtility.saveCategoriesNew(context, filters);
	}

	public static List<StoreDto> getFiltersNew(Context context) {

		return FileUtility.getCategoriesNew(context);
	}

	/**
	 * A null list leaves the previous CoreConstant.categories untouched; otherwise the array is
	 * replaced with the names in list order.
	 */
	public static void setCategories(List<MagazineFilterDto> categories) {
		if (categories != null) {
			CoreConstant.categories = new String[categories.size()];
			for (int i = 0; i < categories.size(); i++) {
				CoreConstant.categories[i] = categories.get(i).Name;
			}
		}
	}

	/**
	 * Fetches ARTICLE filters and, when the list is non-null, fills CoreConstant.categories the
	 * same way setCategories does.
	 */
	public static void startLoadingCategories() {
		MagazineFilter.startLoadingFilters(
				MagazineFilter.CategoryType.ARTICLE,
				new OnMagazineFilterLoadedListener() {
					@Override
					public void onMagazineFilterLoaded(
							List<MagazineFilterDto> filters) {
						if (filters != null) {
							CoreConstant.categories = new String[filters.size()];
							for (int i = 0; i < filters.size(); i++) {
								CoreConstant.categories[i] = filters.get(i).Name;
							}
						}
					}
				});
	}

	public static List<MagazineFilterDto> getFilters(Context context,
			CategoryType categoryType) {
		List<MagazineFilterDto> filtersDto = getInstance()
				.getFiltersProperty();

		// The file is read only while nothing is cached in memory.
		if (filtersDto == null)
			filtersDto = FileUtility.getCategories(context, categoryType);

		return filtersDto;
	}

	public static void saveSelectedFilters(Context context,
			List<Integer> selectedFilters) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		// Example: [3, 7] is stored as "3, 7"; commit writes synchronously before returning.
		String concat = TextUtils.join(localStorageDelimiter, selectedFilters);
		editor.putString(localStorageString, concat);
		editor.commit();
	}

	public static List<Integer> getSelectedFilters(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String filterString = prefs.getString(localStorageString, "");
		// An empty stored string splits into an empty array, giving an empty list; each part must
		// parse as an int, or parseInt throws.
		String[] split = TextUtils.split(filterString, localStorageDelimiter);
		List<Integer> selectedFilters = new ArrayList<Integer>();
		int count = split.length;
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				selectedFilters.add(Integer.parseInt(split[i]));
			}
		}

		return selectedFilters;
	}

	public static void startLoadingFilters(final CategoryType filtertype,
			final OnMagazineFilterLoadedListener listener) {
		Context ctx = Core.getInstance().getCoreSetup().getAppContext();
		// load online only when internet is available, otherwise use stored filters
		if (InternetUtility.isInternetAvailable(ctx)) {

			String url = CoreApiConstants.getCategoriesUrl(Core.getInstance()
					.getCoreSetup().getVariableStoreMainKey(),
					filtertype.getValue(), false);
			Log.e("here", "url" + url);

			CommonAsyncTask categories = new CommonAsyncTask(url,
					new CommonAsyncTask.OnAsyncTaskComplete() {
						public void onTaskComplete(String response) {

							if (response != null) {
								List<MagazineFilterDto> filters = null;
								try {
									filters = parseFilterData(response);
									// Runs even when parsing returned null, so a malformed
									// response caches null and getFilters then reads the file
									// instead.
									setFilters(Core.getInstance().getCoreSetup()
											.getAppContext(), filters, filtertype);
								} catch (JSONException e) {
									e.printStackTrace();
								}

								listener.onMagazineFilterLoaded(filters);

							} else {
								// A null response reaches the listener as null without touching
								// the cache or the file.
								listener.onMagazineFilterLoaded(null);
							}
						}
					});
			categories.execute();
		} else {
			listener.onMagazineFilterLoaded(getFilters(Core.getInstance()
					.getCoreSetup().getAppContext(), filtertype));
		}
	}

	private static List<MagazineFilterDto> parseFilterData(String response)
			throws JSONException {

		Gson gson = new Gson();
		try {
			return gson.fromJson(response,
					new TypeToken<List<MagazineFilterDto>>() {
					}.getType());
		} catch (JsonSyntaxException exception) {
			exception.printStackTrace();
		}

		return null;
	}

	// singleton related variables
	private static MagazineFilter singleton = new MagazineFilter();
	/**
	 * Shared by all category types; written by setFilters and read by getFilters.
	 */
	private List<MagazineFilterDto> _filters;

	/**
	 * Created eagerly when the class loads, so this never returns null.
	 */
	public static MagazineFilter getInstance() {
		return singleton;
	}

	public List<MagazineFilterDto> getFiltersProperty() {
		return _filters;
	}

	public void setFiltersProperty(List<MagazineFilterDto> filters) {
		_filters = filters;
	}

}
