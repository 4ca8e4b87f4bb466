/*
 * Fetches article, magazine, intro-image and remaining-time JSON from a URL and passes the parsed
 * result to a listener the caller supplies. Each public loader wraps the URL in one of three ways:
 * a CommonAsyncTask, a CommonThread, or a Runnable posted to a CommonLooperThread's handler. Its
 * completion callback then runs the body through a private Gson parser for the expected type. A
 * null body and a body that fails to parse both reach the listener as null, so listeners must
 * handle null lists and objects. The class keeps no state, and extra arguments such as response
 * type, index or id are captured by the callbacks and returned unchanged.
 */
package com.ee.jaldatix.core.dto.article;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonLooperThread;
import com.ee.jaldatix.core.task.CommonThread;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;

import org.json.JSONException;

/**
 * Helper class to load and parse article data.
 * 
 */
public class Article {

	/**
	 * Listener receiving the loaded articles.
	 * 
	 */
	public interface OnArticleLoadedListener {

		/**
		 * On article loaded.
		 * 
		 * @param response_type response_type
		 * 
		 * @param articles articles
		 */
		public void onArticleLoaded(int response_type,
				List<ArticleDTO> articles);

	}

	/**
	 * Listener receiving the result of marking an article as read.
	 * 
	 */
	public interface OnArticleReadListener {

		/**
		 * On article read.
		 * 
		 * @param article
		 *            the article
		 */
		public void onArticleRead(ArticleReadDto article);
	}

	/**
	 * Listener receiving the remaining time of an article.
	 * 
	 */
	public interface OnArticleRemainingTimeListener {

		/**
		 * On article remaining time listener.
		 * 
		 * @param article
		 *            the article
		 */
		public void onArticleRemainingTimeListener(
				ArticleRemainingTimeDto article);
	}

	/**
	 * The Constant ARTICLE_RESPONSE_TYPE_LOCAL.
	 */
	public static final int ARTICLE_RESPONSE_TYPE_LOCAL = 0;

	/**
	 * The Constant ARTICLE_RESPONSE_TYPE_SERVER.
	 */
	public static final int ARTICLE_RESPONSE_TYPE_SERVER = 1;

	/**
	 * The Constant ARTICLE_RESPONSE_TYPE_SEARCH.
	 */
	public static final int ARTICLE_RESPONSE_TYPE_SEARCH = 2;

	/**
	 * The Constant ARTICLE_RESPONSE_TYPE_HOT_RELOAD.
	 */
	public static final int ARTICLE_RESPONSE_TYPE_HOT_RELOAD = 3;

	/**
	 * Loads the articles from the server
	 * */
	public static void startLoadingArticles(final int response_type,
			String url, final OnArticleLoadedListener listener) {

		Log.e("article url", "==  " + url);

		// The callback gets the raw response body, or null when none was obtained. Each completion
		// calls the listener once with the caller's response_type passed back as given, which is
		// how a caller tells the local, server, search and hot-reload loads (0 to 3) apart.
		CommonAsyncTask task = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						if (result != null) {
							// Stays null if parsing fails, because parseArticleData catches
							// JsonSyntaxException and returns null, so a malformed body reaches
							// the listener just like a missing one.
							List<ArticleDTO> articles = null;

							try {
								articles = parseArticleData(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.onArticleLoaded(response_type, articles);
						} else {
							listener.onArticleLoaded(response_type, null);
						}
					}

				});

		// Runs on AsyncTask's shared thread pool instead of the default serial executor that the
		// other loaders use through execute(), so this request can proceed alongside them.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Loads the articles from the server on a thread
	 * */
	public static void startLoadingArticlesUsingThread(final int response_type,
			final String url, final OnArticleLoadedListener listener) {

		Log.e("article url", "==  " + url);

		// The URL is passed twice to this CommonThread constructor. The callback matches
		// startLoadingArticles except for the 50-item cap below.
		CommonThread task = new CommonThread(url,url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						if (result != null) {
							List<ArticleDTO> articles = null;

							try {
								articles = parseArticleData(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							/* only the first 50 items are passed to the UI */
							List<ArticleDTO> firstArticles = new ArrayList<ArticleDTO>();
							// Lists of 50 or more are copied item by item until the counter
							// reaches 50, while shorter lists and null pass through untouched. For
							// example, 120 parsed articles reach the listener as the first 50 in
							// order, while 30 arrive as all 30.
							if(articles != null && articles.size() >= 50){
								int count = 0;
								for(ArticleDTO article: articles){
									firstArticles.add(article);
									count++;
									if(count == 50){
										break;
									}
								}
								// The copy replaces the parsed list, so the listener never sees
								// items past index 49.
								articles = firstArticles;

							}
							listener.onArticleLoaded(response_type, articles);
						} else {
							listener.onArticleLoaded(response_type, null);
						}
					}

				});

		

	}

