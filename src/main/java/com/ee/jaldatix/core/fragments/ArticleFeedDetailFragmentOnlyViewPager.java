/*
 * Shows one or more articles full-screen as a dialog fragment, combining a ViewPager with one page
 * per article and a detail layout holding a WebView, header fields, a related-articles list and
 * toolbar buttons. onCreateView inflates the layout, binds the views, builds the pager adapter
 * from articleObjs and restores the saved font-size slider position. onResume then creates the
 * text-to-speech engine, reads the stored favourite state and calls setDetails, which turns the
 * article's typed content entries into fields and views and loads the assembled HTML into the
 * WebView. Remaining-time, mark-as-read and related-feed results come back through listener
 * callbacks that re-run setDetails or fill the related list. Share, favourite and the read-aloud
 * text go to the pager's current page fragment, which is also given a reference to this fragment.
 */
package com.ee.jaldatix.core.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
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
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.adapters.ArticleDetailFragmentPagerAdapter;
import com.ee.jaldatix.core.adapters.RelatedArticleAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.ArticleReadDto;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.google.common.base.Splitter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.tagmanager.TagManagerUtil;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

/**
 * Serves as the click listener for every view registered in setListeners and as the receiver for
 * remaining-time, mark-as-read and feed-API results; each of those three callbacks returns at once
 * when the fragment is no longer attached to an activity.
 */
public class ArticleFeedDetailFragmentOnlyViewPager extends DialogFragment implements View.OnClickListener, Article.OnArticleRemainingTimeListener, Article.OnArticleReadListener, DynamicPage.OnFeedApiLoadListner {
    /**
     * Looked up lazily by getSeekbarWithIntervals, which onCreateView calls; onClick reads this
     * field directly, so the resize button relies on that lookup having already happened.
     */
    private SeekbarIntervals SeekbarWithIntervals = null;
    /**
     * CSS font-size strings injected into the intro and description HTML; setProg, which
     * onCreateView always calls, replaces these defaults with the sizes for the saved slider
     * position.
     */
    private String IntroSize = "16px";
    private String DescSize = "14px";
    protected String subTitle = "";
    protected String description = "";
    protected String title = "";
    protected String intro = "";
    protected String copyright = "";
    protected boolean isSizeChanged = false;
    protected boolean isFavorite;
    /**
     * Intent extra key under which onClick hands imgUrlList to PreviewActivity.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    /**
     * Rebuilt on every setDetails call: the cover URL first when covers are enabled, then each
     * non-empty type-3 entry, with a "no_image" placeholder added when nothing else was found.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<>();
    /**
     * Created only while null, so a view recreated for the same fragment instance reuses the
     * existing adapter and its list.
     */
    private ArticleDetailFragmentPagerAdapter articleAdapter;
    protected TextToSpeech textToSpeech;
    protected TextView titleticker_tv, dateTv, latestMagTv, authorTv, specialMagTv, remainingTimeValuesTv;
    protected String ttsContent;
    /**
     * Chunks of at most 3999 characters built by ComputeSpeechTextAsynchTask and spoken in order.
     */
    protected List<String> ttsList = new ArrayList<>();
    /**
     * Becomes true only after the engine reports an init status other than ERROR; onClick and
     * onPostExecute speak only while it is set.
     */
    private boolean ttsWorks = false;
    protected TextView titleTv, categoryTv, buyBtn, subscribeBtn;
    protected WebView detailWv;
    protected ProgressDialog progressDialog;
    protected NestedScrollView theScrollView;
    protected ImageView favoriteBtn, soundBtn, closeIv, shareBtn, resizeBtn;
    private Context context;
    private View view;

    protected View detailLayout, articleDetailLl, remainingLL, contentLayout, purchaseLayout;
    protected LinearLayout magazineContentLl;
    private ImageView article_image;
    private CustomFontTextView mainTitle, feedMore;
    private String categoryTitle;
    private CustomFontTextView noData;
    private ProgressBar progressBar;
    private RecyclerView relatedArticle;
    private RelatedArticleAdapter adapter;
    private View divider;
    ArticleFeedDetailFragmentWithViewPager articleFeedDetailFragmentWithViewPager;
    private LayoutInflater layoutInflater;
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;
    private ViewPager articleViewPager;
    /**
     * isKiwi decides whether closing removes this fragment through a transaction or dismisses its
     * dialog; isPreminum is set by the type-33 content entry and toggles the remaining-time text.
     */
    private boolean isKiwi = false, isPreminum = false;
    protected ArticleDTO articleObj;
    protected boolean isfromactivity;
    /**
     * Decimal string parsed with Integer.parseInt in onCreateView as the pager's first page; a
     * non-numeric value throws NumberFormatException there.
     */
    private String countPosition;
    private String date;
    /**
     * Handed to the pager adapter; only the list constructor passes more than one article.
     */
    private ArrayList<ArticleDTO> articleObjs;
    /**
     * Container view id given to the pager adapter and used when the feed-more link or a related
     * item adds a fragment; the constructors that do not take it leave it at 0.
     */
    public int fragmentId;

