/*
 * Builds a screen of magazine rows, one per store, under a banner or ad flipper, with an optional
 * bottom ad and a download progress strip. On creation it loads the store list in the background
 * and writes it to a file. It first fills the RecyclerView from the cached per-store magazine
 * files, then requests each store's magazine list again. Online replies are collected in a map
 * keyed by store index; once every store has replied, the map is written back to the files, the
 * RecyclerView is rebuilt and article lists are fetched and saved. Offline, LinearLayout rows are
 * inflated from the cached files instead. Each cell shows read, update, download, login or a buy
 * price, decided from local magazine files, the downloaded-magazines list and prices returned by
 * GetPriceService.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.adapters.HomeAdapter;
import com.jaldatix.storyboardKIWI.adapters.KiwiRowAdapter;
import com.jaldatix.storyboardKIWI.adapters.KiwiRowCellAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.constants.PicassoCache;
import com.jaldatix.storyboardKIWI.views.SwipeGestureDetector;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.jaldatix.dto.ArticleDTO;

/**
 * Receives store, filter, article, magazine-list and magazine-content replies from the core
 * loaders, and download progress from the core setup. It also handles clicks on the download areas
 * of cells built by add_data_magazine and add_data_magazine_more.
 */
public class Editiesfragment extends Fragment implements Store.OnStoreLoadedListener, MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener, View.OnClickListener, Article.Onmagazineloaded, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded , OnMagazineContentDownloadListener {

    /**
     * Replaced by the newest instance each time onCreateView runs.
     */
    static Editiesfragment editiesfragment;
    /**
     * Read only by initView: when the screen has no top ad, true fills the flipper with banners
     * and false hides it.
     */
    boolean banner_show = KIWIConstants.BannerOn;
    private ProgressDialog progressDialog;
    private CoreSetup setup;
    public RecyclerView recyclerView;
    private LinearLayout listview_ll;
    private ImageView bannerIv;
    private ImageView shadow_divider;
    /**
     * Used only when banners are shown locally; every one of these images gets the fixed ratio
     * 2.66 in setFlipperImage.
     */
    private int[] bannerImagesDrawable = {R.drawable.magazine_banner1, R.drawable.magazine_banner2};
    private boolean isSingleStore;
    /**
     * List of stores read from the store file. initializeApiCall and onStoreLoaded make
     * mStoresList_magazine point at the same list object, and the magazine callbacks measure
     * completion against that list.
     */
    private List<StoreDto> mStoresList;
    private List<StoreDto> mStoresList_magazine;
    private ListView home_listview;
    private ViewFlipper mViewFlipper;
    private GestureDetector detector;
    private String currentCategoryTitle;
    /**
     * Download progress strip; onMagazineContentDownloadingProgress shows or hides it, and a tap
     * opens the download manager dialog.
     */
    LinearLayout progresshome;

    ProgressBar progressloader;
    TextView textremaining;

    public Editiesfragment() {
    }

    /**
     * When set, and fontsList is not empty, text views get asset fonts. Entry 0 is the regular
     * font and entry 1 the bold one.
     */
    private boolean fontChangeManual = CoreConstant.FontChangeCore;
    private String[] fontsList = CoreConstant.FontsListCore;


