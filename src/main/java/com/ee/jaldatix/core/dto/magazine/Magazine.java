/*
 * Static helpers that fetch magazine, voucher, search and price data from URLs and hand the
 * results to caller-supplied listener interfaces. Most loaders build a CommonAsyncTask with the
 * URL, parse the response string with Gson in its completion callback, and pass the parsed object
 * to the listener, which receives null whenever parsing fails. One startLoadingStoreMagazines
 * overload instead sends the URL, a last-store flag and a Messenger wrapping the caller's Handler
 * to MagazineService, which replies with a Message. Content downloads go through QueueHandler, and
 * coverflow page bitmaps come from MagazineCoverflowPagesAsyncTask.
 */
package com.ee.jaldatix.core.dto.magazine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Messenger;
import android.util.Log;
import android.widget.ProgressBar;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.ee.jaldatix.core.task.MagazineCoverflowPagesAsyncTask;
import com.ee.jaldatix.core.utility.DownloadService;
import com.ee.jaldatix.core.utility.QueueHandler;
import nl.jaldatix.reader.views.CoverFlow;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Magazine provides static methods for magazine loading tasks.
 * 
 */
public class Magazine {

	/**
	 * Both startLoadingStoreMagazines overloads write this field; the listener gets the URL of
	 * its own call.
	 */
	static String magazineUrl;

	/**
	 * Receives the list parsed by startLoadingMagazines, or null when the response could not be
	 * parsed.
	 */
	public interface OnMagazineLoadListener {
		void onMagazineLoaded(List<MagazineDetailDto> magazines);
	}

	/**
	 * Used by the callback overload of startLoadingStoreMagazines; currentUrl is the magazines
	 * endpoint that was built for that particular call.
	 */
	public interface OnMagazineLoadListenerWithUrl {
		void onMagazineLoaded(List<MagazineDetailDto> magazines,
				String currentUrl);
	}

	/**
	 * price is the raw response body, not a parsed number; magazine is the object the caller
	 * passed in, returned unchanged.
	 */
	public interface OnGetMagazinePriceListener {
		void onGetPrice(String price, MagazineDetailDto magazine);
	}

	/**
	 * The extra id, imgId, position and isLast values are the extended getMagazinePrice's own
	 * arguments, echoed back unchanged with the price.
	 */
	public interface OnGetMagazinePriceExtendedListener {
		void onGetPrice(String price, MagazineDetailDto magazine, int id,
				int imgId, int position, Boolean isLast);
	}

	public interface OnCoverflowLoadedListener {
		void OnCoverflowLoaded(ArrayList<Bitmap> images, CoverFlow coverflow,
				ProgressBar filterContentProgress);
	}

	public interface OnMagazineSearchListener {
		void onMagazineSearched(List<MagazineSearchDto> magazines);
	}

	public interface OnMagazineSearchToObjectListener {
		void onMagazineSearched(MagazineDetailDto magazines);
	}

	public interface OnMagazineSearchByIdListener {
		void onMagazineSearched(MagazineDetailDto magazines);
	}

	/**
	 * Gson maps the JSON array to a list of MagazineDetailDto. Malformed JSON is caught and yields
	 * null, and Gson also returns null for a null or empty response. Nothing in this body throws
	 * the declared JSONException, so callers' catch blocks for it never run.
	 */
	public static List<MagazineDetailDto> parseMagazineDetailData(String response)
			throws JSONException {

		try {
			return new Gson().fromJson(response,
					new TypeToken<List<MagazineDetailDto>>() {
					}.getType());
		} catch (JsonSyntaxException exception) {
			exception.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Same pattern as parseMagazineDetailData, but for a single Voucher object; returns null on
	 * malformed JSON.
	 */
	public static Voucher parseVoucherData(String response)
			throws JSONException {

		try {
			return new Gson().fromJson(response,
					new TypeToken<Voucher>() {
					}.getType());
		} catch (JsonSyntaxException exception) {
			exception.printStackTrace();
		}

		return null;
	}
	
	
	public interface OnVoucherLoadListner {
		void onVoucherLoaded(Voucher voucher);
	}
	
	public static void startLoadingVouchers(String url,
			final OnVoucherLoadListner listener) {
		
		CommonAsyncTask asyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String response) {
						
						Voucher vouchers = null;
						try {
							vouchers = parseVoucherData(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Called even when parsing failed, so the listener must accept a null
						// voucher.
						listener.onVoucherLoaded(vouchers);
					}
		});
		asyncTask.execute();
	}
	

	/**
	 * Takes an already complete URL, unlike startLoadingStoreMagazines, which first passes its
	 * argument through CoreApiConstants.getMagazines.
	 */
	public static void startLoadingMagazines(String url,
			final OnMagazineLoadListener listener) {

		CommonAsyncTask asyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String response) {
						List<MagazineDetailDto> magazines = null;
						try {
							magazines = parseMagazineDetailData(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onMagazineLoaded(magazines);
					}
				});
		asyncTask.execute();
	}