    /**
     * Single-article constructor that opens the pager on page 0.
     */
    public ArticleFeedDetailFragmentOnlyViewPager(ArticleDTO articleObj, boolean isfromactivity, String date) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.date = date;
        this.countPosition = "0";
        this.articleObjs = new ArrayList<>(Collections.singletonList(articleObj));

    }

    /**
     * Single-article constructor with a caller-supplied start position and container id.
     */
    public ArticleFeedDetailFragmentOnlyViewPager(ArticleDTO articleObj, boolean isfromactivity, String date, String countPosition, int fragmentId) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        this.date = date;
        this.fragmentId = fragmentId;
        this.articleObjs = new ArrayList<>(Collections.singletonList(articleObj));
    }

    public ArticleFeedDetailFragmentOnlyViewPager(ArticleDTO articleObj, ArrayList<ArticleDTO> articleObjs, boolean isfromactivity, String date, String countPosition, boolean isKiwi) {
        // indexOf compares with equals, so this picks the list element equal to the argument; if
        // none matches, indexOf returns -1 and get throws IndexOutOfBoundsException.
        this.articleObj = articleObjs.get(articleObjs.indexOf(articleObj));
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        // The article's index in the list replaces the countPosition argument, so the pager opens
        // on that article; for example, the third element gives "2".
        this.countPosition = String.valueOf(articleObjs.indexOf(articleObj));
        this.date = date;
        this.isKiwi = isKiwi;
        // Only this constructor pages through a list, which onCreateView hands to the pager
        // adapter; the others page their one article.
        this.articleObjs = articleObjs;
    }

    /**
     * Single-article constructor that also takes isKiwi; fragmentId keeps its default of 0.
     */
    public ArticleFeedDetailFragmentOnlyViewPager(ArticleDTO articleObj, boolean isfromactivity, String date, String countPosition, boolean isKiwi) {
        this.articleObj = articleObj;
        this.isfromactivity = isfromactivity;
        this.countPosition = countPosition;
        this.date = date;
        this.isKiwi = isKiwi;
        this.articleObjs = new ArrayList<>(Collections.singletonList(articleObj));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies a full-screen dialog style before the dialog is built, which is why it is done
        // in onCreate.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_article_feed_detail_only_pager, container, false);
        // Inflater and context are taken from the host activity, so this method requires the
        // fragment to be attached.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = getActivity();

        // The fullscreen flag and the hidden action bar apply to the host activity's window, not
        // only to this dialog.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().hide();
        }
        // initView must run before setListeners, which attaches listeners to the views initView
        // looks up; the later call to setListeners only replaces the same listeners.
        initView(view);
        setListeners();
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "articleDetailScreen", articleObj.articleTitle);

        articleViewPager = view.findViewById(R.id.view_pager);

        LinearLayout main = view.findViewById(R.id.main);
        if (articleAdapter == null) {
            // The adapter receives the article list, the pager itself, the origin flag and the
            // date; its page-change callback does nothing here.
            articleAdapter = new ArticleDetailFragmentPagerAdapter(getChildFragmentManager(), articleObjs, articleViewPager, isfromactivity, date, new ArticleFeedDetailFragmentWithViewPager.onPageChangedListner() {
                @Override
                public void onPageChanged(ArticleFeedDetailFragmentWithViewPager fragment) {

                }
            });
        }
        // Passes the container id and a back-reference so the page fragments can reach this
        // fragment's state and callbacks.
        articleAdapter.fragmentId = fragmentId;
        articleAdapter.articleFeedDetailFragmentOnlyViewPager = this;
        // Keeps one page on each side of the current one alive.
        articleViewPager.setOffscreenPageLimit(1);
        articleViewPager.setAdapter(articleAdapter);
        // Captured before setCurrentItem moves the pager; onClick and the speech task ask the
        // adapter again for the current page instead of using this field.
        articleFeedDetailFragmentWithViewPager = articleAdapter.getCurrentFragment();

        // Jumps without animation to the start page chosen by the constructor.
        articleViewPager.setCurrentItem(Integer.parseInt(countPosition), false);
        // Four labels are given to the slider, while setProg maps positions 0 to 4; a position
        // with no branch leaves the sizes unchanged.
        List<String> intervals = getIntervals();
        getSeekbarWithIntervals(view).setIntervals(intervals);


        // Restores the slider position stored by setProg in an earlier session.
        getSeekbarWithIntervals(view).setProgress(SharedPreferenceManagerReaderMod.getFontSize(getContext()));

        setListeners();

        // Renders once with the restored size; passing false skips notifying the adapter, since
        // its pages were just created.
        final int prog = getSeekbarWithIntervals(view).getProgress();
        setProg(prog, false);
        Log.e("omega seek", "progress: " + prog);
        // Every move of the slider, whether by the user or in code, stores the new size,
        // re-renders this article and refreshes the pager pages.
        getSeekbarWithIntervals(view).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean fromuser) {
                Log.e(" seek AFDOV", "progress: " + progress);
                Log.e(" seek AFDOV", "fromUser: " + fromuser);
                setProg(progress, true);

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }
        });

        return view;
    }


    @Override
    public void onResume() {
        // A new engine is created on every resume and shut down in onPause, so it exists only
        // while the fragment is resumed; onInit arrives asynchronously, so ttsWorks stays unset
        // until then.
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    // Language comes from CoreConstant.ttlLocaleString; speech rate and pitch are
                    // set to 0.8, below the normal value of 1.0.
                    textToSpeech.setLanguage(new Locale(CoreConstant.ttlLocaleString));
                    textToSpeech.setSpeechRate(0.8f);
                    textToSpeech.setPitch(0.8f);
                    ttsWorks = true;
                } else {
                    showNoTTS();
                }
            }
        }, "com.google.android.tts");

        // Hides the content first; setDetails below shows it again or leaves the purchase view,
        // depending on the article.
        hideAll();
        // The article counts as favourite when a stored favourite record exists for its id.
        if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null)
            isFavorite = false;
        else
            isFavorite = true;

        setDetails(articleObj);
        super.onResume();
    }

    /**
     * The null checks allow this to run before initView has bound the views.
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
     * Unlike hideAll, this assumes initView has run, since it dereferences the views without
     * checks.
     */
    protected void showArticleContent() {
        contentLayout.setVisibility(View.VISIBLE);
        detailWv.setVisibility(View.VISIBLE);
        purchaseLayout.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE hides the magazine content but keeps its space in the layout, while the
     * remaining-articles panel is removed entirely.
     */
    protected void hideContentForReader() {
        remainingLL.setVisibility(View.GONE);
        magazineContentLl.setVisibility(View.INVISIBLE);
    }

    /**
     * Re-renders the whole article from its content list and is called from onResume, setProg and
     * the remaining-time and mark-as-read callbacks; it clears imgUrlList first, so repeated calls
     * do not pile up images.
     */
    protected void setDetails(ArticleDTO articleObj) {
        this.articleObj = articleObj;
        // getResources throws when the fragment is not attached to a context; the catch lets the
        // rest of the rendering go on.
        try {
            titleticker_tv.setTextColor(getResources().getColor(R.color.artcle_title_new));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (favoriteBtn != null) {
            if (FileUtility.getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), this.articleObj.articleId) == null)
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
            else
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
        }

        // Fresh default clients keep links and page events inside this WebView.
        if (detailWv != null) {
            detailWv.invalidate();
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());
        }
        imgUrlList.clear();
        // The cover goes in first so it becomes the image shown in the header and the first one in
        // the preview.
        if (CoreConstant.Article_ShowCover) {
            imgUrlList.add(CoreConstant.getArticleCoverUrl());
        }
        // Content is shown by default; a type-33 entry below may switch to the purchase view.
        showArticleContent();
        hideContentForReader();
        // Only the first type-8 entry sets the category label and categoryTitle; later ones are
        // ignored.
        boolean isFirstCategory = true;

        List<ArticleContentDTO> articleContentDTO = articleObj.contentList;
        String finalcontent;
        // Entries are handled in list order, so a later entry of the same type overwrites an
        // earlier one; types 3, 4, 5, 12 and 33 call methods on content directly, so a null
        // content there throws NullPointerException.
        for (int pos = 0; pos < articleContentDTO.size(); pos++) {
            int isType = articleContentDTO.get(pos).isType;
            String content = articleContentDTO.get(pos).content;
            switch (isType) {
                case 1:
                    title = content;
                    if (content != null)
                        titleTv.setText(content);
                    break;

                case 2:
                    description = content;
                    break;

                case 3:
                    if (!content.equals("")) {
                        imgUrlList.add(content);
                    }
                    break;

                case 4:
                    if (!content.equals("")) {
                        // The date shown comes from the constructor, not from the entry; the entry
                        // only decides, by being non-empty, whether it is shown.
                        dateTv.setText(date);
                    }
                    break;
                case 5:
                    if (!content.isEmpty()) {
                        subTitle = content;
                    }
                    break;
                case 10:
                    copyright = content;
                    Log.d("content", content);
                    break;
                case 12:
                    if (!content.isEmpty()) {
                        subTitle = content;
                    }
                    break;
                case 32:
                    titleticker_tv.setText(content);
                    break;
                case 33:
                    // "1" marks a premium article: logged-in users see the content, others get the
                    // purchase view; any other value counts as non-premium and shows the content.
                    if (content.equals("1")) {
                        if (SharedPreferenceManager.loggedIn(getActivity())) {
                            showArticleContent();
                        } else {
                            hideArticleContent();
                        }
                        isPreminum = true;
                    } else {
                        isPreminum = false;
                        showArticleContent();
                    }
                    break;
                case 6:
                    intro = content;
                    break;

                case 7:
                    if (content != null) {
                        if (authorTv != null)
                            authorTv.setText(content);
                    }
                    break;

                case 8:
                    if (isFirstCategory) {
                        categoryTv.setText(content);
                        isFirstCategory = false;
                        categoryTitle = content;
                    }
                    break;

                default:
                    break;
            }
        }

        try {
            // Builds the "more about" link from the category label; the empty catch leaves the
            // link text unchanged if this fails.
            feedMore.setText(getResources().getString(R.string.meer_over).concat(categoryTv.getText().toString()).concat(" >"));
            feedMore.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        } catch (Exception e) {

        }

        // Finds the category's position in CoreConstant.categories, defaulting to 0 when none
        // matches; for example, with categories "News" and "Sport" and label "Sport", the tag
        // becomes 1.
        int categoryIndex = 0;
        for (int pos = 0; pos < CoreConstant.categories.length; pos++) {
            if (CoreConstant.categories[pos].equals(categoryTv.getText().toString())) {
                categoryIndex = pos;
                break;
            }
        }

        feedMore.setTag(categoryIndex);
        feedMore.setVisibility(View.VISIBLE);

        // Set again on every render, replacing the earlier listener.
        feedMore.setOnClickListener(v -> {
            CoreSetup coreSetup = new CoreSetup();
            // The "Kiwi" storyboard adds the category container into fragmentId by category name;
            // any other type shows it as a dialog keyed by the tag index as a string.
            if (coreSetup.getStotryboardType().equals("Kiwi")) {
                Log.e("setup", "here== ");
                Log.e("kiwi position", "here== " + v.getTag().toString());
                ArticleContainerDetailFragment fragment = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(fragmentId, fragment, "article_contaner_detail");
                ft.commit();
            } else {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                ArticleContainerDetailFragment newFragment = new ArticleContainerDetailFragment(v.getTag().toString());
                newFragment.show(fm.beginTransaction(), "article_contaner_detail");
            }

        });

        // The default image is set first so an earlier article's picture does not stay while the
        // first URL loads asynchronously.
        article_image.setImageResource(R.drawable.no_image_default);
        if (!imgUrlList.isEmpty()) {
            ImageLoader.getInstance().displayImage(imgUrlList.get(0), article_image);
        }

        // getDimension returns pixels as a float, truncated here to an int font size.
        detailWv.getSettings().setDefaultFontSize((int) Core.getInstance().getCoreSetup().getAppContext().getResources().getDimension(R.dimen.article_web_normal));
        String introHtml;
        Log.e("intro", "== " + this.intro);
        // Reads the colour resource as a string; a nine-character "#AARRGGBB" value keeps only the
        // RGB part, so "#FF1A2B3C" becomes "#1A2B3C", while a seven-character value passes
        // through.
        String color = Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.color.magazine_title_text_new);
        // drop the alpha part of an #AARRGGBB colour
        if (color.length() == 9) {
            color = "#" + color.substring(3);
        }

        // An empty or null intro adds nothing; otherwise the intro div carries the slider-driven
        // IntroSize and the configured title weight.
        if (this.intro != null && !this.intro.isEmpty())
            introHtml = "<div style=\"color:" + color + ";" + "line-height: 1.7em; " + "font-size: " + IntroSize + ";" +
                    "font-weight:" + CoreConstant.DefaultArticleTitleWeight + ";" + "\">" + this.intro + "</div></head></html>";
        else introHtml = "";
        Log.e("AFDOV", "setting size: " + IntroSize);
        // JavaScript, DOM storage and automatic windows are enabled so embedded content in the
        // description can run.
        detailWv.getSettings().setJavaScriptEnabled(true);
        detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        detailWv.getSettings().setLoadWithOverviewMode(true);
        detailWv.getSettings().setUserAgentString("Android");
        detailWv.setWebChromeClient(new WebChromeClient());
        detailWv.setWebViewClient(new WebViewClient());
        detailWv.getSettings().setDomStorageEnabled(true);
        // Page head linking the stylesheet under the magazine content base for this store key,
        // plus a local asset font and a rule that scales every image to the full width.
        String css = "<html><head>" +
                "  <link rel=\"stylesheet\" type=\"text/css\" href=\"" + CoreConstant.API_BASE_MAGAZINE_CONTENT + "AppAssets/" +
                Core.getInstance().getCoreSetup().getVariableStoreMainKey() +
                "/app/app.css\">" +
                "<style type=\"text/css\">" +
                "@font-face {" +
                "font-family: MyFont;" +
                "src: url(\"file:///android_asset/fonts/OpenSans-Regular.ttf\")" +
                "}" +
                "body {" +
                "font-family: MyFont;" +
                "font-size: 13px;}" +
                "img{width:100%!important;height:auto!important;}" +
                "</style>" +
                "</head>" +
                "<body>";

        Log.e("ispremiunm", "== " + isPreminum);
        Log.e("author", "== " + authorTv.getText());
        // Both branches build and load the same HTML; they differ only in whether the
        // remaining-time text is shown.
        if (isPreminum) {
            remainingTimeValuesTv.setVisibility(View.VISIBLE);
            // Rewrites fixed attributes: the text width="560" is replaced by the literal 100% and
            // height="315" is removed, so width="560" height="315" becomes 100% followed by a
            // space.
            description = description.replace("width=\"560\"", "100%");
            description = description.replace("height=\"315\"", "");
            finalcontent = introHtml + css;
            finalcontent += "<div style='line-height: 1.7em; font-size: " + DescSize + ";'>" + description.trim() + authorTv.getText() + "</div><h6>" + copyright + "</h6></body></html>";
            detailWv.loadDataWithBaseURL(null, finalcontent, "text/html", "UTF-8", null);

        } else {
            remainingTimeValuesTv.setVisibility(View.GONE);
            description = description.replace("width=\"560\"", "100%");
            description = description.replace("height=\"315\"", "");
            finalcontent = introHtml + css;
            finalcontent += "<div style='line-height: 1.7em; font-size: " + DescSize + ";'>" + description.trim() + authorTv.getText() + "</div><h6>" + copyright + "</h6></body></html>";
            detailWv.loadDataWithBaseURL(null, finalcontent, "text/html", "UTF-8", null);

        }
        // Added after the header image was chosen, so the placeholder is never displayed but keeps
        // the list non-empty.
        if (imgUrlList.size() == 0) {
            imgUrlList.add("no_image");
        }

        // Related articles are fetched only when enabled and online; otherwise the related
        // section's spinner and views are hidden.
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

        progressDialog.dismiss();

    }

    /**
     * Uses the application context so the toast does not depend on this fragment's window.
     */
    private void showNoTTS() {
        CommonUtility.showToast(Core.getInstance().getCoreSetup().getAppContext(), getResources().getString(R.string.tts_not_available));
    }

    /**
     * Stops any speech and frees the engine; onResume creates a new one.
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
     * Binds all views and applies configuration flags; the progress dialog needs context, which
     * onCreateView sets before calling this.
     */
    private void initView(View view) {
        progressDialog = CommonUtility.getProgressDialog(context, "", getString(R.string.loading), false);
        feedMore = view.findViewById(R.id.feed_more);

        divider = view.findViewById(R.id.divider_highlight);
        detailLayout = view.findViewById(R.id.detail_ll);
        articleDetailLl = view.findViewById(R.id.article_detail_ll);
        article_image = view.findViewById(R.id.article_image);
        remainingLL = view.findViewById(R.id.remainingarticles_ll);

        theScrollView = view.findViewById(R.id.theScrollView);

        purchaseLayout = view.findViewById(R.id.article_detail_purchase_ll);
        purchaseLayout.setVisibility(View.GONE);
        contentLayout = view.findViewById(R.id.article_detail_content_ll);

        // Starts the detail scroll at the top.
        theScrollView.fullScroll(View.FOCUS_UP);
        theScrollView.smoothScrollTo(0, 0);

        latestMagTv = view.findViewById(R.id.latest_tv);
        specialMagTv = view.findViewById(R.id.special_tv);

        // Store links are hidden when no store name is configured.
        if (CoreConstant.lastEditionStoreName.isEmpty())
            latestMagTv.setVisibility(View.GONE);
        if (CoreConstant.lastEditionStoreName2.isEmpty())
            specialMagTv.setVisibility(View.GONE);

        mainTitle = view.findViewById(R.id.main_title);
        noData = view.findViewById(R.id.no_data);
        mainTitle.setBackgroundColor(Color.WHITE);
        mainTitle.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_feedapi);
        mainTitle.setText(getResources().getString(R.string.related));

        progressBar = view.findViewById(R.id.progressBar);
        relatedArticle = view.findViewById(R.id.related_article_rv);

        titleTv = view.findViewById(R.id.title_tv);
        dateTv = view.findViewById(R.id.date_tv);

        categoryTv = view.findViewById(R.id.category_tv);

        // A configured bold font is applied to the title here, but the regular typeface set on
        // titleTv below is applied afterwards and is the one that remains.
        if (!getResources().getString(R.string.bold_font).equals("")) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.bold_font));
            titleTv.setTypeface(typeface);
        }

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");

        dateTv.setTypeface(typeface);
        categoryTv.setTypeface(typeface);
        titleTv.setTypeface(typeface);

        titleticker_tv = view.findViewById(R.id.titleticker_tv);
        authorTv = view.findViewById(R.id.person_tv);

        shareBtn = view.findViewById(R.id.share_btn);

        resizeBtn = view.findViewById(R.id.resize_btn);

        favoriteBtn = view.findViewById(R.id.favourite_btn);
        soundBtn = view.findViewById(R.id.sound_btn);
        soundBtn.setImageResource(R.drawable.ic_speak_off);
        buyBtn = view.findViewById(R.id.buy_btn);
        subscribeBtn = view.findViewById(R.id.subscribe_btn);
        detailWv = view.findViewById(R.id.detail_wv);
        // Content is loaded as UTF-8, matching the encoding passed to loadDataWithBaseURL.
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        detailWv.setFocusable(false);
        closeIv = view.findViewById(R.id.article_detail_close_iv);
        remainingTimeValuesTv = view.findViewById(R.id.remainingTimeValues_tv);
        magazineContentLl = view.findViewById(R.id.magazine_content_ll);

        // Configuration flags hide the buy and favourite buttons; isFavorite here still holds its
        // value from before onResume runs.
        if (CoreConstant.article_detail_hide_buy_button)
            buyBtn.setVisibility(View.GONE);

        if (isFavorite)
            magazineContentLl.setVisibility(View.INVISIBLE);

        if (CoreConstant.HideFavouriteButton) {
            favoriteBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the feed URL for the article's category and loads it with this fragment as listener,
     * so the result arrives in onFeedApiLoaded.
     */
    private void getRelatedArticle(String categoryName) {
        int articleType = CoreConstant.UseArticleType.getValue();
        String relatedURL = CoreApiConstants.feedApiCall(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 6, 0, articleType, categoryName, getActivity());
        Log.e("url", "getRelatedArticle== " + relatedURL);
        DynamicPage.getfeedapidata(relatedURL, categoryName, 0, false, 0, this);
    }

    /**
     * Maps the slider position to intro and description sizes, for example 2 to 22px and 18px,
     * stores the position, re-renders, and on user changes refreshes the pager; positions outside
     * 0 to 4 keep the previous sizes but are still stored.
     */
    private void setProg(int progress, boolean isChange) {
        if (progress == 0) {
            IntroSize = "16px";
            DescSize = "13px";
        } else if (progress == 1) {
            IntroSize = "18px";
            DescSize = "16px";
        } else if (progress == 2) {
            IntroSize = "22px";
            DescSize = "18px";
        } else if (progress == 3) {
            IntroSize = "26px";
            DescSize = "21px";
        } else if (progress == 4) {
            IntroSize = "28px";
            DescSize = "24px";
        }
        SharedPreferenceManagerReaderMod.setFontSize(getContext(), progress);
        setDetails(articleObj);
        // articleAdapter is created in onCreateView before the slider listener is attached, so it
        // is set by the time this runs.
        if (isChange) articleAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the list through an anonymous ArrayList subclass whose instance initializer adds the
     * four labels.
     */
    private List<String> getIntervals() {

        return new ArrayList<String>() {{
            add("x1.0");
            add("x1.5");
            add("x2.0");
            add("x2.5");

        }};
    }

    /**
     * The view id comes from the reader library's resources; the first lookup is cached in the
     * field.
     */
    private SeekbarIntervals getSeekbarWithIntervals(View view) {
        if (SeekbarWithIntervals == null) {
            SeekbarWithIntervals = view.findViewById(com.example.nmreaderlib.R.id.seekbarWithIntervals);
        }
        return SeekbarWithIntervals;
    }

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
        // Dispatches on the clicked view's id.
        int viewId = view.getId();
        if (viewId == R.id.article_image) {
            // Opens the image preview with the full URL list, including the placeholder when no
            // image exists.
            if (imgUrlList != null && imgUrlList.size() > 0) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleimageButton", title);
                startActivity(new Intent(context, PreviewActivity.class).putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList));
            }
        } else if (viewId == R.id.category_tv) {
            // When opened from an activity, tapping the category only closes the dialog; otherwise
            // it closes any dialog and opens the category container as a new dialog.
            if (isfromactivity) {
                getDialog().dismiss();
            } else {
                if (getDialog() != null)
                    getDialog().dismiss();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                ArticleContainerDetailFragment newFragment = new ArticleContainerDetailFragment(true, categoryTv.getText().toString());
                newFragment.show(fm.beginTransaction(), "article_contaner_detail");
            }

        } else if (viewId == R.id.share_btn) {
            // Stops any ongoing speech before the current page fragment handles sharing with a
            // reference to this fragment.
            if (ttsWorks) {
                if (textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
            }
            articleAdapter.getCurrentFragment().onClick(view, this);
        } else if (viewId == R.id.sound_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlespeakButton", title);
            // Toggles reading aloud: starts the background task that builds the text, or stops the
            // engine; without a working engine a toast is shown instead.
            if (ttsWorks) {
                if ((!textToSpeech.isSpeaking())) {
                    soundBtn.setImageResource(R.drawable.ic_speak_on);
                    new ComputeSpeechTextAsynchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
            } else
                showNoTTS();

        } else if (viewId == R.id.favourite_btn) {
            // The favourite is toggled by the page currently shown in the pager, which reads the
            // stored favourites rather than the isFavorite field.
            articleAdapter.getCurrentFragment().onClick(view, this);
        } else if (viewId == R.id.resize_btn) {
            // Toggles the font slider, relying on the field that onCreateView filled through
            // getSeekbarWithIntervals.
            if (SeekbarWithIntervals.getVisibility() == View.VISIBLE) {
                SeekbarWithIntervals.setVisibility(View.GONE);
            } else {
                SeekbarWithIntervals.setVisibility(View.VISIBLE);
            }
        } else if (viewId == R.id.article_detail_close_iv) {
            Log.e("Onpress", "Back Pressed ViewPager");
            // A Kiwi instance was added by a transaction, so it is removed the same way; otherwise
            // the dialog is dismissed.
            if (isKiwi) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .remove(this)
                        .commit();
            } else {
                getDialog().dismiss();
            }
        } else if (viewId == R.id.subscribe_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesubscribeButton", title);
            // Subscribe and buy both ask the layout listener to open the "subscriber" screen in
            // core_container_fl.
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
        } else if (viewId == R.id.buy_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleBuyButton", title);
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
        }
    }


    @Override
    public void onArticleRemainingTimeListener(ArticleRemainingTimeDto articleRemainingTimeDto) {
        // A non-null result is stored, persisted and attached to the article; a null argument
        // falls back to the result kept from an earlier call.
        if (getActivity() == null) return;
        if (articleRemainingTimeDto != null) {
            this.articleRemainingTimeDto = articleRemainingTimeDto;
            FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(), articleRemainingTimeDto);
            articleObj.remainingTimeDto = this.articleRemainingTimeDto;

        }
        if (this.articleRemainingTimeDto != null) {
            // Reads still available to this user, for example 0 monthly plus 2 permanent gives 2,
            // which leads to marking the article as read when it is not yet in history.
            int remaningTime = this.articleRemainingTimeDto.availableMonth + this.articleRemainingTimeDto.availablePermanent;

            ArticleDTO articleDTO = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId);
            try {
                // A monthly total of 1000 or more is shown as unlimited and hides the remaining
                // panel; otherwise the text states the available and total monthly reads.
                if (this.articleRemainingTimeDto.totalMonth >= 1000) {
                    remainingTimeValuesTv.setText(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.unlimited));
                    remainingLL.setVisibility(View.GONE);
                } else if (this.articleRemainingTimeDto.availableMonth > 0) {
                    remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues2), this.articleRemainingTimeDto.availableMonth) + " " + this.articleRemainingTimeDto.totalMonth);
                } else {
                    remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues), this.articleRemainingTimeDto.availableMonth) + " " + this.articleRemainingTimeDto.totalMonth);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An article already in history is always shown; a new one is either marked as read,
            // when reads remain, or sent to the purchase view.
            if (articleDTO == null) {
                if (remaningTime <= 0) {
                    hideArticleContent();
                    // setDetails begins by showing the content again, so the purchase view remains
                    // only if a type-33 entry hides it during rendering.
                    setDetails(articleObj);
                } else {
                    makeArticleAsRead(articleObj.articleId, categoryTitle);
                }

            } else {
                showArticleContent();
                setDetails(articleObj);
            }
        }
    }


    /**
     * The category is URL-encoded before being appended as the cat parameter. categoryTitle is set
     * only when contentList held a type-8 entry; without one cat is empty.
     */
    private void makeArticleAsRead(int articleId, String categoryName) {
        // Logs the mark-read URL with a start time; onArticleRead logs the end time.
        CommonUtility.showLog("Article MarkHistory = " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "\n StartTime =" + System.currentTimeMillis());
        try {
            categoryName = URLEncoder.encode(categoryName == null ? "" : categoryName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This fragment is the listener, so the response arrives in onArticleRead.
        Article.markArticleAsRead(CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "&cat=" + categoryName, this);

    }

    /**
     * Shows the purchase layout with a WebView height of 320 pixels, so only a short part of the
     * article stays visible above it.
     */
    private void hideArticleContent() {
        contentLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailWv.getLayoutParams();
        params.height = 320;
        detailWv.setVisibility(View.VISIBLE);
        purchaseLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onArticleRead(ArticleReadDto articleReadDto) {
        if (getActivity() == null) return;
        CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
        // On a successful response the article is shown, re-rendered and added to history, so
        // later remaining-time results find it through getHistoryArticle and show it directly.
        if (articleReadDto != null) {
            showArticleContent();
            setDetails(articleObj);
            FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleObj);
        }
    }

    @Override
    public void onFeedApiLoaded(List<ArticleDTO> articles, String
            categoryName, int feedApiViewType, boolean feedApiShowDark, int ID) {
        // A null list is ignored; an empty list shows the no-articles message and then goes
        // through the same trimming and adapter setup.
        if (getActivity() == null || articles == null) return;
        progressBar.setVisibility(View.GONE);

        noData.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_new_small_darkmode);
        if (articles.size() > 0) {
            relatedArticle.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
            noData.setText(getResources().getString(R.string.no_article_found));
        }


        boolean isDataAvail = false;
        int index = 0;
        int articledId = articleObj.articleId;

        // Keeps the index of the last entry whose id equals the shown article's id.
        for (int i = 0; i < articles.size(); i++) {
            if (articledId == articles.get(i).articleId) {
                index = i;
                isDataAvail = true;
            }
        }

        // drop the current article from the related list, otherwise trim the last one
        if (isDataAvail) {
            articles.remove(index);
        } else {
            try {
                // On an empty list this removes index -1, which throws IndexOutOfBoundsException;
                // the catch leaves the list empty.
                articles.remove(articles.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Tapping a related item closes any dialog and adds a new ArticleFeedDetailFragment for
        // that article into the container id the adapter reports.
        adapter = new RelatedArticleAdapter(getActivity(), articles, fragmentId, (dto, publishDate, position, fId) -> {
            if (getDialog() != null)
                getDialog().dismiss();
            ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(dto, false, publishDate, String.valueOf(position), true);
            articleFeedDetailFragment.fragmentId = fId;
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.add(fId, articleFeedDetailFragment, "article_feed_detail");
            ft.commit();

        });
        relatedArticle.setHasFixedSize(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        relatedArticle.setLayoutManager(mLayoutManager);
        relatedArticle.setItemAnimator(new DefaultItemAnimator());

        // The callback can run again on the same RecyclerView, so the divider is added only once.
        if (relatedArticle.getItemDecorationCount() == 0) relatedArticle.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        relatedArticle.setAdapter(adapter);


    }

    /**
     * Builds the read-aloud text off the main thread and speaks it in chunks once the task
     * completes.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... voids) {
            // Reads title, subTitle and description from the pager's current page fragment rather
            // than from this fragment, joined without separators.
            String ttsString = articleAdapter.getCurrentFragment().title + articleAdapter.getCurrentFragment().subTitle + articleAdapter.getCurrentFragment().description;
            // Html.fromHtml removes the markup so the engine reads only the text.
            ttsContent = Html.fromHtml(ttsString).toString().trim();
            ttsList.clear();
            // split long texts into chunks the TTS engine accepts
            if (ttsContent.length() > 3999) {
                // For example, 9000 characters become chunks of 3999, 3999 and 1002.
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));
            } else {
                ttsList.add(ttsContent);
            }
            // Returns the shared ttsList field itself, which onPostExecute then receives.
            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> ttsList) {
            // The engine may have been shut down or failed to start while the task ran, so these
            // checks are made before speaking.
            if (ttsWorks) {
                if (textToSpeech != null) {
                    if (ttsList != null) {
                        if (ttsList.size() > 0) {
                            int queueMode;
                            for (int pos = 0; pos < ttsList.size(); pos++) {
                                // The first chunk flushes anything already queued; every later
                                // chunk is appended so the text is read in order.
                                if (pos == 0) {
                                    queueMode = TextToSpeech.QUEUE_FLUSH;
                                    // API 21 and later use the four-argument speak with no
                                    // parameters or utterance id; older versions use the
                                    // three-argument form.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        textToSpeech.speak(ttsList.get(pos), queueMode, null, null);
                                    } else {
                                        textToSpeech.speak(ttsList.get(pos), queueMode, null);
                                    }
                                } else {
                                    queueMode = TextToSpeech.QUEUE_ADD;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        textToSpeech.speak(ttsList.get(pos), queueMode, null, null);
                                    } else {
                                        textToSpeech.speak(ttsList.get(pos), queueMode, null);
                                    }

                                }

                            }
                        } else {
                            soundBtn.setImageResource(R.drawable.ic_speak_on);
                            textToSpeech.stop();
                        }
                    }
                }
            }
            super.onPostExecute(ttsList);
        }
    }


}
