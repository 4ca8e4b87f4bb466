/*
 * Shows one article from a magazine edition in a full-screen dialog, with a swipeable image pager,
 * an HTML body in a WebView, a font-size seekbar, sharing, favourites and text-to-speech. Callers
 * pass in the edition, the module list that fixes the article order, and the first article; all of
 * these must be set before the dialog is shown, because onCreate runs setDetails and reads
 * articleList. setDetails copies the article's typed content entries into fields and views, then
 * builds the HTML page. The previous and next arrows move selectedPos through articleList and call
 * showSelectedArticle, which runs setDetails again. The nested pager adapter and the three HTML
 * layout builders render whole articles into separate WebViews.
 */
package nl.jaldatix.reader.views;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.ee.jaldatix.core.activities.WebActivity;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.activity.PreviewActivity;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.HelperFunctions;
import nl.jaldatix.reader.adapters.ArticleImageAdapter;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.utility.BaseFileUtility;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class DialogArticle  extends Dialog implements View.OnClickListener {

    public Context mContext;
    public RelativeLayout article_image_container;
    protected TextView dateTv,
            categoryTv, authorTv, titleTv, subTitleTv, latestMagTv, specialMagTv,
            picCount;
    /**
     * Article id strings, one per module and in module order, built by setModules; selectedPos
     * indexes into it, and onCreate and the arrow handlers compare it with the list's size.
     */
    protected List<String> articleList;
    protected ViewPager articleVp;
    protected WebView detailWv;
    protected ImageView shareBtn, resizeBtn, favoriteBtn, soundBtn,closeIv;
    protected ImageView previewIv;
    protected View previousBtn, nextBtn;
    protected TextView buyBtn, subscribeBtn;
    /**
     * Index into articleList of the article on screen; it starts at the active module passed to
     * setModules.
     */
    protected int selectedPos;
    /**
     * Only onCreate reads this: when it is true, the arrow bar and both arrows are hidden.
     */
    protected boolean isFavorite;
    protected ArticleImageAdapter imageAdapter;
    protected CirclePageIndicator mIndicator;
    protected String subTitle = "",
            description = "", title = "",  intro = "";
    protected boolean isSizeChanged = false;
    /**
     * Shared with ArticleImageAdapter, which is built over this same list object, so refilling it
     * in place and calling notifyDataSetChanged updates the pager without a new adapter.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<String>();
    /**
     * Text chunks for the speech engine, refilled by ComputeSpeechTextAsynchTask on each run.
     */
    protected List<String> ttsList = new ArrayList<String>();
    protected String categoryTitle = "";
    protected String shareURL = "";
    protected ProgressDialog progressDialog;
    protected String ttsContent;
    protected ScrollView theScrollView;
    protected TextView remainingTimeValuesTv;
    protected View purchaseLayout,
            contentLayout,detailLayout, remainingLL,articleDetailLl, nextPreviousView;
    /**
     * Trimmed value of the article's layout-modifier entry; setDetails checks it for "1" and "2"
     * to decide whether the image area is hidden.
     */
    protected String layoutModifier = "";
    protected View detailView;
    protected LinearLayout magazineContentLl;
    protected TextToSpeech textToSpeech;
    /**
     * Becomes true only in the engine's onInit callback after a successful start; until then, and
     * after a failed start, the sound button only calls showNoTTS.
     */
    private boolean ttsWorks = false;

    private ArrayList<nl.jaldatix.reader.magazine.Module> mModules;
    private Edition mEdition;
    private ViewPager mViewPager;
    private int mActive;
    private MuPDFCore mCore;

    /**
     * Article whose content setDetails renders; setArticle must set it before the dialog is shown,
     * because onCreate reaches setDetails through setProg.
     */
    private Article articledata;

    /**
     * Uses the full-screen dialog style and starts the speech engine right away, so speech can be
     * ready by the time the user presses the sound button.
     */
    public DialogArticle(Context context) {
        super(context,  R.style.full_screen_dialog);
        this.mContext = context;
         Log.e("FireStarted", "fire");


        try {
            String ttsLibrary = "com.google.android.tts";
            // TextToSpeech starts asynchronously; onInit may run after onCreate, which is why
            // every speech action first checks ttsWorks.
            this.textToSpeech = new TextToSpeech(this.mContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // The speech language comes from a string resource, so each app build can pick
                    // its own locale.
                    String language = DialogArticle.this.mContext.getResources().getString(R.string.tts_lang);
                    if (status != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(new Locale(language));
                        // A rate and pitch of 0.8 make the voice a little slower and lower than
                        // the engine's default of 1.0.
                        textToSpeech.setSpeechRate(0.8f);
                        textToSpeech.setPitch(0.8f);
                        ttsWorks = true;
                    } else {
                        showNoTTS();
                    }
                }
            }, ttsLibrary);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mEdition resolves article ids to Article objects; showSelectedArticle and the pager adapter
     * both need it before they run.
     */
    public void setEdition(Edition edition)
    {
        this.mEdition = edition;
    }

    /**
     * DialogArticleAdapter reads these values; its getCount and instantiateItem need mModules and
     * mEdition to be set first. The modules' article ids are also the list the arrows step
     * through, starting at the active one.
     */
    public void setModules(int active, ArrayList<nl.jaldatix.reader.magazine.Module> modules, MuPDFCore core) {
        this.mModules = modules;
        this.mActive = active;
        this.mCore = core;
        // A new list is built on each call, so calling this again replaces the order the arrows
        // follow rather than adding to it.
        articleList = new ArrayList<String>();
        for (nl.jaldatix.reader.magazine.Module module : modules) {
            articleList.add(module.Content);
        }
        selectedPos = active;
    }

    /**
     * Shows the article at selectedPos of articleList.
     */
    private void showSelectedArticle() {
        // The stored id is trimmed before parsing, since Long.parseLong fails on surrounding
        // spaces. For example, " 42 " becomes 42. The article is then looked up in the edition and
        // rendered.
        setArticle(mEdition.getArticleById(Long.parseLong(articleList.get(selectedPos).trim())));
        setDetails();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the dialog window keeps its wrap-content size even with the full-screen
        // style; this stretches it to the whole screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(R.layout.dialog_article_reader);

        detailLayout = this.findViewById(R.id.detail_ll);

        articleDetailLl = this.findViewById(R.id.article_detail_ll);
        remainingLL = this.findViewById(R.id.remainingarticles_ll);
        theScrollView = (ScrollView) findViewById(R.id.theScrollView);


        purchaseLayout = this.findViewById(R.id.article_detail_purchase_ll);
        // The purchase block starts hidden, and nothing in this class shows it again.
        purchaseLayout.setVisibility(View.GONE);
        contentLayout = this.findViewById(R.id.article_detail_content_ll);
        nextPreviousView = this.findViewById(R.id.nextprevious_rl);
        // Both calls put the scroll view back at the top, so a reused layout does not open halfway
        // down an article.
        theScrollView.fullScroll(ScrollView.FOCUS_UP);
        theScrollView.smoothScrollTo(0, 0);

        latestMagTv = (TextView) findViewById(R.id.latest_tv);
        specialMagTv = (TextView) findViewById(R.id.special_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setTextSize(44);
        subTitleTv = (TextView) findViewById(R.id.subtitle_tv);
        authorTv = (TextView) findViewById(R.id.person_tv);
        dateTv = (TextView) findViewById(R.id.date_tv);
        picCount = (TextView) findViewById(R.id.pic_count);
        article_image_container = (RelativeLayout) findViewById(R.id.article_image_container);
        categoryTv = (TextView) findViewById(R.id.category_tv);
        articleVp = (ViewPager) findViewById(R.id.article_vp);
        previewIv = (ImageView) findViewById(R.id.preview_iv);
        shareBtn = (ImageView) findViewById(R.id.share_btn);
        resizeBtn = (ImageView) findViewById(R.id.resize_btn);
        favoriteBtn = (ImageView) findViewById(R.id.favourite_btn);
        // The favourite button starts hidden; setDetails and the favourite click still update its
        // icon, so it stays correct if it is shown later.
        favoriteBtn.setVisibility(View.GONE);
        soundBtn = (ImageView) findViewById(R.id.sound_btn);

        // The sound icon starts in the off state; onClick and the speech task switch it on and off
        // as playback starts and stops.
        soundBtn.setImageResource(R.drawable.ic_speak_off);
        previousBtn = findViewById(R.id.previous_btn);
        nextBtn = findViewById(R.id.next_btn);
        buyBtn = (TextView) findViewById(R.id.buy_btn);
        subscribeBtn = (TextView) findViewById(R.id.subscribe_btn);

        detailWv = (WebView) findViewById(R.id.detail_wv);
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        detailWv.setFocusable(false);
        closeIv = (ImageView)findViewById(R.id.article_detail_close_iv);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        remainingTimeValuesTv = (TextView) findViewById(R.id.remainingTimeValues_tv);
        magazineContentLl = (LinearLayout) findViewById(R.id.magazine_content_ll);


        if (isFavorite) {
            nextPreviousView.setVisibility(View.GONE);
            previousBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.GONE);
        }
        // Only one arrow is hidden here. With a single article, selectedPos is 0, so only previous
        // is hidden; the next arrow hides itself on its first click, because selectedPos already
        // equals the last index.
        if (selectedPos == 0) {
            previousBtn.setEnabled(false);
            previousBtn.setVisibility(View.INVISIBLE);
        } else if (selectedPos == articleList.size() - 1) {
            nextBtn.setEnabled(false);
            nextBtn.setVisibility(View.INVISIBLE);
        }

        // The seekbar gets four labels, x1.0 to x2.5; setProg turns the progress index into pixel
        // sizes.
        List<String> intervals = getIntervals();
        getSeekbarWithIntervals().setIntervals(intervals);
        // The font-size step saved last time is restored, so each article opens at the reader's
        // chosen size.
        getSeekbarWithIntervals().setProgress(SharedPreferenceManagerReaderMod.getFontSize(getContext()));
        setListeners();

        // The restored step is applied once by hand before the listener is attached. This call
        // also runs setDetails, so it is the first render of the article.
        setProg(getSeekbarWithIntervals().getProgress());
        getSeekbarWithIntervals().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("omega seek", "progress: " + progress);
                Log.e("omega seek", "fromUser: " + fromUser);
                // Every change re-renders the article, whether it comes from the user or from
                // code, and setProg also saves the new step.
                setProg(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Looked up once by getSeekbarWithIntervals; the resize click reads this field directly,
     * relying on onCreate having filled it already.
     */
    private SeekbarIntervals SeekbarWithIntervals = null;
    /**
     * CSS sizes put into the HTML by setDetails; these defaults hold until setProg picks a step.
     */
    private String IntroSize = "30px";
    private String DescSize = "16px";

    /**
     * Maps a seekbar step to an intro and body pixel size, saves the step and re-renders. For
     * example, step 2 gives an intro of 22px and a body of 18px. A step outside 0 to 4 keeps the
     * sizes it had before, but is still saved.
     */
    private void setProg(int prog)
    {
        if (prog==0)
        {
            IntroSize = "16px";
            DescSize = "13px";
        } else if (prog == 1) {
            IntroSize = "18px";
            DescSize = "16px";
        }
        else if (prog == 2) {
            IntroSize = "22px";
            DescSize = "18px";
        }
        else if (prog == 3) {
            IntroSize = "26px";
            DescSize = "21px";
        }
        else if (prog == 4) {
            IntroSize = "28px";
            DescSize = "24px";
        }
        // The step is saved before rendering, so the next article opened, or the next dialog,
        // starts at the same size.
        SharedPreferenceManagerReaderMod.setFontSize(getContext(), prog);
        setDetails();
    }

    /**
     * Labels only; their positions 0 to 3 are the progress values that setProg receives.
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
     * Lazy lookup, so findViewById runs once per dialog; the first call must come after
     * setContentView in onCreate.
     */
    private SeekbarIntervals getSeekbarWithIntervals() {
        if (SeekbarWithIntervals == null) {
            SeekbarWithIntervals = (SeekbarIntervals) findViewById(R.id.seekbarWithIntervals);
        }
        return SeekbarWithIntervals;

    }


    /**
     * One listener, this dialog, serves every button; onClick tells them apart by view id.
     */
    private void setListeners() {
        previewIv.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        previousBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        resizeBtn.setOnClickListener(this);
        latestMagTv.setOnClickListener(this);
        specialMagTv.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
        subscribeBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);  //article_detail_close_iv
    }

    public void setArticle(Article article)
    {
        articledata = article;
    }

    /**
     * Renders articledata into the views. It sets the favourite icon, rebuilds the image list,
     * fills the text fields from the typed content entries, then loads the intro and body HTML
     * into detailWv at the current font sizes. Both setProg and showSelectedArticle call it, so it
     * must work when called again on the same views.
     */
    protected void setDetails()
    {
        Log.d("JORIS-ARTICLE", "setDetails CALLED ! ! ! ! ! ! ! ! ! ");
        // The null checks on views let this run safely only after onCreate has bound them; the
        // favourite icon shows whether the article is stored as a favourite.
        if (favoriteBtn != null) {
            if (BaseFileUtility.getFavArticle(mContext,articledata.getIntID()) == null) {
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
            } else {
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
            }
        }

        if (detailWv != null) {
            detailWv.invalidate();
            Log.d("JORISTEST", "webview bestaat! " + detailWv.getHeight() + " >> " +detailWv.getContentHeight() + " >> " + detailWv.getMeasuredHeight());
            detailWv.setWebChromeClient(new WebChromeClient());
            detailWv.setWebViewClient(new WebViewClient());
        }
        // The image list is emptied and the adapter told at once, so the pager never shows the
        // previous article's pictures while this one is filled in.
        imgUrlList.clear();
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }

        // This first pass only logs each entry's type and value; the pass below is the one that
        // acts on them.
        for (Article.Content content : articledata.Content)
        {
            int fieldId = content.isType;

            String fieldValueStr = content.Content;

            Log.e("DialogArticle","content: " + fieldValueStr + "fieldId: " + fieldId);

        }


        // Each content entry is handled by its type. For text types, a later entry of the same
        // type overwrites an earlier one, while image entries add up in order.
        for (Article.Content content : articledata.Content)
        {
            int fieldId = content.isType;
            String fieldValueStr = content.Content;

            switch(fieldId)
            {
                case Article.Type.Title: // articleTitle
                    this.title = fieldValueStr;
                    if(title!=null)  titleTv.setText(this.title);
                    break;
                case Article.Type.Story: // briefDescription
                    this.description = fieldValueStr;
                    break;
                // Empty image URLs are skipped, so an empty entry never becomes a blank pager
                // page.
                case Article.Type.Image: // picUrl
                    if (!fieldValueStr.equals("")) {
                        imgUrlList.add(fieldValueStr);
                        if (imageAdapter != null) {
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // The patterns are tried in order, and the first one that parses sets the date
                // label. DateFormat.parse(String) may stop before the end of the text, so a value
                // with a trailing zone can already match the first pattern. If no pattern fits,
                // the label keeps its old text.
                case Article.Type.Date: // insertDate
                    if (!fieldValueStr.equals("")) {
                        List<String> possibleDateFormats = new ArrayList<String>();
                        possibleDateFormats.add("yyyy-M-dd'T'HH:mm:ss" );
                        possibleDateFormats.add( "yyyy-M-dd'T'HH:mm:ssZ");
                        possibleDateFormats.add("EEE, dd MMM yyyy HH:mm:ss Z");
                        possibleDateFormats.add("yyyy-M-dd'T'HH:mm:ss");
                        possibleDateFormats.add("d-M-yyyy");
                        possibleDateFormats.add("d/M/yyyy");

                        // Parsing uses the English locale, because the input month and weekday
                        // names are in English. Display uses the device locale, so the month name
                        // is shown in the reader's language.
                        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
                        for (String pattern : possibleDateFormats)
                        {
                            SimpleDateFormat inputFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
                            Date date = null;
                            try
                            {
                                date = inputFormat.parse(fieldValueStr);
                                dateTv.setText(displayFormat.format(date));
                                break;
                            }
                            catch (ParseException e)
                            {
                                Log.e("JORIS_date","pattern error: " + pattern);
                            }
                        }
                    }
                    break;
                // A value of "1" always hides the image area; the value is kept so that the check
                // for "2" after the loop can hide it only when there are no images.
                case Article.Type.layoutModifier: // articleLayoutModifier
                    layoutModifier = fieldValueStr.trim();
                    if (fieldValueStr.trim().equals("1")) {
                        article_image_container.setVisibility(View.GONE);
                    }
                    break;
                case Article.Type.ShareUrl:
                    shareURL = fieldValueStr;
                    break;
                case Article.Type.Headline:
                    if (!fieldValueStr.isEmpty()) {
                        subTitle = fieldValueStr;
                        subTitleTv.setText(subTitle);
                    }
                    shareURL = fieldValueStr;
                    break;
                // An empty subtitle leaves the current subtitle text in place rather than clearing
                // it.
                case Article.Type.SubTitle: // articleSubTitle
                    Log.e("Dialog Article", "Inside Subtitle: ");

                    if (!fieldValueStr.isEmpty()) {
                    subTitle = fieldValueStr;
                    subTitleTv.setText(subTitle);

                    Log.e("Dialog Article", "Subtitle: " + subTitle);

                }
                    break;
                // The intro is not put into a view here; it goes into the HTML below, styled with
                // IntroSize.
                case Article.Type.Intro: // articleIntro
                    intro = fieldValueStr;

                    Log.e("Dialog Article", "Inside intro: " + intro);

                    break;
                case Article.Type.Author: // byLine
                    if (fieldValueStr != null) {
                        if(authorTv!=null)  authorTv.setText(fieldValueStr);

                    }
                    break;
                // The category text is shown as given, with no check for an empty value.
                case Article.Type.Category: // categoryList
                    categoryTv.setText(fieldValueStr);
                    break;
            }
        }



        // Layout "2" hides the image area only when the article has no images; with images the
        // container stays visible.
        if (layoutModifier.trim().equals("2")) {
            if (imgUrlList == null) {
                article_image_container.setVisibility(View.GONE);
            } else if (imgUrlList.size() <= 0) {
                article_image_container.setVisibility(View.GONE);
            }
        }

        // The WebView's base font size comes from a dimension resource; the inline CSS sizes from
        // setProg then apply on top of it.
        this.detailWv.getSettings().setDefaultFontSize((int) mContext.getResources().getDimension(R.dimen.article_web_normal));

        // Colour resources come as #AARRGGBB; drop the alpha part for CSS
        String ColorHex = mContext.getResources().getString(R.color.magazine_title_text);
        // Only the 9-character form with alpha is changed. For example, "#FF112233" becomes
        // "#112233"; a 7-character value is used as it is.
        if(ColorHex.length() == 9){
            ColorHex = "#" + ColorHex.substring(3);
        }

        // With no intro, nothing is added before the description, so no empty styled block
        // appears.
        String strIntro;
        if (intro != null && !intro.isEmpty()){
            strIntro = "<div style=\"color:" + ColorHex + ";line-height: 1.7em;font-size: " +IntroSize+";letter-spacing: 1px; padding-bottom:10px\">" + intro + "</div>";
        } else {
            strIntro= "";
        }

        this.detailWv.getSettings().setJavaScriptEnabled(true);
        this.detailWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.detailWv.getSettings().setLoadWithOverviewMode(true);
        this.detailWv.setWebChromeClient(new WebChromeClient());
        // The custom client sends every link tap in the article body to WebActivity instead of
        // loading it inside this WebView.
        this.detailWv.setWebViewClient(new newsWebViewClient());

        Log.d("OMEGA-ARTICLE", strIntro + "  ||  " + description);
        Log.d("OMEGA-ARTICLE", "Subtitle " + subTitle);
        Log.d("OMEGA-ARTICLE", "Intro " + intro);

        // Page head with two bundled asset fonts: the serif one is for body, and the sans one is
        // used by the wrapping div below.
        String webHead =
                "<head>" +
                        "<meta name='viewport' content='target-densitydpi=medium-dpi', width='device-width'/>" +
                        "<style> " +
                        "@font-face {font-family: MyFont;" +
                        "src: url('file:///android_asset/fonts/georgiabold.ttf')} " +

                        "@font-face {font-family: MyFontSans;" +
                        "src: url('file:///android_asset/fonts/sourcesanssproregular.ttf')} " +

                        "body {font-family: MyFont;}" +
                        " p,table{font-family:%@;}  table{font-size:0.8em;} img{width:100% !important;height:auto !important; max-width: %ipx !important ;} iframe{width:100% !important;height:auto !important; max-width: %ipx ;}" +
                        " div{width:100% !important;height:auto !important; max-width: %ipx ;}" +
                        "html{}" +
                        "</style>" +
                        "</head>" +
                        "<body>";

        // With a null base URL, the page is built from the head, the styled intro block and the
        // trimmed description, all inside one div at the body size DescSize.
        this.detailWv.loadDataWithBaseURL(null, webHead + "<body><div style='line-height: 1.7em;font-size: " + DescSize + ";  font-family: MyFontSans;'>" + strIntro + description.trim().toString()+"</div></body>","text/html", "UTF-8", null);

        Log.e("Dialog Article", "web body : " + strIntro);
        // An empty list gets a single "no_image" entry, so the pager still has one page to show;
        // the count label still shows 0 in that case.
        if (imgUrlList.size() == 0) {
            imgUrlList.add("no_image");
            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }
            picCount.setText("0");
        } else {
            picCount.setText(imgUrlList.size()+"");
        }

        // The adapter is made once per dialog, over imgUrlList; later calls reuse it, and the
        // refilled list reaches it through notifyDataSetChanged.
        if ((imageAdapter == null)) {
            imageAdapter = new ArticleImageAdapter(mContext, imgUrlList, false);
        }

        imageAdapter.notifyDataSetChanged();

        // Detaching and reattaching the adapter makes the pager build its pages again from the
        // refreshed list, rather than keep pages from the previous article.
        articleVp.setAdapter(null);
        articleVp.setAdapter(imageAdapter);

        // The dot indicator appears only when there is more than one page. For example, 3 images
        // show three dots, while 1 image or the placeholder hides it.
        int totImages = imgUrlList.size();
        if (totImages > 1) {
            articleVp.setOffscreenPageLimit(1);
            mIndicator.setViewPager(articleVp);
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the favourite icon, images and header texts of the current article, and hides the
     * preview image.
     */
    private void clearDetails() {
        favoriteBtn.setImageResource(R.drawable.ic_fav_no);
        imgUrlList.clear();
        imageAdapter.notifyDataSetChanged();
        titleTv.setText("");
        dateTv.setText("");
        authorTv.setText("");
        previewIv.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview_iv) {
            // The whole image list is handed to PreviewActivity under the extra "image_url_list".
            if(imgUrlList!=null && imgUrlList.size()>0)    mContext.startActivity(new Intent(mContext, PreviewActivity.class).putStringArrayListExtra("image_url_list", imgUrlList));

        } else if (v.getId() == R.id.share_btn) {
            // Speech is stopped before sharing, and the icon is turned off so it matches the
            // engine's state.
            if (ttsWorks && textToSpeech.isSpeaking()) {
                soundBtn.setImageResource(R.drawable.ic_speak_off);
                textToSpeech.stop();
            }

            Log.e("DialogArticle","title: " + title);
            Log.e("DialogArticle","description: " + description);

            shareArticle(this.title, this.description);
        } else if (v.getId() == R.id.sound_btn) {
            if(ttsWorks){
                if (!textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_on);
                    // Stripping the HTML runs on the thread pool, off the UI thread; the icon
                    // switches to on at once, before speech actually starts.
                    new ComputeSpeechTextAsynchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
            }else{
                showNoTTS();
            }

        } else if (v.getId() == R.id.previous_btn) {
            // These arrows move selectedPos, show its article and adjust button visibility. Leaving
            // one end always re-enables the opposite arrow.
            if (selectedPos != 0) {
                if (ttsWorks) {
                    if (textToSpeech.isSpeaking()) {
                        soundBtn.setImageResource(R.drawable.ic_speak_off);
                        textToSpeech.stop();
                    }
                }
                if (!nextBtn.isEnabled()) {
                    nextBtn.setEnabled(true);
                    nextBtn.setVisibility(View.VISIBLE);
                }
                // Step back one place. Then, starting from that place, up to three positions going
                // backward are tried, and the search stops at the first one whose id is not null.
                // For example, if the new position 4 holds null and position 3 holds an id, the
                // article at 3 is shown.
                selectedPos--;
                // Look back up to two more positions for an existing article
                int candidate = selectedPos;
                for(int i=0; i<3; i++) {
                    candidate = selectedPos - i;
                    if (candidate >= 0 && articleList.get(candidate) != null)
                    {
                        break;
                    }
                }
                selectedPos = candidate;
                showSelectedArticle();
                // Reaching the first article hides and disables the previous arrow.
                if (selectedPos == 0) {
                    previousBtn.setEnabled(false);
                    previousBtn.setVisibility(View.INVISIBLE);
                }
            } else {
                previousBtn.setEnabled(false);
                previousBtn.setVisibility(View.INVISIBLE);
            }

        } else if (v.getId() == R.id.next_btn) {
            // Works the same way as previous, only going forward: the previous arrow is
            // re-enabled, and the search looks ahead for up to three positions with a non-null id.
            if (selectedPos != articleList.size() - 1) {
                if (textToSpeech.isSpeaking()) {
                    soundBtn.setImageResource(R.drawable.ic_speak_off);
                    textToSpeech.stop();
                }
                if (!previousBtn.isEnabled()) {
                    previousBtn.setEnabled(true);
                    previousBtn.setVisibility(View.VISIBLE);
                }
                selectedPos++;
                // Look ahead up to two more positions for an existing article
                int candidate = selectedPos;
                for(int i=0; i<3; i++) {
                    candidate = selectedPos + i;
                    if (candidate < articleList.size() && articleList.get(candidate) != null)
                    {
                        break;
                    }
                }
                selectedPos = candidate;
                showSelectedArticle();
                // Landing on the last index hides and disables the next arrow.
                if (selectedPos == articleList.size() - 1) {
                    nextBtn.setEnabled(false);
                    nextBtn.setVisibility(View.INVISIBLE);
                }
            } else {
                nextBtn.setEnabled(false);
                nextBtn.setVisibility(View.INVISIBLE);
            }

        } else if (v.getId() == R.id.favourite_btn) {
            // The favourite state is stored by article id through BaseFileUtility; each tap
            // toggles it and sets the icon to match.
            ArticleDTO articleitem = articledata.converttoArticleDTO();

            if (BaseFileUtility.getFavArticle(mContext,articleitem.articleId) == null) {
                Log.d("JORIS-FAV", "I AM NOT FAVORITE");
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                BaseFileUtility.addArticleToFav(mContext,articleitem);
            } else {
                Log.d("JORIS-FAV", "I AM VERY FAVORITE");
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                BaseFileUtility.removeFavArticles(mContext, articleitem);
            }
            Log.d("JORIS-ARTICLEINFO", " --> sb? " + ReaderConstants.getInstance().getFavTag());
        } else if (v.getId() == R.id.resize_btn) {
            // The resize button only shows or hides the seekbar; the size itself changes through
            // the seekbar listener.
            if(SeekbarWithIntervals.getVisibility()==View.VISIBLE)
            {
                SeekbarWithIntervals.setVisibility(View.GONE);
            }
            else
            {
                SeekbarWithIntervals.setVisibility(View.VISIBLE);
            }
        } else if(v.getId()==R.id.article_detail_close_iv) {
            // Speech is stopped before dismissing, so it does not go on after the dialog is gone.
            if (textToSpeech.isSpeaking()) {
                textToSpeech.stop();
            }

            dismiss();
        }
    }

    /**
     * Back dismisses the dialog without the close icon, so speech is stopped here as well, and the
     * engine is let go.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // After shutdown this engine instance cannot speak again; only the constructor makes a new
        // one.
        textToSpeech.stop();
        textToSpeech.shutdown();
    }

    /**
     * Builds the share subject and body from string templates filled with the title and
     * description, then opens the system share chooser.
     */
    public void shareArticle(String title, String description){
        String subject = HelperFunctions.shareTextReplace(mContext, R.string.text_share_subject_articles,title,description);
        String share = HelperFunctions.shareTextReplace(mContext, R.string.text_share_articles,title,description);
        String defaultShareURLPrefix =getContext().getString(R.string.share_url);

        // A shareURL that contains "http" is appended as it is; any other value is treated as a
        // path and put after the share_url prefix. For example, "abc" becomes the prefix followed
        // by "abc".
        String shareText = (shareURL.contains("http")) ? share+" "+shareURL : share + " "+defaultShareURLPrefix + shareURL;

        Log.e("shareURL","== " + shareURL);
        Log.e("share","== " + subject);
        Log.e("share body","== " + shareText);

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);

        mContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));

    }

    /**
     * Only logs the missing engine; no message is shown to the user.
     */
    private void showNoTTS() {
        Log.e("ARTICLE-DETAIL", "no TTS!");
    }

    /**
     * Used only by detailWv; it turns link taps in the article body into a WebActivity launch.
     */
    private class newsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        /*
         * Override URL handling to open links in WebActivity
         */
            Log.d("URL", "applicationtyrying to open " + url );
            // WebActivity receives the tapped URL under "newsUrl", and "news" under "loadWebUrl".
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("loadWebUrl", "news");
            intent.putExtra("newsUrl", url);
            mContext.startActivity(intent);
            // Returning true tells the WebView that the URL has been handled, so the article page
            // stays loaded.
            return true;
        }
    }

    /**
     * Turns the current title, subtitle and description into plain text on a worker thread, then
     * hands it to the speech engine on the UI thread.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... params) {
            // Html.fromHtml drops the markup; the three parts are joined with no separator between
            // them.
            ttsContent = Html.fromHtml(title + subTitle + description).toString().trim();
            ttsList.clear();
            // Text longer than 3999 characters is cut to its first 3999, so the list always holds
            // exactly one chunk. For example, 5000 characters are spoken as characters 0 to 3998.
            if (ttsContent.length() > 3999) {
                ttsList.add(ttsContent.substring(0, 3999));
            } else {
                ttsList.add(ttsContent);
            }

            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> content) {
            // Rechecks the engine, since it may have failed or been shut down while the task ran
            // in the background.
            if (ttsWorks && textToSpeech != null && content != null) {
                if (content.size() > 0) {
                    for (int i = 0; i < content.size(); i++) {
                        // The first chunk uses QUEUE_FLUSH to replace anything still speaking; any
                        // later chunks are queued after it with QUEUE_ADD.
                        if (i == 0) {
                            // Lollipop added the speak overload that takes a Bundle and an
                            // utterance id; older versions use the HashMap form.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                textToSpeech.speak(content.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                            } else {
                                textToSpeech.speak(content.get(i), TextToSpeech.QUEUE_FLUSH, null);
                            }

                        } else {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                textToSpeech.speak(content.get(i), TextToSpeech.QUEUE_ADD, null, null);
                            } else {
                                textToSpeech.speak(content.get(i), TextToSpeech.QUEUE_ADD, null);
                            }
                        }
                    }
                } else {
                    // An empty list stops the engine here.
                    soundBtn.setImageResource(R.drawable.ic_speak_on);
                    textToSpeech.stop();
                }
            }
            super.onPostExecute(content);
        }
    }

    /**
     * Pager adapter that gives each module its own WebView holding a fully rendered article.
     * getCount and instantiateItem need mModules and mEdition set first.
     */
    private class DialogArticleAdapter extends PagerAdapter {

        /**
         * The page the pager last reported as its primary item; shareArticle and actionTextSize
         * act on it.
         */
        private WebView mActiveWebView;
        /**
         * Body font scale in em used by getSimpleHTMLLayout, kept between 0.5 and 2.0 by
         * actionTextSize.
         */
        private double mFontScale = 1.0f;

        @Override
        public int getCount() {
            return mModules.size();
        }

        /**
         * Shares the plain text of the active page's tag, which holds the title followed by the
         * story text.
         */
        public void shareArticle() {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml((String) mActiveWebView.getTag()).toString());
            share.setType("text/plain");
            mContext.startActivity(share);
        }

        /**
         * Loads the page's tag string into the WebView as HTML.
         */
        public void refreshWebView(WebView wv) {
            String contentStr = (String) wv.getTag();
            // Base64 is used so that characters such as '#' and '%' in the content are not read as
            // URL syntax by loadData.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                wv.loadData(Base64.encodeToString(contentStr.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
            else
                wv.loadData("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + contentStr, "text/html; chartset=UTF-8", null);
        }

        /**
         * Moves the scale by 0.25 in either direction and clamps it. For example, 1.75 becomes
         * 2.0; 2.0 stays 2.0; and 0.5 stays 0.5 when decreasing.
         */
        public void actionTextSize(boolean bIncrease) {
            if (bIncrease) {
                mFontScale += 0.25f;
                if (mFontScale > 2.0f) {
                    mFontScale = 2.0f;
                }
            } else {
                mFontScale -= 0.25f;
                if (mFontScale < 0.5f) {
                    mFontScale = 0.5f;
                }
            }

            // The scale is only put into HTML built by instantiateItem, so a page shows a new
            // scale once the pager builds it again.
            refreshWebView(mActiveWebView);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Each page object is the WebView itself, as instantiateItem returns it.
            mActiveWebView = (WebView) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            WebView wv = (WebView) LayoutInflater.from(mContext).inflate(R.layout.fragment_dialog_article_webview, null, false);

            // The module's Content is parsed as an article id and looked up in the edition. If no
            // article is found, the page is left as an empty WebView.
            Long articleId = Long.parseLong(mModules.get(position).Content);
            Article article = mEdition.getArticleById(articleId);

            if (article != null) {

                WebSettings ws = wv.getSettings();
                ws.setJavaScriptEnabled(true);
                ws.setDefaultTextEncodingName("utf-8");

                ArrayList<String> images = new ArrayList<String>();
                ArrayList<String> videos = new ArrayList<String>();
                String introduction = null;
                String subTitle = null;
                String title = null;
                String date = null;
                String author = null;

                // Collects the article's parts by type. Images and videos add up, skipping empty
                // values, and each text type keeps its last entry.
                for (Article.Content ac : article.Content) {
                    if (ac.isType == Article.Type.Image) {
                        if (!ac.Content.isEmpty()) {
                            images.add(ac.Content);
                        }
                    } else if (ac.isType == Article.Type.Video) {
                        if (!ac.Content.isEmpty()) {
                            videos.add(ac.Content);
                        }
                    } else if (ac.isType == Article.Type.Story) {
                        introduction = ac.Content;
                    } else if (ac.isType == Article.Type.Title) {
                        title = ac.Content;
                    } else if (ac.isType == Article.Type.SubTitle) {
                        subTitle = ac.Content;
                    } else if (ac.isType == Article.Type.Author) {
                        author = ac.Content;
                    } else if (ac.isType == Article.Type.Date) {
                        // ISO 8601 date, shown as weekday, day, month and year

                        date = ac.Content;

                        if (!date.isEmpty()) {
                            try {
                                // Joda's ISO parser accepts dates with or without a time. The
                                // result is rewritten as weekday, day, month name and year, and a
                                // value it cannot parse becomes an empty string.
                                DateTime dateTime = ISODateTimeFormat.dateTimeParser().parseDateTime(date);
                                date = dateTime.toString("EEEE d MMMM Y");
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                date = "";
                            }
                        } else {
                            date = "";
                        }

                    }
                }

                // Videos without images use the video layout, and images with videos use the
                // combined layout. Images alone, or no media at all, use the simple layout, which
                // is the only one that applies mFontScale.
                String html = "";
                if (images.size() == 0 && videos.size() > 0)
                    html = getVideoHTMLLayout(title, subTitle, introduction, date, author, videos);
                else if (images.size() > 0 && videos.size() > 0)
                    html = getVideoImageHTMLLayout(title, subTitle, introduction, date, author, videos, images);
                else
                    html = getSimpleHTMLLayout(mFontScale, title, subTitle, introduction, date, author, images);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                    wv.loadData(Base64.encodeToString(html.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
                else
                    wv.loadData("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + html, "text/html; chartset=UTF-8", null);

                // The tag holds "title: " plus a blank line and the story, or the story alone when
                // there is no title; shareArticle and refreshWebView read it.
                String tag = (title != null ? title + ": \n\n" : "");
                wv.setTag(tag + introduction);
            }


            // The page is added to the container before it is returned, because destroyItem
            // removes it from there by this same object.
            container.addView(wv);
            return wv;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Works because instantiateItem returns the page view itself as the key object.
            return view.equals(obj);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Builds an article page: a grey date and author line, the title, the subtitle, the first
     * image only, and the story in newspaper-style columns. fontScale sets the body size; for
     * example, 1.25 gives "font-size: 1.25em".
     */
    private String getSimpleHTMLLayout(double fontScale, String title, String subtitle, String introduction, String date, String author, ArrayList<String> images) {
        String html = "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<style>" +
                "body{font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: " + fontScale + "em !important; padding: 16px;} " +
                "p{text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } " +
                "div#columns{ column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05);" +
                " -webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);}" +
                " h1 {text-transform:uppercase; margin: 0px; padding-top: 4px;}" +
                " h3{color:#CECECE; font-size: 1.0em; margin: 0px;} img { display: block; width: 100%; }" +
                "</style>" +
                "</head>" +
                "<body>";

        // The author is shown only together with a date, as "date - author"; with no date, the
        // author is left out.
        if (date != null && !date.isEmpty()) {
            html += "<h3>" + date + (author != null && !author.isEmpty() ? " - " + author : "") + "</h3>";
        }
        if (title != null && !title.isEmpty()) {
            html += "<h1>" + title + "</h1>";
        }
        if (subtitle != null && !subtitle.isEmpty()) {
            html += "<h2>" + subtitle + "</h2>";
        }
        // Only the first image is placed, stretched to the full width by the img rule in the
        // style.
        if (images.size() > 0) {
            String imgTag = "<img src='" + images.get(0) + "' />";
            html += imgTag;
        }
        if (introduction != null && !introduction.isEmpty()) {
            html += "<div id='columns'>";
            // Story text that already starts with a paragraph tag is inserted as it is; any other
            // text is wrapped in one paragraph.
            if (introduction.startsWith("<p>"))
                html += introduction;
            else
                html += "<p>" + introduction + "</p>";
            html += "</div>";

        }

        return html;
    }

    /**
     * Builds the same header and column layout as the simple page, but with a fixed 1.0em body
     * size, capitalised headings, and no image.
     */
    private String getVideoHTMLLayout(String title, String subtitle, String introduction, String date, String author, ArrayList<String> videos) {
        String html = "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<style>" +
                "body{font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; padding: 16px;} " +
                "p{text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } " +
                "div#columns{" +
                "column-width: 12em; " +
                "column-gap: 2em; " +
                "column-rule: 1px dotted rgba(0,0,0,0.05); " +
                "-webkit-column-width: 12em; " +
                "-webkit-column-gap: 2rem; " +
                "-webkit-column-rule: 1px dotted rgba(0,0,0,0.05);" +
                "}" +
                " h1 {text-transform:capitalize;}" +
                " h3{color: #CECECE;font-size: 1em;margin:0}" +
                "</style>" +
                "</head>" +
                "<body>";

        // Header lines follow the same rules as in getSimpleHTMLLayout: date with an optional
        // author, then title, then subtitle, and each only when it is not empty.
        if (date != null && !date.isEmpty()) { html += "<h3>" + date + (author != null && !author.isEmpty() ? " - " + author : "") + "</h3>";}
        if (title != null && !title.isEmpty()) { html += "<h1>" + title + "</h1>"; }
        if (subtitle != null && !subtitle.isEmpty()) { html += "<h2>" + subtitle + "</h2>";  }

        if (introduction != null && !introduction.isEmpty())
        {
            html += "<div id='columns'>";
            if (introduction.startsWith("<p>"))
                html += introduction;
            else
                html += "<p>" + introduction + "</p>";
            html += "</div>";

        }

        return html;
    }

    /**
     * Produces the same markup as getVideoHTMLLayout: header lines and the story in columns, at a
     * fixed 1.0em body size.
     */
    private String getVideoImageHTMLLayout(String title, String subtitle, String introduction, String date, String author, ArrayList<String> videos, ArrayList<String> images) {
        String html = "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<style>" +
                "body{font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; padding: 16px;} " +
                "p{text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } " +
                "div#columns{" +
                "column-width: 12em; " +
                "column-gap: 2em; " +
                "column-rule: 1px dotted rgba(0,0,0,0.05); " +
                "-webkit-column-width: 12em; " +
                "-webkit-column-gap: 2rem; " +
                "-webkit-column-rule: 1px dotted rgba(0,0,0,0.05);" +
                "}" +
                " h1 {text-transform:capitalize;}" +
                " h3{color: #CECECE;font-size: 1em;margin:0}" +
                "</style>" +
                "</head>" +
                "<body>";

        if (date != null && !date.isEmpty()) { html += "<h3>" + date + (author != null && !author.isEmpty() ? " - " + author : "") + "</h3>";}
        if (title != null && !title.isEmpty()) { html += "<h1>" + title + "</h1>"; }
        if (subtitle != null && !subtitle.isEmpty()) { html += "<h2>" + subtitle + "</h2>";  }

        if (introduction != null && !introduction.isEmpty())
        {
            html += "<div id='columns'>";
            if (introduction.startsWith("<p>"))
                html += introduction;
            else
                html += "<p>" + introduction + "</p>";
            html += "</div>";

        }

        return html;
    }


}