    /**
     * Stores the flag; onActivityResult creates the replacement fragment through this constructor
     * with true.
     */
    public Editiesfragment(boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * Kept so onConfigurationChanged can rebuild the flipper and bottom ad on the same inflated
     * view.
     */
    View rootView;

    /**
     * Registers this instance with the core setup, so download progress arrives in
     * onMagazineContentDownloadingProgress. onCreateView calls this each time, so the newest view
     * receives the updates.
     */
    public void setOnMagazineContentDownloadListener() {
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
    }

    /**
     * Five numbered banner images under the configured base URL, used when banners are not local.
     * Each one is downloaded on its own, so they are added to the flipper in the order the
     * downloads complete.
     */
    private String[] bannerImageUrl = {CoreConstant.Magazine_BannerURL + "/01.png", CoreConstant.Magazine_BannerURL + "/02.png", CoreConstant.Magazine_BannerURL + "/03.png", CoreConstant.Magazine_BannerURL + "/04.png", CoreConstant.Magazine_BannerURL + "/05.png"};

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            initView(rootView);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            initView(rootView);
            AdManager.loadAdsLate(new AdLoadedListener() {
                @Override
                public void onLoadCompleted() {
                   initView(rootView);
                }
            });


        }
    }

    /**
     * Replaced on every initView call with the ads defined for the KiwiMagazines screen.
     */
    private List<AdDTO> _ads = new ArrayList<AdDTO>();
    private LinearLayout ad_bottomLL = null;
    /**
     * Holds the last magazine-list URL requested; each store in the request loops overwrites it.
     */
    private String magazineUrl = null;
    private boolean local = false;
    private boolean refresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflate, so resource strings in this layout come from the stored language.
        setLocale();
        final View view = inflater.inflate(R.layout.edities_fragment, container, false);
        rootView = view;
        setOnLogoutListner();
        editiesfragment = this;
        setOnMagazineContentDownloadListener();
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
        emptyView = (TextView) view.findViewById(R.id.magazine_gv_empty);
        listview_ll = (LinearLayout) view.findViewById(R.id.listview_ll);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // count is the next store index for the LinearLayout row path. Count and imageCount are
        // seeds for generated view ids, so the first cell gets ids 5001 and 15001, the second 5002
        // and 15002, and so on.
        count = 0;
        Count = 5000;
        imageCount = 15000;
        home_listview = (ListView) view.findViewById(R.id.home_listview);
        progresshome = (LinearLayout) view.findViewById(R.id.progresshome);
        progresshome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                launchDownloadManager();
            }
        });
        textremaining = (TextView) view.findViewById(R.id.textremaining);
        progressloader = (ProgressBar) view.findViewById(R.id.progressloader);
        shadow_divider = (ImageView) view.findViewById(R.id.shadow_divider);
        ad_bottomLL = (LinearLayout) view.findViewById(R.id.ad_bottom);

        if (fontChangeManual && fontsList.length > 0) {
            textRegular(textremaining);
        }

        if(CoreConstant.ShadowsDisabled) {
            shadow_divider.setVisibility(View.GONE);
        }

        // The dialog cannot be cancelled by the user. initializeApiCall shows it only when online
        // with no stored stores, and Onmagazineloaded dismisses it once count reaches the store
        // count.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.plese_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        setup = Core.getInstance().getCoreSetup();

        // The flipper and bottom ad are filled only when the late ad load reports completion, not
        // directly during onCreateView.
        AdManager.loadAdsLate(new AdLoadedListener() {
            @Override
            public void onLoadCompleted() {
              initView(view);
            }
        });

        // Loads the downloaded list before any cell is built, because setValidText compares each
        // magazine id against it.
        updatePreviouslyDownloadedMagazines();

        // Background store load. A null reply reuses the store file from an earlier run. Either
        // way the cached rows are shown at once through startCacheLoading, and initializeApiCall
        // then starts the network refresh.
        Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), new Store.OnStoreLoadedListener() {
            @Override
            public void onStoreLoaded(List<StoreDto> storeList) {
                // The reply can arrive after the fragment is detached; with no context, nothing is
                // written or shown.
                if (getContext() == null) return;
                List<StoreDto> storedList = null;
                if (storeList != null) {
                    // The stores are written and then read back, so the list used below always
                    // comes from the file, the same as in the null branch.
                    FileUtility.writeStores(getContext(), storeList);
                    storedList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                    startCacheLoading();

                } else {
                    storedList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                    startCacheLoading();
                }

                Editiesfragment.this.mStoresList = storedList;
                initializeApiCall();
            }


        });

        return view;
    }

    TextView emptyView;


    /**
     * Uses entry 1 of fontsList, so callers use it only when the list has at least two entries.
     */
    private void textBold(TextView textview) {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), fontsList[1]);
        textview.setTypeface(font);
    }

    private void textRegular(TextView textview) {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        textview.setTypeface(font);
    }

    /**
     * Acts only inside CoreKIWIActivity. Its login and logout callbacks each post to the main
     * thread and replace the fragment tagged "editiesFragment" with a fresh instance, so every row
     * is rebuilt from scratch. They do this only while that fragment is visible.
     */
    void setOnLogoutListner() {
        if (getActivity() instanceof CoreKIWIActivity) {
            final Handler handlerP = new Handler(Looper.getMainLooper());
            ((CoreKIWIActivity) getActivity()).setOnLogoutSuccessListnerForEdities(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack() {
                @Override
                public void logoutSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // When no fragment carries this tag, calling isVisible on null
                                // throws, and the catch below ends the run without replacing
                                // anything.
                                if (!getFragmentManager().findFragmentByTag("editiesFragment").isVisible()) {
                                    return;
                                }

                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                ft.replace(CoreKIWIActivity.getkiwicontent_layout(), new Editiesfragment(), "editiesFragment");
                                ft.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });

            ((CoreKIWIActivity) getActivity()).setOnLoginSuccessListnerForEdities(new CoreKIWIActivity.MagazineDetailFragmentKIWIOnLoginDoneCallBack() {
                @Override
                public void loginSuccessFull() {
                    handlerP.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same visibility check as the logout path, but exceptions here
                                // are dropped without printing.
                                if (!getFragmentManager().findFragmentByTag("editiesFragment").isVisible()) {
                                    return;
                                }
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                ft.replace(CoreKIWIActivity.getkiwicontent_layout(), new Editiesfragment(), "editiesFragment");
                                ft.commit();
                            } catch (Exception e) {

                            }

                        }
                    });


                }
            });
        }
    }

    /**
     * Reads the stored language and applies it to the resource configuration. On API levels below
     * 17, setLocale is skipped and the configuration is updated unchanged. The same steps run
     * twice in two blocks.
     */
    private void setLocale() {
        String storedLocale = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK", "set_language: " + storedLocale);
        {
            Resources res = getResources();
            Configuration conf = res.getConfiguration();
            Locale locale = new Locale(storedLocale);
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                conf.setLocale(locale);
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
        {
            Resources res = getResources();
            Configuration conf = res.getConfiguration();
            Locale locale = new Locale(storedLocale);
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                conf.setLocale(locale);
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
    }


    void initializeApiCall() {
        // Empties the old list before the new read from file replaces it. mStoresList_magazine may
        // still point at that same object until the request loop reassigns it.
        if (mStoresList != null) {
            mStoresList.clear();
        }
        mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        // Trace for three stores A, B, C: j=0 removes nothing, j=1 removes B, and the loop then
        // stops because the size is 2 and j is 2. The result is A, C.
        if(KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen && mStoresList != null) {

            for (int j = 0; j < mStoresList.size(); j++) {
                if (j == 1) {
                    mStoresList.remove(j);
                }
            }
        }
        boolean internet_state = InternetUtility.isInternetAvailable(getActivity());
        if (internet_state) {
            if (mStoresList != null) {
                int count = mStoresList.size();

                // Each store's magazines are requested with its index i, and the reply comes back
                // with that index in the two-argument Onmagazineloaded. There the index becomes
                // both the map key and the file slot.
                for (int i = 0; i < mStoresList.size(); i++) {
                    mStoresList_magazine = mStoresList;
                    magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
                    Article.startLoadingArticles_returnThread(magazineUrl, i, this);
                }

            } else {
                // With no stores on file, they are fetched from the network with this fragment as
                // the listener, so onStoreLoaded continues the chain. Route categories are also
                // requested, and the blocking dialog is shown.
                Store.startLoadingStoresInThread(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);

                Route.startLoadingRoutesInThread(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
                progressDialog.show();
            }
        } else {
            // Offline rows come from magazine files by store index. Stores with no or empty cached
            // lists get no row, but advance count so later rows keep their store index.
            if (mStoresList != null) {
                for (int i = 0; i < mStoresList.size(); i++) {
                    List<MagazineDetailDto> magazineDetailDtos = FileUtility.getmagazine(getActivity(), i);
                    if (magazineDetailDtos != null && magazineDetailDtos.size() > 0) {
                        setdata(mStoresList, magazineDetailDtos);
                    } else {
                        ++count;
                    }

                }
            }
            // The alert is shown after the offline rows are built, whether or not any cached row
            // was found.
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));

        }


    }

  /**
   * A background thread reads the store file and each store's magazine file by index into a map
   * keyed "0", "1", and so on; a missing file keeps its key with a null value. The map is then
   * handed to reloadRecyclerView on the main thread. Nothing is posted when the store file is
   * missing or a read throws.
   */
  private void startCacheLoading(){
      final Handler handler = new Handler(Looper.getMainLooper());
      new Thread(new Runnable() {
          @Override
          public void run() {
              List<StoreDto> storeDtoList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
              Map<String, List<MagazineDetailDto>> dictionary = new HashMap<String, List<MagazineDetailDto>>();
              if(storeDtoList != null) {
                  try {
                      for (int i = 0; i < storeDtoList.size(); i++) {
                          List<MagazineDetailDto> magazineDetailDtos = FileUtility.getmagazine(getActivity(), i);
                          dictionary.put("" + i, magazineDetailDtos);
                      }
                      handler.post(new Runnable() {
                          @Override
                          public void run() {
                              reloadRecyclerView(storeDtoList, dictionary);
                          }
                      });

                  }catch (Exception e){
                      e.printStackTrace();
                  }

              }
          }
      }).start();

  }

    /**
     * Swaps the list for the file copy, or for an empty list when none is stored, so later size
     * checks and loops never meet null.
     */
    private void updatePreviouslyDownloadedMagazines(){
        Context context = Core.getInstance().getCoreSetup().getAppContext();
        List<MagazineDetailDto> previouslyDownloadedMagazinesPre = FileUtility.getDownloadedMagazineList(context);
        previouslyDownloadedMagazines = previouslyDownloadedMagazinesPre == null ? new ArrayList<MagazineDetailDto>() : previouslyDownloadedMagazinesPre;
        Log.e("EditiesFragemnt", "previouslyDownloadedMagazines: " + previouslyDownloadedMagazines.size());
    }

    /**
     * The top ad takes the flipper. Without one, banners fill it when banner_show is set, and
     * otherwise the flipper is hidden. The bottom container is filled and shown only when a bottom
     * ad exists.
     */
    private void initView(View view){
        _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.KiwiMagazines);
        AdPosition topAd = AdManager.isAdOnPosition(_ads, 0);
        AdPosition bottomAd = AdManager.isAdOnPosition(_ads, -1);
        if (bottomAd.hasAd) {
            // A turn runs this again, so the ad replaces the one shown.
            ad_bottomLL.removeAllViews();
            ad_bottomLL.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), (ViewGroup) view, bottomAd.ad, getActivity(), true, true));
            ad_bottomLL.setVisibility(View.VISIBLE);
        }

            Log.e("EditiesFrgament", "topAd: " + topAd );
            if (topAd.hasAd) {

                mViewFlipper.removeAllViews();
                mViewFlipper.setVisibility(View.VISIBLE);
               // If the ad view cannot be created, only a log entry is written, and the cleared
               // flipper stays visible but empty.
               try {
                   mViewFlipper.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()),
                           (ViewGroup) view, topAd.ad, getActivity(), true));
               }catch (Exception e){
                   Log.e("mViewFlipper" , "mViewFlippered");
               }

            } else   if (banner_show) {

                    // A turn runs this again, so the banners replace the ones shown.
                    mViewFlipper.removeAllViews();

                    // Local banners all use ratio 2.66; on a 1080-pixel-wide display that makes
                    // the flipper 406 pixels high.
                    if (CoreConstant.Magazine_ShowBannerLocally) {
                        for (int i = 0; i < bannerImagesDrawable.length; i++) {
                            bannerIv = new ImageView(getActivity());
                            bannerIv.setBackgroundResource(bannerImagesDrawable[i]);
                            setFlipperImage(bannerIv, 2.66f);
                        }
                    } else {
                        // The online state is checked once and passed to every banner download. A
                        // null bitmap adds nothing. Each image sizes the flipper from its own
                        // dimensions, for example 1200 by 450 gives a ratio of about 2.67, so the
                        // last image to arrive sets the final height.
                        boolean isOnline = InternetUtility.isInternetAvailable(getActivity());

                        for (int k = 0; k < bannerImageUrl.length; k++) {

                            CustomImageDownload customImageDownload = new CustomImageDownload();
                            customImageDownload.Download(bannerImageUrl[k], isOnline, new AsyncBitmapCallback() {
                                @Override
                                public void onComplete(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        int bannerWidth = bitmap.getWidth();
                                        int bannerHeight = bitmap.getHeight();
                                        ImageView bannerImage = new ImageView(getActivity());
                                        bannerImage.setImageBitmap(bitmap);
                                        setFlipperImage(bannerImage, (float) bannerWidth / bannerHeight);
                                    }

                                }
                            });

                        }
                    }
                }else {
                mViewFlipper.setVisibility(View.GONE);
            }
    }
    /**
     * Sets the flipper to the full display width and to a height of width divided by ratio,
     * truncated to an int, then appends the image. Each call reapplies the interval and
     * animations, restarts flipping and builds a new GestureDetector. The touch listener returns
     * true, so every touch on the flipper is taken by the swipe detector.
     */
    private void setFlipperImage(ImageView imageView, float ratio) {
        WindowManager wm = (WindowManager) Core.getInstance().getCoreSetup().getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, (int) (width / ratio));
        mViewFlipper.setLayoutParams(layoutParams);
        mViewFlipper.addView(imageView);
        mViewFlipper.setAutoStart(true);
        mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_out));
        mViewFlipper.startFlipping();
        detector = new GestureDetector(new SwipeGestureDetector(getActivity(), mViewFlipper));
        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    public void onStoreLoaded(List<StoreDto> stores) {
        mStoresList = stores;
        mStoresList_magazine = mStoresList;
        FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), stores);
        loadAllData();
        // The request loop runs only for a non-null reply; the write and filter load above run
        // either way.
        if (stores != null) {
            for (int i = 0; i < stores.size(); i++) {
                magazineUrl = CoreApiConstants.getMagazines(mStoresList_magazine.get(i).storeKey);
                Article.startLoadingArticles_returnThread(magazineUrl, this);
            }

        }
    }

    /**
     * Requests edition filters; the reply arrives in onMagazineFilterLoaded.
     */
    private void loadAllData() {
        MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, this);

    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> magazineFilterDtos) {
        MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getAppContext(), magazineFilterDtos, MagazineFilter.CategoryType.EDITION);
        for (int i = 0; i < CoreConstant.categories.length; i++) {
            String magazineUrl = CoreApiConstants.getCategoryArticleURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreConstant.categories[i]);
            Log.e("here", "magazine filter " + magazineUrl);
            Article.startLoadingArticlesUsingThread(1, magazineUrl, this);

        }
    }

    @Override
    public void onArticleLoaded(int position, List<ArticleDTO> articles) {

    }

    @Override
    public void onClick(View v) {
        String tags = (String) v.getTag();
        String[] data = tags.split(",");
        String position = data[0];
        String row = data[1];
        String concatData = String.valueOf(v.getTag());
        Log.e("child", "s1= " + position);
        Log.e("child", "s2 = " + row);
        boolean status = String.valueOf(v.getContentDescription()).equals(getString(R.string.read));
        if (status) {
            List<MagazineDetailDto> mMagazineDetailDto = FileUtility.getmagazine(getActivity(), Integer.parseInt(row));
            MagazineDetailDto magazine = mMagazineDetailDto.get(Integer.parseInt(position));
            CommonUtility.openMagazine(getActivity(), magazine.id, CoreConstant.getMagazineFolder(), "0");
        } else {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // add rather than replace keeps this fragment and its rows underneath the detail
            // screen.
            ft.add(CoreKIWIActivity.getkiwicontent_layout(), new MagazineDetailFragmentKIWI(true, Integer.valueOf(position), Integer.valueOf(row)));
            ft.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && data != null && "1".equals(data.getStringExtra("result"))) {
            {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment fragment = new Editiesfragment(true);
                ft.replace(CoreKIWIActivity.getkiwicontent_layout(), fragment);
                ft.commit();
            }
        }
    }

    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> magazineDetailDtoList) {
        {
            List<StoreDto> sto = mStoresList_magazine;

            FileUtility.writemagazine(getActivity(), magazineDetailDtoList, count);
            if (magazineDetailDtoList != null && magazineDetailDtoList.size() > 0) {
                setdata(sto, magazineDetailDtoList);
            } else {
                ++count;
            }

            if (count == sto.size()) {

                // dismiss the progress dialog after 2 seconds
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The dialog may never have been shown, because initializeApiCall only
                        // shows it on its no-stores path, so it is dismissed only if it is
                        // showing.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }, 2000);

            }


        }

    }

    /**
     * Page size for LinearLayout rows. A list longer than 8 shows 7 cells plus a more cell on each
     * page; a list of 8 or fewer shows every cell.
     */
    private int more = 8;

    private void setdata(final List<StoreDto> sto, final List<MagazineDetailDto> magazineDetailDtoList) {
        // Builds one LinearLayout row. The row container and its more label are tagged with count,
        // the store file index, before count is incremented at the end, so later pages reload the
        // same store's file.
        View viewLL = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);
        final TextView txtheading = (TextView) viewLL.findViewById(R.id.listview_item_title);
        final TextView txtmore = (TextView) viewLL.findViewById(R.id.listview_item_more);
        final HorizontalScrollView scrollView = (HorizontalScrollView) viewLL.findViewById(R.id.scrollview_main);
        final LinearLayout hlv_ll = (LinearLayout) viewLL.findViewById(R.id.hlv_ll);
        if (fontChangeManual && fontsList.length > 0) {

            if(fontsList.length ==1){
                textRegular(txtheading);
                textRegular(txtmore);
            }else {
                textRegular(txtheading);
                textBold(txtmore);
            }

        }


        if(KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen) {
            // The heading is replaced only when the custom first-row string is not blank after
            // trimming.
            if (!getResources().getString(R.string.custome_editites_first_row_string).trim().equals(""))
                txtheading.setText(getResources().getString(R.string.custome_editites_first_row_string));
        }


        boolean res = magazineDetailDtoList.size() > more;
        if (res) {
            txtmore.setText(getResources().getString(R.string.content_meer));
            txtmore.setTag(count);
            hlv_ll.setTag(count);
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads the store's list from file by tag. It clears the label when fewer
                    // than 8 magazines remain undisplayed, removes the trailing more cell, and
                    // clicks the row so add_data_magazine_more appends the next page. The scroll
                    // to the right end runs one second later.
                    int tag = (int) v.getTag();
                    final List<MagazineDetailDto> magazineDetailDtoList = FileUtility.getmagazine(getActivity(), tag);
                    final int childcount = hlv_ll.getChildCount();
                    if ((magazineDetailDtoList.size() - childcount) < more) {
                        txtmore.setText("");

                    }

                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_RIGHT);
                        }
                    }, 1000);
                }
            });


            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    // findViewWithTag first checks the view it is called on, and that view carries
                    // this tag, so hlv_ll1 is the clicked row container itself.
                    LinearLayout hlv_ll1 = v.findViewWithTag(tag);
                    final List<MagazineDetailDto> magazineDetailDtoList = FileUtility.getmagazine(getActivity(), tag);
                    add_data_magazine_more(magazineDetailDtoList, hlv_ll1, tag);
                }
            });
        }

        listview_ll.addView(viewLL);
        final int tag_store = count;
        add_data_magazine(magazineDetailDtoList, hlv_ll, tag_store, txtmore);
        ++count;

    }

    /**
     * Magazines recorded as downloaded; setValidText reloads it from file whenever a magazine's
     * index and PDF files both exist.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines = new ArrayList<>();

    /**
     * The first call creates the adapter, routes cell taps to magazine_detail_screen and attaches
     * a vertical layout manager. Later calls only pass the new store list and map to the existing
     * adapter. Both callers post this to the main thread.
     */
    void reloadRecyclerView(List<StoreDto> list, Map<String, List<MagazineDetailDto>> dictionary) {

        if (kiwiRowAdapter == null) {
            kiwiRowAdapter = new KiwiRowAdapter(list, getContext(), dictionary, new KiwiRowCellAdapter.CellClickListner() {
                @Override
                public void onCellClicked(View view) {
                    magazine_detail_screen(view);
                }

                @Override
                public void checkDownloadingStatus(MagazineDetailDto currentMagazineObj, TextView txtRead, TextView txt_priceTv, ImageView imgDown, LinearLayout lineraLayout, LinearLayout ll_download, int id, int imgid) {

                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(kiwiRowAdapter);
        } else {
            kiwiRowAdapter.setKiwiRowAdapter(list, dictionary);
        }
    }

    KiwiRowAdapter kiwiRowAdapter;
    HomeAdapter homeAdapter;


    /**
     * Incremented once per cell to give the read label and the background image distinct ids.
     * setValidText later finds those views on screen through getActivity().findViewById.
     */
    private int Count = 5000;
    private int imageCount = 15000;

    /**
     * Appends the next page to a row, starting at its current child count once the more cell has
     * been removed. Trace with 20 magazines: startcount 7 and m 13 give c 14, so cells 7 to 13 are
     * added plus a new more cell. Next, startcount 14 and m 6 give c 20, so cells 14 to 19 are
     * added and no more cell.
     */
    private void add_data_magazine_more(List<MagazineDetailDto> magazineDetailDtoList, LinearLayout view, int tag) {
        final LinearLayout hlv_ll = view;

        int startcount = hlv_ll.getChildCount();
        int c = more + startcount - 1;
        int m = magazineDetailDtoList.size() - startcount;

        if (m > more) {
            c = more + startcount - 1;
        } else {
            c = magazineDetailDtoList.size();
        }

        // When m is exactly 8, c is the list size, so all 8 remaining cells are added and no more
        // cell follows.
        for (int i = startcount; i < c; i++) {

            View layoutView;
            if(!KIWIConstants.EditiesFragmentOnlyImageCell) {
                layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }else {
                layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            Count++;
            imageCount++;
            hlv_ll.addView(layoutView);
            ImageView issue = (ImageView) layoutView.findViewById(R.id.list_item_hlv);
            TextView txtRead = (TextView) layoutView.findViewById(R.id.hlv_item_text_type);
            txtRead.setId(Count);
            final TextView txt_priceTv = (TextView) layoutView.findViewById(R.id.hlv_item_text_bg);

            ImageView imageview_bg = (ImageView) layoutView.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);

            RelativeLayout relativeLayout_item = (RelativeLayout) layoutView.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download = (LinearLayout) layoutView.findViewById(R.id.ll_download_or_not);
            String img_url = magazineDetailDtoList.get(i).thumbnail;


            final int count_global = i;
            final int tag_global = tag;
            MagazineDetailDto currentMagazineObj = magazineDetailDtoList.get(i);
            // Fills the label from download state and price before the tags and listeners are set;
            // the price reply may update it later through the generated ids.
            checkDownloadingStatus(currentMagazineObj, txtRead,txt_priceTv ,imageview_bg , hlv_ll, ll_download, Count, imageview_bg.getId());
            // Both tags use "index,store" so magazine_detail_screen and onClick can read back the
            // position and the file row.
            txtRead.setTag(i + "," + tag);
            issue.setTag(i + "," + tag);

            if (fontChangeManual && fontsList.length > 0) {
                if(fontsList.length ==1){
                    textRegular(txtRead);
                    textRegular(txt_priceTv);
                }else {
                    textRegular(txtRead);
                    textBold(txt_priceTv);
                }

            }

            issue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    magazine_detail_screen(v);
                }
            });

            ll_download.setTag(count_global + "," + tag_global);
            ll_download.setOnClickListener(this);
            // Cover URL built from the magazine id and the configured cover width; the file cache
            // is keyed by the id as a string.
            String url = CoreConstant.imageUrl + "?ID=" + magazineDetailDtoList.get(count_global).id + "&W=" + CoreConstant.widthOfCoverImage + "&stamp=info";
            boolean isOnline = InternetUtility.isInternetAvailable(getActivity());
            // Online, a cover already in the cache is shown at once, and a fresh copy is always
            // saved and then reloaded. A load failure after saving falls back to the default
            // image. Offline, only the cached file is loaded.
            if (isOnline) {


                if (PicassoCache.ifFileExtists("" + magazineDetailDtoList.get(count_global).id)) {
                    Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce("" + magazineDetailDtoList.get(count_global).id)).into(issue);

                }

                PicassoCache.SaveToCache(url, "" + magazineDetailDtoList.get(count_global).id, new PicassoCache.SavedToCache() {
                    @Override
                    public void onSavedToCahe() {
                        try {
                            Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce("" + magazineDetailDtoList.get(count_global).id)).into(issue);
                        } catch (Exception e) {
                            Picasso.with(getActivity()).load(R.drawable.no_image_default).into(issue);
                        }
                    }
                });

            } else {
                Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce("" + magazineDetailDtoList.get(count_global).id)).into(issue);
            }


        }
        if (m > more) {
            View viewLL = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            RelativeLayout relativeLayout_item = (RelativeLayout) viewLL.findViewById(R.id.relativeLayout_item);
            // The tag is not read by the click below; the click removes this more cell and clicks
            // the row to append the next page.
            relativeLayout_item.setTag(magazineDetailDtoList.size());
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();

                }
            });
            hlv_ll.addView(viewLL);
        }


    }

    /**
     * First page of a row: a list longer than 8 gets 7 cells and a trailing more cell, and a
     * shorter list gets all its cells. For example, 12 magazines give 7 cells plus more, and 5
     * give 5 cells.
     */
    private void add_data_magazine(final List<MagazineDetailDto> magazineDetailDtoList, final LinearLayout hlv_ll, final int tag, TextView txtmore) {

        int c = more - 1;

        if (magazineDetailDtoList.size() > more) {
            c = more - 1;
        } else {
            c = magazineDetailDtoList.size();
        }
        for (int i = 0; i < c; i++) {

            View layoutView;
            if(!KIWIConstants.EditiesFragmentOnlyImageCell) {
                layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }else {
                layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            Count++;
            imageCount++;
            hlv_ll.addView(layoutView);
            ImageView issue = (ImageView) layoutView.findViewById(R.id.list_item_hlv);
            TextView txtRead = (TextView) layoutView.findViewById(R.id.hlv_item_text_type);
            txtRead.setId(Count);
            final TextView txt_priceTv = (TextView) layoutView.findViewById(R.id.hlv_item_text_bg);

            ImageView imageview_bg = (ImageView) layoutView.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);

            RelativeLayout relativeLayout_item = (RelativeLayout) layoutView.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download = (LinearLayout) layoutView.findViewById(R.id.ll_download_or_not);
            String img_url = magazineDetailDtoList.get(i).thumbnail;


            final int count_global = i;
            final int tag_global = tag;

            MagazineDetailDto currentMagazineObj = magazineDetailDtoList.get(i);
            checkDownloadingStatus(currentMagazineObj, txtRead,txt_priceTv ,imageview_bg , hlv_ll, ll_download, Count, imageview_bg.getId());
            txtRead.setTag(i + "," + tag);
            issue.setTag(i + "," + tag);
            if (fontChangeManual && fontsList.length > 0) {

                if(fontsList.length ==1){
                    textRegular(txtRead);
                    textRegular(txt_priceTv);
                }else {
                    textRegular(txtRead);
                    textBold(txt_priceTv);
                }

            }

            issue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    magazine_detail_screen(v);
                }
            });

            ll_download.setTag(count_global + "," + tag_global);
            ll_download.setOnClickListener(this);
            String url = CoreConstant.imageUrl + "?ID=" + magazineDetailDtoList.get(count_global).id + "&W=" + CoreConstant.widthOfCoverImage + "&stamp=info";
            boolean isOnline = InternetUtility.isInternetAvailable(getActivity());
            if (isOnline) {


                if (PicassoCache.ifFileExtists("" + magazineDetailDtoList.get(count_global).id)) {
                    Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce("" + magazineDetailDtoList.get(count_global).id)).into(issue);

                }

                PicassoCache.SaveToCache(url, "" + magazineDetailDtoList.get(count_global).id, new PicassoCache.SavedToCache() {
                    @Override
                    public void onSavedToCahe() {
                        try {
                            Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce("" + magazineDetailDtoList.get(count_global).id)).into(issue);
                        } catch (Exception e) {
                            Picasso.with(getActivity()).load(R.drawable.no_image_default).into(issue);
                        }
                    }
                });

            } else {
                Picasso.with(getActivity()).load(PicassoCache.getFromFileCahce("" + magazineDetailDtoList.get(count_global).id)).into(issue);
            }


        }
        if (magazineDetailDtoList.size() > more) {
            View viewLL = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            RelativeLayout relativeLayout_item = (RelativeLayout) viewLL.findViewById(R.id.relativeLayout_item);
            // Tagged with the store index so the click can reload that store's list from file. The
            // click clears the row's more label when fewer than 8 remain, removes this cell, and
            // clicks the row; that row click listener exists because setdata set it for the same
            // size above 8.
            relativeLayout_item.setTag(tag);
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    List<MagazineDetailDto> magazineDetailDtoList = FileUtility.getmagazine(getActivity(), tag);
                    int childcount = hlv_ll.getChildCount();

                    if ((magazineDetailDtoList.size() - childcount) < more) {
                        txtmore.setText("");

                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();


                }
            });
            hlv_ll.addView(viewLL);
        }


    }

    /**
     * Shared by cover taps in the LinearLayout rows and cell taps from the RecyclerView adapter.
     * It parses the "position,row" tag and adds the detail fragment on top of this one.
     */
    private void magazine_detail_screen(View v) {

        String tags = (String) v.getTag();
        final String[] data = tags.split(",");
        String position = data[0];
        String row = data[1];
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(CoreKIWIActivity.getkiwicontent_layout(), new MagazineDetailFragmentKIWI(true, Integer.valueOf(position), Integer.valueOf(row)));
        ft.commit();


    }


    /**
     * A magazine listed in the download map under "magazine_" plus its id gets only the
     * downloading label, with no price check and no content description. Otherwise a missing or
     * "-1" newPrice is first shown from the stored price and then asked from the service when
     * online. A known newPrice is shown through the API path straight away.
     */
    private void checkDownloadingStatus(MagazineDetailDto currentMagazineObj, TextView txt_read, TextView txt_priceTv, ImageView imgDown,final LinearLayout lineraLayout, LinearLayout ll_download, int id, int imgid) {
        HashMap<String, List<Integer>> state = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (state != null && state.containsKey("magazine_"+currentMagazineObj.id)) {
            txt_read.setText(R.string.downloading);

        } else {

            if (currentMagazineObj.newPrice == null || currentMagazineObj.newPrice.equals("-1")) {
                setValidText(currentMagazineObj, false , txt_read,txt_priceTv ,imgDown , lineraLayout ,ll_download, id, imgid);
                boolean isOnline = InternetUtility.isInternetAvailable(getActivity());
                if (isOnline) {
                    getUpdatedPrice(currentMagazineObj, txt_read,txt_priceTv ,imgDown , lineraLayout ,ll_download, id, imgid);
                }
            }else {
                setValidText(currentMagazineObj, true , txt_read,txt_priceTv ,imgDown , lineraLayout ,ll_download, id, imgid);
            }
        }


    }

    /**
     * Runs the same download-map and price checks as checkDownloadingStatus but only refreshes
     * newPrice on the object, without touching any view.
     */
    private void checkDownloadingStatusNoUiUpdate(MagazineDetailDto currentMagazineObj) {
        HashMap<String, List<Integer>> state = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (state != null && state.containsKey("magazine_"+currentMagazineObj.id)) {

        } else {

            if (currentMagazineObj.newPrice == null || currentMagazineObj.newPrice.equals("-1")) {
                boolean isOnline = InternetUtility.isInternetAvailable(getActivity());
                if (isOnline) {
                    getUpdatedPriceNoUiUpdate(currentMagazineObj);
                }
            }

        }


    }

    private void getUpdatedPriceNoUiUpdate(final MagazineDetailDto currentMagazineObj) {
        // The no-argument Handler binds to the calling thread's looper. The reply only copies
        // newPrice onto the original object; the zero ids sent below point at no view.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message message) {

                Bundle bundle = message.getData();
                MagazineDetailDto download_object = (MagazineDetailDto) bundle.get("download_object");
                int id = bundle.getInt("id", -1);
                int imgid = bundle.getInt("imgid", -1);
                currentMagazineObj.newPrice = download_object.newPrice;

            }

        };
        Intent intent = new Intent(getActivity(), GetPriceService.class);
        intent.putExtra("messenger", new Messenger(handler));
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", currentMagazineObj);
        intent.putExtra("id", 0);
        intent.putExtra("imgid", 0);
        getActivity().startService(intent);

    }


    private void getUpdatedPrice(final MagazineDetailDto currentMagazineObj, final TextView txt_read, final TextView txt_priceTv ,final ImageView imgDown ,final LinearLayout lineraLayout , LinearLayout ll_download, int id, int imgid) {
        // Sends the magazine and its generated view ids to GetPriceService with a Messenger. The
        // reply copies newPrice onto the original object and redraws the cell through setValidText
        // with isFromApi set to true. It finds views by the returned ids, which default to -1 when
        // absent; a lookup with -1 finds nothing, so the passed views are used instead.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message message) {

                Bundle bundle = message.getData();
                MagazineDetailDto download_object = (MagazineDetailDto) bundle.get("download_object");
                int id = bundle.getInt("id", -1);
                int imgid = bundle.getInt("imgid", -1);
                currentMagazineObj.newPrice = download_object.newPrice;
                setValidText(download_object, true, txt_read,txt_priceTv ,imgDown , lineraLayout , ll_download, id, imgid);

            }

        };
        Intent intent = new Intent(getActivity(), GetPriceService.class);
        intent.putExtra("messenger", new Messenger(handler));
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", currentMagazineObj);
        intent.putExtra("id", id);
        intent.putExtra("imgid", imgid);
        getActivity().startService(intent);
    }

    private void setValidText(MagazineDetailDto magazineDetailDto, boolean isFromApi, TextView txt_read, TextView txt_priceTv  ,ImageView imgDown ,LinearLayout linearLayout , LinearLayout ll_download, int id, int imgid) {

        // Price replies can arrive after the fragment is detached; without an activity, no view or
        // resource is touched.
        if (getActivity() == null) {
            return;
        }

        if(magazineDetailDto != null) {
            MagazineDetailDto currentMagazineObj = magazineDetailDto;

            String magazine_folder = CoreConstant.getMagazineFolder(currentMagazineObj.id);
            File index_file = new File(magazine_folder + "/index.xml");
            File pdf_file = new File(magazine_folder + "/" + currentMagazineObj.id + ".pdf");
            File version_file = new File(magazine_folder + "/version.txt");
            String version = null;
            boolean downloadedItem = false;

            // Rereads the downloaded list whenever both files exist, so a download finished while
            // this screen is open is matched below.
            if (index_file.exists() && pdf_file.exists()) {
                updatePreviouslyDownloadedMagazines();
            }
            Log.e("EditiesFragemnt", "previouslyDownloadedMagazines: " +  "aboveif" + previouslyDownloadedMagazines.size());
            if (previouslyDownloadedMagazines.size() > 0) {
                for (MagazineDetailDto magazineDetailDto_p : previouslyDownloadedMagazines) {
                    if (currentMagazineObj.id == magazineDetailDto_p.id) {
                        downloadedItem = true;
                        break;
                    }
                }
            }

            if (index_file.exists() && pdf_file.exists() && downloadedItem) {

                if (version_file.exists()) {
                    version = FileUtility.readFromFile(version_file);
                }

                // With no version file, the label keeps its current text. The version text must be
                // an integer after trimming, or parseInt throws.
                if (version != null) {
                    int local_version = Integer.parseInt(version.trim());

                    // Equal versions give the read label and the download colour. Any other stored
                    // version gives the update label and the update colour on the passed views.
                    if (currentMagazineObj.version == local_version) {

                        // prefer the view currently on screen with this id over the passed one
                        TextView txtReadOnScreen = (TextView) getActivity().findViewById(id);
                        if (fontChangeManual && fontsList.length > 0) {
                            textRegular(txtReadOnScreen != null ? txtReadOnScreen : txt_read);
                        }
                        if (txtReadOnScreen != null) {
                            txtReadOnScreen.setText(getString(R.string.read));
                        } else {
                            txt_read.setText(getString(R.string.read));
                        }
                        ImageView imgDownOnScreen = (ImageView) getActivity().findViewById(imgid);
                        if (imgDownOnScreen != null) {
                            imgDownOnScreen.setColorFilter(getResources().getColor(R.color.download_color));
                        } else {
                            imgDown.setColorFilter(getResources().getColor(R.color.download_color));
                        }


                    } else {
                        txt_read.setText(getString(R.string.update));
                        imgDown.setColorFilter(getResources().getColor(R.color.update_color));
                    }
                }

                Log.e("EditiesFragemnt", "version: " + version);
            } else {


                String price = "";
                // The API path uses newPrice only when API price validation is on, and the stored
                // price otherwise; the non-API path always uses the stored price.
                if (isFromApi) {
                    if (!CoreConstant.validateAPIPrices) {
                        price = currentMagazineObj.price;
                    } else {
                        price = currentMagazineObj.newPrice;
                    }
                } else {
                    price = currentMagazineObj.price;
                }
                boolean isNegativePrice = currentMagazineObj.checkNegative(price);
                TextView txtReadOnScreen = (TextView) getActivity().findViewById(id);
                if (isNegativePrice) {
                    if (fontChangeManual && fontsList.length > 0) {
                        textRegular(txtReadOnScreen != null ? txtReadOnScreen : txt_read);
                    }
                    if (txtReadOnScreen != null) {
                        txtReadOnScreen.setText(getString(R.string.download_login));
                    } else {
                        txt_read.setText(getString(R.string.download_login));
                    }
                } else if (!currentMagazineObj.checkFree(price)) {
                    if (fontChangeManual && fontsList.length > 0) {
                        if (txtReadOnScreen != null) {
                            textRegular(txtReadOnScreen);
                        }
                        textRegular(txt_read);
                    }
                    // The buy label, with the currency-formatted price at 12sp, goes only on the
                    // view found on screen by id.
                    if (txtReadOnScreen != null) {
                        txtReadOnScreen.setTextSize(12);
                        String priceText="";
                        if (txtReadOnScreen != null) {
                             priceText = getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price);
                            txtReadOnScreen.setText(priceText);
                        } else {
                             priceText = getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price);
                            txt_read.setText(priceText);
                        }

                        Log.e("priceigs", txtReadOnScreen.getText().toString());
                    }
                } else {
                    if (fontChangeManual && fontsList.length > 0) {
                        textRegular(txtReadOnScreen != null ? txtReadOnScreen : txt_read);
                    }
                    if (txtReadOnScreen != null) {
                        txtReadOnScreen.setText(getString(R.string.download));
                    } else {
                        txt_read.setText(getString(R.string.download));
                    }
                }

            }

            // onClick compares this description with the read string to choose between opening the
            // magazine and opening its detail screen.
            ll_download.setContentDescription(txt_read.getText().toString());

        }


    }

    @Override
    public void Onmagazineloaded(final List<MagazineDetailDto> magazineDetailDtos, final int sto_count) {

        final List<StoreDto> sto = mStoresList_magazine;

        if (magazineDetailDtos != null && magazineDetailDtos.size() > 0) {
            dictionary.put("" + sto_count, magazineDetailDtos);
        }else {
            dictionary.put("" + sto_count, null);
        }

        // A repeated reply for the same index overwrites its key without growing the map, so the
        // size counts distinct stores.
        boolean res = dictionary.size() == sto.size();

        if (res) {

            final Handler handler = new Handler(Looper.getMainLooper());
            if (networkOneTimeLoader) {
                return;
            }

            networkOneTimeLoader = true;

            // File writes run off the main thread. Slots 0 to n-1 match the indexes that
            // initializeApiCall passed with each request, and the UI update is then posted back to
            // the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    FileUtility.writeStores(getContext(), sto);
                    for (int i = 0; i < dictionary.size(); i++) {
                        FileUtility.writemagazine(getActivity(), dictionary.get(""+i), i);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("Errorinloading", "RecyclerKiller");
                            reloadRecyclerView(mStoresList_magazine, dictionary);
                            // Article lists are requested for the magazines in the reply that
                            // completed the set, not for every store; a failed reply has none.
                            for (int i = 0; magazineDetailDtos != null && i < magazineDetailDtos.size(); i++) {
                                long mag_id = magazineDetailDtos.get(i).id;
                                Article.startLoadingmagazine_contentlistThread(CoreApiConstants.getarticlelist(mag_id), Editiesfragment.this, mag_id);
                            }

                        }
                    });


                }
            }).start();


        }

    }

    /**
     * Set when the first complete set is written; this instance never resets it, and a new
     * fragment instance starts with false.
     */
    boolean networkOneTimeLoader = false;
    /**
     * Shared between the two-argument Onmagazineloaded and reloadRecyclerView, keyed by the store
     * index as a decimal string.
     */
    Map<String, List<MagazineDetailDto>> dictionary = new HashMap<String, List<MagazineDetailDto>>();

    /**
     * Next store index and file slot for the single-list Onmagazineloaded and setdata;
     * onCreateView resets it to zero.
     */
    private int count = 0;

    @Override
    public void Onmagazinecontentloaded(final List<MagazineDetailcontentDto> magazineDetailcontentDtoList, final long id_art) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtility.writemagazinecontent(getActivity(), magazineDetailcontentDtoList, id_art);
            }
        }).start();
    }

    /**
     * Opens the download manager as a dialog fragment tagged "downloadManager" in a new
     * transaction.
     */
    void launchDownloadManager() {
        DownloadManagerFragment manage = new DownloadManagerFragment();
        manage.show(getFragmentManager().beginTransaction(), "downloadManager");
    }

    @Override
    public void onMagazineContentDownloadingProgress(int progress) {

        if(!isVisible()){
            return;
        }
        Log.d("downloading", "Its me Edities Now");
        if(QueueHandler.shared.getFromQueue() == null){
            progresshome.setVisibility(View.GONE);
        }else{
            progresshome.setVisibility(View.VISIBLE);
        }

        int count = QueueHandler.shared.getQueueCount();
        if(QueueHandler.shared.getFailedDownloadsList() != null && QueueHandler.shared.getFailedDownloadsList().size() >= 1  && count == 0){
            progresshome.setVisibility(View.VISIBLE);
            textremaining.setText(QueueHandler.shared.getFailedDownloadsList().size() + " Failed");
            progressloader.setProgress(0);
        }else if(count == 0){
            progresshome.setVisibility(View.GONE);
        }else {
            textremaining.setText(count + " Remaining");
            progressloader.setProgress(progress);
        }

    }

    @Override
    public void onMagazineContentDownloaded(boolean isSuccess, MagazineDetailDto dto) {



    }
}
