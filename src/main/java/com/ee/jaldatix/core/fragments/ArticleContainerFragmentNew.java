/*
 * Builds a scrolling article home page out of stacked category blocks, each with its own title,
 * list and optional link, divider or ad. On start and on swipe-to-refresh, getFeedApiData asks for
 * the category list and then calls getCategories. Offline, getCategories redraws the page from the
 * cached page layout and per-category article lists. Online, it chains four requests: dynamic page
 * layout, then bundle names, then feed data, then one onFeedApiLoaded callback per block. setData
 * caches each block's articles, inflates the block and picks its adapter and layout manager by
 * view type. The count field makes the first block after a refresh clear the old views,
 * feedApiData gathers every article for the paging detail screen, and taps open detail fragments
 * inline or as dialogs.
 */
package com.ee.jaldatix.core.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.adapters.ArticleFeedApiAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnArticleUpdateListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

/**
 * One object serves as the callback target for the dynamic page request, the per-block feed data,
 * the store list and core article updates, so all results of a load land on this same instance.
 */
public class ArticleContainerFragmentNew extends Fragment implements DynamicPage.OnDyanamisPageLoadListner, OnArticleUpdateListener, DynamicPage.OnFeedApiLoadListner, Store.OnStoreLoadedListener {

    private LinearLayout feedApiLinearLayout;
    private ProgressDialog progressDialog;
    /**
     * Replaced by each non-empty dynamic page result; here only its size is read, for logging.
     */
    private List<DynamicPageDto> dynamicPageDtoList = new ArrayList<>();
    /**
     * Blocks received since the last refresh or start. While it is zero, the next onFeedApiLoaded
     * clears the container first. setData passes count-1 to the adapter as the block's position.
     */
    private int count = 0;
    private CoreSetup setup;
    /**
     * Copied from CoreConstant when the fragment is created. fontsListCore holds asset paths:
     * index 0 is the regular font and index 1 the bold one.
     */
    private boolean fontChangeCore= CoreConstant.FontChangeCore;
    private String[] fontsListCore=CoreConstant.FontsListCore;
    private int currentOffset = 0;
    /**
     * Decides in start_articleFeedDetailScreen whether an article detail is added inline into
     * fragment_layout_id or shown as a dialog.
     */
    private boolean isKiwi=false;
/**
 * Bundle names from loadBundles, handed to the adapter of view type 3 blocks. The field stays null
 * until that request answers, or if it answers with null.
 */
public List<String> bundles;
    private LayoutInflater layoutInflater;
    /**
     * Shown when the dynamic page result is null or empty. Hidden again as soon as a block with at
     * least one article arrives.
     */
    private CustomFontTextView noArticleFound;
    private SwipeRefreshLayout swipe_refreshlayout_feedapi;
    boolean meerOverHide = CoreConstant.MeerOverHide;
    boolean mensenBackgroundColorChange = CoreConstant.MensenBackgroundColorChange;
    boolean mainCategoryFont = CoreConstant.MainCategoryFont;

    /**
     * Id of the container that inline detail fragments are added to, both from the Kiwi "more"
     * link and from the Kiwi article path.
     */
    private int fragment_layout_id;

    /**
     * Sets the container for inline detail screens and whether article taps open inline (true) or
     * as dialogs (false).
     */
    public ArticleContainerFragmentNew(int fragment_layout_id,boolean isKiwi) {
        this.fragment_layout_id = fragment_layout_id;
        this.isKiwi=isKiwi;
    }

