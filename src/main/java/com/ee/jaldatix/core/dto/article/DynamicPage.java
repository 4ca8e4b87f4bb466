/*
 * Fetches dynamic page definitions, article feeds, categories, bundles and club articles from
 * URLs, and reports each result shape through its own listener interface. Each loader builds a
 * CommonAsyncTask or CommonThread around the URL and parses the body with Gson or org.json in its
 * completion callback. Feed responses come in two shapes. A flat array of articles is parsed
 * directly by parsefeedapiData. An array of sections, each holding a viewData object and a data
 * array, triggers one listener call per section with that section's metadata. A null body reaches
 * the listener as null except in getfeedapidata, which passes an empty list, and a body org.json
 * cannot parse is only printed.
 */
package com.ee.jaldatix.core.dto.article;

import android.util.Log;

import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicPage {

	public interface OnDyanamisPageLoadListner {

		public void onDynamicPageLoaded(List<DynamicPageDto> article);
	}

	public interface OnFeedApiLoadListner{
		/**
		 * In getfeedapidata these extra values are the caller's own arguments, in the section
		 * loaders they come from each viewData, and getfeedapiHome passes "", 0, false and 0.
		 */
		public void onFeedApiLoaded(List<ArticleDTO> article, String categoryName, int feedApiViewType, boolean feedApiShowDark, int ID);
	}
	
	public interface OnFeedListApiLoadListner{
		/**
		 * Same arguments as OnFeedApiLoadListner; getfeedapiHomeList passes "", 0, false and 0 in
		 * both of its calls.
		 */
		public void onFeedListApiLoaded(List<ArticleDTO> article, String categoryName, int feedApiViewType, boolean feedApiShowDark, int ID);
	}
	
	public interface OnFeedApiLoadListnerFullScreenSearch{
		public void onFeedApiLoaded(List<ArticleDTO> article);
	}
	
	public interface OnCatergoryApiLoadListner{
		/**
		 * Each string is one category JSON object serialised back to text, not a bare name.
		 */
		public void onFeedApiLoaded(ArrayList<String> categories);
	}
	public interface OnLatestClubLoadListener{
		public void onLatestClubLoaded(List<ArticleDTO> articles);
	}
	public interface OnBundleLoadListnerListner{
		/**
		 * Each string is one element of the bundle JSON array.
		 */
		public void onBundleApiLoaded(List<String> bundles);
	}
	
	/**
	 * Expects a JSON array of DynamicPageDto. A missing or malformed body reaches the listener as
	 * null.
	 */
	public static void getdynamicPage(String url,
			final OnDyanamisPageLoadListner listener) {

		Log.e("dynamicpage", "url== " + url);

		CommonAsyncTask task = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						if (result != null) {
							List<DynamicPageDto> articles = null;

							try {
								articles = parsedyanmicpageData(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.onDynamicPageLoaded(articles);
						} else {
							listener.onDynamicPageLoaded(null);
						}
					}

				});

		task.execute();

	}
	
	/**
	 * Same parsing and null handling as getdynamicPage, wrapped in a CommonThread.
	 */
	public static void getdynamicPageUsingThread(String url,
			final OnDyanamisPageLoadListner listener) {

		Log.e("dynamicpage", "url== " + url);

		CommonThread task = new CommonThread(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						if (result != null) {
							List<DynamicPageDto> articles = null;

							try {
								articles = parsedyanmicpageData(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.onDynamicPageLoaded(articles);
						} else {
							listener.onDynamicPageLoaded(null);
						}
					}

				});

	

	}
	
	/**
	 * The category, view type, dark flag and ID are not read from the response. They are captured
	 * and handed back with the parsed articles. categoryName must not be null, since contains is
	 * called on it.
	 */
	public static void getfeedapidata(String url,final String categoryName,
			final int feedApiViewType, final boolean feedApiShowDark, final int ID,final OnFeedApiLoadListner listener) {

		Log.e("feedapi", "== " + url);

		// The check looks at categoryName, but the replacement applies to the whole URL, and only
		// the spaced form is encoded. For example, a URL containing "Food & Drink" becomes "Food
		// %26 Drink", so the ampersand is not read as a query separator, while an ampersand
		// without surrounding spaces is left as is.
		if (categoryName.contains("&")) {
			url = url.replace(" & ", " %26 ");
			Log.e("feedapi", "ampersand found " + url);
		}

		CommonAsyncTask task = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						if (result != null) {
							List<ArticleDTO> articles = null;

							try {
								articles = parsefeedapiData(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.onFeedApiLoaded(articles,categoryName,feedApiViewType,feedApiShowDark,ID);
						} else {
							// A missing body is reported as an empty list, while a parse failure
							// on an existing body still gives null.
							ArrayList<ArticleDTO> articles = new ArrayList<ArticleDTO>();
							listener.onFeedApiLoaded(articles,categoryName,feedApiViewType,feedApiShowDark,ID);
						}
					}

				});

		task.execute();

	
	}

	
	
	/**
	 * Flat array of ArticleDTO, and the listener receives only the list.
	 */
	public static void getfeedapidataFullScreenSeacrh(String url,
			final OnFeedApiLoadListnerFullScreenSearch listener) {

		Log.e("feedapi", "== " + url);
		
			CommonAsyncTask task = new CommonAsyncTask(url,
					new CommonAsyncTask.OnAsyncTaskComplete() {

						@Override
						public void onTaskComplete(String result) {

							if (result != null) {
								List<ArticleDTO> articles = null;

								try {
									articles = parsefeedapiData(result);

								} catch (JSONException e) {
									e.printStackTrace();
								}
								listener.onFeedApiLoaded(articles);
							} else {
								listener.onFeedApiLoaded(null);
							}
						}

					});

			task.execute();
		
	}
	
	
	/**
	 * Reads an array of sections. Each section's viewData supplies ID, ViewType, ShowDark and
	 * optionally CategoryData.Name, and its data array holds the articles. The listener is called
	 * once per section, so three sections produce three callbacks.
	 */
	public static void getfeedapidataNew(String url,
			final OnFeedApiLoadListner listener) {

		
		
			CommonAsyncTask task = new CommonAsyncTask(url,
					new CommonAsyncTask.OnAsyncTaskComplete() {

						@Override
						public void onTaskComplete(String result) {
							Log.w("resultFEEDNew ==>",result+"");
							// Declared outside the loop and never reset, so a section without a
							// usable CategoryData reports the previous section's name, or "" for
							// the first section.
							String catName_str = "";
							
							int feedApiViewType;
							boolean feedApiShowDark;
							// Starts at 0 and keeps the last value read, because the inner catch
							// swallows a missing or non-integer ID.
							int ID=0;
							if (result != null) {
								List<ArticleDTO> articles = null;
								
								try {
									JSONArray jArr = new JSONArray(result);
									for (int i = 0; i < jArr.length(); i++) {
									JSONObject jObj = jArr.getJSONObject(i);
									JSONObject jObjViewData = jObj.getJSONObject("viewData");
									try{
									 ID = jObjViewData.getInt("ID");
									}
									catch(Exception e){
										
									}
									// ViewType and ShowDark are required. If either is missing,
									// the JSONException leaves the loop: sections already reported
									// stay reported and later ones are skipped.
									feedApiViewType = jObjViewData.getInt("ViewType");
									feedApiShowDark = jObjViewData.getBoolean("ShowDark");
									// Both has and isNull are checked because getJSONObject throws
									// on a JSON null CategoryData.
									if(jObjViewData.has("CategoryData")){
										if(!jObjViewData.isNull("CategoryData")){
										JSONObject jObjCat = jObjViewData.getJSONObject("CategoryData");
										if(jObjCat != null)
											catName_str = jObjCat.getString("Name");
										}
									}
									
								
								// The data array is serialised back to text for the shared Gson
								// parser. A malformed section gives null articles, but its
								// callback still fires.
								articles = parsefeedapiData(jObj.getJSONArray("data").toString());
								listener.onFeedApiLoaded(articles,catName_str,feedApiViewType,feedApiShowDark,ID);
								}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							} else {
								// A missing body yields one callback with null articles and zeroed
								// metadata.
								listener.onFeedApiLoaded(null,catName_str,0,false,0);
							}
						}

					});

			task.execute();
		
	}

	
	
	/**
	 * Expects a flat JSON array of articles and calls the listener once with placeholder metadata.
	 */
	public static void getfeedapiHome(String url,
			final OnFeedApiLoadListner listener) {

		Log.e("feedapiNew", "feed== " + url);

		CommonThread task = new CommonThread(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@SuppressWarnings("null")
					@Override
					public void onTaskComplete(final String result) {

						Log.w("resultFEEDNew ==>",result+"");
						
							List<ArticleDTO> output = null;
							
							if (result != null) {
								try {
									// Parsing into a JSONArray and back checks that the body is an
									// array. A body that is not, such as an object, throws here,
									// and the listener is not called.
									JSONArray jArr = new JSONArray(result);
								
									output = parsefeedapiData(jArr.toString());
									
									Log.e("getfeedapidataNew",
											 "  output.size() "
													+ (output != null ? output.size() : null));
									
									listener.onFeedApiLoaded(output,"",0,false,0);
									
									
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							} else {
								output = null;
								listener.onFeedApiLoaded(output,"",0,false,0);
							}
						}

					});

		
			
		
	}
	
	/**
	 * Same parsing as getfeedapiHome, but reports through OnFeedListApiLoadListner.
	 */
	public static void getfeedapiHomeList(String url,
			final OnFeedListApiLoadListner listener) {

		Log.e("feedapiNew", "feed== " + url);

		CommonThread task = new CommonThread(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@SuppressWarnings("null")
					@Override
					public void onTaskComplete(final String result) {

						Log.w("resultFEEDNew ==>",result+"");
						
							List<ArticleDTO> output = null;
							
							if (result != null) {
								try {
									JSONArray jArr = new JSONArray(result);
								
									output = parsefeedapiData(jArr.toString());
									
									Log.e("getfeedapidataNew",
											 "  output.size() "
													+ (output != null ? output.size() : null));
									
									listener.onFeedListApiLoaded(output,"",0,false,0);
									
									
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							} else {
								output = null;
								listener.onFeedListApiLoaded(output,"",0,false,0);
							}
						}

					});

		
			
		
	}
	
	/**
	 * Thread-backed counterpart of getfeedapidataNew that also logs each section's article count.
	 */
	public static void getfeedapidataNewUsingThread(String url,
			final OnFeedApiLoadListner listener) {

		Log.e("feedapiNew", "feed== " + url);

		CommonThread task = new CommonThread(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(final String result) {

						Log.w("resultFEEDNew ==>",result+"");
						String catName_str = "";
						
						int feedApiViewType;
						boolean feedApiShowDark;
						int ID=0;
						if (result != null) {
							List<ArticleDTO> articles = null;
							
							try {
								JSONArray jArr = new JSONArray(result);
								// Same per-element reporting as getfeedapidataNew, including the
								// ID carried over between elements, but not the category name.
								for (int i = 0; i < jArr.length(); i++) {
								JSONObject jObj = jArr.getJSONObject(i);
								JSONObject jObjViewData = jObj.getJSONObject("viewData");
								// Reset for every section, so a section without CategoryData
								// reports "" instead of the previous section's name.
								catName_str = "";
								try{
								 ID = jObjViewData.getInt("ID");
								}
								catch(Exception e){
									
								}
								feedApiViewType = jObjViewData.getInt("ViewType");
								feedApiShowDark = jObjViewData.getBoolean("ShowDark");
								if(jObjViewData.has("CategoryData")){
									if(!jObjViewData.isNull("CategoryData")){
									JSONObject jObjCat = jObjViewData.getJSONObject("CategoryData");
									if(jObjCat != null)
										catName_str = jObjCat.getString("Name");
									}
								}
								
							
							articles = parsefeedapiData(jObj.getJSONArray("data").toString());
							
							Log.e("getfeedapidataNew",
									 "  output.size() "
											+ (articles != null ? articles.size() : null));
							
							listener.onFeedApiLoaded(articles,catName_str,feedApiViewType,feedApiShowDark,ID);
							}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						} else {
							listener.onFeedApiLoaded(null,catName_str,0,false,0);
						}
					}

				});

		
			
		
	}

	
	/**
	 * Stores each element's JSON text, so a caller must parse the objects again. An element that
	 * is not an object throws, and the listener is not called.
	 */
	public static void getfeedCategoryUsingThread(String url,
			final OnCatergoryApiLoadListner listener) {

		Log.e("feedapiNew", "category== " + url);

		CommonThread task = new CommonThread(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(final String result) {

						Log.w("resultFEEDNew ==>",result+"");
						
						if (result != null) {
							ArrayList<String> catergoryArrayList = new ArrayList<String>();
							
							try {
								JSONArray jArr = new JSONArray(result);
								for (int i = 0; i < jArr.length(); i++) {
								catergoryArrayList.add(jArr.getJSONObject(i).toString());
								}
							listener.onFeedApiLoaded(catergoryArrayList);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						} else {
							listener.onFeedApiLoaded(null);
						}
					}

				});

		
	}	


	
	/**
	 * Collects each array element as a string. The listener is skipped if the body is not a JSON
	 * array.
	 */
	public static void getBundlesUsingThread(String url,
			final OnBundleLoadListnerListner listener) {

		Log.e("feedapiNew", "bundle== " + url);
		CommonThread task = new CommonThread(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(final String result) {

						Log.w("resultFEEDNew ==>",result+"");
						
						if (result != null) {
							ArrayList<String> bundlesList = new ArrayList<String>();
							
							try {
								JSONArray jArr = new JSONArray(result);
								for (int i = 0; i < jArr.length(); i++) {
								bundlesList.add(jArr.getString(i));
								}
							listener.onBundleApiLoaded(bundlesList);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						} else {
							listener.onBundleApiLoaded(null);
						}
					}

				});

		
	}	

	/**
	 * Shared by every feed loader here. A JsonSyntaxException returns null, so callers get null
	 * rather than an exception for a body that is not an ArticleDTO array.
	 */
	public static List<ArticleDTO> parsefeedapiData(String json)
			throws JSONException {
		
		try{
			Gson g = new Gson();
			
			Type ArticleType = new TypeToken<List<ArticleDTO>>() {
			}.getType();
			return g.fromJson(json, ArticleType);
		}
		catch(JsonSyntaxException e){
			e.printStackTrace();
			return null;
		}
	}

	
	/**
	 * Flat article array parsed with parsefeedapiData. A missing or malformed body gives the
	 * listener null.
	 */
	public static void getLatestClubData(String url,
			final OnLatestClubLoadListener listener) {

		Log.e("latest club ", "url " + url);

		CommonAsyncTask task = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						if (result != null) {
							List<ArticleDTO> articles = null;

							try {
								articles = parsefeedapiData(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.onLatestClubLoaded(articles);
						} else {
							listener.onLatestClubLoaded(null);
						}
					}

				});

		task.execute();

	}
	
	/**
	 * Deserialises a JSON array of DynamicPageDto through a TypeToken so the element type survives
	 * erasure. Malformed JSON yields null.
	 */
	public static List<DynamicPageDto> parsedyanmicpageData(String json)
			throws JSONException {

		
		try{
			
		Gson gson = new Gson();
		
		Type ArticleType = new TypeToken<List<DynamicPageDto>>() {
		}.getType();
		
		
		return gson.fromJson(json, ArticleType);
		
		}
		catch(JsonSyntaxException e){
			e.printStackTrace();
			return null;
		}

	}

}
