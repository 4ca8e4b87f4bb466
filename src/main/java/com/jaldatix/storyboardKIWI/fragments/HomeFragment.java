/*
 * Builds the magazine home screen: a flipper that shows a top ad or banner images, horizontal rows
 * of covers for stores, last-added, personal and downloaded magazines, and optional article feed
 * blocks. onCreateView starts the store, magazine, last-added, personal and feed loaders. Their
 * listener callbacks write each list to the FileUtility cache and then inflate tiles, while
 * startCachedLoading rebuilds rows from that cache at start and after each finished download. Each
 * tile carries a comma-separated tag with its position plus a list kind, cache slot or magazine
 * id, which onClick and the cover listeners parse back. The shared counters count, Count and
 * imageCount supply cache slots and view ids to every row builder.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.adapters.ArticleFeedApiAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragmentOnlyViewPager;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPossitiveAlertClickListener;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.task.CommonLooperThread;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.constants.PicassoCache;
import com.jaldatix.storyboardKIWI.views.SwipeGestureDetector;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

/**
 * Implements the callback interface of every loader it starts, so store, magazine, filter,
 * last-added, personal, feed and download answers all arrive at this instance. The download
 * listener is registered again in onCreateView, setUserVisibleHint and onResume, so the home
 * screen that last did one of these receives the download progress and completion calls.
 */