    /**
     * With this constructor, fragment_layout_id stays 0 and isKiwi stays false, so article taps
     * take the dialog path in start_articleFeedDetailScreen.
     */
    public ArticleContainerFragmentNew() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("onConfigurationChanged", "ORIENTATION_LANDSCAPE");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("onConfigurationChanged", "ORIENTATION_PORTRAIT");
        }
    }


    /**
     * Both are overwritten for every block setData builds, so after a load they refer to the last
     * block's list and adapter.
     */
    RecyclerView recyclerView;
    ArticleFeedApiAdapter adapter;

    private Boolean advCount = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment on the shared CoreSetup as the article update listener. The
        // matching callback at the end of the class does nothing.
        Core core = Core.getInstance();
        setup = core.getCoreSetup();
        setup.setmArticleUpdateListner(this);
        // The search view in the action bar is shown only when the CoreConstant flag is set.
        if (CoreConstant.Show_Actionbar_searchview) {
            core.getNavController().showSearchView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_base_new, container, false);
        // Kept in a field so setData and the tablet tile layout can inflate block views later,
        // after this method has returned.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        noArticleFound=rootView.findViewById(R.id.no_article_content_tv);
        feedApiLinearLayout = rootView.findViewById(R.id.feedApiLinearLayout);
        swipe_refreshlayout_feedapi = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refreshlayout_feedapi);
        swipe_refreshlayout_feedapi.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting count makes the first block of the online reload clear the old blocks.
                // The offline path clears the container by itself.
                count=0;
                getFeedApiData();
            }
        });
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stores and routes load only when online and routes are enabled. This runs apart from the
        // feed chain, and the store list comes back in onStoreLoaded.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            if (CoreConstant.isRouteEnabled) {
                String url = CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey());
                Store.startLoadingStores(url,this);
                String categoriesUrl=CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),4,false);
                Route.startLoadingRoutes(categoriesUrl);
            }
        }
        // Runs online and offline alike; getCategories then picks the cached or the network path.
        getFeedApiData();
    }
    private void getCategories() {
        if (!InternetUtility.isInternetAvailable(getActivity())) {

            // No network callback will follow on this path, so the refresh spinner is stopped
            // here.
            if (swipe_refreshlayout_feedapi.isRefreshing())
                swipe_refreshlayout_feedapi.setRefreshing(false);

            // Offline: rebuild the page from the cached layout and article lists
            List<DynamicPageDto> dto = FileUtility.getDynamicPage(Core.getInstance().getCoreSetup().getAppContext());
            // A null cache draws nothing and leaves the current views and the empty-state text as
            // they are.
            if (dto != null) {
                feedApiLinearLayout.removeAllViews();
                for (int i = 0; i < dto.size(); i++) {
                    int viewType = dto.get(i).viewType;
                    boolean showDark = dto.get(i).showDark;
                    int pageId=dto.get(i).id;
                    int articleAmount=dto.get(i).articleAmount;
                    // Entries without category data use the empty string, both as the cache key
                    // and as the name. For an empty name, setData skips the title styling.
                    String categoryName = "";
                    if (dto.get(i).categoryDataDto != null) {
                        categoryName = dto.get(i).categoryDataDto.name;
                    }
                    List<ArticleDTO> feedApiData = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), categoryName);
                    if (feedApiData != null) {
                        feedApiLinearLayout.setVisibility(View.VISIBLE);
                        setData(feedApiData, categoryName, viewType, showDark,pageId);
                    }
                    // count grows for every cached page entry, even when that category has no
                    // cached articles, so here it counts entries rather than drawn blocks.
                    count++;
                }
            }
        }
        else {
            // A blocking dialog, not cancelable by back or by touch outside. It is dismissed in
            // onDynamicPageLoaded or in onFeedApiLoaded.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getActivity().getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            String url=CoreApiConstants.getDynamicSetupPage(setup.getVariableStoreMainKey(),CoreConstant.dynamic_page_editionid);
            Log.e("FragNewUrl",CoreConstant.dynamic_page_editionid + " "+url);
            // The page layout comes back in onDynamicPageLoaded, which carries the chain on to
            // loadBundles.
            DynamicPage.getdynamicPageUsingThread(url, this);
        }

    }

    private void getFeedApiData() {
        String url=CoreApiConstants.feedApiCategoryCallNew(setup.getVariableStoreMainKey(),getActivity(),5,1);
        Log.e("FragNewUrl","feedApiCategoryCallNew Api " +url);
        // The callback stores the category names only when they are non-null, but it calls
        // getCategories either way, so a failed category call still loads the page.
        DynamicPage.getfeedCategoryUsingThread("",new DynamicPage.OnCatergoryApiLoadListner() {
            @Override
            public void onFeedApiLoaded(ArrayList<String> contents) {
                if (contents != null) {
                    ArticleContainerFragmentNew.this.contents=contents;
                    Log.e("FragNewUrl","getFeedApiData length" +contents.size());
                }
                getCategories();
            }
        });
    }



    @Override
    public void onDynamicPageLoaded(List<DynamicPageDto> results) {
        // The result is written to the cache before it is checked. It is what getCategories later
        // reads back when offline.
        FileUtility.writeDynamicPage(Core.getInstance().getCoreSetup().getAppContext(), results);
        // There are three outcomes. A non-empty list goes to loadBundles with the UseArticleType
        // edition. Null goes to loadBundles with dynamic_page_editionid and also shows the
        // empty-state text. An empty list starts no further request and only dismisses the dialog
        // and shows the text.
        if (results != null && results.size() > 0) {
            dynamicPageDtoList = results;
            Log.e("onDynamicPageLoaded", "results length" + results.size());

            int editionId = CoreConstant.UseArticleType.getValue();
            String url=CoreApiConstants.feedApiCallNew(setup.getVariableStoreMainKey(),getActivity(),editionId,1);
            Log.e("FragNewUrl","feedApiCallNew Api " +url);
            // Empties the article list for the paging detail screen, so it holds only this load's
            // articles.
            feedApiData.clear();
            loadBundles(editionId);
        }else  {
            if (results == null){
                Log.e("onDynamicPageLoaded", "outputIsNull");
               int editionId= CoreConstant.UseArticleType.getValue();
                String url=CoreApiConstants.feedApiCallNew(setup.getVariableStoreMainKey(),getActivity(),CoreConstant.dynamic_page_editionid,1);
                feedApiData.clear();
                loadBundles(CoreConstant.dynamic_page_editionid);
            }   if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Log.e("onDynamicPageLoaded", "setting no article found text");
            noArticleFound.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Asks for the bundle categories (type 5) and starts the feed request only inside that
     * callback. So bundles is set before any view type 3 block reaches setData.
     */
    public void loadBundles(int editionId) {
        String url=CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=" + Core.getInstance().getCoreSetup().getVariableStoreMainKey()+ "&Simple=1&type=5";
        DynamicPage.getBundlesUsingThread(url,new DynamicPage.OnBundleLoadListnerListner() {
            @Override
            public void onBundleApiLoaded(List<String> bundles) {
                ArticleContainerFragmentNew.this.bundles=bundles;
                // CoreConstant.bundles is updated only for a non-null list; null leaves its
                // earlier value in place.
                if (bundles != null) CoreConstant.bundles = bundles.toArray(new String[0]);
                int useEditionid= CoreConstant.UseArticleType.getValue();
                String url=CoreApiConstants.feedApiCallNew(setup.getVariableStoreMainKey(),getActivity(),editionId,1);
                // Each block comes back through onFeedApiLoaded with its category name, view type,
                // dark flag and page id.
                DynamicPage.getfeedapidataNewUsingThread(url, ArticleContainerFragmentNew.this);
            }
        });
    }

    /**
     * Category names from getFeedApiData, replaced only when that call returns a non-null list.
     */
    private ArrayList<String> contents = new ArrayList<>();

    @Override
    public void onFeedApiLoaded(List<ArticleDTO> results, String categoryName, int viewType, boolean showDark, int pageId) {

        Log.e("onFeedApiLoaded", "feedApiData  feedApiData.size()" + (results != null ? results.size() : null));
        Log.e("onFeedApiLoaded", "count " + count);
        Log.e("onFeedApiLoaded", "dynamicPageDtoList.size()  " + dynamicPageDtoList.size());

        // In this class, progressDialog is created only on the online path of getCategories, and
        // that path is the only one that leads to this callback.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // results is null for a failed request or unreadable articles, and then adds no block; a
        // non-empty list hides the empty-state text.
        if (results != null && results.size() > 0) {
            feedApiLinearLayout.setVisibility(View.VISIBLE);
            noArticleFound.setVisibility(View.GONE);
        }
        // The first block since a start or refresh clears the old blocks and stops the spinner.
        // For example, a refresh that brings 4 blocks clears the page on the first call, and those
        // blocks get positions 0 to 3 as count-1 in setData.
        if (count == 0) {
            feedApiLinearLayout.removeAllViews();
            if (swipe_refreshlayout_feedapi.isRefreshing())
                swipe_refreshlayout_feedapi.setRefreshing(false);
        }


        count++;

        // A null result adds nothing here. setData is still called and returns at once.
        if (results != null)
            feedApiData.addAll(results);
        setData(results, categoryName, viewType, showDark,pageId);
    }

    /**
     * Every article received since the last dynamic page load, in arrival order. It is the list
     * the paging detail screen pages through.
     */
    private ArrayList<ArticleDTO> feedApiData = new ArrayList<>();

    /**
     * Does nothing for null results. Otherwise it caches the list, inflates one block, styles its
     * title, sets the adapter and layout manager for the view type, and appends the block to
     * feedApiLinearLayout in call order.
     */
    private void setData(List<ArticleDTO> results, String categoryName, int viewType, boolean showDark,int pageId) {
        List<ArticleDTO> results_filter = results;
        if (results != null) {
            // Cached under the category name, the same key the offline path of getCategories reads
            // back.
            FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), categoryName, results);

            View view = layoutInflater.inflate(R.layout.feed_api_data_item, null);
            final CustomFontTextView
                    mainTitle = view.findViewById(R.id.feed_main_title);
            CustomFontTextView feedMore = view.findViewById(R.id.feed_more);

            // With one font, both views get the regular font, because textBold reads index 1. With
            // two or more, the title gets the bold font.
            if (fontChangeCore){
                if (fontsListCore.length>0){
                    if (fontsListCore.length==1){
                        textRegular( mainTitle);
                        textRegular(feedMore);
                    }else {
                        textBold(mainTitle);
                        textRegular(feedMore);
                    }
                }
            }

         LinearLayout adsContainer= view.findViewById(R.id.ads_container);
         View divider_highlight=view.findViewById(R.id.divider_highlight);
            View divider_hilight2=view.findViewById(R.id.divider_highlight2);
            // The title is styled only for a non-empty category name and when ShowTitle is set;
            // otherwise it keeps the layout's defaults.
            if (!categoryName.equals("")) {
                if (CoreConstant.ShowTitle){
                    mainTitle.setTypeface(mainTitle.getTypeface(), Typeface.BOLD);
                    if (showDark) {
                        mainTitle.setBackgroundColor(Color.BLACK);
                        mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.article_detail_normal_text_feedapi));
                        mainTitle.setTextColor(getResources().getColor(R.color.article_header_text_new_darkmode));
                        // When this flag is set, its fixed grey pair replaces the dark-mode
                        // background and text colors chosen just above.
                        if (mensenBackgroundColorChange){
                            mainTitle.setBackgroundColor(Color.parseColor("#191919"));
                            mainTitle.setTextColor(Color.parseColor("#AFAFAF"));
                        }
                    } else {
                        mainTitle.setBackgroundColor(Color.WHITE);
                        mainTitle.setTextColor(getResources().getColor(R.color.feed_title_color));
                        mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.article_detail_normal_text_feedapi));
                        mainTitle.setTextColor(getResources().getColor(R.color.article_header_text_new_more));
                        if (mainCategoryFont){
                            // setTextSize without a unit uses sp, and it replaces the pixel size
                            // set a few lines above.
                            mainTitle.setTextSize(21);
                        }
                    }
                    // Types 0 and 2 keep whatever title visibility the layout declares.
                    if (viewType!=0&&viewType!=2){
                        mainTitle.setVisibility(View.VISIBLE);
                    }
                    mainTitle.setText(categoryName);
                    if (viewType==3){
                        mainTitle.setText(getResources().getString(R.string.bundels));
                        results.size();
                    }
                    if (viewType==4){
                        mainTitle.setVisibility(View.GONE);
                    }

                }
            }

            recyclerView = view.findViewById(R.id.recycler_view);
            // Bundle blocks get the bundles list. A tap adds a container detail fragment, flagged
            // Kiwi, into CoreConstant.containerId on the back stack, so back returns to this page.
            if (viewType==3){
                adapter = new ArticleFeedApiAdapter(getActivity(), results, viewType, categoryName, showDark,recyclerView,count-1,bundles, new ArticleFeedApiAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArticleDTO item, String categoryname, String categoryId) {
                        Log.e("title","title== "+categoryname);
                        ArticleContainerDetailFragment fragment_article_detail_kiwi=new ArticleContainerDetailFragment(categoryname,true,"");
                        fragment_article_detail_kiwi.isKiwi=true;
                        // Requires the fragment's context to be a FragmentActivity, since it is
                        // cast to get the fragment manager.
                        FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.add(CoreConstant.containerId, fragment_article_detail_kiwi);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });
            }else {
                // Type 0 keeps at most three articles. For example, 5 results give results_filter
                // items 0 to 2, while 3 or fewer are passed unchanged.
                if (viewType == 0) {
                    if (results.size() > 3) {
                        results_filter = new ArrayList<>();
                        for (int i = 0; i < 3; i++) {
                            results_filter.add(results.get(i));
                        }
                        // This empties the caller's list after the first three are copied.
                        // onFeedApiLoaded has already added those articles to feedApiData before
                        // calling here.
                        results.clear();
                    }
                }

                // When reached from onFeedApiLoaded, count has already been increased, so count-1
                // is this block's zero-based position.
                adapter = new ArticleFeedApiAdapter(getActivity(), results_filter, viewType, categoryName, showDark,recyclerView,count-1, new ArticleFeedApiAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArticleDTO item, String categoryname, String date) {
                        Log.e("title","else title== "+categoryname);

                        start_articleFeedDetailScreen(item, categoryname, date);

                    }
                });
            }



            recyclerView.setItemAnimator(new DefaultItemAnimator());

            recyclerView.setAdapter(adapter);
            recyclerView.setNestedScrollingEnabled(false);


            if (viewType == 0) {
                // On tablets, type 0 becomes three fixed tiles in a separate view, added above the
                // block view.
                if (CommonUtility.isTablet(getActivity())) {
                    View view_type_zero = layoutInflater.inflate(R.layout.view_type_zero, null);
                    RelativeLayout
                            left_rl = view_type_zero.findViewById(R.id.left_rl),
                            right_top_rl = view_type_zero.findViewById(R.id.right_top_rl),
                            right_bottom_rl = view_type_zero.findViewById(R.id.right_bottom_rl);
                    ImageView
                            article_image_left = view_type_zero.findViewById(R.id.article_image_left),
                            article_image_right_top = view_type_zero.findViewById(R.id.article_image_right_top),
                            article_image_right_bottom = view_type_zero.findViewById(R.id.article_image_right_bottom);

                    ImageView
                            premium_left = view_type_zero.findViewById(R.id.premium_left),
                            premium_right_top = view_type_zero.findViewById(R.id.premium_right_top),
                            premium_right_bottom = view_type_zero.findViewById(R.id.premium_right_bottom);


                    CustomFontTextView
                            article_title_left = view_type_zero.findViewById(R.id.article_title_left),
                            article_title_right_top = view_type_zero.findViewById(R.id.article_title_right_top),
                            article_title_right_bottom = view_type_zero.findViewById(R.id.article_title_right_bottom);
                    LinearLayout
                            main_ll = view_type_zero.findViewById(R.id.main_ll);
                    // As for the block title, a single font entry gives the tiles the regular
                    // font, because textBold would read index 1.
                    if (fontChangeCore){
                        if (fontsListCore.length>0){
                            if (fontsListCore.length==1){
                                textRegular( article_title_left);
                                textRegular(article_title_right_top);
                                textRegular(article_title_right_bottom);
                            }else {
                                textBold( article_title_left);
                                textBold(article_title_right_top);
                                textBold(article_title_right_bottom);
                            }
                        }
                    }
                    set_data(results_filter, 0, left_rl, article_image_left,premium_left, article_title_left, main_ll);
                    set_data(results_filter, 1, right_top_rl, article_image_right_top,premium_right_top, article_title_right_top, main_ll);
                    set_data(results_filter, 2, right_bottom_rl, article_image_right_bottom,premium_right_bottom, article_title_right_bottom, main_ll);
                    // 800 px is only the starting height. When there is at least one article, the
                    // pre-draw listener in set_data resets it from the first image's measured
                    // size.
                    LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            800);
                    main_ll.setLayoutParams(lay);
                    // The tile view is added before the block view at the end of the method, so
                    // the tiles sit above it.
                    feedApiLinearLayout.addView(view_type_zero);
                } else {
                    // On phones the block uses a two-column grid where position 0 spans both
                    // columns. Item 0 fills the width, and items 1 and 2 sit side by side beneath
                    // it.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (position == 0) {
                                return 2;
                            } else {
                                return 1;
                            }
                        }
                    });
                    recyclerView.setLayoutManager(gridLayoutManager);
                }
            }


            else if (viewType == 1) {
                // The divider shows only in light blocks, unless hideDividerInArticleFragment
                // hides it everywhere.
                if (!showDark) {
                    divider_highlight.setVisibility(View.VISIBLE);
                    if (CoreConstant.hideDividerInArticleFragment){
                        divider_highlight.setVisibility(View.GONE);
                    }
                }
                feedMore.setText(getResources().getString(R.string.meer_over).concat(categoryName).concat(" >"));
                // pos is the index of the category in CoreConstant.categories, or 0 when it is
                // absent. For example, categories {"Sport","Nieuws"} with "Nieuws" give tag 1,
                // which reaches the detail fragment as the string "1".
                String[] cats = CoreConstant.categories;
                int pos=0;
                for (int i = 0; i < cats.length; i++) {
                    if(cats[i].equals(categoryName)) {
                        pos=i;
                        break;
                    }
                }

                feedMore.setTag(pos);
                feedMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Kiwi storyboard adds the container detail inline into
                        // fragment_layout_id, without a back stack entry. Other storyboards show
                        // it as a dialog.
                        if (setup.getStotryboardType().equals("Kiwi")){
                            Log.e("setup","here== ");

                            ArticleContainerDetailFragment fragment_article_detail_kiwi=new ArticleContainerDetailFragment(v.getTag().toString(),true,fragment_layout_id);
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fm.beginTransaction();
                            fragmentTransaction.add(fragment_layout_id, fragment_article_detail_kiwi,"article_contaner_detail");
                            fragmentTransaction.commit();

                        }else {
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            ArticleContainerDetailFragment fragment_article_detail = new ArticleContainerDetailFragment(v.getTag().toString());
                            fragment_article_detail.show(fm.beginTransaction(), "article_contaner_detail");
                        }

                    }
                });
                // With meerOverHide set, the link is hidden only in dark blocks; light blocks
                // still show it.
                if (meerOverHide){

                    if (showDark) {
                        feedMore.setVisibility(View.GONE);
                    }else {
                        feedMore.setVisibility(View.VISIBLE);
                    }
                }else {
                    feedMore.setVisibility(View.VISIBLE);
                }

                LinearLayoutManager horizontalLayoutManagaer = null;
                // Tablets get a three-column grid and phones a vertical list. GridLayoutManager
                // extends LinearLayoutManager, so both fit this variable.
                if (CommonUtility.isTablet(getActivity())) {
                    horizontalLayoutManagaer=new GridLayoutManager(getActivity(), 3);
                } else {
                    horizontalLayoutManagaer = new LinearLayoutManager(getActivity());
                }

                recyclerView.setLayoutManager(horizontalLayoutManagaer);

            }
            else if (viewType==4){
                try {
                    Log.e("ACFN","viewType: 4 : "+pageId);
                    mainTitle.setVisibility(View.GONE);
                    LinearLayout finalAdsContainer = adsContainer;
                    // The ad is looked up by the block's page id. Only the first returned ad is
                    // added, and only when at least one comes back. An exception from this setup
                    // is printed, and the block is still added below.
                    AdManager.loadAdsLateExtended("apppageid",""+pageId, new AdManager.OnAdLoadedListener() {
                        @Override
                        public void onAdLoaded(List<AdDTO> adDTO) {
                            if(adDTO != null && adDTO.size() >= 1) {
                                finalAdsContainer.setVisibility(View.VISIBLE);
                                finalAdsContainer.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), finalAdsContainer,adDTO.get(0),getActivity(),true,false));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }}
            else if (viewType==3){
                // Bundle blocks show both dividers and list their items vertically.
                divider_highlight.setVisibility(View.VISIBLE);
                divider_hilight2.setVisibility(View.VISIBLE);
                LinearLayoutManager horizontalLayoutManagaer = null;
                horizontalLayoutManagaer=new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(horizontalLayoutManagaer);
            }
            else {
                // The remaining types wire the "more" link the same way as type 1, with a plain
                // sans-serif font.
                feedMore.setText(getResources().getString(R.string.meer_over).concat(categoryName).concat(" >"));
                feedMore.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                String[] cats = CoreConstant.categories;
                int pos=0;
                for (int i = 0; i < cats.length; i++) {
                    if(cats[i].equals(categoryName)) {
                        pos=i;
                        break;
                    }
                }
                feedMore.setTag(pos);
                feedMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (setup.getStotryboardType().equals("Kiwi")){
                            Log.e("setup","here== ");

                            ArticleContainerDetailFragment fragment_article_detail_kiwi=new ArticleContainerDetailFragment(v.getTag().toString(),true,fragment_layout_id);
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fm.beginTransaction();
                            fragmentTransaction.add(fragment_layout_id, fragment_article_detail_kiwi,"article_contaner_detail");
                            fragmentTransaction.commit();

                        }else {
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            ArticleContainerDetailFragment fragment_article_detail = new ArticleContainerDetailFragment(v.getTag().toString());
                            fragment_article_detail.show(fm.beginTransaction(), "article_contaner_detail");
                        }

                    }
                });
                if (meerOverHide){
                    feedMore.setVisibility(View.GONE);
                }else {
                    feedMore.setVisibility(View.VISIBLE);
                }
                // This unconditional GONE comes after the meerOverHide choice, so these types end
                // with the link hidden.
                feedMore.setVisibility(View.GONE);
                LinearLayoutManager horizontalLayoutManagaer = null;
                horizontalLayoutManagaer=new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(horizontalLayoutManagaer);
            }
            // Blocks are appended in the order setData is called, so the page order follows the
            // order the callbacks arrive in.
            feedApiLinearLayout.addView(view);
        }
    }
    /**
     * Needs fontsListCore to have at least two entries; textRegular needs one.
     */
    private void textBold(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]));
    }

    private void textRegular(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]));
    }

    /**
     * Finds the category's index in CoreConstant.categories, 0 if not found, and passes it as a
     * string to the detail screen chosen by isKiwi.
     */
    private void start_articleFeedDetailScreen(final ArticleDTO item, String categoryname, final String date) {
        int pos=0;
        String[] cats = CoreConstant.categories;
        int categoryIndex = 0;
        for (int i = 0; i < cats.length; i++) {
            if(cats[i].equals(categoryname)) {
                pos=i;
                categoryIndex = pos;
                break;
            }
        }

        if (isKiwi) {
            if (CoreConstant.isPagingFeedDeailPage){
                Log.e("title","load title== "+categoryname);
                // The paging variant gets the whole feedApiData list, so the user can swipe across
                // every block's articles from the tapped item.
                ArticleFeedDetailFragmentOnlyViewPager fragmentOnlyViewPager = new ArticleFeedDetailFragmentOnlyViewPager(item, feedApiData ,false, date, String.valueOf(categoryIndex), true);
                fragmentOnlyViewPager.fragmentId = fragment_layout_id;
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.add(fragment_layout_id, fragmentOnlyViewPager, "article_feed_detail");
                // Inline detail screens are added to fragment_layout_id under the tag
                // "article_feed_detail", with no back stack entry.
                fragmentTransaction.commit();

            }else {
                ArticleFeedDetailFragment fragment = new ArticleFeedDetailFragment(item, false, date, String.valueOf(categoryIndex), true);
                fragment.fragmentId = fragment_layout_id;
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.add(fragment_layout_id, fragment, "article_feed_detail");
                fragmentTransaction.commit();
            }

        } else {
            // Without isKiwi, the detail opens as a dialog and gets fragment_layout_id as a
            // constructor argument.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            ArticleFeedDetailFragment fragment_article_feed_detail = new ArticleFeedDetailFragment(item, false, date, String.valueOf(categoryIndex), fragment_layout_id);
            fragment_article_feed_detail.show(fm.beginTransaction(), "article_feed_detail");
        }
    }



    /**
     * Fills one tablet tile from the article at position. It sets the title, size and color,
     * thumbnail, premium badge and a click that opens that article.
     */
    private void set_data(final List<ArticleDTO> results,
                          final int position,
                          RelativeLayout patron_rl,
                          final ImageView article_image_view, ImageView premium_image_view,
                          CustomFontTextView article_title_view, final LinearLayout main_ll) {

        // Fewer articles than position+1 leave the tile at its layout defaults. For example, with
        // 2 articles the third tile (position 2) is not filled.
        if (results.size() <= position) {
            return;
        }
        final List<ArticleContentDTO> mContentList = results.get(position).contentList;
        if (position == 0) {
            // Size the tablet block from the first image once it has been measured
            article_image_view.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            int screenOrientation = getContext().getResources().getConfiguration().orientation;
                            // The listener removes itself first, so the height is set once per
                            // block. Returning true lets the current frame draw.
                            article_image_view.getViewTreeObserver().removeOnPreDrawListener(this);
                            // The height is three quarters of the first image's measured width in
                            // portrait, or of its height in landscape. For example, a width of 600
                            // gives 600 - 150 = 450.
                            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                main_ll.getLayoutParams().height = article_image_view.getMeasuredWidth() - article_image_view.getMeasuredWidth() / 4;
                            } else {
                                main_ll.getLayoutParams().height = article_image_view.getMeasuredHeight() - article_image_view.getMeasuredHeight() / 4;
                            }
                            return true;
                        }
                    });
            // The first tile's title is 38 px; the other two use 27 px.
            article_title_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38f);
        } else {
            article_title_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27f);
        }

        article_title_view.setText(results.get(position).articleTitle);
        Log.e("ArticleContainer", "articleTitle: " + results.get(position).articleTitle);
        Log.e("ArticleContainer", "mContentList: " + mContentList.size());

        article_title_view.setTextColor(getResources().getColor(R.color.white));
        article_image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The default image stays in place unless an image entry below hands a URL to the loader.
        article_image_view.setImageResource(R.drawable.no_image_default);
        boolean flag = true;
        String category = null;
        String date = null;
        for (int i = 0; i < mContentList.size(); i++) {
            Log.e("ArticleContainer", "mContentList isType: " + mContentList.get(i).isType);
            int isType = mContentList.get(i).isType;
            String content = mContentList.get(i).content;

            // 33: premium flag
            if (isType == 33){
                // Only the value "1" shows the badge; any other value leaves the badge at its
                // layout visibility.
                if(content.equals("1")){
                    premium_image_view.setVisibility(View.VISIBLE);}
            }
            // 3: image, only the first one is shown
            if (isType == 3 && flag) {
                    // The thumbnail URL is the entry's content with "_thumb.jpg" appended.
                    String imageUrl = mContentList.get(i).content + "_thumb.jpg";
                Log.e("ArticleContainer", "SetDataImageurl:" + imageUrl);

                ImageLoader.getInstance().displayImage(
                        imageUrl,
                        article_image_view);
                flag = false;
            }
            // 8: category
            if (isType == 8) {
                // If there are several category entries, the last one wins.
                category = mContentList.get(i).content;
            }
            // 4: article date
            if (isType == 4) {
                String storedate = mContentList.get(i).content;
                // The raw date is formatted by dateCalculator; if there are several date entries,
                // the last one wins.
                date = dateCalculator(storedate);
            }
        }

        // The position tag is read back in the click to pick the article. Category and date come
        // from this scan and stay null if no such entries exist.
        article_image_view.setTag(position);
        final String finalCategoryname = category;
        final String finalDate = date;
        article_image_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int adapterPosition = Integer.parseInt(v.getTag().toString());
                Log.e("Omega pos", "== " + adapterPosition);

                final ArticleDTO item = results.get(adapterPosition);
                start_articleFeedDetailScreen(item, finalCategoryname, finalDate);

            }
        });
    }

    /**
     * Creates a new DateCalculation with this fragment's context on each call and returns its
     * formatted text.
     */
    private String dateCalculator(String serverDate) {
        Log.e("dateCalculator", "inside ArticleContainerFragmentNew " + serverDate);
        DateCalculation dateCalc = new DateCalculation(getContext());
        return dateCalc.dateCalculator(serverDate);
    }


    @Override
    public void onStoreLoaded(List<StoreDto> stores) {
        FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), stores);
    }

    @Override
    public void onArticleUpdateListner(boolean updated) {
    }
}
