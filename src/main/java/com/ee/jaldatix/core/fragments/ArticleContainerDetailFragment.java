/*
 * Shows a paginated grid of articles for one category, bundle or search term, either as a
 * full-screen dialog or, when isKiwi is set, as a fragment added to a host layout. onCreateView
 * resolves currentCategoryTitle from contentTag and the constructor flags, then getArticleData
 * fetches the first page through DynamicPage, which calls back onFeedApiLoaded. When offline, the
 * cached first page is read from FileUtility instead. Fetched pages are appended to
 * currentArticles, which the adapter shares, so the first page builds the adapter and later pages
 * only notify it. Scrolling to the end advances startIndex by the page size (20 for search, 10
 * otherwise) until an empty page sets isLast.
 */
package com.ee.jaldatix.core.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.adapters.ArticlecontainerNewAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.ee.jaldatix.core.activities.WebActivity;
import nl.jaldatix.dto.ArticleDTO;

public class ArticleContainerDetailFragment extends DialogFragment implements View.OnClickListener, DynamicPage.OnFeedApiLoadListner {


	private CoreSetup setup ;
	public static ArticleContainerDetailFragment shared;
	private Toolbar toolbar;
	private ImageView imageView;
	private LinearLayout ll_back;
	private CustomFontTextView article_main_name;
	private CustomFontTextView backText;
	private LayoutInflater layoutInflater;
	private GridView article_gv;
	private CustomFontTextView noArticleFound;
	private boolean fontChangeCore = CoreConstant.FontChangeCore;
	private String[] fontsListCore = CoreConstant.FontsListCore;
	private ArticlecontainerNewAdapter adapter;
	private SwipeRefreshLayout swipe_refreshlayout;
	private ProgressBar progressBar;
	/**
	 * Offset of the last requested page; onScroll advances it and a refresh resets it to 0.
	 */
	private int startIndex = 0;
	private List<ArticleDTO> currentArticles = new ArrayList<>();
	/**
	 * While isFirst is true, the next non-empty response builds a new adapter through
	 * loadArticles. Once isLast is true, onScroll stops requesting pages.
	 */
	private boolean isFirst = true;
	private boolean isLast = false;
	private ProgressDialog progressDialog;
	private String currentCategoryTitle;
	/**
	 * Blocking progress fragment shown while a first page loads; onFeedApiLoaded removes it.
	 */
	private ProgressDialogFragment fragment;
	private String newMenu = "false";
	public boolean isKiwi = false;
    private int fragment_layout_id;
	private boolean isFromSearch = false;
	private boolean isTitle = false;
	private boolean isBundle = false;
    private String contentTag;
    LinearLayout ads_container;

    public ArticleContainerDetailFragment(String contentTag){
		this.contentTag = contentTag;
	}

	/**
	 * With newMenu "true", contentTag is used verbatim as the title instead of as a category
	 * index.
	 */
	public ArticleContainerDetailFragment(String contentTag, String newMenu){
		this.contentTag = contentTag;
		this.newMenu = newMenu;
	}

	public ArticleContainerDetailFragment(String contentTag, boolean isFromSearch){
		this.contentTag = contentTag;
		this.isFromSearch = isFromSearch;
	}
    public ArticleContainerDetailFragment(String contentTag, boolean isKiwi, int fragment_layout_id){
        this.contentTag = contentTag;
		this.isKiwi = isKiwi;
        this.fragment_layout_id = fragment_layout_id;
    }
	/**
	 * Here contentTag must be a decimal index into CoreConstant.bundles.
	 */
	public ArticleContainerDetailFragment(String contentTag, boolean isBundle, String removedvalue) {
		this.contentTag = contentTag;
		this.isBundle = isBundle;
	}

	public ArticleContainerDetailFragment(String contentTag, boolean isKiwi, boolean isFromSearch){
		this.contentTag = contentTag;
		this.isFromSearch = isFromSearch;
		this.isKiwi = isKiwi;
	}

