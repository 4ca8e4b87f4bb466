package com.ee.jaldatix.core.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

/**
 * Serves as its own click listener and as the callback for three asynchronous requests: the
 * remaining-article lookup, the mark-as-read call and the related-article feed. Each callback
 * first checks getActivity() and returns if the fragment is no longer attached.
 */
public class ArticleFeedDetailFragment extends DialogFragment implements View.OnClickListener,
        Article.OnArticleRemainingTimeListener, Article.OnArticleReadListener, DynamicPage.OnFeedApiLoadListner {

    /**
     * Intent extra key under which onClick hands the image URL list to PreviewActivity.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    boolean articleDetailFontChange = CoreConstant.ArticleDetailFontChange;
    /**
     * initView applies these two settings. With one font in the list every label uses entry 0.
     * With two or more fonts, the title and related heading use entry 1 and all other labels use
     * entry 0.
     */
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;
    private Context context;
    /**
     * Container id into which the "more" link and related-article clicks add their new fragments.
     * Only the five-argument constructor sets it, and callers may also assign it directly;
     * otherwise it stays 0.
     */
    public int fragmentId;
    /**
     * The article being shown. setDetails replaces it on each call, and the remaining-time
     * callback attaches its remainingTimeDto to it.
     */
    protected ArticleDTO articleObj;
    /**
     * Decides what tapping the category does: when true this fragment is removed, otherwise a
     * category container dialog opens.
     */
    protected boolean isfromactivity;
    /**
     * Set in onResume from the favourites file. When true, functionality shows the content without
     * asking the server for remaining time.
     */
    protected boolean isFavorite;
    protected WebView detailWv, detailWvSubTilte;
    protected ProgressDialog progressDialog;
    protected TextView authorTv, titleWvTv, author_tv, dateTv, categoryTv, picCount, subTitleTv, titleticker_tv,
            latestMagTv, specialMagTv;
    protected View contentLayout, remainingLL;
    protected TextView buyBtn, subscribeBtn, remainingTimeValuesTv;
    protected View purchaseLayout;
    protected ImageView favoriteBtn;
    protected NestedScrollView theScrollView;
    protected ImageView soundBtn, shareBtn, resizeBtn;
    protected ImageView closeIv;
    protected TextView titleTv;
    protected View articleDetailLl;
    protected TextToSpeech textToSpeech;
    protected View detailLayout;
    /**
     * Plain text built from title, subtitle and description on the speech task's background
     * thread.
     */
    protected String ttsContent;
    protected LinearLayout magazineContentLl;
    /**
     * These text fields are filled by setDetails from the typed content items and start empty so
     * HTML concatenation never sees null. setDetails does not reset them, so a value stays until
     * an item of the same type overwrites it.
     */
    protected String subTitle = "";
    protected String description = "";
    protected String title = "";
    protected String intro = "";
    protected String copyright = "";
    /**
     * Date text from the caller. It is shown when the article has a type-4 item, unless a pattern
     * in setDetails parses the item's own date.
     */
    private String date;
    /**
     * CSS pixel sizes placed into the generated HTML; setProg replaces them for each seekbar step.
     */
    private String IntroSize = "16px";
    private String DescSize = "14px";
    /**
     * Looked up lazily by getSeekbarWithIntervals. The resize branch of onClick reads this field
     * directly, so onCreateView must have filled it first.
     */
    private SeekbarIntervals SeekbarWithIntervals = null;
    protected boolean isSizeChanged = false;
    /**
     * Image URLs for the article. Entry 0 is the header image and the image passed to share, and
     * the whole list goes to the preview screen.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<>();
    /**
     * Chunks handed to the speech engine, rebuilt by each ComputeSpeechTextAsynchTask run.
     */
    protected List<String> ttsList = new ArrayList<>();
    /**
     * Becomes true only when the speech engine reports a successful init. It guards every speak
     * and stop call.
     */
    private boolean ttsWorks = false;
    private RelatedArticleAdapter adapter;
    private RecyclerView relatedArticle;
    private List<AdDTO> _ads = new ArrayList<>();
    private ProgressBar progressBar;
    private View view;
    private ImageView article_image;
    public RelativeLayout article_image_container;
    private LayoutInflater layoutInflater;
    private View divider;
    private CustomFontTextView feedMore, mainTitle, extraTT, noData;
    private String countPosition;
    /**
     * A non-empty ContentRelatedID makes getRelatedArticle request by page-config id, keeps the
     * returned list untouched, and uses contentName as the section heading.
     */
    private String ContentRelatedID = "", contentName = "";
    /**
     * Share link taken from the type-47 content item and passed to InternetUtility.share.
     */
    private String shareURL = "";
    /**
     * Last non-null remaining-time answer. A later null answer falls back to this value.
     */
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;
    /**
     * First type-8 category of the article, URL-encoded and sent as the cat query parameter of the
     * remaining-time and mark-read requests.
     */
    private String categoryTitle;
    /**
     * When true, the close button also removes this fragment through a fragment transaction before
     * dismissing the dialog. It defaults to true.
     */
    private boolean isKiwi = true;
    /**
     * Set by the type-33 content item. It selects which HTML variant is loaded and whether the
     * remaining-time label is shown.
     */
    private boolean isPreminum = false;
    /**
     * Trimmed value of the type-43 item. "1" hides the image container during the loop; "2" hides
     * it after the loop when no image URL was collected.
     */
    private String layoutModifier = "";

    /**
     * Leaves fragmentId at 0 and countPosition null.
     */
    public ArticleFeedDetailFragment(ArticleDTO articleObj, boolean isfromactivity, String date) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.date = date;
    }

    /**
     * Also sets the container id that later fragment transactions use.
     */
    public ArticleFeedDetailFragment(ArticleDTO articleObj, boolean isfromactivity, String date, String countpostion, int fragId) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.countPosition = countpostion;
        this.date = date;
        this.fragmentId = fragId;

    }

    /**
     * Used by the related-article click handler to open the next article with isKiwi set.
     */
    public ArticleFeedDetailFragment(ArticleDTO articleObj, boolean isfromactivity, String date, String countpostion, boolean isKiwi) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.countPosition = countpostion;
        this.date = date;
        this.isKiwi = isKiwi;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so it belongs in onCreate. It gives the
        // dialog the full-screen theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    /**
     * On rotation the same root view is rebound by initView. Both branches do the same thing, and
     * orientations other than landscape or portrait leave the views unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // initView also creates a new progress dialog and resets the scroll position.
            initView(view);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initView(view);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because the rotation handler, the ad lookup in
        // setDetails and the seekbar helper all use it later.
        this.view = inflater.inflate(R.layout.activity_article_feed_detail, container, false);
        this.layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.e("ArticleFeedDetail_", "active");
        context = getActivity();

        // The full-screen flag is set on the host activity's window, not only on the dialog.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getActivity().getActionBar() != null)
            getActivity().getActionBar().hide();

        // initView must run before the seekbar setup and setListeners, because both use the views
        // it binds.
        initView(view);

        List<String> intervals = getIntervals();
        // Four labels for the seekbar; the saved step from preferences restores the last chosen
        // font size.
        getSeekbarWithIntervals(view).setIntervals(intervals);
        getSeekbarWithIntervals(view).setProgress(SharedPreferenceManagerReaderMod.getFontSize(getContext()));

        setListeners();

        int prog = getSeekbarWithIntervals(view).getProgress();
        // Applies the restored step at once. setProg also renders the article through setDetails,
        // so the first render happens here, before onResume.
        setProg(prog);
        Log.e("omega seek", "progress: " + prog);
        // Every move, by the user or by code, saves the step and re-renders the whole article
        // through setProg.
        getSeekbarWithIntervals(view).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                Log.e("omega seek", "progress: " + i);
                Log.e("omega seek", "fromUser: " + b);
                setProg(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        return view;
    }

    @Override
    public void onResume() {


        // A new engine is built on every resume because onPause shuts the previous one down. The
        // Google speech engine package is requested explicitly.
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(new Locale(CoreConstant.ttlLocaleString));
                    // A rate and pitch of 0.8 are slower and lower than the engine's normal value
                    // of 1.0.
                    textToSpeech.setSpeechRate(0.8f);
                    textToSpeech.setPitch(0.8f);
                    ttsWorks = true;
                } else {
                    showNoTTS();
                }
            }
        }, "com.google.android.tts");
        // Content, body WebView and purchase panel stay hidden until functionality and setDetails
        // decide what to show.
        hideAll();

        // An article counts as a favourite when the favourites file holds an entry with the same
        // article id.
        ArticleDTO fileArticle = FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId);
        if (fileArticle == null)
            isFavorite = false;
        else isFavorite = true;

        // functionality runs first. If it sends a remaining-time request, the answer arrives later
        // and calls setDetails again on top of the render below.
        functionality();
        setDetails(articleObj);

        super.onResume();
    }

    /**
     * Null checks let this run even when the views have not been bound.
     */
    protected void hideAll() {
        if (contentLayout != null)
            contentLayout.setVisibility(View.GONE);
        if (detailWv != null)
            detailWv.setVisibility(View.GONE);
        if (purchaseLayout != null)
            purchaseLayout.setVisibility(View.GONE);
    }

    /**
     * Maps seekbar steps 0 to 3 to pixel sizes. Intro text is 3px larger on tablets, while
     * description sizes are the same on both. For example, step 2 gives 20px intro and 17px
     * description on a phone, and 23px and 17px on a tablet. Any other step keeps the previous
     * sizes but is still saved.
     */
    private void setProg(int progress) {
        if (progress == 0) {
            if (CommonUtility.isTablet(context)) {
                IntroSize = "19px";
                DescSize = "13px";
            } else {
                IntroSize = "16px";
                DescSize = "13px";
            }
        } else if (progress == 1) {
            if (CommonUtility.isTablet(context)) {
                IntroSize = "21px";
                DescSize = "15px";
            } else {
                IntroSize = "18px";
                DescSize = "15px";
            }
        } else if (progress == 2) {
            if (CommonUtility.isTablet(context)) {
                IntroSize = "23px";
                DescSize = "17px";
            } else {
                IntroSize = "20px";
                DescSize = "17px";
            }
        } else if (progress == 3) {
            if (CommonUtility.isTablet(context)) {
                IntroSize = "25px";
                DescSize = "19px";
            } else {
                IntroSize = "22px";
                DescSize = "19px";
            }
        }
        // Saving first means the next opening restores this step. setDetails then rebuilds both
        // WebViews with the new sizes.
        SharedPreferenceManagerReaderMod.setFontSize(getContext(), progress);
        setDetails(articleObj);
    }

    /**
     * Four labels, one for each step that setProg handles; the anonymous subclass fills the list
     * in its initializer.
     */
    private List<String> getIntervals() {
        List<String> intervals = new ArrayList<String>() {
            {
                add("x1.0");
                add("x1.5");
                add("x2.0");
                add("x2.5");
            }
        };
        return intervals;
    }

    /**
     * The view is found only on the first call; later calls ignore the argument and return the
     * cached view.
     */
    private SeekbarIntervals getSeekbarWithIntervals(View view) {
        if (SeekbarWithIntervals == null) {
            SeekbarWithIntervals = (SeekbarIntervals) view.findViewById(R.id.seekbarWithIntervals);
        }
        return SeekbarWithIntervals;
    }

    /**
     * With LoginHideArticle set, a logged-out reader gets the paywall from hideArticleContent.
     * Otherwise the content and the remaining-articles bar are shown and the purchase panel is
     * hidden.
     */
    private void showArticleContent() {

        if (CoreConstant.LoginHideArticle) {
            if (SharedPreferenceManager.loggedIn(context)) {
                contentLayout.setVisibility(View.VISIBLE);
                detailWv.setVisibility(View.VISIBLE);
                purchaseLayout.setVisibility(View.GONE);
                remainingLL.setVisibility(View.VISIBLE);
                Log.e("Main ViewPager", "showArticleContent: " + purchaseLayout.getVisibility());

            } else {
                hideArticleContent();
            }
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            detailWv.setVisibility(View.VISIBLE);
            purchaseLayout.setVisibility(View.GONE);
            remainingLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the remaining bar and shows the purchase panel. INVISIBLE keeps the magazine content's
     * space in the layout while hiding it.
     */
    protected void hideContentForReader() {

        remainingLL.setVisibility(View.GONE);
        magazineContentLl.setVisibility(View.INVISIBLE);
        purchaseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Favourites skip the allowance check. Online, the allowance for this device and category is
     * requested. Offline, no request is made, so the visibility set by setDetails stands.
     */
    private void functionality() {
        if (isFavorite) {
            showArticleContent();
        } else {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                String remainingTimeURL = CoreApiConstants.getArticleRemainingTimeURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                        CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
                try {
                    // A null category becomes an empty string before encoding. UTF-8 is always
                    // supported in Java, so the catch is not expected to run.
                    categoryTitle = URLEncoder.encode(categoryTitle == null ? "" : categoryTitle, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The answer is delivered to onArticleRemainingTimeListener.
                Article.getArticleRemainingTime(remainingTimeURL + "&cat=" + categoryTitle, this);
            }
        }
    }

    /**
     * Rebuilds the whole screen from the article. It runs from setProg, onResume and the
     * remaining-time and mark-read callbacks, so it must be repeatable: the image list is cleared,
     * while the text fields keep their last values.
     */
    protected void setDetails(ArticleDTO article) {
        this.articleObj = article;

        try {
            // Fragment.getResources throws when the fragment is not attached; the catch keeps the
            // rest of the render going.
            titleticker_tv.setTextColor(getResources().getColor(R.color.artcle_title_new));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The favourite icon shows whether the favourites file currently holds this article id.
        if (favoriteBtn != null) {
            ArticleDTO fileArticle = FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId);
            if (fileArticle == null)
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
            else
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
        }
        if (detailWv != null) {
            detailWv.invalidate();
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());
        }

        // Clearing the list stops repeated calls from adding duplicate images. The optional cover
        // URL becomes entry 0, ahead of any article images.
        imgUrlList.clear();
        if (CoreConstant.Article_ShowCover) {
            imgUrlList.add(CoreConstant.getArticleCoverUrl());
        }
        // Content is shown by default; a type-33 item later in the loop, or the remaining-time
        // callback, may switch to the paywall.
        showArticleContent();
        List<ArticleContentDTO> contentList = article.contentList;
        Log.e("AFDF", "contentList: " + new Gson().toJson(contentList));
        Log.e("AFDF", "------------------: ");

        // Only the first type-8 item sets the category; later ones are skipped.
        boolean isFirstCategory = true;
        // For every other type, a later item replaces an earlier item of the same type.
        for (int index = 0; index < contentList.size(); index++) {
            int type = contentList.get(index).isType;
            String content = contentList.get(index).content;
            // content item types as delivered by the feed api
            switch (type) {
                case 1:
                    title = content;
                    if (content != null)
                        titleTv.setText(content);
                    break;

                // The subtitle is shown only when the ArticleDetailHideSubtitle flag is true and
                // the content is non-empty; otherwise subTitle keeps its previous value.
                case 5:

                    if (CoreConstant.ArticleDetailHideSubtitle) {
                        if (!content.isEmpty()) {
                            subTitleTv.setVisibility(View.VISIBLE);
                            subTitle = content;
                            subTitleTv.setText(subTitle);
                            Log.e("AFDWVP", "Subtitle: " + subTitle);
                        }
                    }
                    break;

                case 6:
                    // Stored only; the intro is rendered further down into the upper WebView.
                    intro = content;
                    break;

                case 3:
                    // Non-empty image URLs are appended after the optional cover URL.
                    if(!content.equals(""))
                        imgUrlList.add(content);
                    break;

                case 4:
                    if (!content.equals("")) {
                        // Shows the caller's date first, so it stays when API parsing is off or no
                        // pattern matches.
                        dateTv.setText(date);
                        if (CoreConstant.ArticleDetailDateFromApi) {
                            List<String> patterns = new ArrayList<>();
                            patterns.add("yyyy-M-dd'T'HH:mm:ss");
                            patterns.add("yyyy-M-dd'T'HH:mm:ssZ");
                            patterns.add("EEE, dd MMM yyyy HH:mm:ss Z");
                            patterns.add("yyyy-M-dd'T'HH:mm:ss");
                            patterns.add("d-M-yyyy");
                            patterns.add("d/M/yyyy");
                            SimpleDateFormat outputFormatter = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
                            // The patterns are tried in list order and the first that parses wins.
                            // The result is written as "dd MMMM yyyy" in the device locale.
                            // DateFormat.parse(String) accepts trailing text, so an earlier
                            // pattern that matches a prefix of the string decides the result.
                            for(String dateToFormat : patterns) {
                                SimpleDateFormat inputFormatter = new SimpleDateFormat(dateToFormat);
                                try {

                                    Date parsedDate = inputFormatter.parse(content);
                                    dateTv.setText(outputFormatter.format(parsedDate));
                                    break;
                                } catch (ParseException e) {
                                    Log.e("EELCO_date", "pattern error: " + dateToFormat);
                                }
                            }
                        }
                    }
                    break;

                case 7:
                    // The author text is set even when empty. The label becomes visible only for
                    // non-empty text, and ArticleDetailHideAuthor overrides that.
                    if (content != null)
                        if (authorTv != null) {
                            authorTv.setText(content);
                            if (!content.isEmpty()) {
                                authorTv.setVisibility(View.VISIBLE);
                                if (CoreConstant.ArticleDetailHideAuthor)
                                    authorTv.setVisibility(View.GONE);
                            }
                        }
                    break;

                case 8:
                    if (isFirstCategory) {
                        categoryTv.setText(content);
                        categoryTitle = content;
                        isFirstCategory = false;
                    }
                    break;
                case 2:
                    description = content; // for normal feedapi article
                    break;

                case 47:
                    shareURL = content; // for  shareurl
                    break;

                case 10:
                    // Appended to the body HTML inside an h6 element.
                    copyright = content;
                    Log.d("content", content);
                    break;
                case 33:

                    // "1" marks premium content: only a logged-in reader with a subscription in
                    // the cached user details sees it, and everyone else gets the paywall. Any
                    // other value shows the content and clears isPreminum.
                    if (content.equals("1")) {
                        if (SharedPreferenceManager.loggedIn(getActivity())) {

                            if (hasSubscription()) {
                                showArticleContent();

                            } else {
                                hideArticleContent();
                            }

                        } else {
                            hideArticleContent();
                        }

                        isPreminum = true;
                        Log.d("prem_data", isPreminum + "sdf");
                    } else {
                        isPreminum = false;
                        Log.d("prem_data", isPreminum + "sdf");
                        showArticleContent();
                    }
                    break;

                case 44: // for contantlist related api call
                {
                    ContentRelatedID = content;
                    Log.e("AFDF", "isType: 44 : " + ContentRelatedID);
                    break;
                }
                case 45://for displaying the title of content list related api call

                {
                    contentName = content;
                    break;
                }
                case 43:
                    // "1" hides the image container at once; "2" is checked after the loop.
                    layoutModifier = content.trim();
                    if (content.trim().equals("1")) {
                        article_image_container.setVisibility(View.GONE);
                    }
                    break;
                case 32:
                    // The ticker label is shown only when the article carries a type-32 item.
                    titleticker_tv.setText(content);
                    titleticker_tv.setVisibility(View.VISIBLE);
                    break;

            }
        }
        // With layout "2", the image container is hidden when neither the cover nor a type-3 item
        // added a URL.
        if (layoutModifier.trim().equals("2")) {
            if (imgUrlList == null) {
                article_image_container.setVisibility(View.GONE);
            } else if (imgUrlList.size() <= 0) {
                article_image_container.setVisibility(View.GONE);
            }
        }

        try {
            // The link text is the meer_over string, then the category label, then " >". A
            // resource lookup failure is ignored.
            feedMore.setText(getResources().getString(R.string.meer_over).concat(categoryTv.getText().toString()) + " >");
        } catch (Exception ignored) {
        }
        // Position of the shown category in CoreConstant.categories, or 0 when it is not listed.
        // It is stored as the link's tag.
        int categoryIndex = 0;
        for (int idx = 0; idx < CoreConstant.categories.length; idx++) {
            if (CoreConstant.categories[idx].equals(categoryTv.getText().toString())) {
                categoryIndex = idx;
                break;
            }
        }

        feedMore.setTag(categoryIndex);
        feedMore.setVisibility(View.VISIBLE);

        feedMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoreSetup coreSetup = new CoreSetup();
                // A storyboard type of "Kiwi" adds a category container into fragmentId. Any other
                // type shows it as a dialog built from the tag's index string.
                if (coreSetup.getStotryboardType().equals("Kiwi")) {
                    Log.e("setup", "here== ");
                    Log.e("kiwi position", "here== " + view.getTag().toString());
                    ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                    articleContainerDetailFragment.isKiwi = true;
                    FragmentTransaction ft_ = getActivity().getSupportFragmentManager().beginTransaction();
                    ft_.add((fragmentId), articleContainerDetailFragment, "article_contaner_detail");
                    ft_.commit();
                } else {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    ArticleContainerDetailFragment articleDetailFragment = new ArticleContainerDetailFragment(view.getTag().toString());
                    articleDetailFragment.show(fm.beginTransaction(), "article_contaner_detail");
                }

            }
        });

        // The placeholder shows until Universal Image Loader delivers the first URL
        // asynchronously.
        article_image.setImageResource(R.drawable.no_image_default);
        if (!imgUrlList.isEmpty()) {
            ImageLoader.getInstance().displayImage(imgUrlList.get(0), article_image);
        }

        // Both WebViews take their default font size from a dimension resource, truncated to whole
        // pixels.
        detailWv.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));
        detailWvSubTilte.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));

        Log.e("intro", "== " + intro);

        String titleColor = "";
        titleColor = Core.getInstance().getCoreSetup().getAppContext().getResources().
                getString(R.color.magazine_title_text_new);
        // drop the alpha part of a #AARRGGBB color
        if (titleColor.length() == 9) {
            // For example, "#ffaabbcc" has length 9, and substring(3, 9) skips the '#' and the two
            // alpha digits, giving "#aabbcc". Shorter strings pass through unchanged.
            titleColor = "#" + titleColor.substring(3, 9);
        }

        String style = "";
        // An empty fontfacename_articledetailintro string means no @font-face rule. Otherwise the
        // named file under android_asset/fonts becomes the body font.
        if (!getResources().getString(R.string.fontfacename_articledetailintro).trim().equals("")) {
            style = "@font-face {font-family: MyFont;src: url('file:///android_asset/fonts/"+getResources().getString(R.string.fontfacename_articledetailintro)+"')} body {font-family: MyFont;}";

        }

        String introWV = "";
        // The intro is wrapped in a div using the title colour, IntroSize and the configured
        // weight. With no intro, introWV stays empty and may hold only the subtitle.
        if (intro != null && !intro.isEmpty()) {


            if (CommonUtility.isTablet(context))
                introWV = "<div style=\"  color:" + titleColor + ";line-height: 1.7em;font-size: " + IntroSize + ";" +
                        " letter-spacing: 1px;font-weight:" + CoreConstant.DefaultArticleTitleWeight + ";\">" + intro + "</div></head></html>";
            else
                introWV = "<div style=\"  color:" + titleColor + ";line-height: 1.7em;font-size: " + IntroSize + ";" +
                        "letter-spacing: 1px;font-weight:" + CoreConstant.DefaultArticleTitleWeight + ";\">" + intro + "</div></head></html>";

        }
        if (subTitle != null && !subTitle.isEmpty()) {
            // The subtitle follows the intro in bold at the same IntroSize.
            introWV = introWV + "<div style=\"font-weight:bold; color:" + titleColor + "; font-size: " + IntroSize + "; padding-bottom:10px\">" + subTitle + "</div>";
        }

        // Upper WebView holding intro and subtitle. The NewsWebViewClient replaces the plain
        // client set just before, so tapped links open WebActivity instead of loading in place.
        detailWvSubTilte.getSettings().setJavaScriptEnabled(true);
        detailWvSubTilte.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        detailWvSubTilte.getSettings().setLoadWithOverviewMode(true);
        detailWvSubTilte.getSettings().setUserAgentString("Android");
        detailWvSubTilte.setWebChromeClient(new WebChromeClient());
        detailWvSubTilte.setWebViewClient(new WebViewClient());
        detailWvSubTilte.setWebViewClient(new ArticleFeedDetailFragment.NewsWebViewClient());
        detailWvSubTilte.getSettings().setDomStorageEnabled(true);

        // Body WebView settings, identical to the upper one, including the link redirect to
        // WebActivity.
        detailWv.getSettings().setJavaScriptEnabled(true);
        detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        detailWv.getSettings().setLoadWithOverviewMode(true);
        detailWv.getSettings().setUserAgentString("Android");
        detailWv.setWebChromeClient(new WebChromeClient());
        detailWv.setWebViewClient(new WebViewClient());
        detailWv.setWebViewClient(new ArticleFeedDetailFragment.NewsWebViewClient());
        detailWv.getSettings().setDomStorageEnabled(true);

        // When this flag is set, the bundled bold font replaces any font face chosen above.
        if (CoreConstant.ArticleDetailFontChange) {
            style = "@font-face {font-family: MyFont;src: url('file:///android_asset/fonts/georgiabold.ttf')} body {font-family: MyFont;}";
        }
        // Shared HTML head for both documents. It links app.css under API_BASE_MAGAZINE_CONTENT
        // for the main store key, then adds inline CSS that stretches images and iframes to full
        // width with automatic height and sets table text to 0.8em.
        String url1 = "<html><head>  <link rel=\"stylesheet\" type=\"text/css\" href=\"" + CoreConstant.API_BASE_MAGAZINE_CONTENT + "AppAssets/"
                + Core.getInstance().getCoreSetup().getVariableStoreMainKey() + "/app/app.css\"><style> " + style + " p,table{font-family:%@;}  table{font-size:" + 0.8 + "em;} " +
                "img{width:100% !important;height:auto !important; max-width: %ipx !important ;} iframe{width:100% !important;" +
                "height:auto !important; max-width: %ipx ;} " +
                "html{}</style></head><body>";

        Log.e("ispremiunm", "== " + isPreminum);

        // Copies the author label's text into the second author view and applies the configured
        // gravity.
        if (CoreConstant.ArticleDetailShowAuthorWebView) {
            String authWV = authorTv.getText().toString();
            author_tv.setText(authWV);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = CoreConstant.ArticleAuthorGravity;

            author_tv.setLayoutParams(params);
            Log.e("setDetails", "authWV: " + authWV);
        }
        // Both branches load the same body. Premium shows the remaining-time label and closes the
        // upper document's body and html tags. A null base URL loads the HTML as data with no
        // origin for relative links.
        if (isPreminum) {
            remainingTimeValuesTv.setVisibility(View.VISIBLE);

            // The literal width="560" attribute is replaced by the text 100% and height="315" is
            // removed, so the CSS in url1 sizes that embed.
            description = description.replace("width=\"560\"", "100%");
            description = description.replace("height=\"315\"", "");

            String urlcontent = url1 + "<div style='line-height: 1.7em;  font-size: " + DescSize + ";  font-family: MyFontSans;'>" + description.trim() + "</div>" + "<h6>" + copyright + "</h6></body></html>";
            detailWvSubTilte.loadDataWithBaseURL(null, url1 + introWV + "</body></html>", "text/html", "UTF-8", null);
            detailWv.loadDataWithBaseURL(null, urlcontent, "text/html", "UTF-8", null);
        } else {
            remainingTimeValuesTv.setVisibility(View.GONE);

            description = description.replace("width=\"560\"", "100%");
            description = description.replace("height=\"315\"", "");

            String urlcontent = url1 + "<div style='line-height: 1.7em ; font-size: " + DescSize + ";  font-family: MyFontSans;'>" + description.trim() + "</div>" + "<h6>" + copyright + "</h6></body></html>";
            detailWvSubTilte.loadDataWithBaseURL(null, url1 + introWV, "text/html", "UTF-8", null);
            detailWv.loadDataWithBaseURL(null, urlcontent, "text/html", "UTF-8", null);
        }

        // Ad containers are looked up in the stored root view and used inside the asynchronous
        // callback.
        LinearLayout adContainerTop = (LinearLayout) view.findViewById(R.id.adMobView);
        LinearLayout adContainerBottom = (LinearLayout) view.findViewById(R.id.adMobView2);

        AdManager.loadAdsLateExtended("screen", "7", new AdManager.OnAdLoadedListener() {

            @Override
            public void onAdLoaded(List<AdDTO> ads) {
                Log.e("AFDF", "onAdLoaded: ");
                if (ads == null) {
                } else if (ads.size() < 1) {

                } else if (ads.size() == 1) {

                    AdPosition topAdPosition = AdManager.isAdOnPosition(ads, 0);
                    AdPosition bottomAdPosition = AdManager.isAdOnPosition(ads, 1);
                    if (topAdPosition.hasAd) {
                        adContainerTop.removeAllViews();
                        adContainerTop.setVisibility(View.VISIBLE);
                        View adsView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainerTop, ads.get(0), ArticleFeedDetailFragment.this.getActivity(), true, false
                        );
                        adContainerTop.addView(adsView);
                    }

                    if (bottomAdPosition.hasAd) {
                        adContainerBottom.removeAllViews();
                        adContainerBottom.setVisibility(View.VISIBLE);
                        View adsView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainerBottom, ads.get(0), ArticleFeedDetailFragment.this.getActivity(), true, false
                        );
                        adContainerBottom.addView(adsView);
                    }


                } else {
                    adContainerTop.removeAllViews();
                    adContainerTop.setVisibility(View.VISIBLE);
                    View adsView = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainerTop, ads.get(0), ArticleFeedDetailFragment.this.getActivity(), true, false
                    );
                    adContainerTop.addView(adsView);

                    adContainerBottom.removeAllViews();
                    adContainerBottom.setVisibility(View.VISIBLE);
                    View adsView2 = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), adContainerBottom, ads.get(1), ArticleFeedDetailFragment.this.getActivity(), true, false
                    );
                    adContainerBottom.addView(adsView2);
                }

            }
        });


        // With no image URLs, the "no_image" marker is added so the list is never empty
        // afterwards, because share reads entry 0. The counter shows 0 and the container is
        // hidden. Otherwise the counter includes the cover URL when one was added.
        if (imgUrlList.size() == 0) {
            imgUrlList.add("no_image");
            picCount.setText("0");
            article_image_container.setVisibility(View.GONE);
        } else {
            article_image_container.setVisibility(View.VISIBLE);
            picCount.setText("" + imgUrlList.size());
        }
        // Related articles load only when the feature is on and the device is online. Offline only
        // the spinner is hidden. With the feature off, the whole related section is hidden.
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
        // Dismisses the loading dialog that initView created.
        progressDialog.dismiss();

    }

    /**
     * Reads only cached user details and makes no network call. The map key is the logged-in URL
     * for the store key and device id. A missing file, a missing entry or a null subscription all
     * count as no subscription.
     */
    private boolean hasSubscription() {
        String urlUserDetails = CoreApiConstants.getLoggedinUrl(
                Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())
        );
        HashMap<String, UserDetailDto> userDetails = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (userDetails != null) {
            UserDetailDto userDetailDto = userDetails.get(urlUserDetails);
            if (userDetailDto == null)
                return false;

            return userDetailDto.subscription != null;
        } else {
            return false;
        }
    }

    /**
     * Uses the application context, so the toast can be shown even after the fragment's activity
     * is gone.
     */
    private void showNoTTS() {
        CommonUtility.showToast(Core.getInstance().getCoreSetup().getAppContext(), getResources().getString(R.string.tts_not_available));
    }


    /**
     * Stops and releases the speech engine; onResume builds a new one.
     */
    @Override
    public void onPause() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();
    }

    /**
     * createFromAsset loads the font file again on every call; bold uses entry 1 of fontsListCore.
     */
    private void textBold(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                fontsListCore[1]));
    }

    /**
     * Regular uses entry 0 of fontsListCore, which both font branches of initView need.
     */
    private void textRegular(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                fontsListCore[0]));
    }

    /**
     * Binds every view and applies configuration flags. It runs on creation and on every rotation,
     * and each run creates a new progress dialog.
     */
    private void initView(View view) {
        progressDialog = CommonUtility.getProgressDialog(context, "", getString(R.string.loading), false);

        feedMore = (CustomFontTextView) view.findViewById(R.id.feed_more);
        divider = view.findViewById(R.id.divider_highlight);
        if (CoreConstant.RemoveDivider)
            divider.setVisibility(View.GONE);
        if (CoreConstant.DividerColorGerelated) {
            divider.setBackgroundColor(getResources().getColor(R.color.dividercolor_gerelated));
        }
        article_image_container = (RelativeLayout) view.findViewById(R.id.article_image_container);
        detailLayout = view.findViewById(R.id.detail_ll);
        articleDetailLl = view.findViewById(R.id.article_detail_ll);

        article_image = (ImageView) view.findViewById(R.id.article_image);
        remainingLL = view.findViewById(R.id.remainingarticles_ll);
        theScrollView = (NestedScrollView) view.findViewById(R.id.theScrollView);
        purchaseLayout = view.findViewById(R.id.article_detail_purchase_ll);
        purchaseLayout.setVisibility(View.GONE);
        contentLayout = view.findViewById(R.id.article_detail_content_ll);
        // Both calls move the scroll view back to the top for the newly bound layout.
        theScrollView.fullScroll(View.FOCUS_UP);
        theScrollView.smoothScrollTo(0, 0);
        latestMagTv = (TextView) view.findViewById(R.id.latest_tv);
        specialMagTv = (TextView) view.findViewById(R.id.special_tv);
        // An empty store name hides the matching magazine link.
        if (CoreConstant.lastEditionStoreName.isEmpty())
            latestMagTv.setVisibility(View.GONE);

        if (CoreConstant.lastEditionStoreName2.isEmpty())
            specialMagTv.setVisibility(View.GONE);

        mainTitle = (CustomFontTextView) view.findViewById(R.id.main_title);
        noData = (CustomFontTextView) view.findViewById(R.id.no_data);
        mainTitle.setBackgroundColor(Color.WHITE);
        mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.article_detail_normal_text_feedapi));
        mainTitle.setText(getResources().getString(R.string.related));
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        relatedArticle = (RecyclerView) view.findViewById(R.id.related_article_rv);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        subTitleTv = (TextView) view.findViewById(R.id.subtitle_tv);
        dateTv = (TextView) view.findViewById(R.id.date_tv);
        categoryTv = (TextView) view.findViewById(R.id.category_tv);
        picCount = (TextView) view.findViewById(R.id.pic_count);
        titleticker_tv = (TextView) view.findViewById(R.id.titleticker_tv);
        authorTv = (TextView) view.findViewById(R.id.person_tv);
        author_tv = (TextView) view.findViewById(R.id.author_tv);
        titleWvTv = (TextView) view.findViewById(R.id.titlewv_tv);
        // setTextSize(float) treats the configured values as scaled pixels.
        if (CommonUtility.isTablet(context))
            titleTv.setTextSize(CoreConstant.ArticleDetailTitleTablet);
        else
            titleTv.setTextSize(CoreConstant.ArticleDetailTitlePhone);
        if (fontChangeCore) {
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
                    textRegular(titleWvTv);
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
                    textRegular(titleWvTv);
                    textRegular(feedMore);
                }
            }

        }
        shareBtn = (ImageView) view.findViewById(R.id.share_btn);
        resizeBtn = (ImageView) view.findViewById(R.id.resize_btn);
        favoriteBtn = (ImageView) view.findViewById(R.id.favourite_btn);
        soundBtn = (ImageView) view.findViewById(R.id.sound_btn);
        soundBtn.setImageResource(R.drawable.ic_speak_off);
        buyBtn = (TextView) view.findViewById(R.id.buy_btn);
        subscribeBtn = (TextView) view.findViewById(R.id.subscribe_btn);
        detailWv = (WebView) view.findViewById(R.id.detail_wv);
        detailWvSubTilte = (WebView) view.findViewById(R.id.detail_wv2);
        // Both WebViews decode text as UTF-8 by default, and neither can take focus.
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        detailWvSubTilte.getSettings().setDefaultTextEncodingName("utf-8");
        detailWv.setFocusable(false);
        detailWvSubTilte.setFocusable(false);
        closeIv = (ImageView) view.findViewById(R.id.article_detail_close_iv);
        extraTT = (CustomFontTextView) view.findViewById(R.id.extratt);
        remainingTimeValuesTv = (TextView) view.findViewById(R.id.remainingTimeValues_tv);
        magazineContentLl = (LinearLayout) view.findViewById(R.id.magazine_content_ll);

        if (CoreConstant.article_detail_hide_buy_button)
            buyBtn.setVisibility(View.GONE);
        else buyBtn.setVisibility(View.VISIBLE);

        // isFavorite is still false during the first bind because onResume sets it later, so this
        // only takes effect when initView runs again on rotation.
        if (isFavorite) {
            magazineContentLl.setVisibility(View.INVISIBLE);
        }
        if (CoreConstant.HideFavouriteButton) {
            favoriteBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the feed URL from the category, or from the page-config id when ContentRelatedID is
     * set. DynamicPage delivers the result to onFeedApiLoaded.
     */
    private void getRelatedArticle(String categoryTV) {
        int articleType = CoreConstant.UseArticleType.getValue();
        CoreSetup coreSetup = Core.getInstance().getCoreSetup();
        String finalURL = CoreApiConstants.feedApiCall(coreSetup.getVariableStoreMainKey(), 6,
                0,
                articleType, categoryTV, getActivity());

        if (!ContentRelatedID.isEmpty()) {
            finalURL = CoreApiConstants.feedApiItemWithPageConfigId(coreSetup.getVariableStoreMainKey(), 6,
                    0,
                    articleType, ContentRelatedID, getActivity());
        }
        Log.e("url", "getRelatedArticle== " + finalURL);

        DynamicPage.getfeedapidata(finalURL, categoryTV, 0, false, 0, ArticleFeedDetailFragment.this);
    }

    /**
     * All these views route to onClick; the "more" link gets its own listener in setDetails.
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

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.article_image) {
            // After setDetails the list holds at least one entry, so the preview opens with the
            // real URLs or the "no_image" marker.
            if (imgUrlList != null && imgUrlList.size() > 0) {

                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleimageButton", title);

                startActivity(new Intent(context, PreviewActivity.class).putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList));
            }

        } else if (id == R.id.category_tv) {
            // Opened from an activity, the fragment just removes itself. As a dialog, it closes
            // and opens the category's container dialog instead.
            if (isfromactivity) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            } else {
                if (getDialog() != null)
                    getDialog().dismiss();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                ArticleContainerDetailFragment articleDetailFragment = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                articleDetailFragment.show(fm.beginTransaction(), "article_contaner_detail");
            }

        } else if (id == R.id.share_btn) {
            // Speech is stopped before sharing. The share carries the description as plain text,
            // the first image URL and the share link.
            if (ttsWorks && textToSpeech.isSpeaking()) {
                soundBtn.setImageResource(R.drawable.ic_speak_off);
                textToSpeech.stop();
            }
            InternetUtility.share(context, title, Html.fromHtml(description).toString(), imgUrlList.get(0), articleObj.articleTitle, true, shareURL);

        } else if (id == R.id.sound_btn) {

            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlespeakButton", title);

            // Toggles reading aloud. Starting builds the chunks on a pool thread and speaks them
            // in onPostExecute. Without a working engine, a toast is shown instead.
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

            // Toggles the favourites file entry for this article. The icon changes before the file
            // write.
            ArticleDTO fileArticle = FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId);
            if (fileArticle == null) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "addfavouritearticleButton", title);
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(), articleObj);

            } else {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "removefavouritearticleButton", title);
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                FileUtility.removeFavArticles(Core.getInstance().getCoreSetup().getAppContext(), articleObj);

            }

        } else if (id == R.id.resize_btn) {

            // Shows or hides the font-size seekbar, using the field that onCreateView filled.
            if (SeekbarWithIntervals.getVisibility() == View.VISIBLE) {
                SeekbarWithIntervals.setVisibility(View.GONE);
            } else {
                SeekbarWithIntervals.setVisibility(View.VISIBLE);
            }

        } else if (id == R.id.article_detail_close_iv) {
            // With isKiwi set, the fragment removes itself and also dismisses its dialog when one
            // exists. Otherwise it only dismisses the dialog.
            if (isKiwi) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                if (getDialog() != null)
                    getDialog().dismiss();

            } else
                getDialog().dismiss();

        } else if (id == R.id.subscribe_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesubscribeButton", title);

            // Asks the host layout listener to show the "subscriber" screen in core_container_fl.
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");

        } else if (id == R.id.buy_btn) {
            // A configured URL opens in WebActivity with the configured colours. Otherwise the buy
            // button behaves like subscribe and logs an analytics event first.
            if (!CoreConstant.ArticleDetailIsUrlis.equals("")) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("loadWebUrl", "webview");
                intent.putExtra("url", CoreConstant.ArticleDetailIsUrlis);
                intent.putExtra("color", getResources().getColor(CoreConstant.defaulteWebBgColor));
                intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));

                startActivity(intent);
            } else {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleBuyButton", title);

                Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
            }
        }
    }

    @Override
    public void onArticleRemainingTimeListener(ArticleRemainingTimeDto articleRemainingTimeDto) {
        if (getActivity() == null) {
            return;
        }
        if (articleRemainingTimeDto != null) {
            this.articleRemainingTimeDto = articleRemainingTimeDto;
            FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(), articleRemainingTimeDto);
            articleObj.remainingTimeDto = this.articleRemainingTimeDto;
        }
        if (this.articleRemainingTimeDto != null) {
            // Monthly and permanent allowances are added together. For example, 0 monthly and 2
            // permanent gives 2, so the article is marked read.
            int remainingArticleCount = this.articleRemainingTimeDto.availableMonth + this.articleRemainingTimeDto.availablePermanent;
            ArticleDTO fileArticle = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId);
            try {
                if (this.articleRemainingTimeDto.totalMonth >= 1000) {
                    remainingTimeValuesTv.setText(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.unlimited));
                    remainingLL.setVisibility(View.GONE);
                } else if (this.articleRemainingTimeDto.availableMonth > 0) {
                    remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues2), this.articleRemainingTimeDto.availableMonth) + " " + this.articleRemainingTimeDto.totalMonth);
                } else
                    remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues), this.articleRemainingTimeDto.availableMonth) + " " + this.articleRemainingTimeDto.totalMonth);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Articles already in history are shown without using allowance. New ones either get
            // the paywall when the count is 0 or less, or are marked read on the server.
            if (fileArticle == null) {
                if (remainingArticleCount <= 0) {
                    Log.e("AFDF", "History Article: hideArticleContent true");
                    // setDetails runs before hideArticleContent because setDetails calls
                    // showArticleContent, which would otherwise undo the paywall.
                    setDetails(articleObj);
                    hideArticleContent();

                } else
                    makeArticleAsRead(articleObj.articleId, categoryTitle);
            } else {
                showArticleContent();
                setDetails(articleObj);

            }
        }


    }

    /**
     * Logs a start time that onArticleRead pairs with an end time. The server answer arrives in
     * onArticleRead.
     */
    private void makeArticleAsRead(int articleId, String cat) {

        CommonUtility.showLog("Article MarkHistory = " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "\n StartTime =" + System.currentTimeMillis());
        try {
            // A null category is sent as an empty cat parameter.
            cat = URLEncoder.encode(cat == null ? "" : cat, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Article.markArticleAsRead(CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "&cat=" + cat, this);
    }

    /**
     * Paywall view: the content layout is hidden, and the body WebView stays visible but is set to
     * a height of 320 pixels, so only its top part shows above the purchase panel.
     */
    private void hideArticleContent() {
        contentLayout.setVisibility(View.GONE);

        LinearLayout.LayoutParams detailWvParams = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
        detailWvParams.height = 320;
        detailWv.setVisibility(View.VISIBLE);
        remainingLL.setVisibility(View.GONE);
        purchaseLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onArticleRead(ArticleReadDto articleReadDto) {
        if (getActivity() == null) {
            return;
        }
        CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
        if (articleReadDto != null) {
            showArticleContent();
            setDetails(articleObj);
            FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
        }
    }

    @Override
    public void onFeedApiLoaded(List<ArticleDTO> output, String categoryName, int feedApiViewType, boolean feedApiShowDark, int ID) {
        // When the fragment is detached or the output is null, nothing changes and the spinner
        // keeps showing.
        if (getActivity() == null || output == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        noData.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_new_small_darkmode);
        if (output.size() > 0) {
            relatedArticle.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);

        } else {
            noData.setVisibility(View.VISIBLE);
            noData.setText(getResources().getString(R.string.no_article_found));
            relatedArticle.setVisibility(View.GONE);
        }

        // For category lists, the current article is removed if present (the last matching index).
        // Otherwise the final item is dropped, so one fewer is shown. For example, 6 results
        // containing the current article at index 2 leave the other 5, and 6 without it leave the
        // first 5. On an empty list remove(-1) throws and is caught.
        if (ContentRelatedID.isEmpty()) {
            boolean isContain = false;
            int index = 0;

            int rcvdArticleID = articleObj.articleId;
            for (int i = 0; i < output.size(); i++) {
                int currArticleID = output.get(i).articleId;
                if (rcvdArticleID == currArticleID) {
                    isContain = true;
                    index = i;
                }
            }
            if (isContain)
                output.remove(index);
            else {
                try {
                    output.remove(output.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } else {
            // Page-config lists are shown unchanged under the contentName heading.
            mainTitle.setText(contentName);
        }

        Log.e("AFDWVP", "onFeedApiLoaded: output" + output.size());
        // Tapping a related item closes this dialog and swaps this fragment for a new one in the
        // adapter's container id, with isKiwi set.
        adapter = new RelatedArticleAdapter(getActivity(), output, fragmentId, new RelatedArticleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArticleDTO articleDTO, String publishDate, int pos, int fragmentId) {
                if (getDialog() != null)
                    getDialog().dismiss();
                ArticleFeedDetailFragment articleDetailFragment = new ArticleFeedDetailFragment(articleDTO, false, publishDate, String.valueOf(pos), true);
                articleDetailFragment.fragmentId = fragmentId;
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.remove(ArticleFeedDetailFragment.this);
                ft.add(fragmentId, articleDetailFragment, "article_feed_detail");
                ft.commit();
            }
        });
        relatedArticle.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        relatedArticle.setLayoutManager(layoutManager);
        relatedArticle.setItemAnimator(new DefaultItemAnimator());
        // The divider is added only once, so repeated loads do not stack decorations.
        if (relatedArticle.getItemDecorationCount() == 0) relatedArticle.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        relatedArticle.setAdapter(adapter);
    }

    /**
     * Every link navigation inside either WebView is sent to WebActivity as a "news" URL.
     * Returning true stops the WebView from loading the URL itself.
     */
    private class NewsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent i = new Intent(ArticleFeedDetailFragment.this.getActivity(), WebActivity.class);
            i.putExtra("loadWebUrl", "news");
            i.putExtra("newsUrl", url);
            startActivity(i);
            return true;
        }
    }

    /**
     * Builds the speech text off the main thread and queues it on the engine; it writes the shared
     * ttsContent and ttsList fields.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... params) {
            ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();
            ttsList.clear();

            // split long texts into chunks the speech engine accepts
            if (ttsContent.length() > 3999) {
                // The Android engine's maximum input length is 4000 characters. For example, 9000
                // characters become chunks of 3999, 3999 and 1002.
                List<String> output = Splitter.fixedLength(3999).splitToList(ttsContent);
                ttsList.addAll(output);
            } else {
                ttsList.add(ttsContent);
            }
            return ttsList;
        }

        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(List<String> ttsList) {
            // The first chunk flushes anything already queued and the rest are queued after it.
            // Devices before Lollipop use the older speak overload. An empty list resets the icon
            // and stops the engine.
            if (ttsWorks && textToSpeech != null && ttsList != null) {
                if (ttsList.size() > 0) {
                    for (int index = 0; index < ttsList.size(); index++) {
                        if (index == 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                textToSpeech.speak(ttsList.get(index), TextToSpeech.QUEUE_FLUSH, null, null);
                            else textToSpeech.speak(ttsList.get(index), TextToSpeech.QUEUE_FLUSH, null);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                textToSpeech.speak(ttsList.get(index), TextToSpeech.QUEUE_ADD, null, null);
                            else textToSpeech.speak(ttsList.get(index), TextToSpeech.QUEUE_ADD, null);
                        }
                    }
                } else {
                    soundBtn.setImageResource(R.drawable.ic_speak_on);
                    textToSpeech.stop();
                }

            }
            super.onPostExecute(ttsList);
        }
    }
}