@SuppressWarnings({ "deprecation", "ConstantConditions" })
public class HomeFragment extends Fragment implements View.OnClickListener, Store.OnStoreLoadedListener,
		Article.Onmagazineloaded, MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener, Store.OnlastAddedListener, Store.OnPersonalListListener,
        Article.Onmagazinecontentloaded, Article.OnmagazineloadedExtended, OnMagazineContentDownloadListener, DynamicPage.OnFeedApiLoadListner, DynamicPage.OnFeedListApiLoadListner {
	// Copied from the constant when the fragment is created; when false and there is no top ad,
	// initView hides the flipper instead of filling it with banners.
	boolean banner_show= KIWIConstants.BannerOn;
	View rootView;
	TextView textremaining;
	ProgressBar progressloader;
	// Points at the instance whose view was created last, since onCreateView assigns it every
	// time; an earlier instance stays referenced until a newer view is created.
	public static HomeFragment homeFragment;
	/* Banner */
	private GestureDetector detector;
	// Holds either the single top ad view or the banner images; initView empties it before
	// filling, so a rebuilt view or a turned screen does not stack old children.
	private ViewFlipper mViewFlipper;
	// Next cache slot for the magazine-list callbacks and the row tag in setdata; it advances once
	// per reported store, and comparing it with the store count tells when the last store has
	// answered.
	private int count = 0;
	// View id given to each tile's background image, starting at 25001 because it is incremented
	// before use, so setValidText can find the image again with findViewById. Label ids come from
	// Count starting at 1, so the two ranges stay apart until about 25000 tiles exist.
	private int imageCount=25000;
	// View id given to each tile's label TextView; setValidText looks the label up in the activity
	// by this id.
	private int Count = 0;

	// Bundled banner images used when CoreConstant.Magazine_ShowBannerLocally is set; each one is
	// shown at a fixed width-to-height ratio of 2.66.
	private int[] bannerImagesDrawable = { R.drawable.magazine_banner1,R.drawable.magazine_banner2};
	// Five remote banner images that initView downloads when banners are not local; each
	// downloaded bitmap keeps its own width-to-height ratio in the flipper.
	private String[] bannerImageUrl = {CoreConstant.Magazine_BannerURL+"/01.png",CoreConstant.Magazine_BannerURL+"/02.png",CoreConstant.Magazine_BannerURL+"/03.png",CoreConstant.Magazine_BannerURL+"/04.png",CoreConstant.Magazine_BannerURL+"/05.png"};
	private ImageView bannerIv;

	private LinearLayout ll_read_further, ll_last_added, ll_all_magazine,main_read_further,liniar_layout_parent;
	private LinearLayout main_subscription,last_add_linear,ll_personal_list,main_all_magazine;
	private TextView read_futher_item_more, subscription_more,read_further_more;
	private ImageView shadow_divider;
	// Stores from the last store load or from the cache; the all-magazine tile for index i shows
	// store i of this list, and set_all_magazine reads its title and thumbnail by that index.
	private List<StoreDto> mStoresList;
	// Set to the same list object as mStoresList; its size is the number of magazine answers the
	// load callbacks wait for before they copy the last-added and personal lists into the cache
	// and close the progress dialog.
	private List<StoreDto> mStoresList_magazine;
	// Downloaded magazines shown in the read-further row; the index in each delete icon tag points
	// into this list, so the delete dialog and removeMagazineData read entries by that position.
	private List<MagazineDetailDto> read_further_list;
	// Never null after updatePreviouslyDownloadedMagazines, which onCreateView runs before any
	// tile is built; setValidText counts a magazine as downloaded only if its id appears here as
	// well as on disk.
	private List<MagazineDetailDto> previouslyDownloadedMagazines;
	// Created in onCreateView, shown while magazine lists load, and dismissed by a delayed
	// runnable once the last store has reported or when the user answers the retry dialog.
	private ProgressDialog progressDialog;
	private LayoutInflater layoutInflater;
	private LinearLayout feedApiLinearLayout, progresshome;
	// This class's own copies of the latest feed answers; each callback clears and refills its
	// list and then hands this same list to the adapter and the click handlers.
	private ArrayList<ArticleDTO> feedBannerApiData = new ArrayList<>();
	private ArrayList<ArticleDTO> feedListApiData = new ArrayList<>();

	// Switches copied from the constants at construction: meerOverHide hides the category caption,
	// mensenBackgroundColorChange swaps the highlighted title colours, and mainCategoryFont gives
	// normal titles a size of 21 in setData.
	boolean meerOverHide = CoreConstant.MeerOverHide;
	boolean mensenBackgroundColorChange = CoreConstant.MensenBackgroundColorChange;
	boolean mainCategoryFont = CoreConstant.MainCategoryFont;
	// With fontChangeCore on, fontsListCore holds asset paths: entry 0 is used as the regular font
	// and entry 1 as the bold one. With one entry every text uses entry 0; with two or more,
	// titles take entry 1.
	private boolean fontChangeCore = KIWIConstants.FontChangeCore;
	private String[] fontsListCore = KIWIConstants.FontsListCore;
	// When false, onCreateView does not request last-added data and no last-added row is built,
	// neither from the network answer nor from the cache.
	private boolean LastAddedDataShow = KIWIConstants.LastAddedDataShow;

	/* Setup */
	CoreSetup setup;

	/* Ad */
	private List<AdDTO> _ads = new ArrayList<AdDTO>();
	// Bottom ad container; initView empties and fills it only when the ad list has an ad at
	// position -1.
	private LinearLayout ad_bottomLL = null;



	/**
	 * URL of the last requested magazine list
	 * */
	private String magazineUrl = null;

	// Both orientations reload ads and then rerun initView on the saved root view; the flipper and
	// bottom ad are emptied inside initView, so each turn replaces the ads rather than adding to
	// them. Any other orientation value leaves the screen as it is.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			AdManager.loadAdsLate(new AdLoadedListener() {
				@Override
				public void onLoadCompleted() {
					initView(rootView);
				}
			});
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			AdManager.loadAdsLate(new AdLoadedListener() {
				@Override
				public void onLoadCompleted() {
					initView(rootView);
				}
			});
		}
	}

	// Registers for download callbacks on every hint change, whether the fragment becomes visible
	// or hidden, so the fragment that got the last hint receives the next progress call.
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);

	}

	// Only for a CoreKIWIActivity host: after a login or logout, the fragment tagged
	// "homeFragment" is detached and attached again in one transaction, which destroys and
	// recreates its view so onCreateView runs again with the new login state. A fragment that is
	// not visible is left alone, and when no fragment has that tag, or the commit fails, the
	// exception is ignored.
	void setOnLogoutListner(){
		if(getActivity() instanceof CoreKIWIActivity){
			// Posting through a main-looper handler runs the fragment transaction on the UI thread
			// whichever thread calls the login or logout callback.
			final Handler handlerP = new Handler(Looper.getMainLooper());
			((CoreKIWIActivity) getActivity()).setOnLogoutSuccessListnerForHome(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack() {
				@Override
				public void logoutSuccessFull() {
					handlerP.post(new Runnable() {
						@Override
						public void run() {
							try{
								Fragment fragmentM = getFragmentManager().findFragmentByTag("homeFragment");
								if(!fragmentM.isVisible()) return;
								FragmentTransaction tr = getFragmentManager().beginTransaction();
								tr.detach(fragmentM);
								tr.attach(fragmentM);
								tr.commit();
							}
							catch(Exception ignored){

							}


						}
					});

				}
			});
			((CoreKIWIActivity) getActivity()).setOnLoginSuccessListnerForHome(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack() {
				@Override
				public void loginSuccessFull() {
					handlerP.post(new Runnable() {
						@Override
						public void run() {
							try {
								Fragment	fragmentM = getFragmentManager().findFragmentByTag("homeFragment");
								if(!fragmentM.isVisible()) return;
								FragmentTransaction tr = getFragmentManager().beginTransaction();
								tr.detach(fragmentM);
								tr.attach(fragmentM);
								tr.commit();
							}
							catch(Exception ignored){

							}
						}
					});
				}
			});
		}
	}

	// Lets other code make this fragment the receiver of download progress and completion
	// callbacks again; onResume makes the same call.
	public void setOnMagazineContentDownloadListener(){
		Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
	}

	// Inflates the home layout, finds its views and starts every load; the answers come back later
	// through the listener methods. setLocale runs first so every string read afterwards comes in
	// the saved language, and updatePreviouslyDownloadedMagazines runs before any tile is built so
	// setValidText finds a list.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setLocale();
		Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
		Log.e("HOME FRAGMENT","home loaded");
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// Kept in a field because the feed blocks inflate their layouts with this inflater when
		// their answers arrive.
		layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rootView = view;
		setOnLogoutListner();
		updatePreviouslyDownloadedMagazines();
		homeFragment = this;
		// The counters must start over on each view creation: a detach and attach keeps this
		// instance, and a count carried over from the previous run could already be past the store
		// count, so the last-store steps and the dialog dismissal would not run.
		Count = 0;
		count=0;
		imageCount=25000;
		// This container id comes from the core library's resources, not from this app's R.
		feedApiLinearLayout = (LinearLayout) view.findViewById(com.example.nmcore.R.id.feedApiLinearLayout);
		mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
		ll_read_further = (LinearLayout) view.findViewById(R.id.ll_red_further);
		ll_last_added = (LinearLayout) view.findViewById(R.id.ll_last_added);
		ll_all_magazine = (LinearLayout) view.findViewById(R.id.ll_all_magazine);
		main_read_further = (LinearLayout) view.findViewById(R.id.main_read_further);
		liniar_layout_parent = (LinearLayout) view.findViewById(R.id.liniar_layout_parent);
		main_subscription = (LinearLayout) view.findViewById(R.id.main_subscription);
		last_add_linear = (LinearLayout) view.findViewById(R.id.last_add);
		ll_personal_list = (LinearLayout) view.findViewById(R.id.personal_list);
		main_all_magazine = (LinearLayout) view.findViewById(R.id.main_all_magazine);
		read_futher_item_more = view.findViewById(R.id.red_futher_item_more);
		subscription_more = view.findViewById(R.id.subscription_more);
		read_further_more = view.findViewById(R.id.read_further_more);
		shadow_divider = view.findViewById(R.id.shadow_divider);
		progresshome = view.findViewById(R.id.progresshome);
		// Tapping the download progress panel opens the download manager dialog.
		progresshome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchDownloadManager();
			}
		});
		textremaining = view.findViewById(R.id.textremaining);
		progressloader = view.findViewById(R.id.progressloader);
		ad_bottomLL = view.findViewById(R.id.ad_bottom);
		setup = Core.getInstance().getCoreSetup();

		// With the feed banner list on, the home feed request starts here; its answer arrives in
		// onFeedApiLoaded, which may request a second, vertical list.
		if(KIWIConstants.homeFeedBannerList){
			String FeedApiCategory_Url = CoreApiConstants.feedApiCategoryHome(setup.getVariableStoreMainKey(), 3, 0, CoreConstant.UseArticleType.getValue(), "", getContext());
			Log.e("FeedAPI Url :==> ", FeedApiCategory_Url);

			DynamicPage.getfeedapiHome(FeedApiCategory_Url, HomeFragment.this);

		}

		TextView home_title=view.findViewById(R.id.home_title);
		TextView home_title_Second=view.findViewById(R.id.home_title_Second);

		Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);

		// Moves the read-further block near the top. This requires main_read_further to be child 6
		// of liniar_layout_parent: removing it first frees it, since a view that still has a
		// parent cannot be added, and it is then inserted at index 3. A change to the layout's
		// child order breaks this step.
		if (KIWIConstants.showDownloadedContentAtBegining){
			liniar_layout_parent.removeViewAt(6);
			liniar_layout_parent.addView(main_read_further,3);
		}

		// With one font, the home title and both "more" labels get the regular font; with two or
		// more, the home title takes the bold entry. An empty font list leaves the fonts from the
		// layout.
		if (fontChangeCore){
			if (fontsListCore.length > 0) {
				if (fontsListCore.length==1){
					textRegular(read_futher_item_more);
					textRegular(home_title);
					textRegular(subscription_more);
				}else{
					textRegular(read_futher_item_more);
					textBold(home_title);
					textRegular(subscription_more);
				}
			}
		}

		if(fontChangeCore){
			if (fontsListCore.length > 0){
				textRegular(home_title_Second);
			}
		}


		if(CoreConstant.ShadowsDisabled){
			shadow_divider.setVisibility(View.GONE);
		}

		read_futher_item_more.setText(getResources().getString(R.string.more));
		subscription_more.setText(getResources().getString(R.string.more));
		// Both "more" labels are routed to onClick, which checks their ids first and does nothing
		// for them.
		subscription_more.setOnClickListener(this);
		read_futher_item_more.setOnClickListener(this);
		// Online, ads are loaded first and initView runs once they arrive, so the flipper and
		// bottom ad see the fresh ad list; offline initView runs at once with whatever AdManager
		// already holds.
		if(InternetUtility.isInternetAvailable(getActivity())){
			AdManager.loadAdsLate(new AdLoadedListener() {
				@Override
				public void onLoadCompleted() {
					initView(view);
				}
			});
		}else{
			initView(view);
		}

		// Neither back nor an outside touch closes it, so it stays until a load callback or the
		// retry dialog dismisses it.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(getResources().getString(R.string.plese_wait));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		// Schedules the personal list request when online and logged in; offline it shows the
		// no-internet alert.
		isLoggedIn();
		// One-row mode: the all-magazine block is hidden and only the first store's magazines are
		// loaded. The stores are written to the cache before initializeApiCall, because that
		// method empties the list it was given and reads the stores back from the cache.
		if(KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen)
		{
			main_all_magazine.setVisibility(View.GONE);
			String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
			Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(storeKey), new Store.OnStoreLoadedListener() {
				@Override
				public void onStoreLoaded(List<StoreDto> storeList) {
					FileUtility.writeStores(getContext(), storeList);
					Log.e("home", "onStoreLoaded: writeStores");

					mStoresList = storeList;

					initializeApiCall();
				}
			});
		}
		else if(InternetUtility.isInternetAvailable(getActivity())){
			String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();

			Log.e("storeKeyValues",CoreApiConstants.getVariableStoresURL(storeKey));
			Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(storeKey),HomeFragment.this);
			if (KIWIConstants.Routeshow){
			Route.startLoadingRoutesInThread(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
			}
			if (LastAddedDataShow) {
				String Lastaddedurl=CoreApiConstants.getLastaddedURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "latest");
				Store.startLoadingLastaddedInThread(Lastaddedurl, this);
			}

			if (KIWIConstants.hideAllMagazine) {
				main_all_magazine.setVisibility(View.GONE);
			} else {
				if (KIWIConstants.showProgressDialogInHomeFragment) {
					progressDialog.show();
				}
			}
		}else{

			mStoresList=FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());

			if (mStoresList != null){
				for (int i=0;i<mStoresList.size();i++){
					if(i == 0){
						last_add = Integer.parseInt(mStoresList.get(i).storeId);
					} else if(Integer.parseInt(mStoresList.get(i).storeId) < last_add){
						position = i;
						last_add = Integer.parseInt(mStoresList.get(i).storeId);
					}
					List<MagazineDetailDto>listed=FileUtility.getmagazine(getActivity(),i);
					if (listed != null && listed.size() > 0){
						set_all_magazine(ll_all_magazine,i);
					}

				}

				List<MagazineDetailDto> list_magazine=FileUtility.getmagazine_lastadded(getActivity());
				if (list_magazine != null && LastAddedDataShow){
					setdata(list_magazine);
				}
			}
			// The no-internet alert appears even when cached rows were built above.
			CommonUtility.showAlert(getActivity(),
					getString(R.string.no_internet_title),
					getString(R.string.no_internet_message));
		}


		int  size_array=	CoreConstant.categories.length;

		// The downloaded row is built from the cache here, then startCachedLoading rebuilds the
		// store, personal and last-added rows from the cache, so stored content appears before any
		// network answer.
		set_read_further();

		startCachedLoading();
		return view;
	}

	// Runs in one-row mode after the stores were written to the cache. It empties mStoresList,
	// keeps only the first cached store, and requests that store's magazines with its index; the
	// answer arrives in the indexed Onmagazineloaded. mStoresList_magazine then points at this
	// one-store list, so the callbacks wait for a single answer.
	void initializeApiCall(){

		mStoresList.clear();

		List<StoreDto> storeDtoList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
		if(KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen){
			if(storeDtoList.size() > 0)
				mStoresList.add(storeDtoList.get(0));
		}

		// Requests go out only online; offline this method only trims the store list.
		if(InternetUtility.isInternetAvailable(getActivity()))
		{
			if(mStoresList != null)
			{
				if(mStoresList.size()>=1 && KIWIConstants.showProgressDialogInHomeFragment)
					progressDialog.show();
				for(int i=0; i<mStoresList.size(); i++)
				{
					mStoresList_magazine = mStoresList;
					// Each magazine request carries the store index i, which comes back with the
					// answer and names the cache slot the list is written to.
					magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
					Article.startLoadingArticles_returnThread(magazineUrl, i, this);
				}
			}
			else
			{
				String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
				Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(storeKey), this);
				Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));

				if(KIWIConstants.showProgressDialogInHomeFragment)
					progressDialog.show();
			}
		}
	}

	// Applies the saved language code to both the fragment's and the activity's resources through
	// updateConfiguration. Below API 17 the locale is not set on the configuration, so the update
	// leaves the language as it was.
	private void setLocale() {
		String lang = SharedPreferenceManager.get_language(getActivity());
		Log.e("MDFK", "set_language: "+lang );
		Resources res = getResources();
		// Change locale settings in the app.
		DisplayMetrics dm = res.getDisplayMetrics();
		android.content.res.Configuration conf = res.getConfiguration();
		Locale locale = new Locale(lang);

		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			conf.setLocale(locale);
		res.updateConfiguration(conf, dm);


		res = getActivity().getResources();
		// Change locale settings in the app.
		dm = res.getDisplayMetrics();
		conf = res.getConfiguration();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			conf.setLocale(locale); // API 17+ only.
		res.updateConfiguration(conf, dm);
	}

	// Loads entry 1 of the font list from assets on every call; each caller uses it only when the
	// list has at least two entries.
	private void textBold(TextView textView){
		Typeface font = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]);
		textView.setTypeface(font);
	}

	// Loads entry 0 of the font list from assets on every call; each caller checks first that the
	// list is not empty.
	private void textRegular(TextView textView){
		Typeface font = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]);
		textView.setTypeface(font);
	}


	// Online, logged in and with personalised lists on, a background thread waits 3100 ms and then
	// requests the personal list, whose answer arrives in onPersonaLsitloaded. Offline it only
	// shows the no-internet alert.
	private void isLoggedIn() {
		if (InternetUtility.isInternetAvailable(getActivity())) {

			boolean logged = false;
			logged = SharedPreferenceManager.loggedIn(getActivity());
			Log.e("HomeFragment","LoggedIn "+logged);
			if (logged && KIWIConstants.getPersonalisedList) {
				new Thread(new Runnable() {
					public void run() {
						SystemClock.sleep(3100);
						get_personal_list();
					}
				}).start();
			}
		} else {
			CommonUtility.showAlert(getActivity(),
					getString(R.string.no_internet_title),
					getString(R.string.no_internet_message));
		}
	}

	// Runs on the background thread started by isLoggedIn; only the request is made here, and the
	// row is built in the callback.
	private void get_personal_list() {
		Store.startLoadingPersonalThread(CoreApiConstants.getPesonlaListData(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "personal"), this);
	}

	// A null or empty downloaded list hides the whole read-further section; otherwise tiles are
	// appended after any already in the row.
	private void set_read_further() {

		read_further_list = FileUtility.getDownloadedMagazineList(getActivity());
		if (read_further_list != null && read_further_list.size() > 0) {
			setdata_common(read_further_list, ll_read_further);
		}else{
			main_read_further.setVisibility(View.GONE);
		}
	}


	// Page size of every horizontal row: a list longer than 8 first shows 7 tiles and a "more"
	// tile, and each press of "more" adds up to 7 further tiles. For 20 items the row grows from 7
	// to 14 and then to 20 tiles.
	private int more = 8;


	// Adds one tile for store number position of mStoresList, not for a magazine: it shows the
	// store title and cover and carries the tag "position,all", which onClick turns into the
	// detail screen for that store. When homeAllMagazineImageCell is off, the full tile layout is
	// used whatever homeFragmentOnlyImageCell chose.
	private void set_all_magazine(LinearLayout ll_magazine, int position) {

		View view;

		if (KIWIConstants.homeFragmentOnlyImageCell==false)
		{
			view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
		}
		else{
			view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
		}

		if (!KIWIConstants.homeAllMagazineImageCell){
			view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
		}
		ll_magazine.addView(view);


		RelativeLayout rl_kiwi_magazine = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
		ImageView iv_magazine = (ImageView) view.findViewById(R.id.list_item_hlv);

		// With RemoveBackgroundMagazines, the tile frame background and the cover margins are
		// cleared so that only the cover shows.
		if (KIWIConstants.RemoveBackgroundMagazines){

			rl_kiwi_magazine.setBackgroundResource(0);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_magazine.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			iv_magazine.setLayoutParams(params);

		}

		RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);

		RelativeLayout rl_bg_color = (RelativeLayout) view.findViewById(R.id.rl_bg_color);

		final    TextView padding = (TextView) view.findViewById(R.id.padding);
		final	TextView txt_magazine = (TextView) view.findViewById(R.id.hlv_item_text_type);
		txt_magazine.setText(mStoresList.get(position).storeTitle);
		if(fontChangeCore){
			if (fontsListCore.length > 0 && fontsListCore.length==1){
				textRegular(padding);
				textRegular(txt_magazine);
			}
		}
		// The position goes into the tag, so the tile must be built while mStoresList still holds
		// the stores that the cached slots were written for.
		relativeLayout_item.setTag(position + ",all");
		relativeLayout_item.setOnClickListener(this);
		rl_bg_color.setVisibility(View.GONE);

		padding.setVisibility(View.GONE);
		String imageurl=mStoresList.get(position).thumbnail;
		Log.e("mStoresList", "storeTitle : " + mStoresList.get(position).storeTitle);
		Log.e("mStoresList", "image url : " + imageurl);

		// idx stays empty when no id can be read from the thumbnail URL, and then the thumbnail
		// URL is fetched unchanged; otherwise the cover is requested from the image service by id
		// at the configured width.
		String idx = "";
		try {
			idx = getIdFromExisitingUrl(imageurl);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(!idx.trim().equals("")){
			imageurl = CoreConstant.imageUrl +"?ID="+idx+"&W="+ CoreConstant.widthOfCoverImage+"&stamp=info";
		}

		// Online, a cached cover is shown at once and a fresh copy is downloaded into the cache;
		// when saving completes, the cover is loaded again from the cache, or the default image is
		// shown if that fails. Offline only the cache is used.
		if(InternetUtility.isInternetAvailable(getActivity())){

			if(PicassoCache.ifFileExtists(idx)){
				Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(idx)).into(iv_magazine);
			}

			final String finalIdx = idx;
			PicassoCache.SaveToCache(imageurl,idx, new PicassoCache.SavedToCache(){

				@Override
				public void onSavedToCahe(){
					try{
						Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(finalIdx)).into(iv_magazine);
					}catch(Exception e){
						Picasso.with(getActivity()).load(R.drawable.no_image_default).into(iv_magazine);
					}

				}

			});



		}else{
			Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(idx)).into(iv_magazine);
		}


	}
	// Returns the second segment of the URL path: splitting "/img/1234/cover.jpg" on "/" gives "",
	// "img", "1234" and "cover.jpg", so "1234" is returned. A malformed URL or a path with fewer
	// than two segments throws, and the caller then keeps an empty id.
	String getIdFromExisitingUrl(String path) throws Exception {
		URL url = new URL(path);
		path = url.getPath();
		String[] strArray = path.split("/");
		String id = strArray[2];
		Log.d("pathing",id+" ");
		return id;
	}

	// Builds the downloaded-magazines row, starting at the row's current child count so a second
	// call only appends new entries: with 3 tiles shown and 5 items, items 3 and 4 are added. Each
	// tile gets a delete icon whose tag is the index into read_further_list, the list
	// set_read_further passes in.
	private void setdata_common(final List<MagazineDetailDto> listing_more, final LinearLayout ll) {

		int count_exist = ll.getChildCount();
		int size_array=listing_more.size();

		for (int i = count_exist; i <size_array; i++) {
			View view;
			if (KIWIConstants.homeFragmentOnlyImageCell==false)
			{
				view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
			}
			else{
				view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
			}

			// Both counters advance before the ids are set, so the label and image of each tile
			// get fresh ids that setValidText can find.
			Count++;
			imageCount++;
			view.setBackground(getResources().getDrawable(R.drawable.transaparent));

			ll.addView(view);


			RelativeLayout rl_kiwi_magazine = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
			ImageView iv_magazine = (ImageView) view.findViewById(R.id.list_item_hlv);

			if (KIWIConstants.RemoveBackgroundMagazines){

				rl_kiwi_magazine.setBackgroundResource(0);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_magazine.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				iv_magazine.setLayoutParams(params);

			}

			final TextView txt_magazine = (TextView) view.findViewById(R.id.hlv_item_text_type);
			txt_magazine.setId(Count);

			final	TextView txt_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

			if(fontChangeCore){
				if (fontsListCore.length > 0) {
					if (fontsListCore.length==1){
						textRegular(txt_magazine);
						textRegular(txt_bg);
					}else{
						textRegular(txt_magazine);
						textBold(txt_bg);
					}
				}
			}

			final	ImageView image_bg = (ImageView) view.findViewById(R.id.imageview_bg);
			image_bg.setId(imageCount);

			final RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
			final LinearLayout ll_download_or_not=view.findViewById(R.id.ll_download_or_not);
			String imageurl=listing_more.get(i).thumbnail;

			MagazineDetailDto post = listing_more.get(i);

			final LinearLayout loader=view.findViewById(R.id.loader);

			// Decides the label, tint and price lookup for this tile; the new ids are passed on so
			// a delayed price answer can find the same views.
			checkDownloadingStatus(post, txt_magazine, txt_bg, image_bg, ll, ll_download_or_not, txt_magazine.getId(), imageCount, loader);


			txt_magazine.setTag(i + ",");
			ImageView delete_image = (ImageView) view.findViewById(R.id.delete_iv);
			ImageView delete_back = (ImageView) view.findViewById(R.id.delete_back);
		
			delete_image.setVisibility(View.VISIBLE);
			delete_back.setVisibility(View.VISIBLE);


			delete_image.setTag(i);

			delete_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int index_remove = (Integer) view.getTag();
					showDeleteDialog(index_remove);
				}
			});
			// The cover tag "i,id" carries the magazine id; the cover listener passes it to
			// magazine_detail_screen with both flags false, which searches the downloaded list.
			String all_detail= i+"," + post.id;
			iv_magazine.setTag(all_detail);

			iv_magazine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					String getTag = (String) view.getTag();
					String[] getSplit = getTag.split(",");



					String position = getSplit[0];
					String mageid=getSplit[1];
					magazine_detail_screen(mageid, false,false);



				}
			});

			// The download area tag "i," splits into one part, so onClick falls into its last
			// branch and, for a "read" label, opens the i-th magazine of the downloaded list.
			ll_download_or_not.setTag(i + ",");
			ll_download_or_not.setOnClickListener(this);
			String imageurlnew=CoreConstant.imageUrl +"?ID="+listing_more.get(i).id+"&W="+ CoreConstant.widthOfCoverImage+"&stamp=info";



			if(InternetUtility.isInternetAvailable(getActivity())){

				if(PicassoCache.ifFileExtists(listing_more.get(i).id+"")){
					Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(listing_more.get(i).id+"")).into(iv_magazine);
				}

				final int finalI = i;
				PicassoCache.SaveToCache(imageurlnew,listing_more.get(i).id+"", new PicassoCache.SavedToCache(){

					@Override
					public void onSavedToCahe(){
						try{
							Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(listing_more.get(finalI).id+"")).into(iv_magazine);
						}catch(Exception e){
							Picasso.with(getActivity()).load(R.drawable.no_image_default).into(iv_magazine);
						}

					}

				});



			}else{
				Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(listing_more.get(i).id+"")).into(iv_magazine);
			}


		}

	}

	// Asks before deleting the downloaded magazine at index_remove of read_further_list; only the
	// positive button deletes. From Lollipop on, the dialog uses the device default light dialog
	// theme.
	private void showDeleteDialog(final int index_remove) {
		AlertDialog.Builder alert_builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			alert_builder =new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
		} else {
			alert_builder = new AlertDialog.Builder(getActivity());
		}
		alert_builder.setTitle(getActivity().getString(R.string.deletemagazine_title));
		alert_builder.setMessage(String.format(getActivity().getString(R.string.deletemagazine_confirm),read_further_list.get(index_remove).title));
		alert_builder.setPositiveButton(getActivity().getString(R.string.deletemagazine_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				removeMagazineData(index_remove);
				dialog.cancel();
			}
		});
		alert_builder.setNegativeButton(getActivity().getString(R.string.deletemagazine_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alert_builder.show();
	}

	// Deletes the magazine's folder and removes it from the stored downloaded list, then detaches
	// and attaches this fragment so the whole view is rebuilt. The rebuild matters because the
	// delete tags hold list positions, which shift once an entry is gone.
	private void removeMagazineData(int position) {

		MagazineDetailDto mMagazineDetail = read_further_list.get(position);
		FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(mMagazineDetail.id)));
		FileUtility.removeDownloadedMagazine(getActivity(), mMagazineDetail);

		getFragmentManager().beginTransaction().detach(HomeFragment.this).attach(HomeFragment.this).commit();

	}

	// Opens the detail screen for the magazine whose id string equals mageid. The flags choose the
	// list searched: neither set means the downloaded list, lastadded the last-added list,
	// personel the personal list. The chosen list does not change with the store index, so a match
	// is found while i is 0 and store index 0 is passed on. With no cached stores the loop does
	// not run and only the personal case is searched.
	private void magazine_detail_screen(String mageid,boolean lastadded,boolean personel) {

		Log.e("HomeFragment", "Sent MagazineID"+ mageid);
		Log.e("HomeFragment", " lastAdded type: "+ lastadded);
		Log.e("HomeFragment", "personel type: "+ personel);

		List<StoreDto> mstore_list = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
		Log.e("HomeFragment", "listing size "+ mstore_list.size());
		for(int i =0;i<mstore_list.size();i++){
			List<MagazineDetailDto> listing = new ArrayList<>();
			String pos = "";


					if (!personel && !lastadded) {
						Log.e("HomeFragment", "downloaded");
						listing = FileUtility.getDownloadedMagazineList(getActivity());
						pos = "downloaded";

					}
					else if (lastadded) {
						Log.e("HomeFragment", "lastadded");
						listing = FileUtility.getmagazine_lastadded(getActivity());
						pos = "lastadded";
					}
					else if (personel) {
						Log.e("HomeFragment", "personel");
						listing = FileUtility.getpersonal_listing(getActivity());
						Log.e("HomeFragment","magazine size: "+listing.size());
						pos = "personel";
					}


					else {
						Log.e("HomeFragment", "all");
						listing = FileUtility.getmagazine(getActivity(), i);
						pos = "all";
					}


					for (int j = 0; j < listing.size(); j++) {
						String overall_id_new = String.valueOf(listing.get(j).id);
						if (overall_id_new.equals(mageid)) {
							Log.e("HomeFragment", "MagazineID"+ overall_id_new);

							call_magazinedetail(j,i,true,lastadded,personel,pos);
							return;
						}


					}
		}

		if (personel && mstore_list.size() == 0){
			List<MagazineDetailDto> listing = FileUtility.getpersonal_listing(getActivity());
			for (int j = 0; j < listing.size(); j++) {
				String overall_id_new = String.valueOf(listing.get(j).id);
				if (overall_id_new.equals(mageid)) {
					Log.e("HomeFragment", "MagazineID"+ overall_id_new);

					call_magazinedetail(j,0,true,lastadded,personel,"personel");
					return;
				}


			}

		}

	}

	// A magazine in the download map only gets the downloading label and keeps its old content
	// description. A known server price (newPrice set and not "-1") is shown at once; otherwise
	// the list price is shown first and, online, a thread waits 3100 ms and then asks for the
	// current price on the main thread.
	private void checkDownloadingStatus(final MagazineDetailDto magazineObj,final TextView textview, TextView bg, ImageView iv, LinearLayout listLayout, LinearLayout ll_download_or_not, int id, int imgid,LinearLayout loader) {
		HashMap downloading = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
		final Handler mHandler = new Handler(Looper.getMainLooper()); // UI Handler.
		if (downloading != null && downloading.containsKey("magazine_" + magazineObj.id)) {
			textview.setText(R.string.downloading);
			textview.setText(R.string.downloading);
		} else {

			if (magazineObj.newPrice != null && !magazineObj.newPrice.equals("-1")) {
				setValidText(magazineObj,true, textview, bg, iv, listLayout, ll_download_or_not, id, imgid);

			} else {
				setValidText(magazineObj,false, textview, bg, iv, listLayout, ll_download_or_not, id, imgid);

				if (InternetUtility.isInternetAvailable(getActivity())) {
					{
						new Thread(new Runnable() {
							public void run() {
								// wait before asking for the updated price
								try {
									Thread.sleep(3100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// Posting back to the main looper matters because getUpdatedPrice
								// creates a Handler with the calling thread's looper and starts a
								// service.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										getUpdatedPrice(magazineObj,textview,bg,iv,listLayout,ll_download_or_not,id,imgid);
									}
								});
							}
						}).start();
					}
				}
			}
		}
	}

	// Starts GetPriceService with a Messenger around a Handler bound to the caller's looper, the
	// main looper for the posted call above. The reply bundle must hold "download_object", "id"
	// and "imgid"; the handler copies the new price onto the original object and redraws the label
	// with those ids, or -1 for an id that is absent. A failure to start the service is ignored,
	// and the list price stays.
	private void getUpdatedPrice( final MagazineDetailDto magazineObj, final TextView textview, TextView bg, ImageView iv, LinearLayout listLayout, LinearLayout ll_download_or_not, int id, int imgid) {

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle msgBundel = msg.getData();
				MagazineDetailDto magazineObj_new = (MagazineDetailDto) msgBundel.get("download_object");
				int replyId = msgBundel.getInt("id",-1);
				int replyImgid = msgBundel.getInt("imgid",-1);
				Log.d("upid",magazineObj_new.id+" " +magazineObj.id);
				Log.d("upid",magazineObj_new.newPrice+" " +magazineObj.newPrice);
				magazineObj.newPrice = magazineObj_new.newPrice;
				setValidText(magazineObj_new,true, textview, bg, iv, listLayout, ll_download_or_not, replyId, replyImgid);
			}
		};

		try {

			Handler mainHandler = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				@Override
				public void run() {

					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								Messenger messenger = new Messenger(handler);
								Intent intent = new Intent(getContext(), GetPriceService.class);
								intent.putExtra("messenger", messenger);
								intent.putExtra("magazine_position", -1);
								intent.putExtra("download_object", magazineObj);
								intent.putExtra("id", id);
								intent.putExtra("imgid", imgid);
								getActivity().startService(intent);
							} catch (Exception e) {

							}

						}
					});
				}
			}).start();

		} catch (Exception e) {

		}


	}

	// Chooses the tile label. A magazine counts as downloaded only if index.xml and <id>.pdf exist
	// in its folder and its id is in previouslyDownloadedMagazines; then version.txt decides
	// between read and update, and if version.txt does not exist the label is left unchanged.
	// Otherwise the price picks the login, buy or download label. The label is looked up by id in
	// the activity first, falling back to the passed view.
	private void setValidText(MagazineDetailDto magazineObj,boolean priceAvaibility, TextView textview, TextView bg, ImageView iv, LinearLayout listLayout, LinearLayout ll_download_or_not, int id, int imgid){


		if(getActivity() != null && magazineObj != null) {
			String path = CoreConstant.getMagazineFolder(magazineObj.id);
			File filePath = new File(path + "/index.xml");
			File filePath_pdf = new File(path + "/" + magazineObj.id + ".pdf");
			File filePath_version = new File(path + "/version.txt");

			//if already downloaded or not
			boolean mDownloaded = false;
			// Both files exist, so the downloaded list is read again from the cache, which picks
			// up a magazine that finished downloading after the list was last read.
			if (filePath.exists() && filePath_pdf.exists()) {
				updatePreviouslyDownloadedMagazines();
			}
			if (previouslyDownloadedMagazines.size() > 0) {
				for (MagazineDetailDto singleMagazine : previouslyDownloadedMagazines) {
					if (magazineObj.id == singleMagazine.id) {
						mDownloaded = true;
						break;
					}
				}
			}

			if (filePath.exists() && filePath_pdf.exists() && mDownloaded) {
				//if downloaded check for updated version
				String version = null;
				if (filePath_version.exists()) {
					version = FileUtility.readFromFile(filePath_version);
				}
				if (version != null) {
					// version.txt must hold an integer, with surrounding whitespace allowed; other
					// content makes parseInt throw out of setValidText.
					int serverVersion = Integer.parseInt(version.trim());
					if (magazineObj.version == serverVersion) {
						// With CoverMagazineName, the label shows the last word of the title
						// instead of "read": "Weekly Edition 12" splits on spaces into three words
						// and gives "12". An empty title falls back to "read".
						if(KIWIConstants.CoverMagazineName){
							if (magazineObj.title.isEmpty()){
								textview.setText(getString(R.string.read));
							}else{
								String title = magazineObj.title;
								String[] newstr = title.split(" ");
								textview.setText(newstr[newstr.length-1]);
							}
						}else {
							textview.setText(getString(R.string.read));
						}

						// The image is tinted through its tile id in the activity when it can be
						// found there, otherwise through the passed image view.
						ImageView mimage = getActivity().findViewById(imgid);
						if(mimage != null)
							mimage.setColorFilter(getResources().getColor(R.color.download_color));
						else
							iv.setColorFilter(getResources().getColor(R.color.download_color));

					} else {
						textview.setText(getString(R.string.update));
						iv.setColorFilter(getResources().getColor(R.color.update_color));
					}
				}
			} else {
				String price;
				// The server price is used only when it was fetched and
				// CoreConstant.validateAPIPrices is on; in every other case the list price is
				// used.
				if(priceAvaibility){
					if(!CoreConstant.validateAPIPrices){
						price = magazineObj.price;
					}
					else {
						price = magazineObj.newPrice;
					}
				}else
					price = magazineObj.price;

				try {
					// The two price checks order the cases: a price checkNegative accepts gives
					// the login label, one that checkFree rejects gives the buy label with the
					// currency at text size 12, and the rest get the download label. Exceptions
					// from these steps are only printed.
					if (magazineObj.checkNegative(price)) {
						TextView mTextView = ((TextView)getActivity().findViewById(id));
						if(fontChangeCore && fontsListCore.length > 0 && fontsListCore.length==1){
							if (mTextView != null)
								textRegular(mTextView);
						}
						if(KIWIConstants.OverridePaidMagzines){
							if(KIWIConstants.CoverMagazineName){
								if (magazineObj.title.isEmpty()){
									if (mTextView != null) {
										mTextView.setText(getString(R.string.download_login));
									} else {
										textview.setText(getString(R.string.download_login));
									}
								}else{
									String title = magazineObj.title;
									String[] newstr = title.split(" ");
									if (mTextView != null) {
										mTextView.setText(newstr[newstr.length - 1]);
									} else {
										textview.setText(newstr[newstr.length - 1]);
									}
								}
							}else{
								if (mTextView != null) {
									mTextView.setText(getString(R.string.download_login));
								} else {
									textview.setText(getString(R.string.download_login));
								}
							}
						}else {
							if (mTextView != null) {
								mTextView.setText(getString(R.string.download_login));
							} else {
								textview.setText(getString(R.string.download_login));
							}
						}

					} else if (!magazineObj.checkFree(price)) {
						TextView mTextView =  ((TextView)getActivity().findViewById(id));
						if(fontChangeCore && fontsListCore.length > 0 && fontsListCore.length==1){
							if (mTextView!=null)
								textRegular(mTextView);
						}
						if(mTextView != null) {
							mTextView.setTextSize(12);
							if (mTextView != null) {
								mTextView.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
							} else {
								textview.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
							}
						}
					} else {
						TextView mTextView =	 ((TextView) getActivity().findViewById(id));
						if(fontChangeCore && fontsListCore.length > 0 && fontsListCore.length==1){
							if (mTextView!=null)
								textRegular(mTextView);
						}
						if(KIWIConstants.CoverMagazineName){
							if (magazineObj.title.isEmpty()){
								if (mTextView!=null)
								{
									mTextView.setText(getString(R.string.download));
								}else{
									textview.setText(getString(R.string.download));
								}
							}else{
								String title = magazineObj.title;
								String[] newstr = title.split(" ");
								if (mTextView!=null){
									mTextView.setText(newstr[newstr.length-1]);
								}
								else{
									textview.setText(newstr[newstr.length-1]);
								}
							}


						}else{
							if (mTextView!=null){
								mTextView.setText(getString(R.string.download));
							}
							else{
								textview.setText(getString(R.string.download));
							}
						}
						Log.e("HomeFragment", "setValidText: "+magazineObj.title );
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// The download area's content description copies the final label; onClick reads it to
			// decide whether a tap opens the stored copy.
			ll_download_or_not.setContentDescription(textview.getText().toString());
		}
	}

	// A null cache answer becomes an empty list, so the membership loop in setValidText can run
	// without a null check.
	private void updatePreviouslyDownloadedMagazines() {
		List<MagazineDetailDto> mDownloaded = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
		if(mDownloaded == null){
			previouslyDownloadedMagazines = new ArrayList<>();
		}
		else{
			previouslyDownloadedMagazines = mDownloaded;
		}
		Log.e("HomeFragment", "updatePreviouslyDownloadedMagazines: "+previouslyDownloadedMagazines.size());
	}

	// The ad list comes from the magazines screen or the home screen, depending on
	// showEditiesAddInHome. A bottom ad sits at position -1 and a top ad at position 0; a top ad
	// takes the whole flipper, otherwise the flipper shows banners when banner_show is on and is
	// hidden when it is off.
	private void initView(View view) {
		if (KIWIConstants.showEditiesAddInHome){
			_ads= AdManager.getAdsForScreen(AdDTO.AdScreen.KiwiMagazines);
		}else{
			_ads=AdManager.getAdsForScreen(AdDTO.AdScreen.KiwiHome);
		}

		// Only logs the first ad; with an empty list get(0) throws, which is caught so the method
		// goes on.
		try {
			Log.e("HomeFrgament", "ads: "+  _ads.get(0).Content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		AdPosition topAd = AdManager.isAdOnPosition(_ads, 0);
		AdPosition bottomAd = AdManager.isAdOnPosition(_ads, -1);
		if (bottomAd.hasAd) {
			View bottomAdView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup)view, bottomAd.ad, getActivity(), true,true);

			// A turn runs this again, so the ad replaces the one shown.
			ad_bottomLL.removeAllViews();
			ad_bottomLL.addView(bottomAdView);
			ad_bottomLL.setVisibility(View.VISIBLE);
		}

		// A top ad empties the flipper and shows only that ad; if creating the ad view throws, the
		// flipper stays visible and empty.
		if (topAd.hasAd) {
			mViewFlipper.removeAllViews();
			mViewFlipper.setVisibility(View.VISIBLE);
			try {
				View topAdView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup)view, topAd.ad, getActivity(), true);
				mViewFlipper.addView(topAdView);
			}catch(Exception e){
				Log.e("mViewFlipper", "mViewFlipper");
			}
		} else {
			if(banner_show){
			// A turn runs this again, so the banners replace the ones shown.
			mViewFlipper.removeAllViews();
			if (CoreConstant.Magazine_ShowBannerLocally){
				Log.e("local", "local== ");
				// Each bundled banner goes through setFlipperImage with the fixed ratio, so the
				// flipper height is the same for all of them.
				for (int i = 0; i < bannerImagesDrawable.length; i++) {
					bannerIv = new ImageView(getActivity());
					bannerIv.setBackgroundResource(bannerImagesDrawable[i]);
					float ratio = (float) 2.66;
					setFlipperImage(bannerIv, ratio);
				}
			}else{

				// Checked once and passed to every download, so all five banners use the same
				// online decision.
				boolean isInternetAvailable_ = InternetUtility.isInternetAvailable(getActivity());

				Log.e("local", "online== ");
				for(int i=0; i<bannerImageUrl.length; i++)
				{
					CustomImageDownload downloadImageAsync = new CustomImageDownload();
					// Downloads may finish in any order; each non-null bitmap is appended when it
					// arrives, so the flipper order follows arrival order, and a download that
					// gives no bitmap adds nothing.
					downloadImageAsync.Download(bannerImageUrl[i], isInternetAvailable_, new AsyncBitmapCallback() {
						@Override
						public void onComplete(Bitmap bitmap) {
							if (bitmap != null) {
								int width=bitmap.getWidth();
								int height=bitmap.getHeight();
								float ratio=(float)width/height;
								ImageView imageflipper=new ImageView(getActivity());
								imageflipper.setImageBitmap(bitmap);
								setFlipperImage(imageflipper, ratio);
							}
						}
					});
				}

			}
			}else{
				mViewFlipper.setVisibility(View.GONE);

			}
		}
	}


	// Sizes the flipper to the full display width and a height of width divided by ratio: 1080 px
	// wide at 2.66 gives 406 px. Every call adds the image, resets the height from this image's
	// ratio, restarts auto-flipping and installs a new swipe detector. The touch listener returns
	// true, so every touch on the flipper goes to the swipe detector.
	private void setFlipperImage(ImageView iv, float ratio) {

		Display display = ((WindowManager) Core.getInstance().getCoreSetup().getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int)(width/ratio));
		mViewFlipper.setLayoutParams(params);
		mViewFlipper.addView(iv);
		mViewFlipper.setAutoStart(true);
		mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_out)); 
		mViewFlipper.startFlipping();

		detector=new GestureDetector(new SwipeGestureDetector(getActivity(), mViewFlipper));
		mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return true;
			}
		});
	}


	// Registers again on every resume, so the resumed home screen is the one that receives
	// download progress.
	@Override
	public void onResume() {
		super.onResume();

		Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
	}

	// Request code 1 with the result "1" replaces this fragment with a fresh HomeFragment in the
	// content layout, rebuilding everything; other codes and results are ignored. For code 1 the
	// result intent must not be null.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("call", "== "+requestCode);
		if(requestCode==1){
			String setting_check=data.getStringExtra("result");
			if(setting_check.equals("1")){
				FragmentTransaction fr= getActivity().getSupportFragmentManager().beginTransaction();		
				fr.replace(CoreKIWIActivity.getkiwicontent_layout(), new HomeFragment());
				fr.commit();

			}

		}

	}

	// Filled only by the offline store loop in onCreateView, with the smallest numeric storeId and
	// the index where it was found.
	int last_add = 0;
	int position = 0;

	// Taps on the two "more" labels arrive here and are skipped by the id check. Other views are
	// routed by their tag; a null or empty tag does nothing.
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id != R.id.red_futher_item_more && id != R.id.subscription_more) {

			if (view.getTag() != null && !view.getTag().equals("")) {
				String s = (String) view.getTag();

				// Tags are matched by substring, in this order. Store tiles carry "i,all",
				// last-added tiles "i,last,id", personal tiles "i,personal,id", downloaded tiles
				// just "i," and one-row tiles "i,slot". A new tag format must not contain an
				// earlier keyword.
				if (s.contains("all")) {
					// Store tile "i,all": opens the detail screen for store i's cached list at
					// item 0, with list type "all".
					String getTag = (String) view.getTag();
					String[] getSplit = getTag.split(",");
					String position = getSplit[0];
					int tag_val = Integer.parseInt(position);
					String mageID=getSplit[1];
					Log.e("HomeFragment", "MagazineID"+ s);
					Log.e("HomeFragment", "MagazineID"+ getTag);

					call_magazinedetail(0,tag_val,true,false,false,"all");
				} else if (s.contains("last")) {
					String getTag = (String) view.getTag();
					String[] getSplit = getTag.split(",");
					String position = getSplit[0];
					String mageid=getSplit[2];
					// For last-added tiles the content description decides: "read" opens the
					// stored copy of the i-th last-added magazine directly, and any other label
					// goes through magazine_detail_screen, which finds the detail screen by id.
					String identifyREader=String.valueOf(view.getContentDescription());
					Log.e("HomeFragment", "onClick: Read"+  identifyREader);

					if (identifyREader.equals(getString(R.string.read))){
						List<MagazineDetailDto> listing = FileUtility.getmagazine_lastadded(getActivity());

						CommonUtility.openMagazine(getActivity(),
								listing.get(Integer.parseInt(position)).id,
								CoreConstant.getMagazineFolder(),
								"0");

					}else{

						magazine_detail_screen(mageid,true,false);
					}
					


				} else if (s.contains("personal")) {
					// Same as the last-added branch, but the stored copy comes from the personal
					// list and the detail lookup uses the personal flag.
					String getTag = (String) view.getTag();
					String[] getSplit = getTag.split(",");
					String position = getSplit[0];
					String mageid=getSplit[2];
					String identifyREader=String.valueOf(view.getContentDescription());
					Log.e("HomeFragment", "onClick: Read"+  identifyREader);

					if (identifyREader.equals(getString(R.string.read))){
						List<MagazineDetailDto> listing = FileUtility.getpersonal_listing(getActivity());

						CommonUtility.openMagazine(getActivity(),
								listing.get(Integer.parseInt(position)).id,
								CoreConstant.getMagazineFolder(),
								"0");

					}else{

						magazine_detail_screen(mageid,false,true);
					}

				}else {
					String getTag = (String) view.getTag();
					String[] getSplit = getTag.split(",");
					String position = getSplit[0];
					int tag_val = Integer.parseInt(position);

					String identifyREader=String.valueOf(view.getContentDescription());
					Log.e("HomeFragment", "onClick: Read"+  identifyREader);

					// The content description was copied from the label by setValidText. Only a
					// "read" label opens the stored copy, from the one-row tile's cached slot or
					// else the downloaded list; any other label does nothing.
					if (identifyREader.equals(getString(R.string.read))){
						// A tag "2,0" reads item 2 of cached slot 0, while a tag "2," splits into
						// one part and reads item 2 of the downloaded list.
						List<MagazineDetailDto> listing = getSplit.length > 1 ? FileUtility.getmagazine(getActivity(), Integer.parseInt(getSplit[1])) : FileUtility.getDownloadedMagazineList(getActivity());
						if (listing!=null) {
							CommonUtility.openMagazine(getActivity(),
									listing.get(tag_val).id,
									CoreConstant.getMagazineFolder(),
									"0");
						}
					}
				}

			}

		}

	}

	// Adds the detail fragment on top of the content layout instead of replacing it, so this home
	// fragment and its rows stay underneath. position is the index in the chosen list, posit the
	// store index, and listType names the list.
	private void call_magazinedetail(Integer position,int posit,boolean kiwi_launch,boolean isLastadded, boolean isPersonel, String listType) {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), new  MagazineDetailFragmentKIWI(position,posit,kiwi_launch,isLastadded,isPersonel,listType));
		fragmentTransaction.commit();
	}
	// Keeps the stores in both list fields, writes them to the cache, starts the edition filter
	// load and then rebuilds the all-magazine row with one tile per store. A tile that throws is
	// skipped so the other stores still appear, and a null list leaves the row empty.
	@Override
	public void onStoreLoaded(final List<StoreDto> mStoresList) {

		this.mStoresList = mStoresList;
		this.mStoresList_magazine = mStoresList;
		FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), mStoresList);
		Log.e("home", "onStoreLoaded: writeStores 2");
		loadAllData();
		new CommonLooperThread();

		ll_all_magazine.removeAllViews();


		if (mStoresList != null) {
			for (int i = 0; i < mStoresList.size(); i++) {
				try {
					set_all_magazine(ll_all_magazine, i);
				}catch (Exception e){

				}
			}
		}
	}
	// Empties the all-magazine row on the calling thread, reads the cached stores on a background
	// thread, and posts one tile build per store to the main thread. Both list fields are replaced
	// on that background thread before the builds are posted, and the builds read mStoresList by
	// index.
	public void onStoreLoadedReloader(){

		final Handler handler = new Handler(Looper.getMainLooper()); // UI Handler.
		ll_all_magazine.removeAllViews();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<StoreDto>storedList = FileUtility.getStores(getActivity());
				mStoresList = storedList;
				mStoresList_magazine = storedList;
				if (storedList != null) {
					for (int i = 0; i < storedList.size(); i++) {
						final int finalI = i;
						handler.post(new Runnable() {
							@Override
							public void run() {
								set_all_magazine(ll_all_magazine, finalI);
							}
						});

					}

				}
			}
		}).start();

	}

	// The filter answer arrives in onMagazineFilterLoaded.
	private void loadAllData()
	{
		MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, this);
	}

	// One-row mode answer. The list is cached in slot count; a non-empty list becomes a row
	// through setdata, which advances count itself, while an empty list advances it here, so count
	// rises by one per answer. For one store with 10 magazines: the list is cached in slot 0, the
	// row is tagged 0, count becomes 1 and the dialog closes 2000 ms later.
	public void OnmagazineloadedEditiesStyle(List<MagazineDetailDto> magazinefetched){
		List<StoreDto> mstorelist = mStoresList_magazine;

		FileUtility.writemagazine(getActivity(), magazinefetched,count);

		if(magazinefetched != null && magazinefetched.size() > 0)
			setdata(mstorelist,magazinefetched);
		else count ++;

		if(count ==  mstorelist.size())
		{
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (progressDialog!=null&&progressDialog.isShowing())
					progressDialog.dismiss();
				}
			}, 2000);
		}


	}

	// Set by the first null magazine list; while it is set, further magazine callbacks return at
	// once so only one retry dialog appears. Either dialog button clears it.
	boolean failedDueToNetworkError = false;
	// Collects magazine lists keyed by index string until one has arrived for every store;
	// replaying them from index 0 upward appends the store tiles in store order whatever order the
	// answers came in.
	Map<String,List<MagazineDetailDto>> dictionary = new HashMap<>();

	// Handles answers that carry no index, using count as the cache slot. After the last store,
	// the cached last-added and personal lists are copied into the next two slots: with 3 stores
	// they go to slots 3 and 4.
	@Override
	public void Onmagazineloaded(List<MagazineDetailDto> magazinefetched) {

		if (failedDueToNetworkError) return;

		if (magazinefetched==null){
			failedDueToNetworkError = true;
			CommonUtility.showAlert(rootView.getContext(),
					getResources().getString(R.string.retryTitle),
					getResources().getString(R.string.retryMessage),
					getResources().getString(R.string.retryPossitiveText),
					getResources().getString(R.string.retryNegativeText), new OnPossitiveAlertClickListener() {
						@Override
						public void onPossitiveButtonClicked() {
							// Retry clears the flag and rebuilds the view by detach and attach,
							// which runs onCreateView and starts every load again.
							failedDueToNetworkError = false;
							if(progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							getFragmentManager().beginTransaction().detach(HomeFragment.this).attach(HomeFragment.this).commit();
						}

						@Override
						public void onNegativeButtonClicked() {
							// Cancel only clears the flag and closes the progress dialog; rows
							// built so far stay as they are.
							failedDueToNetworkError = false;
							if(progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

						}
					});
			return;
		}

		List<StoreDto> mstorelist = mStoresList_magazine;
		// The answer is written before it is read back, so the tile check below sees this list.
		FileUtility.writemagazine(getActivity(), magazinefetched,count);
		for (int i=0;i<magazinefetched.size();i++){

			Log.e("trimmer", magazinefetched.get(i).id + "");

		}
		List<MagazineDetailDto> get_magazine = FileUtility.getmagazine(getActivity(), count);

		if(!KIWIConstants.hideAllMagazine) {

			if (get_magazine != null && get_magazine.size() > 0) {
				set_all_magazine(ll_all_magazine, count);
			}
		}
		count++;

		if(count ==  mstorelist.size())
		{


			List<MagazineDetailDto> last_added_listing=FileUtility.getmagazine_lastadded(getActivity());
			FileUtility.writemagazine(getActivity(), last_added_listing,count);

			List<MagazineDetailDto> personal_listing=FileUtility.getpersonal_listing(getActivity());
			FileUtility.writemagazine(getActivity(), personal_listing,count+1);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
				if (progressDialog!=null&&progressDialog.isShowing())
					progressDialog.dismiss();
				}
			}, 2000);
		}

	}
	// In one-row mode the answer goes straight to OnmagazineloadedEditiesStyle. Otherwise it waits
	// in dictionary: a second answer for the same index replaces the first, and an index absent at
	// replay time reads as null and is handled as a network failure.
	@Override
	public void Onmagazineloaded(List<MagazineDetailDto> magazinefetched, final int index) {

		if(KIWIConstants.showOnlyFirstHorizontalListInHomeOfEdititesScreen)
		{
			OnmagazineloadedEditiesStyle(magazinefetched);
			return;
		}
		Log.e("index-finder",index+"");
		dictionary.put(index+"",magazinefetched);
		List<StoreDto> mstorelist = mStoresList_magazine;
		if(dictionary.size() ==  mstorelist.size())
		{
			for (int i = 0; i < dictionary.size(); i++) {
				OnmagazineloadedLoop(dictionary.get(i+""), i);
			}
			dictionary.clear();
		}
	}
	// Caches the list in slot index and adds the tile for store index when that slot holds
	// magazines. When index is the last store, the last-added and personal lists are copied to the
	// next two slots and the dialog closes after 1000 ms; with 4 stores they land in slots 4 and
	// 5.
	void OnmagazineloadedLoop(List<MagazineDetailDto> magazinefetched,int index) {

		if (failedDueToNetworkError) return;

		if (magazinefetched==null){
			failedDueToNetworkError = true;
			CommonUtility.showAlert(rootView.getContext(),
					getResources().getString(R.string.retryTitle),
					getResources().getString(R.string.retryMessage),
					getResources().getString(R.string.retryPossitiveText),
					getResources().getString(R.string.retryNegativeText), new OnPossitiveAlertClickListener() {
						@Override
						public void onPossitiveButtonClicked() {
							failedDueToNetworkError = false;
							if(progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							getFragmentManager().beginTransaction().detach(HomeFragment.this).attach(HomeFragment.this).commit();
						}

						@Override
						public void onNegativeButtonClicked() {
							failedDueToNetworkError = false;
							if(progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

						}
					});
			return;
		}

		List<StoreDto> mstorelist = mStoresList_magazine;
		FileUtility.writemagazine(getActivity(), magazinefetched,index);
		for (int i=0;i<magazinefetched.size();i++){
			long test = magazinefetched.get(i).id;
		}
		List<MagazineDetailDto> get_magazine = FileUtility.getmagazine(getActivity(), index);

		if (get_magazine != null && get_magazine.size() > 0) {
			set_all_magazine(ll_all_magazine, index);
		}
		count++;
		// Keyed to the index rather than to count, so these steps run once, when the replay
		// reaches the final store.
		if(index + 1 ==  mstorelist.size())
		{

			List<MagazineDetailDto> last_added_listing=FileUtility.getmagazine_lastadded(getActivity());
			FileUtility.writemagazine(getActivity(), last_added_listing,index+1);

			List<MagazineDetailDto> personal_listing=FileUtility.getpersonal_listing(getActivity());
			FileUtility.writemagazine(getActivity(), personal_listing,index+2);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (progressDialog!=null&&progressDialog.isShowing())
						progressDialog.dismiss();
				}
			}, 1000);
		}

	}
	// Builds a titled row for one-row mode and shows its first page. The "more" caption and the
	// row are tagged with count, the cache slot of this list. Tapping the caption clears it when
	// fewer than 8 items remain beyond the row's children, removes the trailing "more" tile, and
	// clicks the row, whose listener appends the next page; the row scrolls to its right end after
	// 1000 ms.
	private void setdata(List<StoreDto>mstore_list,List<MagazineDetailDto>magazinefetched){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);
		TextView listview_item_title = (TextView) view.findViewById(R.id.listview_item_title);
		TextView listview_item_more = (TextView) view.findViewById(R.id.listview_item_more);
		final HorizontalScrollView scrollview_main = (HorizontalScrollView) view.findViewById(R.id.scrollview_main);
		LinearLayout hlv_ll = (LinearLayout) view.findViewById(R.id.hlv_ll);

		if(!getResources().getString(R.string.show_only_first_item_of_edities_header).trim().equals(""))
			listview_item_title.setText(getResources().getString(R.string.show_only_first_item_of_edities_header).trim());
		if(KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen)
		{
			if(!getResources().getString(R.string.custome_editites_first_row_string).trim().equals(""))
				listview_item_title.setText(getResources().getString(R.string.custome_editites_first_row_string));
		}
		if(magazinefetched.size()>more){
			listview_item_more.setText(getResources().getString(R.string.content_meer));
			listview_item_more.setTag(count);
			hlv_ll.setTag(count);

			listview_item_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int category_pos = (int) v.getTag();
					List<MagazineDetailDto> listing = FileUtility.getmagazine(getActivity(), category_pos);
					int layout_exist = hlv_ll.getChildCount();

					if (listing.size()-layout_exist < more)
						listview_item_more.setText("");

					hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
					hlv_ll.performClick();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollview_main.fullScroll(View.FOCUS_RIGHT);
						}
					}, 1000);
				}
			});
			hlv_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int category_pos = (int) v.getTag();

					// findViewWithTag checks the view itself first, and the row carries this tag,
					// so temp is the row itself.
					LinearLayout temp=  (LinearLayout) v.findViewWithTag(category_pos);
					final List<MagazineDetailDto> listing = FileUtility.getmagazine(getActivity(), category_pos);
					add_data_magazine_more(listing,temp,category_pos,listview_item_more);
				}
			});

		}

		last_add_linear.addView(view);
		// count advances here, which is why OnmagazineloadedEditiesStyle advances it itself only
		// for an empty list.
		count++;
		add_data_magazine_EditiesStyle(magazinefetched,hlv_ll,0,listview_item_more);
	}
	// Rows tracked with their tag, "latest" or "personal"; removeContainsTag and
	// startCachedLoading remove tracked rows from last_add_linear before new rows are built.
	ArrayList<View> taggedRows = new ArrayList<View>();
	// Removes from last_add_linear each tracked row whose tag equals match and drops it from the
	// list; an exception during the walk is logged and ends the walk.
	void removeContainsTag(String match){
		try{
			for (final View child:taggedRows){
				Log.d("tagger",child.getTag().toString() +" asd") ;
				if(child.getTag().toString().equals(match)){
					last_add_linear.removeView(child);
					taggedRows.remove(child);
				}
			}

		}
		catch (Exception e){
			Log.d("tagger","Donwloading Bug") ;
			e.printStackTrace();
		}


	}
	// Builds the last-added row, taking out the row tagged "latest" from an earlier call first.
	// The caption field listview_item_more is pointed at this row's caption, and the paging
	// listeners below read that field when they run. The row's own tag 0 lets findViewWithTag
	// return the row itself, and -1 tells add_data_magazine_more to page through the last-added
	// cache.
	private void setdata(final List<MagazineDetailDto>magazinefetched){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);
		TextView listview_item_title = (TextView) view.findViewById(R.id.listview_item_title);
		listview_item_more = (TextView) view.findViewById(R.id.listview_item_more);
		removeContainsTag("latest");

		taggedRows.add(view);
		view.setTag("latest");
		final HorizontalScrollView scrollview_main = (HorizontalScrollView) view.findViewById(R.id.scrollview_main);
		final LinearLayout hlv_ll = (LinearLayout) view.findViewById(R.id.hlv_ll);

		listview_item_title.setText(getResources().getString(R.string.last_added));

		if(fontChangeCore){
			if (fontsListCore.length > 0) {
				if (fontsListCore.length==1){
					textRegular(listview_item_title);
					textRegular(listview_item_more);
				}else{
					textRegular(listview_item_more);
					textBold(listview_item_title);
				}
			}
		}
		if(magazinefetched.size()>more){
			listview_item_more.setText(getResources().getString(R.string.content_meer));
			hlv_ll.setTag(0);

			listview_item_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					List<MagazineDetailDto> listing = FileUtility.getmagazine_lastadded(getActivity());
					int layout_exist = hlv_ll.getChildCount();

					if (listing.size()-layout_exist < more)
						listview_item_more.setText("");

					hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
					hlv_ll.performClick();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollview_main.fullScroll(View.FOCUS_RIGHT);
						}
					}, 1000);
				}
			});


			hlv_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout  temp=  (LinearLayout) v.findViewWithTag((int) v.getTag());
					final List<MagazineDetailDto> listing = FileUtility.getmagazine_lastadded(getActivity());
					add_data_magazine_more(listing,temp,-1,listview_item_more);
				}
			});



		}

		last_add_linear.addView(view);

		add_data_magazine(magazinefetched,hlv_ll,listview_item_more);
	}


	//add data for last added (category_Pos -1) or for the one-row row (category_Pos its cached
	// slot); listview_item_more is that row's "more" caption
	private void add_data_magazine_more(final List<MagazineDetailDto>listing_more,final LinearLayout ll,final int category_Pos,final TextView listview_item_more){
		// The caller has already removed the trailing "more" tile, so the child count is the
		// number of magazine tiles shown. With 7 of 20 shown, remaining is 13, more + count_exist
		// - 1 is 14, so tiles 7 to 13 are built and a new "more" tile follows; with 14 shown,
		// remaining is 6 and tiles 14 to 19 finish the list.
		int count_exist = ll.getChildCount();
		int remaining = listing_more.size()-count_exist;
		int more_maganize;
		if(remaining > more)
			more_maganize = more + count_exist - 1;
		else more_maganize = listing_more.size();

		for(int i = count_exist;i<more_maganize;i++){

			View view;
			if (KIWIConstants.homeFragmentOnlyImageCell==false)
			{
				view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
			}
			else{
				view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
			}

			Count++;
			imageCount++;
			ll.addView(view);


			RelativeLayout rl_kiwi_magazine = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
			ImageView iv_magazine = (ImageView) view.findViewById(R.id.list_item_hlv);

			if (KIWIConstants.RemoveBackgroundMagazines){

				rl_kiwi_magazine.setBackgroundResource(0);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_magazine.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				iv_magazine.setLayoutParams(params);

			}
			final TextView txt_magazine = (TextView) view.findViewById(R.id.hlv_item_text_type);
			txt_magazine.setId(Count);

			final	TextView txt_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

			if(fontChangeCore){
				if (fontsListCore.length > 0) {
					if (fontsListCore.length==1){
						textRegular(txt_bg);
						textRegular(txt_magazine);
					}else{
						textRegular(txt_magazine);
						textBold(txt_bg);
					}
				}
			}
			final	ImageView image_bg = (ImageView) view.findViewById(R.id.imageview_bg);
			image_bg.setId(imageCount);

			RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
			LinearLayout ll_download_or_not=view.findViewById(R.id.ll_download_or_not);
			LinearLayout loader=view.findViewById(R.id.loader);
			String imageurl=listing_more.get(i).thumbnail;

			MagazineDetailDto post = listing_more.get(i);

			final int finalI = i;
			checkDownloadingStatus(post, txt_magazine, txt_bg, image_bg, ll, ll_download_or_not, txt_magazine.getId(), image_bg.getId(), loader);

			// A negative category_Pos marks the last-added list: its covers carry "i,id" for the
			// id lookup and its download areas "i,last,id". A cache slot gives both "i,slot",
			// which the View variant of magazine_detail_screen and onClick's last branch read.
			iv_magazine.setTag(category_Pos < 0 ? i + "," +post.id : i + ","+ category_Pos);
			iv_magazine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String getTag = (String) view.getTag();
					String[] getSplit = getTag.split(",");
					String position = getSplit[0];
					String mageid=getSplit[1];

					if (category_Pos < 0)
						magazine_detail_screen(mageid,true,false);
					else
						magazine_detail_screen(view);
				}
			});

			ll_download_or_not.setTag(category_Pos < 0 ? i + ",last,"+post.id : i + ","+ category_Pos);
			ll_download_or_not.setOnClickListener(this);

			String imageurlnew=CoreConstant.imageUrl +"?ID="+listing_more.get(i).id+"&W="+ CoreConstant.widthOfCoverImage+"&stamp=info";

			if(InternetUtility.isInternetAvailable(getActivity())){

				if(PicassoCache.ifFileExtists(listing_more.get(i).id+"")){
					Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(listing_more.get(i).id+"")).into(iv_magazine);
				}

				PicassoCache.SaveToCache(imageurlnew,listing_more.get(i).id+"", new PicassoCache.SavedToCache(){

					@Override
					public void onSavedToCahe(){
						try{
							Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(listing_more.get(finalI).id+"")).into(iv_magazine);
						}catch(Exception e){
							Picasso.with(getActivity()).load(R.drawable.no_image_default).into(iv_magazine);
						}

					}

				});



			}else{
				Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(listing_more.get(i).id+"")).into(iv_magazine);
			}



		}
		if(remaining>more){

			View view_more;
			if (!KIWIConstants.homeFragmentOnlyImageCell){
				 view_more = LayoutInflater.from(getActivity()).inflate(
						R.layout.more_layout, null);
			}else{
				view_more = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
			}

			RelativeLayout r = (RelativeLayout) view_more.findViewById(R.id.relativeLayout_item);
			// The "more" tile repeats the caption's steps: it clears the caption when few items
			// remain, removes itself as the last child, and clicks the row so the row's listener
			// adds the next page.
			r.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					List<MagazineDetailDto> listing = category_Pos < 0 ? FileUtility.getmagazine_lastadded(getActivity()) : FileUtility.getmagazine(getActivity(), category_Pos);
					int layout_exist = ll.getChildCount();

					if (listing.size()-layout_exist < more)
						listview_item_more.setText("");

					ll.removeViewAt(ll.getChildCount() - 1);
					ll.performClick();

				}
			});
			ll.addView(view_more);
		}
	}



	// First page of a one-row row: 7 tiles when the list has more than 8, otherwise all of them.
	// It uses its own only-image switch, applies no custom fonts, and tags covers, labels and
	// download areas with "i,slot", so a cover tap opens the detail for that slot and position.
	private void add_data_magazine_EditiesStyle(final List<MagazineDetailDto>listing_more, final LinearLayout ll, final int category_Pos,final TextView listview_item_more){
		int more_maganize;
		if(listing_more.size() > more)
			more_maganize = more - 1 ;
		else more_maganize = listing_more.size();

		for(int i = 0;i<more_maganize;i++){

			final View view;
			if (KIWIConstants.EditiesFragmentOnlyImageCell==false)
			{
				view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
			}
			else{
				view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
			}

			Count++;
			imageCount++;

			ll.addView(view);
			final ImageView iv_magazine = (ImageView) view.findViewById(R.id.list_item_hlv);

			RelativeLayout rl_kiwi_magazine = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);

			if (KIWIConstants.RemoveBackgroundMagazines){

				rl_kiwi_magazine.setBackgroundResource(0);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_magazine.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				iv_magazine.setLayoutParams(params);

			}
			final TextView txt_magazine = (TextView) view.findViewById(R.id.hlv_item_text_type);
			txt_magazine.setId(Count);

			    final TextView txt_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

				final ImageView image_bg = (ImageView) view.findViewById(R.id.imageview_bg);
			image_bg.setId(imageCount);

			RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
			final LinearLayout ll_download_or_not=view.findViewById(R.id.ll_download_or_not);
			String imageurl=listing_more.get(i).thumbnail;

			MagazineDetailDto post = listing_more.get(i);

			LinearLayout loader=view.findViewById(R.id.loader);

			checkDownloadingStatus(post, txt_magazine, txt_bg, image_bg, ll, ll_download_or_not, txt_magazine.getId(), image_bg.getId(), loader);

			txt_magazine.setTag(i + ","+ category_Pos);
			iv_magazine.setTag(i + ","+ category_Pos);

			iv_magazine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					magazine_detail_screen(view);
				}
			});

			ll_download_or_not.setTag(i + ","+ category_Pos);
			ll_download_or_not.setOnClickListener(this);

			String imageurlnew=CoreConstant.imageUrl +"?ID="+listing_more.get(i).id+"&W="+ CoreConstant.widthOfCoverImage+"&stamp=info";

			final int finalI = i;


			if(InternetUtility.isInternetAvailable(getActivity())){

				if(PicassoCache.ifFileExtists(listing_more.get(i).id+"")){
					Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(listing_more.get(i).id+"")).into(iv_magazine);
				}

				PicassoCache.SaveToCache(imageurlnew, listing_more.get(i).id + "", new PicassoCache.SavedToCache() {

					@Override
					public void onSavedToCahe() {
						try {
							Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(listing_more.get(finalI).id + "")).into(iv_magazine);
						} catch (Exception e) {
							Picasso.with(getActivity()).load(R.drawable.no_image_default).into(iv_magazine);
						}

					}

				});

			} else {
				Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(listing_more.get(i).id + "")).into(iv_magazine);
			}


		}
		if(listing_more.size()>more){


			View view_more = LayoutInflater.from(getActivity()).inflate(
					R.layout.more_layout, null);

			RelativeLayout r = (RelativeLayout) view_more.findViewById(R.id.relativeLayout_item);
			// The slot is kept on the tile so the listener reloads the same cached list.
			r.setTag(category_Pos);
			r.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int category_pos = (int) v.getTag();

					List<MagazineDetailDto> listing = FileUtility.getmagazine(getActivity(), category_pos);

					int layout_exist = ll.getChildCount();

					if (listing.size()-layout_exist < more)
						listview_item_more.setText("");

					ll.removeViewAt(ll.getChildCount() - 1);
					ll.performClick();

				}
			});
			ll.addView(view_more);
		}
	}
	// Parses the tag "position,slot" and adds the detail fragment for that item of that cached
	// slot: "3,0" opens item 3 of slot 0. A tag whose parts are not integers makes Integer.valueOf
	// throw NumberFormatException.
	private void magazine_detail_screen(View view) {
		String tag = (String) view.getTag();
		String[] splited = tag.split(",");
		String position = splited[0];
		String category = splited[1];

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), new  MagazineDetailFragmentKIWI(true,Integer.valueOf(position),Integer.valueOf(category)));
		fragmentTransaction.commit();
	}
	// First page of the last-added row: existing children are removed, then 7 tiles are built when
	// there are more than 8 items, otherwise all of them. Covers open the detail by id through the
	// last-added lookup, and download areas carry "i,last,id" for onClick.
	private void add_data_magazine( List<MagazineDetailDto>magazinefetched, final LinearLayout ll, final TextView listview_item_more){
		int more_maganize;
		if(magazinefetched.size()>more)
			more_maganize = more - 1 ;
		else more_maganize = magazinefetched.size();

		ll.removeAllViews();
		for(int i = 0;i<more_maganize;i++){

			View view;
			if (!KIWIConstants.homeFragmentOnlyImageCell){
				view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
			}else {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
			}

			Count++;
			imageCount++;
			ll.addView(view);

			RelativeLayout rl_kiwi_magazine = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
			ImageView iv_magazine= view.findViewById(R.id.list_item_hlv);

			if (KIWIConstants.RemoveBackgroundMagazines){
				rl_kiwi_magazine.setBackgroundResource(0);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_magazine.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				iv_magazine.setLayoutParams(params);

			}
			final	TextView txt_magazine = (TextView) view.findViewById(R.id.hlv_item_text_type);
			txt_magazine.setId(Count);

			final	TextView	txt_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

			if(fontChangeCore){
				if (fontsListCore.length > 0) {
					if (fontsListCore.length==1){
						textRegular(txt_bg);
						textRegular(txt_magazine);
					}else{
						textRegular(txt_magazine);
						textBold(txt_bg);
					}
				}
			}

			final ImageView image_bg = (ImageView) view.findViewById(R.id.imageview_bg);
			image_bg.setId(imageCount);

			RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
			LinearLayout ll_download_or_not=view.findViewById(R.id.ll_download_or_not);
			String imageurl=magazinefetched.get(i).thumbnail;

			MagazineDetailDto post = magazinefetched.get(i);

			LinearLayout loader=view.findViewById(R.id.loader);

			final int finalI = i;
			checkDownloadingStatus(post, txt_magazine, txt_bg, image_bg, ll, ll_download_or_not, txt_magazine.getId(), image_bg.getId(), loader);


			iv_magazine.setTag(i+","+post.id);
			iv_magazine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String getTag = (String) view.getTag();
					Log.e("trimmer",getTag);
					String[] getSplit = getTag.split(",");
					String position = getSplit[0];
					String mageid=getSplit[1];

					magazine_detail_screen(mageid, true,false);
				}
			});

			ll_download_or_not.setTag(i + ",last,"+post.id);
			ll_download_or_not.setOnClickListener(this);

			String imageurlnew=CoreConstant.imageUrl +"?ID="+magazinefetched.get(i).id+"&W="+ CoreConstant.widthOfCoverImage+"&stamp=info";

			if(InternetUtility.isInternetAvailable(getActivity())){

				if(PicassoCache.ifFileExtists(magazinefetched.get(i).id+"")){
					Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(magazinefetched.get(i).id+"")).into(iv_magazine);
				}

				PicassoCache.SaveToCache(imageurlnew,magazinefetched.get(i).id+"", new PicassoCache.SavedToCache(){

					@Override
					public void onSavedToCahe(){
						try{
							Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(magazinefetched.get(finalI).id+"")).into(iv_magazine);
						}catch(Exception e){
							Picasso.with(getActivity()).load(R.drawable.no_image_default).into(iv_magazine);
						}

					}

				});		
			}else{
				Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(magazinefetched.get(i).id+"")).into(iv_magazine);
			}


		}
		if(magazinefetched.size()>more){

			View view_more ;
			if (KIWIConstants.homeFragmentOnlyImageCell==false){
				view_more = LayoutInflater.from(getActivity()).inflate(
						R.layout.more_layout, null);
			}else {
				view_more = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
			}


			RelativeLayout r = (RelativeLayout) view_more.findViewById(R.id.relativeLayout_item);
			// The "more" tile reads the last-added cache again, so later pages follow the cache as
			// last written rather than the list this row was built from.
			r.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					List<MagazineDetailDto> listing = FileUtility.getmagazine_lastadded(getActivity());
					int layout_exist = ll.getChildCount();

					if (listing.size()-layout_exist < more)
						listview_item_more.setText("");

					ll.removeViewAt(ll.getChildCount() - 1);
					ll.performClick();

				}
			});
			ll.addView(view_more);
		}
	}

	// Saves the edition filters; the loop only logs the article URL of each configured category.
	@Override
	public void onMagazineFilterLoaded(
			List<MagazineFilterDto> magazineFilterList) {
		MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getAppContext(), magazineFilterList, MagazineFilter.CategoryType.EDITION);

		for(int i=0; i<CoreConstant.categories.length; i++)
		{
		Log.e("here","magazine filter "+ CoreApiConstants.getCategoryArticleURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey
                (),
				CoreConstant.categories[i]));
		}
	}

	// Caption of whichever row setdata(list) or set_personal_data built last; the paging listeners
	// of those rows read this field when they are tapped.
	TextView listview_item_more;
	// A null answer changes nothing. Otherwise the list is cached before the row is built, so
	// later pages and reloads read it back; a failure while building is ignored and the cache
	// stays written.
	@Override
	public void onLastDataLoaded(List<MagazineDetailDto> magazinefetched,
			String identifier) {
		if(magazinefetched!=null){
			FileUtility.write_lastadded_magazine(getActivity(), magazinefetched);
			try{
				if(LastAddedDataShow)
            setdata(magazinefetched);
			}catch(Exception e){

			}


		}
	}

	// Reads the cached last-added list off the main thread and builds the row on the main thread;
	// a null cache or the row switch being off builds nothing.
	public void onLastDataLoadedReload(){
		final Handler handler = new Handler(Looper.getMainLooper()); // UI Handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<MagazineDetailDto> magazinefetched = FileUtility.getmagazine_lastadded(getActivity());

				handler.post(new Runnable() {
					@Override
					public void run() {
						if(magazinefetched != null && LastAddedDataShow) {
							setdata(magazinefetched);
						}
					}
				});
			}
		}).start();
	}

	// Becomes true once a personal tile has been built; after that, network and reload answers
	// neither rewrite the personal cache nor build another personal row.
	private boolean personalCreated=false;

	// Only a non-empty list is cached and shown, and only while no personal row exists; a failure
	// while building is ignored.
	@Override
	public void onPersonaLsitloaded(List<MagazineDetailDto> magazinefetched) {


		if (magazinefetched != null && magazinefetched.size()>0){

			try{
				if (!personalCreated){
					FileUtility.write_personal_list(getActivity(), magazinefetched);
					Log.e("onPersonaListloaded", "write_personal_list: "+magazinefetched.size());
					set_personal_data(magazinefetched);

				}
			}catch(Exception e){

			}




		}
	}

	// Reads the cached personal list on a background thread, then on the main thread checks
	// online, logged-in and the personal switch; if all hold, another thread waits 3100 ms before
	// posting the build. Offline or logged out, nothing is built from the cache.
	public void onPersonaLsitloadedReload(){

		final Handler handler = new Handler(Looper.getMainLooper()); // UI Handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<MagazineDetailDto> magazinefetched = FileUtility.getpersonal_listing(getActivity());
				handler.post(new Runnable() {
					@Override
					public void run() {

						if (InternetUtility
								.isInternetAvailable(getActivity())) {

							boolean logged = false;
							logged = SharedPreferenceManager
									.loggedIn(getActivity());
							Log.e("HomeFragment","LoggedIn "+logged);
							if (logged && KIWIConstants.getPersonalisedList) {
								new Thread(new Runnable() {
									public void run() {
										SystemClock.sleep(3100);


										if (magazinefetched != null
												&& magazinefetched.size() > 0) {

											handler.post(new Runnable() {
												@Override
												public void run() {
													if (!personalCreated) {
														FileUtility
																.write_personal_list(
																		getActivity(),
																		magazinefetched);
														Log.e("onPersonaListReloaded",
																"write_personal_list: "+magazinefetched.size());
														set_personal_data(magazinefetched);
													}
												}
											});
										}

									}
								}).start();

							}
						}




					}
				});
			}
		}).start();



	}
	// Builds the personal row into ll_personal_list with the same paging as the last-added row,
	// reading the personal cache for later pages. It also points the caption field at this row's
	// caption.
	private void set_personal_data(List<MagazineDetailDto> magazinefetched){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);

		removeContainsTag("personal");
		taggedRows.add(view);
		view.setTag("personal");
		TextView listview_item_title = (TextView) view.findViewById(R.id.listview_item_title);
		listview_item_more = (TextView) view.findViewById(R.id.listview_item_more);
		final HorizontalScrollView scrollview_main = (HorizontalScrollView) view.findViewById(R.id.scrollview_main);
		final LinearLayout hlv_ll = (LinearLayout) view.findViewById(R.id.hlv_ll);

		listview_item_title.setText(getResources().getString(R.string.my_personal_offer));
		if(fontChangeCore){
			if (fontsListCore.length > 0) {
				if (fontsListCore.length==1){
					textRegular(listview_item_title);
					textRegular(listview_item_more);
				}else{
					textRegular(listview_item_more);
					textBold(listview_item_title);
				}
			}
		}
		if(magazinefetched.size()>more){
		    listview_item_more.setText(getResources().getString(R.string.content_meer));
			hlv_ll.setTag(0);

			listview_item_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view_) {

					List<MagazineDetailDto> listing = FileUtility.getpersonal_listing(getActivity());
					int layout_exist = hlv_ll.getChildCount();

					if (listing.size()-layout_exist < more)
						listview_item_more.setText("");

					hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
					hlv_ll.performClick();

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollview_main.fullScroll(View.FOCUS_RIGHT);
						}
					}, 1000);
				}
			});


			hlv_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout  temp=  (LinearLayout) v.findViewWithTag((int) v.getTag());
					final List<MagazineDetailDto> listing = FileUtility.getpersonal_listing(getActivity());
					add_data_magazine_more_personal(listing,temp);
				}
			});

		}

		ll_personal_list.addView(view);
		add_data_magazine_personal(magazinefetched,hlv_ll,listview_item_more);



	}
	//add data for personal list
	private void add_data_magazine_more_personal(final List<MagazineDetailDto>listing_more,final LinearLayout ll)
	{
		// Same page arithmetic as add_data_magazine_more; covers look the id up in the personal
		// list, and download areas carry "i,personal,id" for onClick's personal branch.
		int count_exist = ll.getChildCount();
		int remaining = listing_more.size()-count_exist;
		int more_maganize;
		if(remaining > more)
			more_maganize = more + count_exist - 1;
		else more_maganize = listing_more.size();

		for(int i = count_exist;i<more_maganize;i++){

			View view;
			if (KIWIConstants.homeFragmentOnlyImageCell==false)
			{
				view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
			}
			else{
				view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
			}

			Count++;
			imageCount++;
			ll.addView(view);


			RelativeLayout rl_kiwi_magazine = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
			ImageView iv_magazine = (ImageView) view.findViewById(R.id.list_item_hlv);

			if (KIWIConstants.RemoveBackgroundMagazines){

				rl_kiwi_magazine.setBackgroundResource(0);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_magazine.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				iv_magazine.setLayoutParams(params);

			}

			final TextView txt_magazine = (TextView) view.findViewById(R.id.hlv_item_text_type);
			txt_magazine.setId(Count);

			final	TextView txt_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

			if(fontChangeCore){
				if (fontsListCore.length > 0) {
					if (fontsListCore.length==1){
						textRegular(txt_bg);
						textRegular(txt_magazine);
					}else{
						textRegular(txt_magazine);
						textBold(txt_bg);
					}
				}
			}

			final	ImageView image_bg = (ImageView) view.findViewById(R.id.imageview_bg);
			image_bg.setId(imageCount);

			final RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
			final LinearLayout ll_download_or_not=view.findViewById(R.id.ll_download_or_not);
			String imageurl=listing_more.get(i).thumbnail;

			MagazineDetailDto post = listing_more.get(i);

			final LinearLayout loader=view.findViewById(R.id.loader);

			final int finalI = i;
			checkDownloadingStatus(post, txt_magazine, txt_bg, image_bg, ll, ll_download_or_not, txt_magazine.getId(), image_bg.getId(), loader);

			iv_magazine.setTag(i + "," +post.id);
			iv_magazine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String getTag = (String) view.getTag();
					String[] getSplit = getTag.split(",");
					String position = getSplit[0];
					String mageid=getSplit[1];

					magazine_detail_screen(mageid,false,true);
				}
			});

			ll_download_or_not.setTag(i + ",personal,"+post.id);
			ll_download_or_not.setOnClickListener(this);


			String imageurlnew=CoreConstant.imageUrl +"?ID="+listing_more.get(i).id+"&W="+ CoreConstant.widthOfCoverImage+"&stamp=info";

			if(InternetUtility.isInternetAvailable(getActivity())){

				if(PicassoCache.ifFileExtists(listing_more.get(i).id+"")){
					Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(listing_more.get(i).id+"")).into(iv_magazine);
				}

				PicassoCache.SaveToCache(imageurlnew,listing_more.get(i).id+"", new PicassoCache.SavedToCache(){

					@Override
					public void onSavedToCahe(){
						try{
							Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(listing_more.get(finalI).id+"")).into(iv_magazine);
						}catch(Exception e){
							Picasso.with(getActivity()).load(R.drawable.no_image_default).into(iv_magazine);
						}

					}

				});


			}else{
				Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(listing_more.get(i).id+"")).into(iv_magazine);
			}


		}
		if(remaining>more){


			View view_more;
			if (KIWIConstants.homeFragmentOnlyImageCell==false){
				view_more = LayoutInflater.from(getActivity()).inflate(
						R.layout.more_layout, null);
			}else{
				view_more = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
			}


			RelativeLayout r = (RelativeLayout) view_more.findViewById(R.id.relativeLayout_item);
			r.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					List<MagazineDetailDto> listing = FileUtility.getpersonal_listing(getActivity());
					int layout_exist = ll.getChildCount();

					if (listing.size()-layout_exist < more)
						listview_item_more.setText("");

					ll.removeViewAt(ll.getChildCount() - 1);
					ll.performClick();

				}
			});
			ll.addView(view_more);
		}
	}

	// First page of the personal row. personalCreated is set inside the loop, so an empty list
	// leaves it false and a later answer can still build the row.
	private void add_data_magazine_personal( List<MagazineDetailDto>magazinefetched, final LinearLayout ll, final TextView listview_item_more){
		int more_maganize;
		if(magazinefetched.size()>more)
			more_maganize = more - 1 ;
		else more_maganize = magazinefetched.size();

		ll.removeAllViews();
		for(int i = 0;i<more_maganize;i++){

			personalCreated=true;


			View view;
			if (KIWIConstants.homeFragmentOnlyImageCell==false)
			{
				view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
			}
			else{
				view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
			}

			Count++;
			imageCount++;

			ll.addView(view);

			RelativeLayout rl_kiwi_magazine = (RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
			ImageView iv_magazine = (ImageView) view.findViewById(R.id.list_item_hlv);

			if (KIWIConstants.RemoveBackgroundMagazines){

				rl_kiwi_magazine.setBackgroundResource(0);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_magazine.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				iv_magazine.setLayoutParams(params);

			}

			final TextView txt_magazine = (TextView) view.findViewById(R.id.hlv_item_text_type);
			txt_magazine.setId(Count);

			final	TextView txt_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

			if(fontChangeCore){
				if (fontsListCore.length > 0) {
					if (fontsListCore.length==1){
						textRegular(txt_bg);
						textRegular(txt_magazine);
					}else{
						textRegular(txt_magazine);
						textBold(txt_bg);
					}
				}
			}

			final	ImageView image_bg = (ImageView) view.findViewById(R.id.imageview_bg);
			image_bg.setId(imageCount);

			RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
			LinearLayout ll_download_or_not=view.findViewById(R.id.ll_download_or_not);
			String imageurl=magazinefetched.get(i).thumbnail;

			MagazineDetailDto post = magazinefetched.get(i);

			LinearLayout loader=view.findViewById(R.id.loader);

			final int finalI = i;
			checkDownloadingStatus(post, txt_magazine, txt_bg, image_bg, ll, ll_download_or_not, txt_magazine.getId(), image_bg.getId(), loader);


			iv_magazine.setTag(i + "," + post.id);
			iv_magazine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String getTag = (String) view.getTag();
					String[] getSplit = getTag.split(",");
					String position = getSplit[0];
					String mageid=getSplit[1];
					magazine_detail_screen(mageid,false,true);
				}
			});

			ll_download_or_not.setTag(i + ",personal,"+post.id);
			ll_download_or_not.setOnClickListener(this);


			String imageurlnew=CoreConstant.imageUrl +"?ID="+magazinefetched.get(i).id+"&W="+ CoreConstant.widthOfCoverImage+"&stamp=info";

			if(InternetUtility.isInternetAvailable(getActivity())){

				if(PicassoCache.ifFileExtists(magazinefetched.get(i).id+"")){
					Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(magazinefetched.get(i).id+"")).into(iv_magazine);
				}

				PicassoCache.SaveToCache(imageurlnew,magazinefetched.get(i).id+"", new PicassoCache.SavedToCache(){

					@Override
					public void onSavedToCahe(){
						try{
							Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(magazinefetched.get(finalI).id+"")).into(iv_magazine);
						}catch(Exception e){
							Picasso.with(getActivity()).load(R.drawable.no_image_default).into(iv_magazine);
						}

					}

				});
			}else{
				Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce(magazinefetched.get(i).id+"")).into(iv_magazine);
			}


		}
		if(magazinefetched.size()>more){
			View view_more;
			if (KIWIConstants.homeFragmentOnlyImageCell==false){
				view_more = LayoutInflater.from(getActivity()).inflate(
						R.layout.more_layout, null);
			}else{
				view_more = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
			}


			RelativeLayout r = (RelativeLayout) view_more.findViewById(R.id.relativeLayout_item);
			r.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					List<MagazineDetailDto> listing = FileUtility.getpersonal_listing(getActivity());
					int layout_exist = ll.getChildCount();

					if (listing.size()-layout_exist < more)
						listview_item_more.setText("");

					ll.removeViewAt(ll.getChildCount() - 1);
					ll.performClick();

				}
			});
			ll.addView(view_more);
		}
	}
	// Shows the download manager as a dialog fragment tagged "downloadManager".
	void launchDownloadManager(){
		DownloadManagerFragment fr = new DownloadManagerFragment();
		fr.show(getFragmentManager().beginTransaction(), "downloadManager");
	}

	// Rows are rebuilt from cache after every finished download, successful or not, so tiles pick
	// up the new state. A home screen that has left drops the answer.
	@Override
	public void onMagazineContentDownloaded(boolean success, MagazineDetailDto magazineDetail) {
		// The success flag and the magazine are not used; the rebuild reads everything from the
		// cache.
		if (getActivity() == null) {
			return;
		}
		startCachedLoading();
	}
	// Takes the tracked rows out of last_add_linear and starts the three cache reloads; each
	// reload only schedules work on other threads and returns, so the rows appear later. Any
	// exception here is swallowed.
	void startCachedLoading(){
		try{
			if( taggedRows != null) {
				for (final View child : taggedRows) {
					last_add_linear.removeView(child);
				}
			}
			onStoreLoadedReloader();
			onPersonaLsitloadedReload();
			onLastDataLoadedReload();
		}
		catch(Exception e){


		}

	}

	// Ignored while the fragment is not visible. Visibility is first set from the queue head and
	// then overridden: failures with an empty queue show "N Failed" with the bar at 0, an empty
	// queue without failures hides the panel, and otherwise the panel shows "N Remaining" and the
	// bar takes listCount; with 2 queued it reads "2 Remaining".
	@Override
	public void onMagazineContentDownloadingProgress(int listCount) {
		if(!isVisible()){
			return;
		}
		Log.d("downloading","Its me Home Now");
		if(QueueHandler.shared.getFromQueue() == null)
		{
			progresshome.setVisibility(View.GONE);
		}
		else
		{
			progresshome.setVisibility(View.VISIBLE);
		}
		final int count = QueueHandler.shared.getQueueCount();
		if(QueueHandler.shared.getFailedDownloadsList() != null && QueueHandler.shared.getFailedDownloadsList().size() >= 1 && count == 0)
		{
			progresshome.setVisibility(View.VISIBLE);
			textremaining.setText(QueueHandler.shared.getFailedDownloadsList().size()+ " Failed");
			progressloader.setProgress(0);
		}
		else if(count == 0)
		{
			progresshome.setVisibility(View.GONE);
		}
		else
		{
			textremaining.setText(count + " Remaining");
			progressloader.setProgress(listCount);
		}

	}

	// On a tablet with the vertical list on, a second feed request starts, and its answer goes to
	// onFeedListApiLoaded. On a phone the static KIWIConstants.homeFeedVerticalList is switched
	// off for the whole app, and setData below already sees it off.
	@Override
	public void onFeedApiLoaded(List<ArticleDTO> feedBannerApiData, String title, int viewType, boolean isHighlighted, int adapageid) {
		// A failed request or unreadable articles give null, and then no feed block.
		if (feedBannerApiData == null)
			return;
		Log.e("HomeFragment", "onFeedApiLoaded: ======================>");
		Log.e("HomeFragment", "onFeedApiLoaded:"+feedBannerApiData.size() );

		// The answer is copied into this class's own list, which the adapter and click handlers
		// then use.
		this.feedBannerApiData.clear();
		this.feedBannerApiData.addAll(feedBannerApiData);


		if(KIWIConstants.homeFeedVerticalList) {

			if (CommonUtility.isTablet(getContext())) {
				String FeedApiCategory_Url = CoreApiConstants.feedApiCategoryHome(setup.getVariableStoreMainKey(), 2, 3, CoreConstant.UseArticleType.getValue(), "", getContext());
				Log.e("FeedAPI Url :==> ", FeedApiCategory_Url);
				DynamicPage.getfeedapiHomeList(FeedApiCategory_Url, HomeFragment.this);
			}else{
				KIWIConstants.homeFeedVerticalList = false;
			}
		}

		setData(this.feedBannerApiData, title, viewType, isHighlighted,adapageid);
	}

	// The vertical list answer is kept in its own field and built as a vertical block appended
	// after the blocks already in feedApiLinearLayout.
	@Override
	public void onFeedListApiLoaded(List<ArticleDTO> feedBannerApiData, String title, int viewType, boolean isHighlighted, int adapageid) {
		// A failed request or unreadable articles give null, and then no feed block.
		if (feedBannerApiData == null)
			return;
		Log.e("HomeFragment", "onFeedApiLoaded: ======================>");
		Log.e("HomeFragment", "onFeedApiLoaded:"+feedBannerApiData.size() );

		this.feedListApiData.clear();
		this.feedListApiData.addAll(feedBannerApiData);

		setDataVerticalList(this.feedListApiData, title, viewType, isHighlighted,adapageid);
	}


	// Caches the articles under the category name, then adds a vertical list block at the end of
	// feedApiLinearLayout. The caption shows when the vertical list is on, is hidden when only the
	// banner list is on, and keeps the layout default when neither is on; tapping it opens the
	// home layout through the setup listener.
	private void setDataVerticalList(final ArrayList<ArticleDTO> mArticleList, final String categoryname, int viewType, final boolean isHighlighted, int adapageid) {
		if (mArticleList != null) {
			FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), categoryname, mArticleList);
			View view;
			view = layoutInflater.inflate(com.example.nmcore.R.layout.feed_api_data_item, null);

			CustomFontTextView feed_main_title = (CustomFontTextView) view.findViewById(com.example.nmcore.R.id.feed_main_title);
			CustomFontTextView feed_more = (CustomFontTextView) view.findViewById(com.example.nmcore.R.id.feed_more);

			if(KIWIConstants.homeFeedVerticalList == true && KIWIConstants.homeFeedBannerList == true){
				feed_more.setVisibility(View.VISIBLE);
			}else if(KIWIConstants.homeFeedVerticalList == false && KIWIConstants.homeFeedBannerList == true){
				feed_more.setVisibility(View.GONE);
			}else if(KIWIConstants.homeFeedVerticalList == true){
				feed_more.setVisibility(View.VISIBLE);
			}

			RecyclerView recycler_view = (RecyclerView) view.findViewById(com.example.nmcore.R.id.recycler_view);

			if(fontChangeCore){
				if (fontsListCore.length > 0) {
					if (fontsListCore.length==1){
						textRegular(feed_main_title);
						textRegular(feed_more);
					}else{
						textBold(feed_main_title);
						textRegular(feed_more);

					}
				}

			}

			Log.e("HomeFragment", "ArticleFeedApiAdapter :" + mArticleList.size());


			// Item taps open the article detail with this block's whole list, so the detail can
			// page through it.
			ArticleFeedApiAdapter adapter = new ArticleFeedApiAdapter(getActivity(), mArticleList, 2, categoryname, isHighlighted, recycler_view, count - 1, new ArticleFeedApiAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(ArticleDTO item, String title, String identifier) {
					start_articleFeedDetailScreen(item, title, identifier, mArticleList);
				}
			});

			recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
			recycler_view.setItemAnimator(new DefaultItemAnimator());
			recycler_view.setAdapter(adapter);
			recycler_view.setNestedScrollingEnabled(false);

			feed_more.setText(getResources().getString(com.example.nmcore.R.string.meer).concat(" laatste nieuws").concat(" >"));

			feed_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), com.example.nmcore.R.id.core_container_fl, "home");
				}
			});


			feedApiLinearLayout.addView(view);
		}

	}


	// Caches the articles under the category name and adds one feed block whose layout depends on
	// viewType: 0 is a lead-item grid or, on tablets, an extra three-tile block; 1 a category list
	// or three-column grid; 3 dividers and a list; 4 a page ad; any other type a category list.
	// Before the view-type branches, the caption rules are the reverse of setDataVerticalList's.
	private void setData(final ArrayList<ArticleDTO> mArticleList, final String categoryname, int viewType, final boolean isHighlighted, int adapageid) {
		if (mArticleList != null) {
			FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), categoryname, mArticleList);
			View view;
			view = layoutInflater.inflate(com.example.nmcore.R.layout.feed_api_data_item, null);

			CustomFontTextView feed_main_title = (CustomFontTextView) view.findViewById(com.example.nmcore.R.id.feed_main_title);
			CustomFontTextView feed_more = (CustomFontTextView) view.findViewById(com.example.nmcore.R.id.feed_more);

			if(KIWIConstants.homeFeedVerticalList == true && KIWIConstants.homeFeedBannerList == true){
				feed_more.setVisibility(View.GONE);
			}else if(KIWIConstants.homeFeedVerticalList == false && KIWIConstants.homeFeedBannerList == true){
				feed_more.setVisibility(View.VISIBLE);
			}else if(KIWIConstants.homeFeedVerticalList == true){
				feed_more.setVisibility(View.VISIBLE);
			}

			if(fontChangeCore){
				if (fontsListCore.length > 0) {
					if (fontsListCore.length==1){
						textRegular(feed_main_title);
						textRegular(feed_more);
					}else{
						textBold(feed_main_title);
						textRegular(feed_more);

					}
				}

			}

			LinearLayout ads_container = (LinearLayout) view.findViewById(com.example.nmcore.R.id.ads_container);
			View divider_highlight = view.findViewById(com.example.nmcore.R.id.divider_highlight);
			View divider_highlight2 = view.findViewById(com.example.nmcore.R.id.divider_highlight2);
			// The title is styled only for a non-empty category name with titles enabled;
			// highlighted blocks get a dark title and others a white one.
			if (!(categoryname.equals("")) && CoreConstant.ShowTitle) {

				if (isHighlighted == true) {
					feed_main_title.setBackgroundColor(Color.BLACK);
					feed_main_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.example.nmcore.R.dimen.article_detail_normal_text_feedapi));
					feed_main_title.setTextColor(getResources().getColor(com.example.nmcore.R.color.article_header_text_new_darkmode));

					if (mensenBackgroundColorChange) {
						feed_main_title.setBackgroundColor(Color.parseColor("#191919"));
						feed_main_title.setTextColor(Color.parseColor("#AFAFAF"));
					}

				} else {
					feed_main_title.setBackgroundColor(Color.WHITE);
					feed_main_title.setTextColor(getResources().getColor(com.example.nmcore.R.color.feed_title_color));
					feed_main_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.example.nmcore.R.dimen.article_detail_normal_text_feedapi));
					feed_main_title.setTextColor(getResources().getColor(com.example.nmcore.R.color.article_header_text_new_more));
					if (mainCategoryFont) {
						feed_main_title.setTextSize(21);
					}

				}

				// Types 0 and 2 keep the title visibility from the layout, and type 4 hides it
				// again below.
				if ((viewType != 0) && (viewType != 2)) {
					feed_main_title.setVisibility(View.VISIBLE);
				}

				feed_main_title.setText(categoryname);
				if (viewType == 3) {
					feed_main_title.setText(getResources().getString(com.example.nmcore.R.string.bundels));
				}
				if (viewType == 4) {
					feed_main_title.setVisibility(View.GONE);
				}
			}


			RecyclerView recycler_view = (RecyclerView) view.findViewById(com.example.nmcore.R.id.recycler_view);
			// Type 3 gets a layout manager below but no adapter.
			if (viewType != 3) {
				ArticleFeedApiAdapter adapter = new ArticleFeedApiAdapter(getActivity(), mArticleList, viewType, categoryname, isHighlighted, recycler_view, count - 1, new ArticleFeedApiAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(ArticleDTO item, String title, String identifier) {
						Log.e("title", "else title== "+ title);
						start_articleFeedDetailScreen(item, title, identifier, mArticleList);
					}
				});
				recycler_view.setItemAnimator(new DefaultItemAnimator());
				recycler_view.setAdapter(adapter);
				recycler_view.setNestedScrollingEnabled(false);
			}

			if (viewType == 0) {
				// On tablets the first three articles are drawn in a separate block added before
				// this feed block; phones use a two-column grid in which item 0 spans both
				// columns.
				boolean isTab = CommonUtility.isTablet(getActivity());
				if (isTab) {
					View view_zero = layoutInflater.inflate(com.example.nmcore.R.layout.view_type_zero, null);
					RelativeLayout left_rl = (RelativeLayout) view_zero.findViewById(com.example.nmcore.R.id.left_rl);
					RelativeLayout right_top_rl = (RelativeLayout) view_zero.findViewById(com.example.nmcore.R.id.right_top_rl);
					RelativeLayout right_bottom_rl = (RelativeLayout) view_zero.findViewById(com.example.nmcore.R.id.right_bottom_rl);

					ImageView articleImage_left = (ImageView) view_zero.findViewById(com.example.nmcore.R.id.article_image_left);
					ImageView articleImage_right_top = (ImageView) view_zero.findViewById(com.example.nmcore.R.id.article_image_right_top);
					ImageView articleImage_right_bottom = (ImageView) view_zero.findViewById(com.example.nmcore.R.id.article_image_right_bottom);

					ImageView premiumstar_left = (ImageView) view_zero.findViewById(com.example.nmcore.R.id.premium_left);
					ImageView premiumstar_right_top = (ImageView) view_zero.findViewById(com.example.nmcore.R.id.premium_right_top);
					ImageView premiumstar_right_bottom = (ImageView) view_zero.findViewById(com.example.nmcore.R.id.premium_right_bottom);

					CustomFontTextView articleTitle_left = (CustomFontTextView) view_zero.findViewById(com.example.nmcore.R.id.article_title_left);
					CustomFontTextView articleTitle_right_top = (CustomFontTextView) view_zero.findViewById(com.example.nmcore.R.id.article_title_right_top);
					CustomFontTextView articleTitle_right_bottom = (CustomFontTextView) view_zero.findViewById(com.example.nmcore.R.id.article_title_right_bottom);

					LinearLayout main_ll = (LinearLayout) view_zero.findViewById(com.example.nmcore.R.id.main_ll);

					if(fontChangeCore && fontsListCore.length > 1){
						textBold(articleTitle_left);
						textBold(articleTitle_right_top);
						textBold(articleTitle_right_bottom);
					}else if(fontChangeCore && fontsListCore.length > 0){
						textRegular(articleTitle_left);
						textRegular(articleTitle_right_top);
						textRegular(articleTitle_right_bottom);
					}


					set_data(mArticleList, 0, left_rl, articleImage_left, premiumstar_left, articleTitle_left, main_ll);
					set_data(mArticleList, 1, right_top_rl, articleImage_right_top, premiumstar_right_top, articleTitle_right_top, main_ll);
					set_data(mArticleList, 2, right_bottom_rl, articleImage_right_bottom, premiumstar_right_bottom, articleTitle_right_bottom, main_ll);

					// The 800 px height is a start value; set_data for item 0 replaces it from the
					// measured image before the first draw.
					main_ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800));


					feedApiLinearLayout.addView(view_zero);

				} else {
					GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
					mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							if (position == 0)
								return 2;
							else
								return 1;
						}
					});
					recycler_view.setLayoutManager(mLayoutManager);
				}
			} else if (viewType == 1) {
				if(!isHighlighted) {
					divider_highlight.setVisibility(View.VISIBLE);
					if (CoreConstant.hideDividerInArticleFragment) {
						divider_highlight.setVisibility(View.GONE);

					}
				}
				feed_more.setText(getResources().getString(com.example.nmcore.R.string.meer_over).concat(categoryname).concat(" >"));

				// finalPos is the index of this category in CoreConstant.categories, or 0 when it
				// is absent: with categories "A", "B", "C" and name "C" it is 2. The tag passes it
				// to the category screen.
				String[] temp = CoreConstant.categories;


				int finalPos=0;
				for (int i = 0; i < (temp.length); i++) {
					String cate_feed = temp[i];
					if (cate_feed.equals(categoryname)) {
						finalPos = i;
						break;
					}
				}
				feed_more.setTag(finalPos);
				feed_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// For the "Kiwi" storyboard the category screen is added over the content
						// layout; otherwise it is shown as a dialog.
						if (setup.getStotryboardType().equals("Kiwi")){

							Log.e("setup", "here== ");

							ArticleContainerDetailFragment articleContainerFragment = new ArticleContainerDetailFragment(view.getTag().toString(), true, CoreKIWIActivity.getkiwicontent_layout());
							FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
							FragmentTransaction transaction = fragmentManager.beginTransaction();
							transaction.add(CoreKIWIActivity.getkiwicontent_layout(), articleContainerFragment, "article_contaner_detail");
							transaction.commit();

						} else {

							FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
							ArticleContainerDetailFragment articleContainerFragment = new ArticleContainerDetailFragment(view.getTag().toString());
							articleContainerFragment.show(fragmentManager.beginTransaction(), "article_contaner_detail");
						}

					}
				});

				// With meerOverHide, highlighted blocks hide the caption and other blocks show it.
				if(meerOverHide){
					if(isHighlighted){
						feed_more.setVisibility(View.GONE);
					}else{
						feed_more.setVisibility(View.VISIBLE);
					}
				}else{
					feed_more.setVisibility(View.VISIBLE);
				}



				if (CommonUtility.isTablet(getActivity())) {
					RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
					recycler_view.setLayoutManager(mLayoutManager);

				} else {

					LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
					recycler_view.setLayoutManager(mLinearLayoutManager);

				}
			} else if (viewType == 4) {
				Log.e("ACFN", "viewType: 4 : " + adapageid);
				feed_main_title.setVisibility(View.GONE);
				// The ad is requested by page id; the container appears only when at least one ad
				// comes back, and only the first ad is shown.
				AdManager.loadAdsLateExtended("apppageid", "" + adapageid, new AdManager.OnAdLoadedListener() {
					@Override
					public void onAdLoaded(List<AdDTO> ads) {
						if (ads != null && ads.size() >= 1) {
							ads_container.setVisibility(View.VISIBLE);
							ads_container.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), ads_container, ads.get(0), getActivity(), true,false));
						}
					}
				});

			}else if(viewType == 3){
				divider_highlight.setVisibility(View.VISIBLE);
				divider_highlight2.setVisibility(View.VISIBLE);
				RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
				recycler_view.setLayoutManager(mLayoutManager);
			}else {

				feed_more.setText(getResources().getString(com.example.nmcore.R.string.meer_over).concat(categoryname).concat(" >"));
				feed_more.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

				String[] temp = CoreConstant.categories;


				int finalPos=0;
				for (int i = 0; i < (temp.length); i++) {
					String cate_feed = temp[i];
					if (cate_feed.equals(categoryname)) {
						finalPos = i;
						break;
					}
				}
				feed_more.setTag(finalPos);
				feed_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (setup.getStotryboardType().equals("Kiwi")){

							Log.e("setup", "here== ");

							ArticleContainerDetailFragment articleContainerFragment = new ArticleContainerDetailFragment(view.getTag().toString(), true, CoreKIWIActivity.getkiwicontent_layout());
							FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
							FragmentTransaction transaction = fragmentManager.beginTransaction();
							transaction.add(CoreKIWIActivity.getkiwicontent_layout(), articleContainerFragment, "article_contaner_detail");
							transaction.commit();

						} else {

							FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
							ArticleContainerDetailFragment articleContainerFragment = new ArticleContainerDetailFragment(view.getTag().toString());
							articleContainerFragment.show(fragmentManager.beginTransaction(), "article_contaner_detail");
						}

					}
				});

				if(meerOverHide){
					feed_more.setVisibility(View.GONE);
				}else{
					feed_more.setVisibility(View.VISIBLE);
				}


				LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
				recycler_view.setLayoutManager(mLinearLayoutManager);

			}

			// These last steps run for every view type, so they replace the caption text and click
			// action set in the branches above with the "laatste nieuws" caption that opens the
			// home layout.
			feed_more.setText(getResources().getString(com.example.nmcore.R.string.meer).concat(" laatste nieuws").concat(" >"));

			feed_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), com.example.nmcore.R.id.core_container_fl, "home");
				}
			});
			// Appended at the end, so blocks appear in the order their answers arrive.
			feedApiLinearLayout.addView(view);
		}

	}

	// Fills one of the three tablet tiles from article j; a list with j or fewer articles leaves
	// that tile untouched. Item 0 gets 38 px text and, before its first draw, sets main_ll to
	// three quarters of the image's measured width in portrait or height in landscape: 600 px
	// becomes 450. Other items use 27 px text.
	private void set_data(final ArrayList<ArticleDTO> mArticleList, int j, RelativeLayout left_rl, ImageView articleImage, ImageView premiumImage, CustomFontTextView articleTitle, LinearLayout main_ll) {

		List<ArticleContentDTO> mContentList;

		if(mArticleList.size() <= j)
			return;
		mContentList = mArticleList.get(j).contentList;

		if (j == 0) {
			articleImage.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {

							int orientation = getContext().getResources().getConfiguration().orientation;
							// The listener removes itself first, so the height is set only once
							// for the tile.
							articleImage.getViewTreeObserver().removeOnPreDrawListener(this);
							if(orientation == Configuration.ORIENTATION_PORTRAIT){

								main_ll.getLayoutParams().height = articleImage.getMeasuredWidth() - (articleImage.getMeasuredWidth() / 4);

							}else{
								main_ll.getLayoutParams().height = articleImage.getMeasuredHeight() - (articleImage.getMeasuredHeight() / 4);
							}


							return true;
						}
					});
			articleTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
		} else {
			articleTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
		}


		final String articleTitle_Val = mArticleList.get(j).articleTitle;
		articleTitle.setText(articleTitle_Val);

		Log.e("ArticleContainer","articleTitle: " + articleTitle_Val);
		Log.e("ArticleContainer","mContentList: " + mContentList.size());

		articleTitle.setTextColor(getResources().getColor(com.example.nmcore.R.color.white));

		articleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		articleImage.setImageResource(com.example.nmcore.R.drawable.no_image_default);

		boolean getImage = true;
		String category = null;
		String datenew = null;
		// content types: 33 premium flag, 3 image path, 8 category, 4 date
		for(int k=0;k<mContentList.size();k++){

			Log.e("ArticleContainer","mContentList isType: " + mContentList.get(k).isType);

			// Only the first image entry is used; "_thumb.jpg" is appended to its content and the
			// result is loaded through the universal image loader over the default image.
			int mIsType = mContentList.get(k).isType;
			String mContent = mContentList.get(k).content;
			if(mIsType == 33){

				if(mContent.equals("1")){

					premiumImage.setVisibility(View.VISIBLE);
				}
			}

			else if(mIsType == 3 && getImage == true){
				String imageUrl = mContentList.get(k).content + "_thumb.jpg";
				Log.e("ArticleContainer","SetDataImageurl:" + imageUrl);

				ImageLoader.getInstance().displayImage(imageUrl, articleImage);
				getImage = false;
			}

			else if (mIsType == 8)
			{
				 category = mContentList.get(k).content;
			}

			else if (mIsType == 4)
			{
				datenew = dateCalculator(mContentList.get(k).content);
			}



		}
		// The category and date of this article are captured for the tap, which opens the detail
		// with the whole list so the reader can page through it.
		final String date=datenew;
		final String articleCategory =category;

		articleImage.setTag(j);
		articleImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int  pos =  Integer.parseInt(v.getTag().toString());
				Log.e("Omega pos", "== "+ pos);
				ArticleDTO item = mArticleList .get(pos);

				start_articleFeedDetailScreen(item, articleCategory, date, mArticleList);
			}
		});


	}

	//date method
	private String dateCalculator(String date){
		// Formats the raw date through DateCalculation for the current context.
		Log.e("dateCalculator","inside ArticleContainerFragmentNew "+date);
		return new DateCalculation(getContext()).dateCalculator(date);

	}


	// Maps the title to its index in CoreConstant.categories, or 0 when it is absent, and adds the
	// detail screen over the content layout with the tag "article_feed_detail". The paging variant
	// gets the whole article list; the other gets only the tapped item.
	private void start_articleFeedDetailScreen(ArticleDTO item, final String title, String identifier, final ArrayList<ArticleDTO> mArticleList) {

		String[] temp = CoreConstant.categories;
		int finalPos=0;
		for (int i = 0; i < (temp.length); i++) {
			String cate_feed = temp[i];
			if (cate_feed.equals(title)) {
				finalPos = i;
				break;
			}
		}



		if(CoreConstant.isPagingFeedDeailPage){

			Log.e("title", "load title== "+ title);


			ArticleFeedDetailFragmentOnlyViewPager fragment = new ArticleFeedDetailFragmentOnlyViewPager(item, mArticleList, false, identifier, String.valueOf(finalPos), true);
			fragment.fragmentId = CoreKIWIActivity.getkiwicontent_layout();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "article_feed_detail").commit();


		}else{

			ArticleFeedDetailFragment fragment = new ArticleFeedDetailFragment(item, false, identifier, String.valueOf(finalPos), true);
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "article_feed_detail").commit();

		}

	}

	// Required by the magazine content interface; the home screen does nothing with these answers.
	@Override
	public void Onmagazinecontentloaded(
			List<MagazineDetailcontentDto> magazinecontentfetched, long mMagazineid) {


	}


	// Required by the article interface; the home screen does nothing with these answers.
	@Override
	public void onArticleLoaded(int identifier, List<ArticleDTO> articles) {

	}


}
