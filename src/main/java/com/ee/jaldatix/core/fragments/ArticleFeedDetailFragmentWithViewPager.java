/*
 * Shows one article as a full-screen dialog fragment: header fields, an image, the intro and body
 * in two WebViews, ads, related articles, text-to-speech, favourites and a metered read allowance.
 * onCreateView inflates and binds the views, and onResume creates the speech engine, hides the
 * content, checks the favourite store, then runs setDetails and functionality. For a non-favourite
 * article that is online, functionality asks for the remaining-read allowance; its callback hides
 * the content, marks the article read, or shows it from history, and each path reruns setDetails.
 * setDetails decodes the article's typed content list, builds the HTML, requests ads and starts
 * the related-articles feed, whose callback fills the RecyclerView.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.adapters.RelatedArticleAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.ArticleReadDto;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.google.common.base.Splitter;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

/**
 * Implements the three callback interfaces so this fragment itself receives the remaining-time
 * result, the mark-as-read result and the related-article feed.
 */
public class ArticleFeedDetailFragmentWithViewPager extends DialogFragment implements View.OnClickListener, Article.OnArticleRemainingTimeListener, Article.OnArticleReadListener, DynamicPage.OnFeedApiLoadListner {
    protected TextToSpeech textToSpeech;
    /**
     * Copied from the config when the fragment is built, and read only in onCreateView to shrink
     * the category text. setDetails reads the same config flag directly.
     */
    boolean articleDetailFontChange = CoreConstant.ArticleDetailFontChange;
    /**
     * Assigned from outside. The related-article click handler in onFeedApiLoaded dereferences it,
     * so it must be set before a related item can be tapped.
     */
    public ArticleFeedDetailFragmentOnlyViewPager articleFeedDetailFragmentOnlyViewPager;
    private LayoutInflater layoutInflater;
    private ViewPager pager;
    private RecyclerView relatedArticle;
    private RelatedArticleAdapter adapter;
    public RelativeLayout article_image_container;
    /**
     * Placeholder CSS sizes. setDetails always overwrites both from the reader's font-size
     * preference before any HTML is built.
     */
    private String IntroSize = "20";
    private String DescSize = "15";
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    /**
     * Index 0 is the regular font asset and index 1 is the bold one, as read by textRegular and
     * textBold.
     */
    private String[] fontsListCore = CoreConstant.FontsListCore;
    private Context context;
    private CustomFontTextView feedMore, noData, mainTitle, extraTT;
    private View divider;
    private ProgressBar progressBar;
    private ImageView article_image;
    /**
     * Intent extra key under which the image URL list is handed to PreviewActivity.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    /* UI Controls*/
    protected View articleDetailLl, detailLayout, purchaseLayout, contentLayout, remainingLL;
    protected ImageView closeIv, shareBtn, favoriteBtn, resizeBtn, soundBtn;
    protected TextView titleticker_tv, titleTv, subTitleTv, dateTv, categoryTv, buyBtn, subscribeBtn, latestMagTv, author_tv, specialMagTv, picCount, authorTv;

    protected WebView detailWvSubTilte, detailWv;
    /**
     * Filled by setDetails from the content list. The empty defaults let the HTML builders,
     * sharing and speech concatenate these before an article type supplies a value.
     */
    protected String subTitle = "", description = "", title = "", intro = "", copyright = "";
    private String categoryTitle;
    protected TextView remainingTimeValuesTv;
    protected LinearLayout magazineContentLl;
    protected NestedScrollView theScrollView;
    /**
     * isSizeChanged flips on each resize press. isFavorite is set in onResume from the local
     * favourites store and decides whether the metering request is skipped.
     */
    protected boolean isSizeChanged = false, isFavorite;
    /**
     * Rebuilt on every setDetails run: the cover URL first when covers are enabled, then each
     * non-empty image entry. When nothing is found a "no_image" placeholder is added, so index 0
     * exists for sharing.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<>();
    /**
     * Written by ComputeSpeechTextAsynchTask: the plain-text article and the chunks handed to the
     * speech engine.
     */
    protected List<String> ttsList = new ArrayList<>();
    protected String ttsContent;
    protected ArticleDTO articleObj;
    /**
     * Becomes true only after the speech engine reports a successful init. Until then the sound
     * button shows the unavailable toast.
     */
    private boolean ttsWorks = false;
    private RelativeLayout adContainertop, adContainerbot;
    private List<AdDTO> _ads = new ArrayList<>();
    /**
     * ContentRelatedID (type 44), when non-empty, switches the related feed to a page-config
     * query. contentName (type 45) then becomes the related section heading.
     */
    private String ContentRelatedID = "", contentName = "";
    /**
     * Type 47 value. Only the two-argument onClick passes it to the share helper.
     */
    private String shareURL = "";
    /**
     * Last non-null allowance received. It is kept so a later null callback can still reuse the
     * previous numbers.
     */
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;
    protected ProgressDialog progressDialog;
    /**
     * When true, tapping the category only dismisses this dialog. Otherwise it also opens the
     * category container.
     */
    protected boolean isfromactivity;
    /**
     * Display date supplied by the caller. dateTv shows this value, not the content entry,
     * whenever a non-empty type 4 entry exists.
     */
    private String date;
    
    /**
     * Plain constructor. fragmentId stays 0 and no pager listener is attached, so pagerListner
     * remains null.
     */
    public ArticleFeedDetailFragmentWithViewPager(ArticleDTO articleObj, boolean isfromactivity, String date) {
        
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.date = date;
    }
    private String countPosition;

