/*
 * Fetches ad lists from the ad API, keeps them in a static list and a file copy, and turns single
 * ads into views. loadAds and loadAdsLate download JSON on a background task when online, parse it
 * with Gson, write it to file and hand it to an AdLoadedListener, which stores it through setAds;
 * offline they read the file copy instead. getAdsForScreen filters that shared list, and
 * isAdOnPosition matches ads to list rows. createNewView inflates ad_item and fills it according
 * to the ad type; taps report a click and open the ad link.
 */
package com.ee.jaldatix.core.dto.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AdManager {
    /**
     * Several of these constants share a value, so a position number only has a meaning together
     * with the screen it is used on.
     */
    public static final int POSarticleHomeTop=0; //"top" / Article overview: First position
    public static final int POSarticleHomeBottom=1; //"bottom" / Article overview: Last position
    public static final int POSarticleBottom=-1; //"bottom" / Article overview: Last position
    public static final int POSarticledetailTop=0; //"top" / Article detail: First position
    public static final int POSarticledetailBottom=1; //"bottom" / Article detail: Last position
    public static final int POSmagazineTop=-2; //"top" / Magazine detail: First position
    public static final int POSmagazineBottom=-1; //"bottom" / Magazine detail: Last position
    public static final int POSmagazinespageTop=0; //"top" / Magazines overview : First position
    public static final int POSmagazinespageBottom=-1; //"bottom" / Magazines overview : Last position
    public static final String TAG_AD = "isAD";
    /**
     * Callback used by loadAdsLateExtended, whose results are not stored in _ads, unlike those
     * passed to AdLoadedListener.
     */
    public interface OnAdLoadedListener
    {
        public void onAdLoaded(List<AdDTO> ads);
    }

    /**
     * Shared list written by setAds; it starts empty and becomes null when a load fails or finds
     * nothing, which getAdsForScreen and loadAdsLate both check for.
     */
    private static List<AdDTO> _ads = new ArrayList<AdDTO>();

    /**
     * Keeps the caller's list reference as is, so later changes to that list show up here.
     */
    public static void setAds(List<AdDTO> ads)
    {
        _ads = ads;
    }

    /**
     * Builds a new list of the ads whose screen equals the given one, in their stored order; it
     * returns an empty list, never null, when nothing matches or _ads is null.
     */
    public static List<AdDTO> getAdsForScreen(AdDTO.AdScreen screen)
    {
        try
        {
            List<AdDTO> ads = new ArrayList<AdDTO>();
            if(AdManager._ads!=null){
            for (AdDTO d : AdManager._ads)
            {
                // An ad whose ScreenINT is out of range makes getScreen throw; the catch skips
                // only that ad and the loop goes on.
                try
                {
                    if (d.getScreen() == screen)
                    {
                        ads.add(d);
                    }
                }
                catch (Exception e)
                {
                    //continue
                }
             }
            }
            return ads;
        }
        catch (Exception e)
        {
            // Any other failure also yields an empty list, so callers can always iterate the
            // result.
            return new ArrayList<AdDTO>();
        }
    }

    /**
     * Always fetches, without checking whether ads are already loaded; the result goes to a fresh
     * AdLoadedListener, which makes it the shared list.
     */
    public static void loadAds(String url, Context appContext)
    {
        final AdLoadedListener listener = new AdLoadedListener();
        if(InternetUtility.isInternetAvailable(appContext))
        {
                // ASYNC OPHALEN
            new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete()
            {

                @Override
                public void onTaskComplete(String response) {
                    List<AdDTO> ads = new ArrayList<>();
                    // A null response means the request produced nothing: the listener gets null
                    // and the file copy is left as it was.
                    if (response != null) {
                        try {
                            // On malformed JSON parseAdData returns null, and that null is both
                            // written and passed on.
                            ads = parseAdData(response);
                            FileUtility.writeAds(appContext, ads);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onAdLoaded(ads);
                    }
                    else
                    {
                        listener.onAdLoaded(null);
                    }
                }
            }).execute();

        }
        else
        {
            // Offline, the list last written by writeAds is used instead of a download.
            listener.onAdLoaded(FileUtility.getAds(appContext));
        }
    }

    /**
     * Same as loadAdsLate(listener, false): downloads only when no ads are held yet.
     */
    public static void loadAdsLate(AdLoadedListener listener) {
        loadAdsLate(listener, false);
    }

    /**
     * Builds the ads URL from the core setup and loads only when needed; the listener must not be
     * null, since every branch calls it.
     */
    public static void loadAdsLate(AdLoadedListener listener, boolean forceReload)
    {
        Context ctx = Core.getInstance().getCoreSetup().getAppContext();
        // The flag passed is true on phones and false on tablets, so each device class gets its
        // own ad set.
        String url = CoreApiConstants.getAdsURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), !CommonUtility.isTablet(ctx) );
        Log.e("ad url", "url= " + url);

        // Loads when the list is null or empty, or when the caller forces it; otherwise the held
        // list is reused.
        if(_ads == null || _ads.size() == 0 || forceReload)
        {
            if(InternetUtility.isInternetAvailable(ctx))
            {
                // ASYNC OPHALEN
                new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete()
                {
                    @Override
                    public void onTaskComplete(String response) {
                        List<AdDTO> ads = new ArrayList<>();
                        if (response != null) {
                            try {
                                ads = parseAdData(response);
                                FileUtility.writeAds(ctx, ads);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            listener.onAdLoaded(ads);
                        }
                        else
                        {
                            listener.onAdLoaded(null);
                        }
                    }
                }).execute();
            }
            else
            {
                listener.onAdLoaded(FileUtility.getAds(ctx));
            }
        }
        else
        {
            // Nothing is fetched, so onAdLoaded and setAds are skipped and only onLoadCompleted
            // runs.
            listener.onLoadCompleted();

        }
    }

    /**
     * Fetches ads for a named list with an extra URL parameter; the result goes only to the given
     * listener and is neither stored in _ads nor written to file.
     */
    public static void loadAdsLateExtended(String listName, String extraParam, final AdManager.OnAdLoadedListener listener)
    {
        Context ctx = Core.getInstance().getCoreSetup().getAppContext();
        String url = CoreApiConstants.getAdsURLExtended(listName, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), !CommonUtility.isTablet(ctx), extraParam);

        Log.e("ad url", "url= " + url);
        Log.e("its a tablet", "bool= " + String.valueOf(CommonUtility.isTablet(ctx)) );

        if(InternetUtility.isInternetAvailable(ctx))
        {
            // ASYNC OPHALEN
            new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete()
            {
                @Override
                public void onTaskComplete(String response) {
                    List<AdDTO> ads = new ArrayList<>();
                    if (response != null) {
                        try {
                            // Unlike the other loaders, this result is not written to file, which
                            // is why the offline branch below has no copy to fall back on.
                            ads = parseAdData(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onAdLoaded(ads);
                    }
                    else
                    {
                        listener.onAdLoaded(null);
                    }
                }
            }).execute();
        }
        else
        {
            // Offline the listener gets null, as no cached copy exists for these lists.
            listener.onAdLoaded(null);
        }
    }

    /**
     * The TypeToken supplies the full generic type List<AdDTO>, which Gson cannot learn from a
     * class literal because of erasure; a JSON array "[]" gives an empty list, and malformed JSON
     * gives null.
     */
    private static List<AdDTO> parseAdData(String json) throws JSONException
    {
        List<AdDTO> ads = null;
        try
        {

            ads = new Gson().fromJson(json, new TypeToken<List<AdDTO>>(){}.getType());
        }
        catch (JsonSyntaxException e)
        {
            e.printStackTrace();
            ads = null;
        }

        return ads;
    }

    /**
     * Event codes sent to the view-ads URL; createClick sends CLICK, whose value is 2.
     */
    private enum viewType{
        UNKNOWN (0),
        VIEW (1),
        CLICK (2)
        ;

        private final int value;
        private viewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

	/**
	 * Reports the click to the server, then opens the ad link; an exception while reporting is
	 * printed and swallowed, so the link still opens.
	 */
	public static void createClick(final Activity context, AdDTO ad)
	{
        try
        {
            InternetUtility.getServerResponse(CoreApiConstants.getViewAdsURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), ad.Id, viewType.CLICK.getValue()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        openUrlInWindow(context, ad.Link);


	}

    /**
     * Replaces the [deviceid] and [userid] placeholders with this device's id and the stored user
     * id, then chooses where to open the link. A link with a "target" query parameter, whatever
     * its value, goes to the system through ACTION_VIEW; any other link opens in WebActivity.
     */
    private static void openUrlInWindow(final Activity context, String url)
    {
        url = url.replace("[deviceid]", CoreApiConstants.getDeviceId(context.getApplicationContext()));
        url = url.replace("[userid]", String.valueOf(SharedPreferenceManager.getUserID((context.getApplicationContext()))));

        Uri uri = Uri.parse(url);
        String blankTarget = uri.getQueryParameter("target");
        if (blankTarget != null)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
        else
        {
            Intent i = new Intent(context, WebActivity.class);
            i.putExtra("loadWebUrl", "news");
            // Carries the link after placeholder substitution.
            i.putExtra("newsUrl", url);
            context.startActivity(i);
        }
    }

    /**
     * Same as the full overload with no close button.
     */
    public static View createNewView(LayoutInflater inflater, ViewGroup container, final AdDTO ad, final Activity context, boolean resize)
    {
        return createNewView(inflater, container, ad, context, resize, false);
    }

	/**
	 * Inflates ad_item without attaching it, so the caller adds the returned view itself, then
	 * sets up the one child that suits the ad type. Video, Animated and Appnexus match no case, so
	 * for them only the close button is configured. TypeINT must be 0 to 7, since getType throws
	 * otherwise and nothing here catches it.
	 */
	public static View createNewView(LayoutInflater inflater, ViewGroup container, final AdDTO ad, final Activity context, boolean resize, boolean showCloseButton)
	{
        final boolean needsResize = resize;
		final View adView = inflater.inflate(R.layout.ad_item, container, false);
        // Read once: for Html and Pubble it decides whether content is cached or read back from
        // cache, and for images it is passed to the downloader.
        final boolean internet = InternetUtility.isInternetAvailable(context);

        ImageView btnClose = (ImageView) adView.findViewById(R.id.ad_close);
        if(!showCloseButton)
        {
            btnClose.setVisibility(View.GONE);
        }
        else
        {
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the whole ad with GONE, so it no longer takes space, but leaves it in
                    // its parent.
                    adView.setVisibility(View.GONE);
                }
            });
        }

        Log.e("ad", "here=" + ad.getType());
		switch(ad.getType())
		{
			case Html:
			{
				final WebView webView = (WebView) adView.findViewById(R.id.ad_webview);
				webView.setVisibility(View.VISIBLE);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.setPadding(0, 0, 0, 0);
				webView.setInitialScale(100);
                // Cache path is the app folder plus the ad id plus ".html", so ad 42 uses
                // "42.html"; Pubble ads build the same path.
                String cacheFileLocation = CoreConstant.getAppFolder() + String.valueOf(ad.Id) + ".html";
                // Online, the fresh content is cached and shown; offline, the cached copy is
                // shown, or an empty page if this ad was never cached.
                if(internet)
                {
                    FileUtility.writeFile(cacheFileLocation, ad.Content);
                    webView.loadDataWithBaseURL("", ad.Content, "text/html", "UTF-8", "");
                }
                else
                {
                    File readFile = new File(cacheFileLocation);
                    String content = readFile.exists() ? FileUtility.readFromFile(readFile) : "";
				    webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
                }

				// Any navigation inside the ad goes to openUrlInWindow, and returning true keeps
				// the WebView from loading it itself; these taps open the link without reporting a
				// click.
				webView.setWebViewClient(new WebViewClient()
		        {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						openUrlInWindow(context, url);
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url)
					{
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
					{
					}
		        });

				// The click handler is only attached when a link exists; Link must not be null
				// here, since isEmpty is called on it.
				if (!ad.Link.isEmpty())
				{
					webView.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							createClick(context, ad);
						}
					});
				}
				break;
			}

			case Pubble:
			{
                final WebView pubbleWebView = (WebView) adView.findViewById(R.id.ad_webview);
				pubbleWebView.setVisibility(View.VISIBLE);
				pubbleWebView.getSettings().setJavaScriptEnabled(true);
                // Unlike the Html case, this WebView also turns on the app cache.
                pubbleWebView.getSettings().setAppCacheEnabled(true);
				pubbleWebView.getSettings().setLoadWithOverviewMode(true);
				pubbleWebView.getSettings().setUseWideViewPort(true);
				pubbleWebView.setPadding(0, 0, 0, 0);
				pubbleWebView.setInitialScale(100);

                String cacheFileLocation = CoreConstant.getAppFolder() + String.valueOf(ad.Id) + ".html";
                if(internet)
                {
                    Log.i("AD_WEBVIEW", " ad.Content: " + ad.Content);
                    Log.i("AD_WEBVIEW", " cacheFileLocation: " + cacheFileLocation);
                    // A failed cache write is printed and ignored, so the ad still renders from
                    // ad.Content.
                    try {
                        FileUtility.writeFile(cacheFileLocation, ad.Content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clears the WebView cache, including files on disk, before the fresh content
                    // is loaded.
                    pubbleWebView.clearCache(true);
                    // Posting defers the load to the view's message queue, so it runs after this
                    // method returns and after the WebViewClient below is set.
                    pubbleWebView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The fixed base URL is what relative references in the ad content
                            // resolve against.
                            pubbleWebView.loadDataWithBaseURL("https://content.adhost.example/", ad.Content, "text/html", "UTF-8", "");
                        }
                    });
                }
                else
                {
                    File readFile = new File(cacheFileLocation);
                    String content = readFile.exists() ? FileUtility.readFromFile(readFile) : "";
                    pubbleWebView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            pubbleWebView.loadDataWithBaseURL("https://content.adhost.example/", content, "text/html", "UTF-8", "");
                        }
                    });
                }

                pubbleWebView.setWebViewClient(new WebViewClient()
                {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        openUrlInWindow(context, url);
                        Log.i("AD_WEBVIEW", "openUrlInWindow: " + url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        Log.i("AD_WEBVIEW", "Finished loading URL: " + url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                    {
                        Log.e("AD_WEBVIEW", "Error: " + description);
                    }
                });

                if (!ad.Link.isEmpty())
                {
                    pubbleWebView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            createClick(context, ad);
                        }
                    });
                }
				break;
			}

            // Here Content holds a page address, not markup, and there is no offline copy.
            case Url:
            {
                final WebView urlWebView = (WebView) adView.findViewById(R.id.ad_webview);
                urlWebView.setVisibility(View.VISIBLE);
                urlWebView.getSettings().setJavaScriptEnabled(true);
                urlWebView.getSettings().setLoadWithOverviewMode(true);
                urlWebView.getSettings().setUseWideViewPort(true);
                urlWebView.setPadding(0, 0, 0, 0);
                urlWebView.setInitialScale(100);

                urlWebView.setWebViewClient(new WebViewClient()
                {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        openUrlInWindow(context, url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                    {
                    }
                });
                // The client is set first, but this initial load does not go through
                // shouldOverrideUrlLoading; only later navigations in the page do.
                urlWebView.loadUrl(ad.Content);

                if (!ad.Link.isEmpty())
                {
                    urlWebView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            createClick(context, ad);
                        }
                    });
                }
                break;
            }

            case Image:
            {
                final ImageView imageView = (ImageView) adView.findViewById(R.id.ad_image);
                imageView.setVisibility(View.VISIBLE);

                // The downloader gets the connectivity flag and calls back with a bitmap or null.
                CustomImageDownload imageDownload = new CustomImageDownload();
                final DisplayMetrics dm = CommonUtility.getDisplayMetrics(context.getApplicationContext());
                imageDownload.Download(ad.Content, internet, new AsyncBitmapCallback()
                {

                    @Override
                    public void onComplete(Bitmap bitmap)
                    {
                        Log.e("ad", "Image Downloaded: " + ad.Content);
                        // With no bitmap the ImageView stays empty and only a log line is written.
                        if (bitmap != null)
                        {
                            Log.e("ad", "Image notNull: ");
                            if(needsResize)
                            {
                                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                                // Scales the image to screen width while keeping its aspect ratio:
                                // a 1080 px wide screen and a 540 by 200 bitmap give ratio 2.0,
                                // width 1080 and height 400.
                                float ratio = (float)dm.widthPixels / (float)bitmap.getWidth();
                                params.width = dm.widthPixels;
                                params.height = (int)(bitmap.getHeight() * ratio);
                                imageView.setLayoutParams(params);
                            }
                            imageView.setImageBitmap(bitmap);
                        }
                        else
                        {
                            Log.e("ad", "Image Null: NO BMP!");
                        }
                    }
                });

                if (!ad.Link.isEmpty())
                {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createClick(context, ad);
                        }
                    });
                }
                break;
            }

            case Google_Ad:
            {
                // The adMobView container must be a RelativeLayout, since the new ad view is added
                // to it by cast.
                final View layout = adView.findViewById(R.id.adMobView);
                com.google.android.gms.ads.doubleclick.PublisherAdView adMobAdView = new com.google.android.gms.ads.doubleclick.PublisherAdView(inflater.getContext());

                Log.e(" ", "Google Adv ID" + ad.Content);
                // Maps AdSize codes to standard sizes, with 6 and 7 both giving SMART_BANNER; any
                // code above 8 sets no size at all.
                if (ad.AdSize == 0)
                    adMobAdView.setAdSizes(AdSize.INVALID);
                else if (ad.AdSize == 1)
                    adMobAdView.setAdSizes(AdSize.BANNER);
                else if (ad.AdSize == 2)
                    adMobAdView.setAdSizes(AdSize.LARGE_BANNER);
                else if (ad.AdSize == 3)
                    adMobAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                else if (ad.AdSize == 4)
                    adMobAdView.setAdSizes(AdSize.FULL_BANNER);
                else if (ad.AdSize == 5)
                    adMobAdView.setAdSizes(AdSize.LEADERBOARD);
                else if (ad.AdSize == 6)
                    adMobAdView.setAdSizes(AdSize.SMART_BANNER);
                else if (ad.AdSize == 7)
                    adMobAdView.setAdSizes(AdSize.SMART_BANNER);
                else if (ad.AdSize == 8)
                {
                    // Code 8 sizes the view from CustomWidth and CustomHeight in pixels while
                    // requesting a BANNER ad.
                    adMobAdView.setLayoutParams(new RelativeLayout.LayoutParams(ad.CustomWidth, ad.CustomHeight));
                    adMobAdView.setAdSizes(com.google.android.gms.ads.AdSize.BANNER);

                }
                // Content holds the ad unit id here; sizes and unit id are set before loadAd,
                // which needs both.
                adMobAdView.setAdUnitId(ad.Content);
                ((RelativeLayout) layout).addView(adMobAdView);
                layout.setVisibility(View.VISIBLE);
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                adMobAdView.loadAd(adRequest);
                break;
            }


		}
		// Returned right away; image downloads, posted loads and ad requests may complete
		// afterwards.
		return adView;
	}


    /**
     * Same as the three-argument form with offset 0.
     */
    public static AdPosition isAdOnPosition(List<AdDTO> ads, int position)
    {
        return isAdOnPosition(ads, position, 0);
    }
	/**
	 * Returns the first ad whose Position plus posOffset equals the row position, so with offset 1
	 * an ad at Position 2 matches row 3. With no match, hasAd is false and ad and position keep
	 * the AdPosition defaults; the result is never null, and for duplicate positions the earlier
	 * ad wins.
	 */
	public static AdPosition isAdOnPosition(List<AdDTO> ads, int position, int posOffset)
	{
		AdPosition adPosition = new AdPosition();
		adPosition.hasAd = false;
        if(ads != null)
        {
            for(AdDTO ad : ads)
            {
                if(ad.Position + posOffset == position)
                {
                    adPosition.position = position;
                    adPosition.hasAd = true;
                    adPosition.ad = ad;
                    break;
                }
            }
        }
		return adPosition;
	}

	/**
	 * Counts ads with a positive Position, so ads at 0 or at negative values such as -1 and -2 are
	 * left out: positions 0, 3, 5 and -1 give 2. A null list gives 0.
	 */
	public static int getContentAdCount(List<AdDTO> ads)
	{
		int amt = 0;
        if(ads != null)
        {
            for(AdDTO ad : ads)
            {
                if(ad.Position > 0)
                {
                    amt++;
                }
            }
        }
		return amt;
	}


    /**
     * Swaps positions 2 and 3 and leaves every other value as it is, so 2 becomes 3, 3 becomes 2,
     * and 4 stays 4; applying it twice gives back the input.
     */
    public static int correctAdToArticleScreenPosition(int pos)
    {
        switch (pos)
        {
            case 2: {
                pos = 3;
                break;
            }
            case 3: {
                pos = 2;
                break;
            }
        }

        return pos;
    }
}