	public static void startLoadingStoreMagazines(String url,
			final OnMagazineLoadListenerWithUrl listener) {

		// The store URL is turned into the magazines endpoint and stored before the task starts;
		// the callback reports this call's value.
		final String currentUrl = magazineUrl = CoreApiConstants.getMagazines(url);

		CommonAsyncTask asyncTask = new CommonAsyncTask(magazineUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String response) {

						List<MagazineDetailDto> magazines = null;
						try {
							magazines = parseMagazineDetailData(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onMagazineLoaded(magazines, currentUrl);
					}
				});
		asyncTask.execute();
	}

	/**
	 * Service-based variant: no callback runs here. The results reach handler as a Message from
	 * MagazineService whose data Bundle carries "magazineUrl", "magazineLastStore" and
	 * "magazineList". lastStore is only carried through so the handler can read it back.
	 */
	public static void startLoadingStoreMagazines(Context context,
			Handler handler, String url, boolean lastStore) {

		magazineUrl = CoreApiConstants.getMagazines(url);
		// The Messenger lets the service, running on its own worker thread, post its reply to
		// handler.
		Messenger messenger = new Messenger(handler);

		Intent intent = new Intent(context, MagazineService.class);
		// These extra keys must match the ones MagazineService.onHandleIntent reads.
		intent.putExtra("magazineUrl", magazineUrl);
		intent.putExtra("magazineLastStore", lastStore);
		intent.putExtra("magazineHandler", messenger);
		
		Log.d("magazine-intent", "fixed issue");
		
		context.startService(intent);
	}

	/**
	 * Start loading the page images of a coverflow.
	 * When it's done, send the results to the provided listener.
	 **/

	public static void startLoadingCoverflowPages(
			final OnCoverflowLoadedListener listener, final CoverFlow coverFlow,
			final ProgressBar progresBar, long magazineId, String secret) {

		// The task receives the magazine id and secret. Its page list is forwarded together with
		// the CoverFlow and ProgressBar the caller passed in, untouched.
		MagazineCoverflowPagesAsyncTask asynctask = new MagazineCoverflowPagesAsyncTask(
				new MagazineCoverflowPagesAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(ArrayList<Bitmap> pages) {

						listener.OnCoverflowLoaded(pages, coverFlow, progresBar);
					}
				}, magazineId, secret);