    /**
     * Pager-aware variant. It stores the callback and registers a scroll listener on the supplied
     * pager at construction time.
     */
    public ArticleFeedDetailFragmentWithViewPager(ArticleDTO articleObj, boolean isfromactivity, String date, ViewPager pagerView, onPageChangedListner pagerListner) {

        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.date = date;
        this.pager = pagerView;
        this.pagerListner = pagerListner;

        // Every fragment built this way adds its own listener to the shared pager, so one scroll
        // state change reaches all of them.
        pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the fragment that is currently visible reports, which tells the listener
                // which page's fragment is active after a swipe settles or starts.
                if (isVisible()) {
                    pagerListner.onPageChanged(ArticleFeedDetailFragmentWithViewPager.this);
                    Log.e("AFDFWVP", "PageChanged");
                }
            }
        });
    }

    /**
     * fragmentId is the container view id used to add the category fragment (Kiwi storyboard) and
     * the related-article fragments.
     */
    public ArticleFeedDetailFragmentWithViewPager(ArticleDTO articleObj, boolean isfromactivity, String date, String countPosition, int fragmentId) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        this.date = date;
        this.fragmentId = fragmentId;
    }

    /**
     * With isKiwi true, the close button removes this fragment through a transaction instead of
     * relying on dialog dismissal alone.
     */
    public ArticleFeedDetailFragmentWithViewPager(ArticleDTO articleObj, boolean isfromactivity, String date, String countPosition,boolean isKiwi) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        this.date = date;
        this.isKiwi = isKiwi;
    }

    private boolean isKiwi= false;
    public int fragmentId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style has to be set before the dialog is created, which is why this is done
        // in onCreate rather than later.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }


    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_article_feed_detail_with_pager, container, false);

        // The activity's inflater is kept in a field. The bottom ad below uses one built from the
        // app context instead.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // All later helpers (progress dialog, preferences, intents, the speech engine) use this
        // activity context.
        context = getActivity();
        Log.e("ArticleDetail_ViewPager", "active");
        //Full Screen Activity
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().hide();
        }


        LinearLayout ad_container_bottom= view.findViewById(R.id.articledetail_ad_bottom);
        // Checks _ads for an ad on position -1. If one is found it is inflated into the bottom
        // container and that container is made visible.
        AdPosition adPosition = AdManager.isAdOnPosition(_ads, -1);
        if (adPosition.hasAd) {
            LayoutInflater appInflater = LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext());
            View adView = AdManager.createNewView(appInflater, null, adPosition.ad, (Activity) context, true, true);
            ad_container_bottom.addView(adView);
            ad_container_bottom.setVisibility(View.VISIBLE);
        }

        // setup views
        initView(view);
        // setup listeners
        setListeners();
        // Sends an analytics screen event tagged with the article's title.
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "articleDetailScreen", articleObj.articleTitle);
        // The title size comes from separate tablet and phone config values.
        if (CommonUtility.isTablet(context)) {
            titleTv.setTextSize(CoreConstant.ArticleDetailTitleTablet);
        } else {
            titleTv.setTextSize(CoreConstant.ArticleDetailTitlePhone);
        }

        // Any failure while resizing the category label is swallowed so that view creation still
        // returns the layout.
        try {
            if (articleDetailFontChange) {
                categoryTv.setTextSize(14);
            }
        } catch (Exception e) {
        }
        return view;
    }

    @Override
    public void onResume() {

        //text to speach
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if (i != TextToSpeech.ERROR) {
                    // Locale comes from config. Rate and pitch of 0.8 make speech slower and lower
                    // than the engine default of 1.0.
                    textToSpeech.setLanguage(new Locale(CoreConstant.ttlLocaleString));
                    textToSpeech.setSpeechRate(0.8f);
                    textToSpeech.setPitch(0.8f);
                    ttsWorks = true;
                } else {
                    showNoTTS();
                }
            }
        }, "com.google.android.tts");

        hideAll();


        // The pager callback is also fired on resume, not only on scroll, so the owner learns the
        // active fragment when it first appears.
        if (isVisible() && pagerListner != null) {
            pagerListner.onPageChanged(this);
        }
        // check if article is fav or not
        if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
            isFavorite = false;
        } else {
            isFavorite = true;
        }

        // This is the first of several setDetails runs. The remaining-time and mark-as-read
        // callbacks call it again.
        setDetails(articleObj);
        functionality();
        super.onResume();
    }


    /**
     * Favourites are shown at once. Otherwise the allowance is requested only when online;
     * offline, the visibility set by setDetails stays as it is.
     */
    private void functionality() {
        if (isFavorite) {
            showArticleContent();
        } else {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                String remainingUrl = CoreApiConstants.getArticleRemainingTimeURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(
                        Core.getInstance().getCoreSetup().getAppContext()));
                // If categoryTitle is null, encode throws, the catch hides the category label, and
                // the URL gets an empty "&cat=". Example: "Sport & Cultuur" encodes to
                // "Sport+%26+Cultuur".
                String category = "";
                try {
                    // A copy is encoded, because makeArticleAsRead encodes categoryTitle itself.
                    category = URLEncoder.encode(categoryTitle, "utf-8");
                } catch (Exception ex) {
                    // no category from server so hide category tv
                    categoryTv.setVisibility(View.GONE);
                    ex.printStackTrace();
                }

                // getting remaining count and timestamp log
                remainingUrl = remainingUrl + "&cat=" + category;

                // The result comes back through onArticleRemainingTimeListener.
                Article.getArticleRemainingTime(remainingUrl, this);

            }
        }
    }

    /**
     * The null checks let this run even before initView has bound the views.
     */
    protected void hideAll() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        if (detailWv != null) {
            detailWv.setVisibility(View.GONE);
        }
        if (purchaseLayout != null) {
            purchaseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When the config requires login to read, a logged-out user gets the purchase view through
     * hideArticleContent instead.
     */
    private void showArticleContent() {

        if (!CoreConstant.LoginHideArticle) {
            contentLayout.setVisibility(View.VISIBLE);
            detailWv.setVisibility(View.VISIBLE);
            purchaseLayout.setVisibility(View.GONE);
            remainingLL.setVisibility(View.VISIBLE);
        } else {
            if (SharedPreferenceManager.loggedIn(context)) {
                contentLayout.setVisibility(View.VISIBLE);
                detailWv.setVisibility(View.VISIBLE);
                purchaseLayout.setVisibility(View.GONE);
                remainingLL.setVisibility(View.VISIBLE);

                Log.e("Main ViewPager", "showArticleContent: " + purchaseLayout.getVisibility());
            } else {
                hideArticleContent();
            }
        }
    }

    /**
     * Uses INVISIBLE for the magazine content, so it keeps its space while the purchase layout is
     * shown.
     */
    protected void hideContentForReader() {
        remainingLL.setVisibility(View.GONE);
        magazineContentLl.setVisibility(View.INVISIBLE);
        purchaseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Needs at least two entries in fontsListCore. initView calls this only in its branch for more
     * than one font.
     */
    private void textBold(TextView mainTitleTxt) {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]);
        mainTitleTxt.setTypeface(font);
    }

    /*Set regular font*/
    private void textRegular(TextView mainTitleTxt) {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]);
        mainTitleTxt.setTypeface(font);
    }


    /**
     * set the details in this article like text,text bg color images etc
     *
     * @param articleObj article object
     */
    private void setDetails(ArticleDTO articleObj) {
        this.articleObj = articleObj;
        // The preference must be 0 to 4, since it indexes five-entry arrays. For example, 2 gives
        // an intro of 22px and a body of 18px.
        int fontSize = SharedPreferenceManagerReaderMod.getFontSize(Core.getInstance().getCoreSetup().getAppContext());
        IntroSize = new String[]{"16px", "18px", "22px", "26px", "28px"}[fontSize];
        DescSize = new String[]{"13px", "16px", "18px", "21px", "24px"}[fontSize];
        try {
            // Any failure while recolouring the ticker is logged and ignored.
            titleticker_tv.setTextColor(getResources().getColor(R.color.artcle_title_new));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The icon reflects the favourites store at the moment of the call.
        if (favoriteBtn != null) {
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), this.articleObj.articleId) == null) {
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
            } else {
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
            }
        }

        // Resets the clients on both WebViews. They are replaced again further down once the
        // settings are applied.
        if (detailWv != null) {
            detailWv.invalidate();
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());
            detailWvSubTilte.invalidate();
            detailWvSubTilte.setWebChromeClient(new WebChromeClient());
            detailWvSubTilte.setWebViewClient(new WebViewClient());
        }
        // Cleared first so repeated runs do not append duplicate images.
        this.imgUrlList.clear();
        if (CoreConstant.Article_ShowCover) {
            this.imgUrlList.add(CoreConstant.getArticleCoverUrl());
        }

        // Content is shown by default. A premium entry (type 33) or the allowance callbacks can
        // hide it afterwards.
        showArticleContent();
        // Loop through all the content field a article contains
        List<ArticleContentDTO> contentList = articleObj.contentList;

        Log.e("AFDWVP", "contentList: " + new Gson().toJson(contentList));

        // isType selects the field. isFirstLoad is a flag that lets only the first category entry
        // (type 8) be used.
        for (int contentId = 0, isFirstLoad = 1; contentId < contentList.size(); contentId++) {
            int fieldId = contentList.get(contentId).isType;
            String articleFieldData = contentList.get(contentId).content;
            Log.e("AFDWVP", "content: " + contentId + " " + articleFieldData + "fieldId: " + fieldId);
            // check if the field is supported or not
            switch (fieldId) {
                case 1: // Title
                    title = articleFieldData;
                    if (articleFieldData != null) {
                        titleTv.setText(articleFieldData);
                    }

                    break;
                case 2: // Description
                    description = articleFieldData;
                    break;
                case 3: // images
                    // Blank image entries are skipped, so picCount counts only real URLs plus the
                    // cover.
                    if (!articleFieldData.equals("")) {
                        imgUrlList.add(articleFieldData);
                    }
                    break;
                case 4: // Date
                    if (!articleFieldData.equals("")) {
                        // Displays the constructor's date string; the entry only needs to be
                        // non-empty.
                        dateTv.setText(date);
                    }
                    break;
                // Subtitle
                case 5:

                    // The subtitle is set and shown only when this config flag is on and the entry
                    // is non-empty. Since type 12 also writes subTitle, the last qualifying entry
                    // in list order wins.
                    if (CoreConstant.ArticleDetailHideSubtitle) {
                        if (!articleFieldData.isEmpty()) {
                            subTitle = articleFieldData;
                            subTitleTv.setText(articleFieldData);
                            subTitleTv.setVisibility(View.VISIBLE);
                            Log.e("AFDWVP", "Subtitle: " + subTitle);

                        }
                    }

                    break;
                case 6: // Intro
                    intro = articleFieldData;

                    break;
                case 7: // Author
                    // The author text is always copied when present. The config can still hide the
                    // label, and author_tv later copies this text.
                    if (articleFieldData != null) {
                        if (authorTv != null) {
                            authorTv.setText(articleFieldData);
                            if (!articleFieldData.isEmpty()) {
                                authorTv.setVisibility(View.VISIBLE);
                                if (CoreConstant.ArticleDetailHideAuthor) {
                                    authorTv.setVisibility(View.GONE);
                                }
                            }

                        }
                    }


                    break;
                case 8: // Category
                    // Later category entries are ignored, so categoryTitle, which is used in the
                    // metering URLs, is the first one.
                    if (isFirstLoad != 0) {
                        categoryTv.setText(articleFieldData);
                        categoryTitle = articleFieldData;
                        isFirstLoad = 0; // only the first category is used
                    }
                    break;


                case 10:  //Copyright info


                    copyright = articleFieldData;

                    Log.d("content", articleFieldData);


                    break;
                case 12: // 1st line
                    if (!articleFieldData.isEmpty()) {
                        subTitle = articleFieldData;
                    }
                    break;

                case 29:

                    videoUrl = articleFieldData;

                    break;

                case 31:

                    // Only the exact value "1" marks a video; anything else clears the flag.
                    if (articleFieldData.equals("1")) {
                        isVideo = true;
                    } else {
                        isVideo = false;
                    }
                    break;
                case 32:
                    titleticker_tv.setText(articleFieldData);
                    titleticker_tv.setVisibility(View.VISIBLE);


                    break;
                // Premium?
                case 33:
                    Log.e("setDetails", "case 33 " + articleFieldData);

                    // A premium article is shown only to a logged-in user whose cached details
                    // include a subscription; everyone else gets the purchase view. Non-premium
                    // articles are shown.
                    if (articleFieldData.equals("1")) {
                        // Premium News
                        if (SharedPreferenceManager.loggedIn(context)) {
                            if (hasSubscription()) {
                                showArticleContent();
                            } else {
                                hideArticleContent();
                            }
                        } else {
                            hideArticleContent();
                        }
                        // isPreminum later chooses between the two HTML builds and the visibility
                        // of the remaining-time label.
                        isPreminum = true;
                        Log.e("setDetails", "PremiumStatus " + isPreminum);

                    } else {
                        isPreminum = false;
                        Log.e("setDetails", "PremiumStatus " + isPreminum);
                        // Normal News
                        showArticleContent();
                    }

                    break;

                case 43: // Layout Modifier for special layout

                    // A modifier of "1" hides the image area at once. "2" hides it after the loop
                    // only if no image was collected.
                    layoutModifier = articleFieldData.trim();

                    if (articleFieldData.trim().equals("1")) {
                        article_image_container.setVisibility(View.GONE);
                    }

                    break;

                case 44:        // contentRelated ID

                    ContentRelatedID = articleFieldData;

                    Log.e("AFDF", "isType: 44 : " + ContentRelatedID);

                    break;

                case 45: // ContentName Related

                    contentName = articleFieldData;

                    break;
                case 47: // Share URL

                    shareURL = articleFieldData;

                    break;
                default:
            }
        }
        if (layoutModifier.trim().equals("2")) {
            if (imgUrlList == null) {
                article_image_container.setVisibility(View.GONE);
            } else if (imgUrlList.size() <= 0) {
                article_image_container.setVisibility(View.GONE);
            }
        }

        try {
            // Builds the "more about" link from a string resource, the category text and " >".
            // Failures are ignored.
            feedMore.setText(getResources().getString(R.string.meer_over).concat(categoryTv.getText().toString()).concat(" >"));
        } catch (Exception e) {
        }
        // Finds the category's index in the configured category list, defaulting to 0 when there
        // is no match, and stores it as the tag the click handler passes on.
        int position = 0;
        for (int index = 0; index < CoreConstant.categories.length; index++) {
            if (CoreConstant.categories[index].equals(categoryTv.getText().toString())) {
                position = index;
                break;
            }
        }
        feedMore.setTag(position);
        feedMore.setVisibility(View.VISIBLE);
        // For the "Kiwi" storyboard type (read from a newly constructed CoreSetup), the category
        // container is added into fragmentId. Otherwise it is shown as a dialog opened with the
        // tag index.
        feedMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CoreSetup coreSetup = new CoreSetup();

                if (coreSetup.getStotryboardType().equals("Kiwi")) {
                    Log.e("setup", "here== ");
                    Log.e("kiwi position", "here== "+v.getTag().toString());
                    ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                    articleContainerDetailFragment .isKiwi=true;
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.add(fragmentId, articleContainerDetailFragment, "article_contaner_detail");
                        ft.commit();


                } else {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    ArticleContainerDetailFragment artfrag = new ArticleContainerDetailFragment(v.getTag().toString());
                    artfrag.show(fragmentManager.beginTransaction(), "article_contaner_detail");
                }
            }
        });
        // The default image is set first so a previous article's picture does not remain if this
        // one has none.
        article_image.setImageResource(R.drawable.no_image_default);
        if (!imgUrlList.isEmpty()) {
            ImageLoader.getInstance().displayImage(imgUrlList.get(0), article_image);
        }

        // webview text size
        detailWv.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));
        detailWvSubTilte.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));
        Log.e("AFDWVP", "intro== " + intro);

        // A 9-character colour string holds alpha, which CSS colours here cannot carry. For
        // example, "#ffaabbcc" drops "#ff" and becomes "#aabbcc".
        String htmlcolorcode = Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.color.magazine_title_text_new);
        if (htmlcolorcode.length() == 9) {
            htmlcolorcode = "#" + htmlcolorcode.substring(3);
        }
        Log.e("AFDFWV", "IntroSize: " + IntroSize);

        String strHeaderPayStudio;

        // An empty or null intro yields no header. Both branches build the same styled div.
        if (intro != null && !intro.isEmpty()) {
            if (CommonUtility.isTablet(context)) {
                strHeaderPayStudio = "<div style=\"color:" + htmlcolorcode + ";line-height: 1.4em;font-size: " + IntroSize + ";letter-spacing: 1px;font-weight:" + CoreConstant.DefaultArticleTitleWeight + ";\">" + intro + "</div>";
            } else {
                strHeaderPayStudio = "<div style=\"color:" + htmlcolorcode + ";line-height: 1.4em;font-size:  " + IntroSize + ";letter-spacing: 1px;font-weight:" + CoreConstant.DefaultArticleTitleWeight + ";\">" + intro + "</div>";
            }
        } else {
            strHeaderPayStudio = "";
        }

        // JavaScript and DOM storage are enabled for embedded content. The final client set is
        // NewsWebViewClient, so tapped links open WebActivity.
        detailWv.getSettings().setJavaScriptEnabled(true);
        detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        detailWv.getSettings().setLoadWithOverviewMode(true);
        detailWv.getSettings().setUserAgentString("Android");
        detailWv.setWebChromeClient(new WebChromeClient());
        detailWv.setWebViewClient(new WebViewClient());
        detailWv.setWebViewClient(new NewsWebViewClient());
        detailWv.getSettings().setDomStorageEnabled(true);

        detailWvSubTilte.getSettings().setJavaScriptEnabled(true);
        detailWvSubTilte.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        detailWvSubTilte.getSettings().setLoadWithOverviewMode(true);
        detailWvSubTilte.getSettings().setUserAgentString("Android");
        detailWvSubTilte.setWebChromeClient(new WebChromeClient());
        detailWvSubTilte.setWebViewClient(new WebViewClient());
        detailWvSubTilte.setWebViewClient(new NewsWebViewClient());
        detailWvSubTilte.getSettings().setDomStorageEnabled(true);

        // When the config flag is on, declares two asset fonts and makes MyFont the body font. The
        // body div below asks for MyFontSans.
        String newFontDetail = "";
        if (CoreConstant.ArticleDetailFontChange) {
            newFontDetail = "@font-face {font-family: MyFont;src: url('file:///android_asset/fonts/georgiabold.ttf')} @font-face {font-family: MyFontSans;src: url('file:///android_asset/fonts/sourcesanssproregular.ttf')} body {font-family: MyFont;}";
        }

        // Shared page head: the app stylesheet from the content base URL under the main key, plus
        // inline rules that stretch images and iframes to full width.
        String contentHtml = "<html><head>  <link rel=\"stylesheet\" type=\"text/css\" "
                + "href=\"" + CoreConstant.API_BASE_MAGAZINE_CONTENT + "AppAssets/" + Core.getInstance().getCoreSetup().getVariableStoreMainKey() + "/app/app.css\"><style> " + newFontDetail + " p,table{font-family:%@;}  table{font-size:0.8em;} img{width:100% !important;height:auto !important; max-width: %ipx !important ;} iframe{width:100% !important;height:auto !important; max-width: %ipx ;} html{}</style></head><body>";


        Log.e("ispremiunm", "== " + isPreminum);
        Log.e("author", "== " + authorTv.getText());
        // The body must be non-null here. heightResizer rewrites its width and height values
        // before the HTML is built.
        description = heightResizer(description);

        //author update
        if (CoreConstant.ArticleDetailShowAuthorWebView) {
            String authWV = authorTv.getText().toString();
            author_tv.setText(authWV);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = CoreConstant.ArticleAuthorGravity;
            author_tv.setLayoutParams(params);
            Log.e("setDetails", "authWV: " + authWV);
        }

        if (isPreminum) {

            remainingTimeValuesTv.setVisibility(View.VISIBLE);
            description = description.replace("width=\"560\"", "100%");
            description = description.replace("height=\"315\"", "");

            String descriptionHtml = contentHtml + "<div style='line-height: 1.7em;font-size: " + DescSize + ";   font-family: MyFontSans;'>" + description.trim() + "</body></html>";


            detailWvSubTilte.loadDataWithBaseURL(null, contentHtml + strHeaderPayStudio + "</body></html>", "text/html", "UTF-8", null);
            detailWv.loadDataWithBaseURL(null, descriptionHtml, "text/html", "UTF-8", null);

        } else {

            remainingTimeValuesTv.setVisibility(View.GONE);
            description = description.replace("width=\"560\"", "100%");
            description = description.replace("height=\"315\"", "100%");

            String descriptionHtml = contentHtml + "<div style='line-height: 1.7em  ;font-size: " + DescSize + "; font-family: MyFontSans;'>" + description.trim() + "</div>" + "<h6>" + copyright + "</h6>" + "</body></html>";

            Log.e("ArticleViewPager", "Intro " + contentHtml + strHeaderPayStudio);
            Log.e("ArticleViewPager", "desc " + descriptionHtml);

            detailWvSubTilte.loadDataWithBaseURL(null, contentHtml + strHeaderPayStudio, "text/html", "UTF-8", null);
            detailWv.loadDataWithBaseURL(null, descriptionHtml, "text/html", "UTF-8", null);

        }


        AdManager.loadAdsLateExtended("screen", "7", new AdManager.OnAdLoadedListener() {
            @Override
            public void onAdLoaded(List<AdDTO> ads) {

                // No ads means both containers keep their current state.
                if (ads == null || ads.size() < 1) {
                    return;
                }
                // With one ad, isAdOnPosition chooses top, bottom or both, and ads.get(0) fills
                // whichever applies. With two or more, the first goes on top and the second at the
                // bottom.
                if (ads.size() == 1) {
                    AdPosition topAdPosition = AdManager.isAdOnPosition(ads, 0);
                    AdPosition bottomAdPosition = AdManager.isAdOnPosition(ads, 1);

                    if (topAdPosition.hasAd == true) {
                        adContainertop.removeAllViews();
                        adContainertop.setVisibility(View.VISIBLE);
                        adContainertop.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainertop, ads.get(0),getActivity(), true, false));
                    }

                    if (bottomAdPosition.hasAd == true) {
                        adContainerbot.removeAllViews();
                        adContainerbot.setVisibility(View.VISIBLE);
                        adContainerbot.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainerbot, ads.get(0), getActivity(), true, false));
                    }

                } else {
                    adContainertop.removeAllViews();
                    adContainertop.setVisibility(View.VISIBLE);
                    adContainertop.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainertop, ads.get(0),getActivity(), true, false));

                    adContainerbot.removeAllViews();
                    adContainerbot.setVisibility(View.VISIBLE);
                    adContainerbot.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainerbot, ads.get(1), getActivity(), true, false));

                }
            }
        });
        // The placeholder keeps imgUrlList.get(0) valid for sharing while the count reads "0" and
        // the image area is hidden.
        if (imgUrlList.size() == 0) {
            imgUrlList.add("no_image");
            picCount.setText("0");
            article_image_container.setVisibility(View.GONE);

        } else {
            picCount.setText(imgUrlList.size() + "");
            article_image_container.setVisibility(View.VISIBLE);


        }


        // Related articles are fetched only when enabled and online. Offline only the spinner is
        // hidden; when disabled the whole section is hidden.
        if (CoreConstant.isShowRelatedArticle) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                getRelatedArticle(categoryTv.getText().toString());
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            feedMore.setVisibility(View.GONE);
            mainTitle.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            relatedArticle.setVisibility(View.GONE);
        }
        // Closes the loading dialog at the end of every run.
        progressDialog.dismiss();

    }

    /**
     * Three passes rewrite sizes in the HTML: each width= value becomes "90%", each height= value
     * becomes "", and each CSS width: value becomes 90%. Example: <img width="560" height="315"
     * src="a"> becomes <img width="90%" height="" src="a">. Input with no match passes through
     * unchanged.
     */
    String heightResizer(String data) {

        String[] descStr = data.split("width=");
        int high;
        String descVal = "";
        for (int i = 0; i < descStr.length; i++) {
            // A single piece means the marker does not occur, so the text is copied as is.
            if (descStr.length == 1) {
                descVal = descVal + descStr[i];
            } else {
                if (i != 0) {
                    // if no closing quote is found, the remainder is dropped
                    high = descStr[i].toCharArray().length - 1;
                    for (int j = 0; j < descStr[i].toCharArray().length; j++) {
                        if (j != 0) {
                            if (descStr[i].toCharArray()[j] == '"') {
                                high = j;
                                break;
                            }
                        }
                    }
                    if (i == descStr.length - 1) {

                        // On the last piece the marker is not re-appended; earlier pieces add it
                        // back because split removed it.
                        descVal = descVal + "\"90%\"" + descStr[i].substring(high + 1, descStr[i].toCharArray().length);

                    } else {
                        descVal = descVal + "\"90%\"" + descStr[i].substring(high + 1, descStr[i].toCharArray().length) + "width=";

                    }

                } else {
                    // Piece 0 is the text before the first marker, kept verbatim with the marker
                    // restored.
                    descVal = descVal + descStr[i] + "width=";
                }
            }
        }
        data = descVal;
        // Second pass, same scheme on height= with an empty quoted value.
        descStr = data.split("height=");
        descVal = "";

        for (int i = 0; i < descStr.length; i++) {
            if (descStr.length == 1) {
                descVal = descVal + descStr[i];
            } else {
                if (i != 0) {
                    high = descStr[i].toCharArray().length - 1;
                    for (int j = 0; j < descStr[i].toCharArray().length; j++) {
                        if (j != 0) {
                            if (descStr[i].toCharArray()[j] == '"') {
                                high = j;
                                break;
                            }
                        }
                    }
                    if (i == descStr.length - 1) {

                        descVal = descVal + "\"\"" + descStr[i].substring(high + 1, descStr[i].toCharArray().length);

                    } else {
                        descVal = descVal + "\"\"" + descStr[i].substring(high + 1, descStr[i].toCharArray().length) + "height=";

                    }

                } else {
                    descVal = descVal + descStr[i] + "height=";
                }
            }
        }
        data = descVal;
        // Third pass, for inline CSS: the value ends at the first 'x' or '%'. Example: "width:
        // 300px; c" becomes "width:90%; c".
        descStr = data.split("width:");
        descVal = "";

        for (int i = 0; i < descStr.length; i++) {
            if (descStr.length == 1) {
                descVal = descVal + descStr[i];
            } else {
                if (i != 0) {
                    high = descStr[i].toCharArray().length - 1;
                    for (int j = 0; j < descStr[i].toCharArray().length; j++) {
                        if (j != 0) {
                            if (descStr[i].toCharArray()[j] == 'x' || descStr[i].toCharArray()[j] == '%') {
                                high = j;
                                break;
                            }
                        }
                    }
                    if (i == descStr.length - 1) {

                        descVal = descVal + "90%" + descStr[i].substring(high + 1, descStr[i].toCharArray().length);

                    } else {
                        descVal = descVal + "90%" + descStr[i].substring(high + 1, descStr[i].toCharArray().length) + "width:";

                    }

                } else {
                    descVal = descVal + descStr[i] + "width:";
                }
            }
        }

        return descVal;
    }


    /**
     * Works offline from cached user details keyed by the logged-in URL. It returns true only when
     * an entry exists and carries a subscription object.
     */
    private boolean hasSubscription() {
        String userDetailUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        Log.e("hasSubs url", "hasSubscription: " + userDetailUrl);
        HashMap<String, UserDetailDto> userDetailHashMap = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (userDetailHashMap != null) {
            UserDetailDto dto = userDetailHashMap.get(userDetailUrl);
            if (dto == null)
                return false;
            else if (dto.subscription != null)
                return true;
        }
        return false;
    }

    /* no TTs */
    private void showNoTTS() {
        // No tts
        CommonUtility.showToast(Core.getInstance().getCoreSetup().getAppContext(), getResources().getString(R.string.tts_not_available));
    }



    @Override
    public void onPause() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();
    }

    /**
     * Set by setDetails from content types 43, 33, 29 and 31 respectively.
     */
    protected String layoutModifier = "";
    private boolean isPreminum = false;
    private String videoUrl = "";
    private boolean isVideo = false;

    /**
     * Binds every view the other methods use and creates the progress dialog setDetails dismisses.
     * Must run before setListeners and setDetails.
     */
    private void initView(View view) {
        progressDialog = CommonUtility.getProgressDialog(context, "", getString(R.string.loading), false);
        feedMore = view.findViewById(R.id.feed_more);
        divider = view.findViewById(R.id.divider_highlight);

        if (CoreConstant.RemoveDivider) {
            divider.setVisibility(View.GONE);
        }
        if (CoreConstant.DividerColorGerelated) {
            divider.setBackgroundColor(getResources().getColor(R.color.dividercolor_gerelated));
        }

        detailLayout = view.findViewById(R.id.detail_ll);
        articleDetailLl = view.findViewById(R.id.article_detail_ll);

        article_image = view.findViewById(R.id.article_image);
        article_image_container = view.findViewById(R.id.article_image_container);
        // Everything from here down is looked up by id in the inflated layout.
        remainingLL = view.findViewById(R.id.remainingarticles_ll);
        theScrollView = view.findViewById(R.id.theScrollView);

        purchaseLayout = view.findViewById(R.id.article_detail_purchase_ll);
        purchaseLayout.setVisibility(View.GONE);
        contentLayout = view.findViewById(R.id.article_detail_content_ll);
        // Starts the scroll view at the top.
        theScrollView.fullScroll(ScrollView.FOCUS_UP);
        theScrollView.smoothScrollTo(0, 0);

        latestMagTv = view.findViewById(R.id.latest_tv);
        specialMagTv = view.findViewById(R.id.special_tv);
        // The latest and special magazine links are hidden when their store names are not
        // configured.
        if (CoreConstant.lastEditionStoreName.isEmpty()) {
            latestMagTv.setVisibility(View.GONE);
        }
        if (CoreConstant.lastEditionStoreName2.isEmpty()) {
            specialMagTv.setVisibility(View.GONE);
        }
        mainTitle = view.findViewById(R.id.main_title);
        noData = view.findViewById(R.id.no_data);
        mainTitle.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_feedapi);
        String relatedTitle = getResources().getString(R.string.related);
        mainTitle.setText(relatedTitle);

        progressBar = view.findViewById(R.id.progressBar);
        relatedArticle = view.findViewById(R.id.related_article_rv);


        titleTv = view.findViewById(R.id.title_tv);
        subTitleTv = view.findViewById(R.id.subtitle_tv);
        dateTv = view.findViewById(R.id.date_tv);
        categoryTv = view.findViewById(R.id.category_tv);
        picCount = view.findViewById(R.id.pic_count);
        author_tv = view.findViewById(R.id.author_tv);
        titleticker_tv = view.findViewById(R.id.titleticker_tv);
        authorTv = view.findViewById(R.id.person_tv);

        //Set Fonts
        if (fontChangeCore) {
            // With one font, everything uses it as regular. With two or more, the title and the
            // related heading use the bold one.
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(titleTv);
                    textRegular(subTitleTv);
                    textRegular(dateTv);
                    textRegular(categoryTv);
                    textRegular(picCount);
                    textRegular(titleticker_tv);
                    textRegular(authorTv);
                    textRegular(author_tv);
                    textRegular(mainTitle);
                    textRegular(feedMore);
                } else {
                    textBold(titleTv);
                    textBold(mainTitle);
                    textRegular(subTitleTv);
                    textRegular(dateTv);
                    textRegular(categoryTv);
                    textRegular(picCount);
                    textRegular(titleticker_tv);
                    textRegular(authorTv);
                    textRegular(author_tv);
                    textRegular(feedMore);
                }
            }
        }

        extraTT = view.findViewById(R.id.extratt);

        shareBtn = view.findViewById(R.id.share_btn);
        resizeBtn = view.findViewById(R.id.resize_btn);
        favoriteBtn = view.findViewById(R.id.favourite_btn);
        soundBtn = view.findViewById(R.id.sound_btn);
        // Starts in the off state. The icon toggles with speech.
        soundBtn.setImageResource(R.drawable.ic_speak_off);

        adContainertop = view.findViewById(R.id.adMobView);
        adContainerbot = view.findViewById(R.id.adMobView2);

        buyBtn = view.findViewById(R.id.buy_btn);

        subscribeBtn = view.findViewById(R.id.subscribe_btn);

        detailWv = view.findViewById(R.id.detail_wv);
        // UTF-8 matches the encoding passed to loadDataWithBaseURL.
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        detailWv.setFocusable(false);

        detailWvSubTilte = view.findViewById(R.id.detail_wv2);
        detailWvSubTilte.getSettings().setDefaultTextEncodingName("utf-8");
        detailWvSubTilte.setFocusable(false);

        closeIv = view.findViewById(R.id.article_detail_close_iv);
        remainingTimeValuesTv = view.findViewById(R.id.remainingTimeValues_tv);
        magazineContentLl = view.findViewById(R.id.magazine_content_ll);

        // hide buy button is set by config
        if (CoreConstant.article_detail_hide_buy_button) {
            buyBtn.setVisibility(View.GONE);
        } else {
            buyBtn.setVisibility(View.VISIBLE);
        }

        // hide content if fav article
        if (isFavorite) {
            magazineContentLl.setVisibility(View.INVISIBLE);
        }
        if (CoreConstant.HideFavouriteButton) {
            favoriteBtn.setVisibility(View.GONE);
        }


    }


    /**
     * Asks for 6 items from offset 0. A related-content id, when present, replaces the category
     * query. The result comes back through onFeedApiLoaded.
     */
    private void getRelatedArticle(String catName) {

        int articleType = CoreConstant.UseArticleType.getValue();

        CoreSetup coreSetup = Core.getInstance().getCoreSetup();
        String feedUrl = CoreApiConstants.feedApiCall(coreSetup.getVariableStoreMainKey(), 6, 0, articleType, catName, getActivity());
        if (!ContentRelatedID.isEmpty()) {
            feedUrl = CoreApiConstants.feedApiItemWithPageConfigId(coreSetup.getVariableStoreMainKey(), 6, 0, articleType, ContentRelatedID, getActivity());
        }
        Log.e("url", "getRelatedArticle== "+ feedUrl);
        DynamicPage.getfeedapidata(feedUrl, catName, 0, false, 0, this);

    }

    /**
     * setup the listeners
     */
    private void setListeners() {
        article_image.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        resizeBtn.setOnClickListener(this);
        latestMagTv.setOnClickListener(this);
        specialMagTv.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
        subscribeBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        categoryTv.setOnClickListener(this);
    }

    /**
     * Handles clicks from this fragment's own views, dispatching by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.article_image) {
            if (imgUrlList != null && imgUrlList.size() > 0) {

                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleimageButton", title);

                Intent previewIntent = new Intent(context, PreviewActivity.class);
                previewIntent.putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList);
                startActivity(previewIntent);
            }

        } else if (id == R.id.category_tv) {
            // From an activity, only this dialog closes. Otherwise it also opens the category
            // container as a new dialog.
            if (isfromactivity) {
                getDialog().dismiss();
            } else {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                ArticleContainerDetailFragment dialogFragment = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                dialogFragment.show(fragmentManager.beginTransaction(), "article_contaner_detail");
            }

        } else if (id == R.id.share_btn) {

            Log.e("AFDFWV", "Sound ON pressed");

            // Speech is stopped and the icon reset before sharing.
            if (ttsWorks) {
                if (textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
            }
            // HTML is stripped for the shared text. Index 0 is always present because setDetails
            // adds a placeholder when the list is empty.
            Spanned descriptionHtml = Html.fromHtml(description);
            InternetUtility.share(context, title, descriptionHtml.toString(), imgUrlList.get(0), articleObj.articleTitle,true,"");

        } else if (id == R.id.sound_btn) {
            Log.e("AFDFWV", "Sound ON pressed");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlespeakButton", title);
            // Toggles speech. Starting it builds the text off the main thread, and stopping it
            // resets the icon.
            if (ttsWorks) {
                if (!textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_on);
                    new ComputeSpeechTextAsynchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
            } else {
                showNoTTS();
            }

        } else if (id == R.id.favourite_btn) {
            // Reads the favourites store again rather than isFavorite, so the toggle matches what
            // is stored.
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "addfavouritearticleButton", title);
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            } else {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "removefavouritearticleButton", title);
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                FileUtility.removeFavArticles(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            }
        } else if (id == R.id.resize_btn) {


            // The compound assignment flips the flag and tests the new value: the first press
            // zooms, the second restores normal, and so on.
            if (isSizeChanged ^= true) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleresizeButton", title);
                detailWv.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.article_web_zoom));
            } else {
                detailWv.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.article_web_normal));

            }
        } else if (id == R.id.article_detail_close_iv) {
            // For Kiwi, the fragment is removed by transaction and any dialog is also dismissed.
            // Otherwise a dialog must exist for dismissal.
            if(isKiwi){
              getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
              if (getDialog()!=null) {
                  getDialog().dismiss();
              }
          }
         else{
             getDialog().dismiss();
         }

        } else if (id == R.id.subscribe_btn) {

            boolean isLoggedIn = SharedPreferenceManager.loggedIn(context);
            Log.e("subscribe_btn", "onClick: " + isLoggedIn);

            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesubscribeButton", title);

            CoreSetup coreSetup = Core.getInstance().getCoreSetup();
            // Logged-in users go to the account layout and others to login, both shown in the core
            // container.
            if (isLoggedIn) {
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "myAccount");
            } else {
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "login");
            }

        } else if (id == R.id.buy_btn) {

            // Opens the configured purchase URL in WebActivity only when one is set.
            if (!CoreConstant.ArticleDetailIsUrlis.equals("")) {
                Intent webIntent = new Intent(getContext(), WebActivity.class);
                webIntent.putExtra("loadWebUrl", "webview");
                webIntent.putExtra("url", CoreConstant.ArticleDetailIsUrlis);
                webIntent.putExtra("color", getResources().getColor(CoreConstant.defaulteWebBgColor));
                webIntent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                startActivity(webIntent);
            }
        }
    }



    /**
     * Same actions for clicks on the companion fragment's views, but the icons it changes belong
     * to that fragment. It differs elsewhere too: share sends shareURL and leaves speech running,
     * subscribe goes to "subscriber" when logged out and "login" when logged in, buy goes to
     * "subscriber", and the Kiwi close only removes the fragment.
     */
    public void onClick(View v, ArticleFeedDetailFragmentOnlyViewPager onlyViewPager) {
        int id = v.getId();
        if (id == R.id.article_image) {
            if (imgUrlList != null && imgUrlList.size() > 0) {

                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleimageButton", title);

                Intent previewIntent = new Intent(context, PreviewActivity.class);
                previewIntent.putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList);
                startActivity(previewIntent);
            }

        } else if (id == R.id.category_tv) {
            if (isfromactivity) {
                getDialog().dismiss();
            } else {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                ArticleContainerDetailFragment dialogFragment = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());

                dialogFragment.show(fragmentManager.beginTransaction(), "article_contaner_detail");
            }

        } else if (id == R.id.share_btn) {

            Spanned descriptionHtml = Html.fromHtml(description);
            InternetUtility.share(context, title, descriptionHtml.toString(), imgUrlList.get(0), articleObj.articleTitle,true,shareURL);

        } else if (id == R.id.sound_btn) {

            Log.e("AFDFWV", "viewpager Sound ON pressed");
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlespeakButton", title);
            if (ttsWorks) {
                if (!textToSpeech.isSpeaking()) {
                    onlyViewPager.soundBtn.setImageResource(R.drawable.ic_speak_on);
                    new ComputeSpeechTextAsynchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    onlyViewPager.soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
            } else {
                showNoTTS();
            }

        } else if (id == R.id.favourite_btn) {
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "addfavouritearticleButton", title);
                onlyViewPager.favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            } else {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "removefavouritearticleButton", title);
                onlyViewPager.favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                FileUtility.removeFavArticles(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
            }
        } else if (id == R.id.resize_btn) {
            if (isSizeChanged ^= true) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleresizeButton", title);
                detailWv.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.article_web_zoom));
            } else {
                detailWv.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.article_web_normal));

            }
        } else if (id == R.id.article_detail_close_iv) {
            if(isKiwi){
                // No dialog dismissal here for Kiwi, unlike the one-argument version.
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            }else{
                getDialog().dismiss();
            }
        } else if (id == R.id.subscribe_btn) {

            boolean isLoggedIn = SharedPreferenceManager.loggedIn(context);
            Log.e("subscribe_btn", "onClick: " + isLoggedIn);

            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesubscribeButton", title);

            CoreSetup coreSetup = Core.getInstance().getCoreSetup();
            if (!isLoggedIn) {
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
            } else {
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "login");
            }

        } else if (id == R.id.buy_btn) {

            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleBuyButton", title);

            CoreSetup coreSetup = Core.getInstance().getCoreSetup();
            coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
        }
    }

    @Override
    public void onArticleRemainingTimeListener(ArticleRemainingTimeDto articleRemainingTimeDto) {

        if (getActivity() == null) {
            return;
        }
        // A non-null result is persisted and attached to the article. A null one falls back to the
        // last value held.
        if (articleRemainingTimeDto != null) {
            this.articleRemainingTimeDto = articleRemainingTimeDto;
            FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(), articleRemainingTimeDto);
            articleObj.remainingTimeDto = this.articleRemainingTimeDto;
        }

        //check if on local history article has
        if (this.articleRemainingTimeDto != null) {
            // Monthly and permanent allowances are added together. For example, 2 plus 1 gives 3,
            // enough to read.
            int totalRemaining = this.articleRemainingTimeDto.availableMonth + this.articleRemainingTimeDto.availablePermanent;
            // get article from history
            ArticleDTO article = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId);

            // showing number of remaining articles
            try {
                // A monthly total of 1000 or more is treated as unlimited, and the counter row is
                // hidden.
                if (this.articleRemainingTimeDto.totalMonth >= 1000) {
                    remainingTimeValuesTv.setText(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.unlimited));
                    remainingLL.setVisibility(View.GONE);
                } else {
                    // A different string is used once the monthly count reaches 0. For example, 3
                    // of 10 formats the available count and appends " 10".
                    if (this.articleRemainingTimeDto.availableMonth > 0) {
                        String remainigTimeString = String.format(getString(R.string.reminingTimeValues2), this.articleRemainingTimeDto.availableMonth) + " " + this.articleRemainingTimeDto.totalMonth;
                        remainingTimeValuesTv.setText(remainigTimeString);
                    } else {
                        String remainigTimeString = String.format(getString(R.string.reminingTimeValues), this.articleRemainingTimeDto.availableMonth) + " " + this.articleRemainingTimeDto.totalMonth;
                        remainingTimeValuesTv.setText(remainigTimeString);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // The history check makes re-opening a read article free.
            if (article == null) {
                // article not found on local history so check if it is to be marked as read or not
                if (totalRemaining <= 0) {
                    // user has read all article by limit no need to proceed further
                    Log.e("AFDF", "History Article: hideArticleContent true");

                    // setDetails shows the content, so the hide must come after it to stick.
                    setDetails(articleObj);
                    hideArticleContent();
                } else {
                    // mark article as read
                    makeArticleAsRead(articleObj.articleId, categoryTitle);
                }
            } else {
                // no need to mark as read if article is already in history
                showArticleContent();
                // Content is shown and the HTML rebuilt without calling the mark-read endpoint.
                setDetails(articleObj);
            }
        }


    }

    private void makeArticleAsRead(int articleId, String categoryName) {
        // get mark article read url
        String markArticleReadUrl = CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        CommonUtility.showLog("Article MarkHistory = " + markArticleReadUrl + "\n StartTime =" + System.currentTimeMillis());

        try {
            // A null category becomes empty, giving "&cat=".
            categoryName = URLEncoder.encode(categoryName == null ? "" : categoryName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        markArticleReadUrl = markArticleReadUrl + "&cat=" + categoryName;

        Article.markArticleAsRead(markArticleReadUrl, this);
    }

    /**
     * hide the article content and show the purchase layout
     */
    private void hideArticleContent() {
        contentLayout.setVisibility(View.GONE);
        ((LinearLayout.LayoutParams) detailWv.getLayoutParams()).height = 320;
        detailWv.setVisibility(View.VISIBLE);
        purchaseLayout.setVisibility(View.VISIBLE);
        remainingLL.setVisibility(View.GONE);

        Log.e("Main ViewPager", "hideArticleContent: " + purchaseLayout.getVisibility());
    }

    @Override
    public void onArticleRead(ArticleReadDto articleReadDto) {
        if (getActivity() == null) {
            return;
        }
        CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
        if (articleReadDto != null) {
            // article has been marked as read
            showArticleContent();
            setDetails(articleObj);
            // add article to history
            FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleObj);

        }
    }

    @Override
    public void onFeedApiLoaded(List<ArticleDTO> output, String categoryName, int feedApiViewType, boolean feedApiShowDark, int ID) {
        // Ignored if detached or if the request failed.
        if (getActivity() == null || output == null) {
            return;
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // showing message if no article
        noData.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_new_small_darkmode);
        // The empty-state message depends on the size before the current article is removed.
        if (output.size() > 0) {
            relatedArticle.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
            noData.setText(getResources().getString(R.string.no_article_found));
        }

        // For a category feed, 6 items are requested and one is dropped. If the current article
        // appears (the last match), it goes; otherwise the final item goes. For example, with 6
        // results and the current one at index 2, index 2 is removed. A failed removal on an empty
        // list is logged.
        if (ContentRelatedID.isEmpty()) {
            // remove current article if found
            int indexToRemove = 0;
            int currentArticleId = articleObj.articleId;
            boolean shouldRemove = false;
            for (int i = 0; i < output.size(); i++) {
                if (currentArticleId == output.get(i).articleId) {
                    indexToRemove = i;
                    shouldRemove = true;
                }
            }
            if (shouldRemove) {
                output.remove(indexToRemove);
            } else {
                // remove last article
                try {
                    output.remove(output.size() - 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // A page-config feed is kept whole under its configured heading.
            mainTitle.setText(contentName);
        }

        Log.e("AFDWVP", "onFeedApiLoaded: output" + output.size());

        // Tapping an item closes and removes the companion view-pager fragment, then adds a fresh
        // ArticleFeedDetailFragment for the tapped article into the item's fragmentId container.
        adapter = new RelatedArticleAdapter(getActivity(), output, fragmentId, new RelatedArticleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArticleDTO articleDTO, String date, int position, int fragmentId) {

                if (articleFeedDetailFragmentOnlyViewPager.getDialog() != null) {
                    articleFeedDetailFragmentOnlyViewPager.getDialog().dismiss();

                }
                getActivity().getSupportFragmentManager().beginTransaction().remove(articleFeedDetailFragmentOnlyViewPager).commit();

                ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(articleDTO, false, date, String.valueOf(position), true);

                articleFeedDetailFragment.fragmentId = fragmentId;
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(fragmentId, articleFeedDetailFragment, "article_feed_detail");
                ft.commit();
            }
        });
        relatedArticle.setHasFixedSize(false);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        relatedArticle.setLayoutManager(linearLayout);
        relatedArticle.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration itemDecoration = new
                DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        // The divider is added on the first load only.
        if (relatedArticle.getItemDecorationCount() == 0) relatedArticle.addItemDecoration(itemDecoration);

        relatedArticle.setAdapter(adapter);

    }

    /**
     * Builds speech text off the main thread and queues it on the engine when done.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {


        @Override
        protected List<String> doInBackground(Void... voids) {

            // Title, subtitle and body are joined, and the HTML is stripped to plain text.
            String text = Html.fromHtml(title + subTitle + description).toString().trim();
            ttsContent = text;
            ttsList.clear();
            // split long text into chunks the speech engine accepts
            if (text.length() > 3999) {
                // Example: 9000 characters give chunks of 3999, 3999 and 1002.
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(text));
            } else {
                ttsList.add(text);
            }
            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> strings) {
            if (ttsWorks) {
                if (textToSpeech != null && strings != null) {
                    if (strings.size() > 0) {
                        for (int counter = 0; counter < strings.size(); counter++) {
                            // The first chunk flushes anything playing, and later chunks queue
                            // behind it. The four-argument speak is used on Lollipop and newer.
                            if (counter == 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    textToSpeech.speak(strings.get(counter), TextToSpeech.QUEUE_FLUSH, null, null);
                                } else {
                                    textToSpeech.speak(strings.get(counter), TextToSpeech.QUEUE_FLUSH, null);
                                }
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    textToSpeech.speak(strings.get(counter), TextToSpeech.QUEUE_ADD, null, null);
                                } else {
                                    textToSpeech.speak(strings.get(counter), TextToSpeech.QUEUE_ADD, null);
                                }
                            }
                        }
                    } else {
                        soundBtn.setImageResource(R.drawable.ic_speak_on);
                        textToSpeech.stop();
                    }
                }
            }
            super.onPostExecute(strings);
        }
    }

    // opens links from the article in the in-app web activity
    private class NewsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent webIntent = new Intent(getActivity(), WebActivity.class);
            webIntent.putExtra("loadWebUrl", "news");
            webIntent.putExtra("newsUrl", url);
            startActivity(webIntent);
            return true;
        }
    }

    /**
     * Receives the fragment whose page became active, from scroll state changes and from onResume.
     */
    public interface onPageChangedListner {
        void onPageChanged(ArticleFeedDetailFragmentWithViewPager fragmentWithViewPager);
    }

    /**
     * Set only by the pager constructor. It stays null for the other constructors, which is why
     * onResume checks it.
     */
    onPageChangedListner pagerListner;
}