	/**
	 * Mark article as read.
	 * 
	 * @param url
	 *            the url
	 * @param listener
	 *            the listener
	 */
	public static void markArticleAsRead(String url,
			final OnArticleReadListener listener) {

		// The reply to the read URL is a single JSON object mapped to ArticleReadDto. A missing
		// body or a parse failure gives the listener null.
		CommonAsyncTask task = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						// Converting the data into ArticleReadDto instance
						if (result != null) {
							ArticleReadDto article = null;

							try {
								article = parseArtilceReadData(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.onArticleRead(article);
						} else {
							listener.onArticleRead(null);
						}
					}

				});

		// execute() queues on AsyncTask's default executor, so this request waits behind other
		// tasks started the same way.
		task.execute();
	}

	
	
	
	/**
	 * Expects the body to be a JSON array of MagazineDetailDto objects. The listener gets the
	 * parsed list, or null when the body is missing or malformed.
	 */
	public static void startLoadingArticles_return(String url,
			final Onmagazineloaded listener) {

		CommonAsyncTask task = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						
						if (result != null) {
							List<MagazineDetailDto> articles = null;

							try {
								articles = parsemagazinedata(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.Onmagazineloaded(articles);
						} else {
							listener.Onmagazineloaded(null);
						}
					}

				});

		task.execute();
	}
	
	/**
	 * Same parsing and null handling as startLoadingArticles_return, but wrapped in a CommonThread
	 * instead of an AsyncTask.
	 */
	public static void startLoadingArticles_returnThreadMap(String url,
			final Onmagazineloaded listener) {

		CommonThread task = new CommonThread(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						
						if (result != null) {
							List<MagazineDetailDto> articles = null;

							try {
								articles = parsemagazinedata(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.Onmagazineloaded(articles);
						} else {
							listener.Onmagazineloaded(null);
						}
					}

				});

		
	}
	
	/**
	 * Behaves like startLoadingArticles_returnThreadMap, except that it first logs the URL at
	 * debug level.
	 */
	public static void startLoadingArticles_returnThread(String url,
			final Onmagazineloaded listener) {
		 Log.d("startLoadingturnThread",url);

		CommonThread task = new CommonThread(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						
						if (result != null) {
							List<MagazineDetailDto> articles = null;

							try {
								articles = parsemagazinedata(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.Onmagazineloaded(articles);
						} else {
							listener.Onmagazineloaded(null);
						}
					}

					
				});

		
	}	
	
	
	/**
	 * This overload carries index through to the listener. A caller issuing several requests can
	 * then place each result, including a null one, in the slot it asked for.
	 */
	public static void startLoadingArticles_returnThread(final String articleUrl,final int index,
			final OnmagazineloadedExtended listener) {
		 Log.d("startLoadingturnThread",articleUrl);

		CommonThread task = new CommonThread(articleUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(
							String result) {

						
						if (result != null) {
							List<MagazineDetailDto> articles = null;

							try {
								 Log.d("tegag",articleUrl);
								articles = parsemagazinedata(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.Onmagazineloaded(articles,index);
						} else {
							listener.Onmagazineloaded(null,index);
						}
					}

				});

		
	}	
	
	
	/**
	 * The body must be a JSON object whose images array holds the image strings, which
	 * parseIntroData turns into an ArrayList.
	 */
	public static void startLoadingIntroScreenImages(String url,
			final OnIntroScreenLoaded listener) {

		CommonThread task = new CommonThread(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						if (result != null) {
							ArrayList<String> output = null;

							try {
								output = parseIntroData(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.OnIntroScreenLoaded(output);
						} else {
							listener.OnIntroScreenLoaded(null);
						}
					}

				});

		
	}
	
	
	/**
	 * Downloads on the supplied looper thread, then delivers the parsed result on the main thread,
	 * passing index back so results can be matched to requests.
	 */
	public static void startLoadingArticles_returnLooper(final String articleUrl,final int index,
			final CommonLooperThread t,
			final OnmagazineloadedExtended listener) {
		// Built on the calling thread but bound to the main looper, so anything posted to it runs
		// on the UI thread whichever thread posts it.
		final Handler mHandler = new Handler(Looper.getMainLooper());
		
		// post a message to the target thread ( inside the looper, the
		// message will executed according to the time with which it is sent,
		// for simplicity we send runnable immediately. )
		t.mHandler.post(new Runnable() {

			@Override
			public void run() {
				// execute the task
				final String response = InternetUtility.getServerResponse(articleUrl);
				Log.d("Robin_Response",
						"on response success" + response);

				// send a message from this thread ( target thread of handler)
				// to main thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Parsing happens here on the main thread, after the hop. A null response
						// returns early, so parsemagazinedata is never given null.
						List<MagazineDetailDto> articles = null;
						if (response == null) {
							listener.Onmagazineloaded(null,index);
							return;
						}
						try {
							articles = parsemagazinedata(response);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.Onmagazineloaded(articles,index);
					}
				});
			}

		});
	}
	
	/**
	 * Implement AsynTask to call server and get data
	 * */
	public static void startLoadingmagazine_contentlist(String url,
			final Onmagazinecontentloaded listener,final long id) {

		// The id is not part of the request. It is captured and returned with the result so the
		// listener knows which magazine the content list belongs to.
		CommonAsyncTask task = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						Log.e("result", "startLoadingmagazine_contentlist"
								+ result);
						if (result != null) {
							List<MagazineDetailcontentDto> articles = null;

							try {
								articles = parsemagazinecontentdata(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.Onmagazinecontentloaded(articles,id);
						} else {
							listener.Onmagazinecontentloaded(null, id);
						}
					}

				});

		task.execute();
	}
	
	public static void startLoadingmagazine_contentlistThread(String url,
			final Onmagazinecontentloaded listener,final long id) {

		// Same parsing and id passing as startLoadingmagazine_contentlist, wrapped in a
		// CommonThread.
		CommonThread task = new CommonThread(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						Log.e("result", "startLoadingmagazine_contentlist"
								+ result);
						if (result != null) {
							List<MagazineDetailcontentDto> articles = null;

							try {
								articles = parsemagazinecontentdata(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.Onmagazinecontentloaded(articles,id);
						} else {
							listener.Onmagazinecontentloaded(null, id);
						}
					}

				});

	}
	
	
	
	/**
	 * Deserialises a top-level JSON array into MagazineDetailcontentDto objects through a
	 * TypeToken, because a plain class literal would lose the element type to erasure. A
	 * JsonSyntaxException is printed and null is returned instead of the exception being thrown.
	 */
	private static List<MagazineDetailcontentDto> parsemagazinecontentdata(String json)
			throws JSONException {
		List<MagazineDetailcontentDto> articles = null;
		try{
			
			Gson gson = new Gson();
			Type ArticleType = new TypeToken<List<MagazineDetailcontentDto>>() {
			}.getType();
			articles = gson.fromJson(json, ArticleType);
		}
		catch(JsonSyntaxException e){
			e.printStackTrace();
		}
		return articles;
	

		

	
	}
	
	
	
	/**
	 * Same pattern for MagazineDetailDto. A JsonSyntaxException, such as one from a body that is
	 * an object rather than an array, yields null.
	 */
	private static List<MagazineDetailDto> parsemagazinedata(String json)
			throws JSONException {
		List<MagazineDetailDto> articles = null;
		try{
			
			Gson gson = new Gson();
			Type ArticleType = new TypeToken<List<MagazineDetailDto>>() {
			}.getType();
			articles = gson.fromJson(json, ArticleType);
		}
		catch(JsonSyntaxException e){
			e.printStackTrace();
		}
		return articles;
	

		

	
	}
	
	/**
	 * Reads the images member of a top-level JSON object and converts it to a list of strings.
	 * Every exception is caught, so a body that is not a JSON object, or is not JSON at all,
	 * yields null instead of an error.
	 */
	private static ArrayList<String> parseIntroData(String json)
			throws JSONException {
		ArrayList<String> articles = null;
		try{
			JsonObject articleObj = new JsonParser().parse(json)
					.getAsJsonObject();
			JsonArray images = articleObj.getAsJsonArray("images");
			
			Gson gson = new Gson();
			Type ArticleType = new TypeToken<List<String>>() {
			}.getType();
			articles =  gson.fromJson(images, ArticleType);
			return articles;
		}
		catch(Exception e){
			e.printStackTrace();
		}

		return articles;
	}
	
	/**
	 * Expects a JSON array of ArticleDTO. Both article loaders call it before any 50-item cap is
	 * applied.
	 */
	private static List<ArticleDTO> parseArticleData(String json)
			throws JSONException {
		List<ArticleDTO> articles = null;
		try{
			
			Gson gson = new Gson();
			Type ArticleType = new TypeToken<List<ArticleDTO>>() {
			}.getType();
			articles = gson.fromJson(json, ArticleType);
		}
		catch(JsonSyntaxException e){
			e.printStackTrace();
		}
		return articles;
	

		

	
	}
	

	/**
	 * Create an ArticleReadDto from Json string
	 * 
	 * @param json
	 *            : json string
	 * @return ArticleReadDto
	 * @throws JSONException
	 */
	
	public static ArticleReadDto parseArtilceReadData(String json)
			throws JSONException {
		

		
		// Expects a single JSON object. Malformed input is printed and returns null, the same
		// value the listener gets for a missing body.
		try{
			Gson gson = new Gson();
			return gson.fromJson(json, ArticleReadDto.class);
		}
		catch(JsonSyntaxException e){
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Loads the remaining time of an article from the server
	 * */
	public static void getArticleRemainingTime(String url,
			final OnArticleRemainingTimeListener listener) {

		Log.d("ALEX","test getArticleUrl: "+url);
		
		// Uses the default serial executor like markArticleAsRead. The body is one JSON object
		// mapped to ArticleRemainingTimeDto.
		CommonAsyncTask task = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {

						// Converting the data into ArticleRemainingTimeDto instance
						if (result != null) {
							ArticleRemainingTimeDto article = null;

							try {
								article = parseArticleRemainingTime(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.onArticleRemainingTimeListener(article);
						} else {
							listener.onArticleRemainingTimeListener(null);
						}
					}

				});
		task.execute();
	}

	/**
	 * Create an ArticleRemainingTimeDto from Json string
	 * 
	 * @param json
	 *            : json string
	 * @return ArticleRemainingTimeDto
	 * @throws JSONException
	 */
	private static ArticleRemainingTimeDto parseArticleRemainingTime(
			String json) throws JSONException {
		
		try{
			// A JsonSyntaxException falls through to the null return below.
			return new Gson().fromJson(json, ArticleRemainingTimeDto.class);
		}
		catch(JsonSyntaxException e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Listener receiving the loaded magazines together with the index
	 * they were requested for.
	 *
	 */
	public interface OnmagazineloadedExtended{
		/**
		 * index is the value the caller passed to the loader, unchanged.
		 */
		public void Onmagazineloaded(List<MagazineDetailDto> articles,int index);
	}
	/**
	 * Receives a null list both when the body is missing and when it fails to parse.
	 */
	public interface Onmagazineloaded {

		/**
		 * On magazine loaded.
		 * 
		 * @param articles
		 *            the articles
		 */

		public void Onmagazineloaded(List<MagazineDetailDto> articles);
	}

	
	public interface OnIntroScreenLoaded {

		/**
		 * On intro screen loaded.
		 * 
		 * @param input
		 *            the image list
		 */

		public void OnIntroScreenLoaded(ArrayList<String> input);
	}
	
	
	public interface Onmagazinecontentloaded{
		/**
		 * id is the value the caller passed to startLoadingmagazine_contentlist or its thread
		 * variant.
		 */
		public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> articles, long id);
	}

	
	
}