		asynctask.execute();

	}

	/**
	 * Queues the download and returns the queue status; the queue starts the service through
	 * startDownloadingMagazineService.
	 */
	public static QueueHandler.AddQueueStatus startDownloadingMagazineContent(
			Context ctx, MagazineDetailDto magazine, String key) {

		// The content URL is built from the magazine id alone; key is handed to the queue together
		// with the magazine.
		String url = CoreApiConstants.getMagazineContentUrl(magazine.id);
		Log.e("magazinne_url", "magazinne_url" + url);
		Log.e("prime test SB3", "magazinne_url" + url);
		return QueueHandler.shared.addToQueue(url, magazine, key, ctx);
	}

	public static void startDownloadingMagazineService(Context ctx) {
		// The intent carries no extras, so this call gives DownloadService nothing but the start
		// request.
		ctx.startService(new Intent(ctx, DownloadService.class));
	}

	/**
	 * The listener gets the raw response string as the price, plus mymagazine, so the caller can
	 * match each price to its magazine.
	 */
	public static void getMagazinePrice(Context ctx, String storeCode,
			long magazineId, final MagazineDetailDto mymagazine,
			final OnGetMagazinePriceListener listener) {

		String url = CoreApiConstants.getMagazinePriceUrl(ctx, storeCode,
				magazineId);
		Log.e("URl", "priceurl" + url);
		CommonAsyncTask asyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					public void onTaskComplete(String result) {
						listener.onGetPrice(result, mymagazine);
					}
				});
		asyncTask.execute();
	}

	/**
	 * Same URL and callback as getMagazinePrice, but built on a CommonThread instead of a
	 * CommonAsyncTask; the callback also logs the URL, magazine and result.
	 */
	public static void getMagazinePriceUsingThread(Context ctx,
			String storeCode, long magazineId,
			final MagazineDetailDto mymagazine,
			final OnGetMagazinePriceListener listener) {

		final String url = CoreApiConstants.getMagazinePriceUrl(ctx, storeCode,
				magazineId);

		CommonThread t = new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete() {

			@Override
			public void onTaskComplete(String result) {

				Log.d("DEV-PRICE", url + " =(" + mymagazine + ")= " + result);
				listener.onGetPrice(result, mymagazine);
			}

		});
	}

	/**
	 * Identical to getMagazinePriceUsingThread except that the URL is passed to CommonThread
	 * twice, selecting its other constructor.
	 */
	public static void getMagazinePriceUsingThreadQueue(Context ctx,
			String storeCode, long magazineId,
			final MagazineDetailDto mymagazine,
			final OnGetMagazinePriceListener listener) {

		final String url = CoreApiConstants.getMagazinePriceUrl(ctx, storeCode,
				magazineId);

		CommonThread t = new CommonThread(url, url, new CommonAsyncTask.OnAsyncTaskComplete() {

			@Override
			public void onTaskComplete(String result) {

				Log.d("DEV-PRICE", url + " =(" + mymagazine + ")= " + result);
				listener.onGetPrice(result, mymagazine);
			}

		});
	}

	/**
	 * Uses CommonThread; the four extra arguments are captured as finals and handed to the
	 * listener along with the result.
	 */
	public static void getMagazinePrice(Context ctx, String storeCode,
			long magazineId, final MagazineDetailDto mymagazine,
			final int id, final int imgId, final int position,
			final Boolean isLast, final OnGetMagazinePriceExtendedListener listener) {

		String url = CoreApiConstants.getMagazinePriceUrl(ctx, storeCode,
				magazineId);
		Log.e("URl","priceurl" + url);

		CommonThread t = new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete() {

			@Override
			public void onTaskComplete(String result) {

        		listener.onGetPrice(result, mymagazine, id, imgId,
						position, isLast);
			}
		});
	}

	/**
	 * Expects the body to be a bare JSON array; searchObjectMagazines instead first unwraps a
	 * "Results" array from an object.
	 */
	public static void searchMagazines(String url,
			final OnMagazineSearchListener listener) {
		CommonAsyncTask asyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String response) {
						List<MagazineSearchDto> magazines = null;
						try {
							magazines = parseMagazineSearchData(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onMagazineSearched(magazines);
					}
				});
		asyncTask.execute();
	}

	// Search results return an array, taken from the "Results" of the json object first
	public static void searchObjectMagazines(String url,
			final OnMagazineSearchListener listener) {
		CommonAsyncTask asyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String response) {
						JSONObject obj = null;
						try {
							obj = new JSONObject(response);

							// If the body is not an object or lacks a "Results" array, the
							// JSONException is caught and the original body is parsed as-is.
							response = obj.getJSONArray("Results").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This empty list is replaced by the parse result, so the listener still
						// gets null when the body cannot be parsed as a list.
						List<MagazineSearchDto> magazines = new ArrayList<MagazineSearchDto>();
						try {
							magazines = parseMagazineSearchData(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onMagazineSearched(magazines);
					}
				});
		asyncTask.execute();
	}

	public static void searchObjectToMagazines(String url,
			final OnMagazineSearchToObjectListener listener) {
		CommonAsyncTask asyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String response) {

						// Same unwrapping as searchObjectMagazines, keeping the first result. On
						// failure the original body is parsed instead.
						JSONObject obj = null;
						try {
							obj = new JSONObject(response);

							// An empty Results array also throws here, which makes the whole
							// original body the input to parseMagazineSearchtoData.
							response = obj.getJSONArray("Results").getJSONObject(0).toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This default is overwritten by the parse result and becomes null on
						// malformed JSON.
						MagazineDetailDto magazines = new MagazineDetailDto();
						try {
							magazines = parseMagazineSearchtoData(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onMagazineSearched(magazines);
					}
				});
		asyncTask.execute();
	}

	public static List<MagazineSearchDto> parseMagazineSearchData(String response)
			throws JSONException {

		try {
			return new Gson().fromJson(response,
					new TypeToken<List<MagazineSearchDto>>() {
					}.getType());
		} catch (JsonSyntaxException exception) {
			exception.printStackTrace();
		}

		return null;
	}

	/**
	 * Parses one MagazineDetailDto object; the body is the same as parseMagazineSearchByIdData.
	 */
	public static MagazineDetailDto parseMagazineSearchtoData(String response)
			throws JSONException {

		try {
			return new Gson().fromJson(response,
					new TypeToken<MagazineDetailDto>() {
					}.getType());
		} catch (JsonSyntaxException exception) {
			exception.printStackTrace();
		}

		return null;
	}

	/**
	 * Expects the body to be a single magazine object; the listener gets null if Gson cannot parse
	 * it.
	 */
	public static void searchMagazineById(String url,
			final OnMagazineSearchByIdListener listener) {
		CommonAsyncTask asyncTask = new CommonAsyncTask(url,
				new CommonAsyncTask.OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String response) {
						MagazineDetailDto magazines = null;
						try {

							magazines = parseMagazineSearchByIdData(response);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onMagazineSearched(magazines);
					}
				});
		asyncTask.execute();
	}

	public static MagazineDetailDto parseMagazineSearchByIdData(String response)
			throws JSONException {

		try {
			return new Gson().fromJson(response,
					new TypeToken<MagazineDetailDto>() {
					}.getType());
		} catch (JsonSyntaxException exception) {
			exception.printStackTrace();
		}

		return null;
	}
}