	public ArticleContainerDetailFragment(boolean isTitle, String contentTag){
		this.contentTag = contentTag;
		this.isTitle = isTitle;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setup = new CoreSetup();
		// setStyle only takes effect before the dialog is created, so it is applied in onCreate
		// rather than in onCreateView.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_article_container_new, container, false);
		layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shared = this ;
		initView(view);
        Log.e("ArticleContainerFrag", "inside ACF:====> " + contentTag);
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (getActivity().getActionBar() !=null)
			getActivity().getActionBar().hide();
		Log.e("story board type","== "+setup.getStotryboardType());
		// Resets paging state so the reply to the new request is handled as a first page:
		// currentArticles is emptied and isFirst makes onFeedApiLoaded rebuild the adapter.
		swipe_refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				currentArticles.clear();
				isFirst = true;
				isLast = false;
				startIndex = 0;
				getArticleData(0, true);
			}
		});
		ll_back.setOnClickListener(this);

		// The title is resolved in this order: search, then isTitle, then bundle index, then
		// newMenu "true", otherwise category index. For example, contentTag "3" with no flags set
		// gives CoreConstant.categories[3]. The index cases throw NumberFormatException for a
		// non-numeric tag.
		if (isFromSearch){
			currentCategoryTitle = contentTag;
			article_main_name.setText(getResources().getString(R.string.result).concat(contentTag));
		}else {
			if (isTitle){
				currentCategoryTitle =contentTag;
			}else {
				if (isBundle){
					currentCategoryTitle = CoreConstant.bundles[(Integer.parseInt(contentTag))];
				}else {
					if (newMenu.equals("true")){
						currentCategoryTitle = contentTag;
					}else {
						currentCategoryTitle = CoreConstant.categories[(Integer.parseInt(contentTag))];
					}
				}
			}
			article_main_name.setText(currentCategoryTitle);
		}
        getArticleData(0, true);

		if (!CoreConstant.setArticleContainerToolBarToDefault){
			toolbar.setBackgroundColor(Color.WHITE);
			article_main_name.setTextColor(getResources().getColor(R.color.bluee));
			imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.black));
			backText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
		}

		// For the title Sport the query becomes "category=Sport&categorytype=2&screen". Only the
		// first returned ad is inflated into ads_container, which is then made visible.
		if (CoreConstant.categoryListAdv){

			String link = "category="+currentCategoryTitle+"&categorytype=2&";

			link += "screen";

			AdManager.loadAdsLateExtended(link, "7", new AdManager.OnAdLoadedListener() {
				@Override
				public void onAdLoaded(List<AdDTO> adDTOList) {

					if (adDTOList != null && adDTOList.size() >= 1) {

						ads_container.setVisibility(View.VISIBLE);
						LayoutInflater inflater = LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext());
						ads_container.addView(AdManager.createNewView(inflater, ads_container, adDTOList.get(0), getActivity(), true, false));
					}
				}
			});
		}



        return view;

    }

	/**
	 * fontsListCore holds the regular font at index 0 and the bold font at index 1.
	 */
	private void textBold(TextView text) {
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]);
		text.setTypeface(typeface);
	}

	private void textRegular(TextView text) {
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]);
		text.setTypeface(typeface);
	}

    private void initView(View view) {
		toolbar = (Toolbar)view.findViewById(R.id.toolbar);
		ll_back = (LinearLayout)toolbar.findViewById(R.id.ll_back);
		imageView = (ImageView)toolbar.findViewById(R.id.tint_back);
		backText = (CustomFontTextView)toolbar.findViewById(R.id.backtext);
		article_main_name = (CustomFontTextView)toolbar.findViewById(R.id.article_main_name);
		if(fontChangeCore){
			// This check keeps fontsListCore[0] from throwing on an empty font list.
			if (fontsListCore.length >0) {
				textRegular(article_main_name);
				textRegular(backText);
			}
		}

		article_gv = (GridView)view.findViewById(R.id.article_gv);
		noArticleFound = (CustomFontTextView)view.findViewById(R.id.no_article_content_tv);
		swipe_refreshlayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refreshlayout);
		progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

		ads_container = (LinearLayout)view.findViewById(R.id.ads_container);

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(getActivity().getResources().getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * When online, requests one page starting at the given offset; when offline, falls back to the
	 * cached first page for the current title. showProgress adds the blocking progress fragment
	 * and is used only for first-page loads.
	 */
	private void getArticleData(int startIndex,boolean showProgress){

		if(InternetUtility.isInternetAvailable(getActivity())){

			String url;
			String categoryUrls;

			if (showProgress) {

				fragment = new ProgressDialogFragment();
				fragment.setCancelable(false);

				// commitAllowingStateLoss lets the dialog be added even after the activity has
				// saved its state, instead of throwing IllegalStateException.
				getActivity().getSupportFragmentManager().beginTransaction().add(fragment, "progress_dialog").commitAllowingStateLoss();
			}
			// API levels above 22 get the title unchanged; older ones get it form-encoded, so a
			// space becomes "+".
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
				categoryUrls = currentCategoryTitle;
			}
			else{
				categoryUrls = URLEncoder.encode(currentCategoryTitle);
			}
			// The page size here (20 for search, 10 otherwise) must match the startIndex step in
			// onScroll, or pages would overlap or be skipped. For example, a non-search first page
			// covers offsets 0 to 9, and the next request starts at 10.
			if (isFromSearch) {

				url = CoreApiConstants.feedApiSearch(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 20,
						startIndex, CoreConstant.UseArticleType.getValue(), categoryUrls, getActivity());

				if (isBundle){
					url = CoreApiConstants.feedApiSearch(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 20,
							startIndex, CoreConstant.UseArticleType.getValue(), categoryUrls, getActivity());
				}

			}else {

				url = CoreApiConstants.feedApiCall(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 10,
						startIndex, CoreConstant.UseArticleType.getValue(), categoryUrls, getActivity());

				if (isBundle){
					url = CoreApiConstants.feedApiSearch(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 10,
							startIndex, CoreConstant.UseArticleType.getValue(), categoryUrls, getActivity());
				}
			}
			DynamicPage.getfeedapidata(url, currentCategoryTitle, 0, false,0,this);

		}
		else {

			// No request is made offline, so the refresh spinner has to be stopped here.
			if (swipe_refreshlayout.isRefreshing())
				swipe_refreshlayout.setRefreshing(false);

			// Cached articles are passed with the cache flag so that loadArticles does not write
			// them back. A null cache leaves the grid unchanged.
			List<ArticleDTO> articles = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);
			if(articles != null) {
				currentArticles.addAll(articles);
				loadArticles(articles, true);
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Kiwi instances were added by a fragment transaction and are removed the same way; other
		// instances are dialogs and are dismissed.
		if (v.getId() == R.id.ll_back) {
			if (isKiwi){
				getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			}else {
				getDialog().dismiss();
			}
		}
	}

	public void backClick(){
		if (isKiwi){
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}else {
			getDialog().dismiss();
		}
	}

	/**
	 * Only called for a first page, whether from the network or the cache, so only that page is
	 * written to the per-title cache. The adapter is built over currentArticles rather than the
	 * articles argument, so later appends show up through notifyDataSetChanged.
	 */
	private void loadArticles(List<ArticleDTO> articles, boolean isResponseFromCache) {
		if (! isResponseFromCache) {
			FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(),
					currentCategoryTitle, articles);
		}

		if (articles.size() > 0) {
			// A refresh may follow an empty first page, which hid the grid.
			article_gv.setVisibility(View.VISIBLE);
			noArticleFound.setVisibility(View.GONE);
			article_gv.setAdapter(null);
			adapter = new ArticlecontainerNewAdapter(getActivity(), currentArticles, currentCategoryTitle, new ArticlecontainerNewAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(ArticleDTO article, String catTitle, String category) {
					// In kiwi mode, the first content entry of type 29 supplies str. An entry of
					// type 31 whose content is "1" marks the article as external; without a type
					// 31 entry, isExternal stays false.
					boolean isExternal = true;
					Log.e("item","click");
					if (isKiwi){
						isExternal = false;
						String str = "";
						String closearea = "";
						for (int i=0;i<article.contentList.size();i++){
							if (article.contentList.get(i).isType == 29) {
								 str = article.contentList.get(i).content.trim();
								 break;
							}
						}

						for (int i=0;i<article.contentList.size();i++){
							try {
								if (article.contentList.get(i).isType == 31) {
									closearea = article.contentList.get(i).content.trim();


									if (closearea.trim().equals("1")){
										isExternal = true;
									}else {
										isExternal = false;
									}
									break;
								}
							}catch (Exception e){
								e.printStackTrace();
							}

						}
						Log.e("item","str.trim() : "+str.trim());
						Log.e("item","str.trim() : "+isExternal);

						// YouTube or external articles open str in WebActivity; other articles get
						// a detail fragment added into fragment_layout_id.
						if (str.trim().contains("youtube") || isExternal){
							Intent intent = new Intent(getContext(), WebActivity.class);

							intent.putExtra("loadWebUrl","news");
							intent.putExtra("newsUrl",str.trim());
							startActivity(intent);
						}else {
							ArticleFeedDetailFragment feedDetailFragment = new ArticleFeedDetailFragment(article, true, catTitle, contentTag, fragment_layout_id);
							FragmentManager fm = getActivity().getSupportFragmentManager();
							FragmentTransaction transaction = fm.beginTransaction();
							transaction.add(fragment_layout_id, feedDetailFragment, "article_feed_detail");
							transaction.commit();
						}

					}else{

						// In search results, the article's category name is mapped back to its
						// index in bundles or categories, and that index becomes the categoryTag;
						// for example, a match at categories[2] gives "2" and isExternal false. If
						// no name matches, isExternal stays true and contentTag is passed on
						// unchanged.
						String categoryTag = contentTag;
						if (isFromSearch){

							if (isBundle){
								isExternal = true;
								for (int i=0;i<CoreConstant.bundles.length;i++){
									if (CoreConstant.bundles[i].equals(category)){

										categoryTag = String.valueOf(i);
										Log.e("pos","pos"+categoryTag);
										isExternal = false;

										break;

									}
								}
							}else {
								search:
								for (int i=0;i<CoreConstant.categories.length;i++){

									if (CoreConstant.categories[i].equals(category)){

										categoryTag = String.valueOf(i);
										Log.e("pos","pos"+categoryTag);
										isExternal = false;

										break search;
									}
								}
							}
						}


						FragmentManager fm = getActivity().getSupportFragmentManager();
						ArticleFeedDetailFragment feedDetailFragment = new ArticleFeedDetailFragment(article, isExternal, catTitle, categoryTag, fragment_layout_id);

						feedDetailFragment.show(fm.beginTransaction(),"article_feed_detail");
					}
				}

			});
			article_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});
			article_gv.setAdapter(adapter);
			article_gv.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Fires once the last item is visible. progressBar doubles as an in-flight
					// flag, shown here and hidden in onFeedApiLoaded, so only one page is
					// requested at a time.
					if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {

						if(!progressBar.isShown() && !isLast) {

							if(InternetUtility.isInternetAvailable(getActivity())) {

								progressBar.setVisibility(View.VISIBLE);
								// Clearing isFirst makes the reply append through
								// notifyDataSetChanged instead of rebuilding the adapter.
								isFirst = false;
								if (isFromSearch){
									startIndex += 20;
								}else {
									startIndex += 10;
								}
								getArticleData(startIndex, false);
							}
						}
					}
				}
			});
		} else {
			article_gv.setVisibility(View.GONE);
			noArticleFound.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFeedApiLoaded(List<ArticleDTO> articleDTOs, String categoryName, int feedApiViewType, boolean feedApiShowDark, int ID) {
		// Hiding progressBar releases the in-flight flag that onScroll checks.
		progressBar.setVisibility(View.GONE);
		// No progress fragment exists when the first page came from the cache offline.
		if (getActivity() != null && fragment != null) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
		if (swipe_refreshlayout.isRefreshing())
			swipe_refreshlayout.setRefreshing(false);

		// Each non-empty page is appended before branching, so a first page is already in
		// currentArticles when it reaches loadArticles.
		if (articleDTOs != null && articleDTOs.size() > 0) {

			currentArticles.addAll(articleDTOs);
			if (isFirst)
				loadArticles(articleDTOs, false);
			else
				adapter.notifyDataSetChanged();
		} else {
			// A null or empty page ends pagination; only an empty first page shows the no-article
			// message.
			isLast = true;
			if (isFirst){
				article_gv.setVisibility(View.GONE);
				noArticleFound.setVisibility(View.VISIBLE);
			}
		}
	}
}
