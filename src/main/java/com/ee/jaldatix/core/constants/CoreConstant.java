/*
 * Holds app-wide configuration as mutable static fields: service URLs, feature flags, UI options,
 * fragment tags and intent extra keys. It also has helpers for storage folders, disk space, one
 * preference write and a language picker dialog. Several static initializers call
 * Core.getInstance().getCoreSetup(), so Core's setup must be ready before this class is first
 * touched. Folder paths are built from the external storage root and the hash of the current app
 * name. Disk checks read either the internal or the app-specific external files dir, depending on
 * useSDCard.
 */
package com.ee.jaldatix.core.constants;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.extra.ExtraButton;
import com.ee.jaldatix.core.interfaces.OnLanguageSelectionListner;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FontAssistantUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Almost every field is public and non-final, so any code can reassign it at runtime, and readers
 * see the latest write. Fields whose initializers combine other fields are computed once at class
 * load and do not follow later changes.
 */
public class CoreConstant {

    public static String imageUrl = "https://api.kiosk.example/Image.ashx";
    public static final String ACTION_DOWNLOAD = "download";
    public static final String ACTION_START_DOWNLOAD = "start_download";
    public static final String ACTION_SUBSCRIBE = "subscribe";
    public static final String ACTION_CONTENT = "content";

    public static final String MAGAZINE_ID = "magazine_id";
    public static final int BILLING_RESPONSE = 101;

    public static FragmentTransaction fragTrans;
    public static boolean LoginShowOnkiwiCoreActivity = false;

    public static String ttlLocaleString = "nl";


    public static boolean testDrawerCrash = false;

    /**
     * hasEnoughSpace reads this as megabytes: 100 * 1048576 = 104,857,600 bytes must be free.
     */
    public static final long requiredDiskSpaceCheck = 100;
    public static String widthOfCoverImage = "840";

    public static boolean fullScreenIsAdvancedCompromised = false;

    public static int deepLine_article_position;
    // When useSDCard is set, disk space is measured on the app-specific external files dir
    // instead of the internal files dir.
    public static boolean useSDCard = true;
    /**
     * Computed once at class load, which needs the Core setup at that moment. The folder is hidden
     * by its leading "." and named by the int hashCode of the app name. That hash can be negative,
     * which gives a name such as ".-123".
     */
    public static String JALDATIX_CORE_DIRECTORY = Environment.getExternalStorageDirectory() + File.separator + "." + Core.getInstance().getCoreSetup().getCurrentAppName().hashCode() + File.separator;

    /**
     * Built from JALDATIX_CORE_DIRECTORY at class load and never updated, so it ignores
     * LOCAL_MAGAZINE_FOLDER; getMagazineFolder() is the lookup that honors it.
     */
    public static String MAGAZINE_FOLDER = JALDATIX_CORE_DIRECTORY + "magazines/";
    /**
     * An empty value means magazines live under the app folder. A non-empty value replaces that
     * root in getMagazineFolder().
     */
    public static String LOCAL_MAGAZINE_FOLDER = "";
    public static String API_BASE_KIOSK = "https://api.kiosk.example/";
    public static String API_BASE_MAGAZINE_CONTENT = "https://content.kiosk.example/";
    /**
     * This field and the two below are concatenated once at class load. Reassigning API_BASE_KIOSK
     * later does not change them, so they must be reassigned too.
     */
    public static String BaseAuhenticationDomain = API_BASE_KIOSK + "Articles.ashx";
    public static String API_BASE_MAGAZINE = API_BASE_KIOSK + "2.0/";
    /**
     * Ends with "Store=", so callers append a store key directly.
     */
    public static String API_RSS_NEWS_URL = API_BASE_MAGAZINE + "Store/News.ashx?Store=";

    public static String ArticlesAPI_RegisterURL = "http://CHANGETHIS-registeraccount";
    public static boolean ArticlesAPI_RegisterWeb = false;
    public static String ArticlesAPI_ForgotPassURL = "http://CHANGETHIS-forgotpass";
    public static String PLAYER_ID = "";
    public static boolean ArticlesAPI_ForgotWeb = false;
    public static boolean downladinProgress = false;
    public static String Service_url = "";
    public static String Privacy_url = "";
    public static String Term_and_condition_url = "";
    public static String Subscribe_url = "";
    public static String Additional_subscription = "";
    /**
     * Starts with "&", so it is meant to be appended to a URL that already has a query string.
     */
    public static String Additional_subscription_userid = "&and_uid=";
    public static String Support = "";
    public static String Contact = "";
    public static String ArticlesAPI_ResetPassURL = "http://CHANGETHIS-resetpass";
    public static boolean ArticleDetailShowAuthorWebView = false;

    /**
     * Uses the plain app name instead of its hash. fixFOLDER() moves this folder to the hashed
     * location.
     */
    public static final String JALDATIX_CORE_DIRECTORY_OLD = Environment.getExternalStorageDirectory() + File.separator + Core.getInstance().getCoreSetup().getCurrentAppName() + File.separator;
    public static final String MAGAZINE_OBJECT = "download_object";
    public static final String MAGAZINE_DOWNLOAD_INDEX = "download_index";
    public static final String MAGAZINE_DOWNLOAD_COUNT = "download_download_count";
    public static final String MAGAZINE_DOWNLOAD_LOCATION = "download_location";
    public static final String MAGAZINE_DOWNLOAD_URL = "download_content_url";
    public static final String MAGAZINE_CONTENT = "magazine_content";
    public static final String MAGAZINE_POSITION = "magazine_position";
    public static final String MAGAZINE_VERSION_FILE = "version.txt";
    public static final String MAGAZINE_PDF_EXTENSION = ".pdf";
    public static final String MAGAZINE_MODULE_FOLDER = "modules";
    public static final String MESSENGER = "messenger";
    public static final String IS_LAST = "isLast";
    public static boolean MagazineDetailPreviewShow = false;

    public static boolean Article_First = false;
    /**
     * getArticleCoverUrl() puts this key into the asset path.
     */
    public static String MAIN_STOREKEY = "ABC";
    public static String storeKey = "";
    public static boolean MultiLanguageShow = false;
    public static boolean RouteOverview = false;

    public static boolean MultiLanguageShowInMeerOption = true;
    //    article
    public static String ArticleDetailIsUrlis = "";
    public static boolean ArticleDetailHideAuthor = false;
    public static int ArticleAuthorGravity = Gravity.RIGHT;

    public static int ArticleDetailTitlePhone = 42;
    public static int ArticleDetailTitleTablet = 44;

    public static int RegisterActivityCloseButtonGravity;

    public static boolean RouteitemSorting = false;
    public static boolean KIWISeachShow = false;
    //  Drawer padding
    public static boolean DrawerPadding = false;
    public static boolean MensenBackgroundColorChange = false;
    public static boolean ArticleFeedApiAdapterTitleChange = false;
    public static boolean ArticleDetailFontChange = false;
    public static boolean ArticleDetailFontFaceChange = false;
    public static boolean MainCategoryFont = false;
    public static boolean RemoveDivider = false;
    public static boolean ArticleDetailHideSubtitle = false;

    public static boolean DrawercategoryBold = true;
    public static boolean isPagingFeedDeailPage = false;
    public static boolean ArticleDetailDateFromApi = false;

    public static boolean FontChangeCore = false;
    public static String[] FontsListCore = new String[0];

    public static boolean NewNavigationController = false;
    public static boolean MeerOverHide = false;
    public static boolean HideAllMeer = false;
    public static boolean close_all_caps = false;
    public static boolean ArticleFeedApiAdapterFontChange = false;

    public static boolean LeftMenuDisableLoginAndSettings = false;
    public static boolean LoginHideArticle = false;

    public static boolean DividerColorGerelated = false;
    public static String dataLeftMenu = "";
    public static int containerId = 0;

    // menu
    public static String[] menuItems = new String[]{
            "Artikelen",
            "Magazines",
            "Mijn Account",
            "Inloggen",
            ""};
    //kiwi category
    public static String[] categories = {"No internet available"};
    public static String[] bundles = {"No internet available"};

    public static String[] categoriesKiwi = {"No internet available"};
    //routes submenu
    public static String[] routes_submenu = new String[]{
            "Overzicht",
            "Whisky bars",
            "Whisky shops",
            "Whisky clubs",
            "Festivals",
            "Distilleries Scotland",
            "Distilleries other"
    };

    //    Articles api sorting data
    public static String[] ArticlesAPI_Sort_Name = new String[]{
            "Laatste",
            "Oudste",
            "Titel oplopend",
            "Titel aflopend"
    };
    /**
     * Parallel to ArticlesAPI_Sort_Name: the label at index i sends the value at index i, for
     * example "Titel oplopend" sends "az". Both arrays must keep the same length and order.
     */
    public static String[] ArticlesAPI_Sort_Value = new String[]{
            "90",
            "09",
            "az",
            "za"
    };

    public static String[] OakInTheApp = new String[]{
            "90",
            "09",
            "az",
            "za"
    };
    public static String[] about_all_link_title = new String[0];

    public static String[] webview_login_sub_title = new String[0];
    public static String[] webview_login_sub_title_link = new String[0];

    //    Load more settings
    public static int ArticlesAPI_StartPage = 1;
    public static int ArticlesAPI_Count = 100;
    public static int ArticlesAPI_DefaultCount = 5;

    //    Article view type settings
    public static int ArticlesView_TypeNumber_Title = 1;
    public static int ArticlesView_TypeNumber_Description = 2;
    public static int ArticlesView_TypeNumber_Image = 3;
    public static int ArticlesView_TypeNumber_Date = 4;
    public static int ArticlesView_TypeNumber_Subtitle = 5;
    public static int ArticlesView_TypeNumber_Author = 7;
    public static int ArticlesView_TypeNumber_Category = 8;
    public static int ArticlesView_TypeNumber_Copyright = 10;
    public static int ArticlesView_TypeNumber_Pubname = 11;

    public static int ArticlesView_TypeNumber_Video = 15;

    /**
     * The constants for magazine banner ad
     */
    public static boolean Magazine_BannerOn = true;
    public static boolean Magazine_ShowBannerLocally = true;
    public static int Magazine_Banner_FilpInterval = 5000;

    public static String Magazine_BannerURL = "http://url.naar.folderzonderslash";


    /**
     * The constants of the tags used in Core
     */
    public static String TAG_MAGAZINE = "magazine";
    public static String TAG_MAGAZINE_FRAGMENT = "magazine_fragment";
    public static String TAG_MAGAZINE_ACTIVITY = "magazine_activity";
    public static String TAG_NEWS = "news";
    public static String TAG_HELP = "help";
    public static String TAG_SUBSCRIBE = "subscribe";
    public static String TAG_MY_MAGAZINE = "my_favorite";
    public static String TAG_CURRENT_PACKAGE = "current_package";
    public static String TAG_LANGUAGE_CHANGE = "language";
    public static String TAG_SETTINGS = "settings";
    public static String TAG_MYFAVOURITES = "my_favourites";
    public static String TAG_SUBSCRIBER = "subscriber";
    public static String TAG_CATEGORYFILTERS = "categoryfilters";
    public static String TAG_LOGIN = "login";
    public static String TAG_MEMBERLOGIN = "memberlogin";
    public static String TAG_MYACCOUNT = "myAccount";
    public static String TAG_MEDIA_RADIO = "media_radio";
    public static String TAG_MEDIA_TV = "media_tv";
    public static String ROUTES = "routes";
    public static String LANGUAGE = "language";
    public static String ABOUT_APP = "aboutapp";
    public static String TAG_REGION = "region";
    public static String WEBVIEW_LOGIN = "webviewlogin";
    public static String TAG_EXTERNAL_LINK = "visit_external_link";


    public static int WebActivityCloseButtonGravity = Gravity.RIGHT;


    /**
     * The constants for overlay ad
     */
    public static boolean isOverlayScreenEnabled = true;
    public static boolean categoryListAdv = true;
    public static boolean isRouteEnabled = false;
    public static boolean isRouteBannerShow = true;
    public static boolean Overlay_ShowLocally = false;
    public static boolean showOverlayForSmallDevice = false;

    public static String OverlayUrl = "";
    public static String OverlayUrlPhone = "";
    public static String articleCoverUrl = CoreConstant.getArticleCoverUrl();
    public static boolean Article_ShowCover = false;
    public static boolean loginRequiredForFreeMagazines = false;
    public static boolean loginRequiredForPaidMagazines = false;
    public static boolean showPassForgotBtn = true;
    public static String lastEditionStoreName = "";
    public static String lastEditionStoreName2 = "";


    // Articles Module
    public static boolean ShadowsDisabled = false;
    public static String ArticlesAPI_ExtraA_URL = "";
    public static String ArticlesAPI_ExtraB_URL = "";
    public static String ArticlesAPI_ExtraC_URL = "";
    public static boolean isFromNavigation = false;

    // iap
    public static boolean hideSubscriptionsRestoreButton = false;
    public static boolean validateAPIPrices = true;

    public static String RSSDefaultCategory = "";
    public static int RSSpreviewamount = 3;
    public static int RSSStripNewsCategoryTitle = 0;
    public static boolean showSpreadByDefault = false;
    public static boolean showEpublisherLogo = false;
    public static boolean Show_webivew_login = false;
    public static boolean LoginScreen_Showsection_showLogin = true;
    public static boolean LoginScreen_Showsection_subscriptions = true;
    public static boolean LoginScreen_Showsection_addsubscription = true;
    public static boolean LoginScreen_Showsection_accountfunctions_showpasswordbutton = true;
    public static boolean LoginScreen_Showsection_accountcreate = false;
    public static boolean LoginScreen_Showsection_membercode = false;

    //Open support
    public static boolean showSupportButton = false;
    public static String supportUrl = "";
    public static int magazinePagesPreviewAmount = 10;
    public static String appRedirectUrl = "";
    public static boolean appRedirectShowButton = false;

//    More Style changes
    public static boolean MultipleStoreCategories  = false;
    public static boolean Show_Actionbar_searchview  = true;
    public static boolean Show_Actionbar_settingButton = true;

    public static FontAssistantUtility ForceCustomFont = null;
    public static FontAssistantUtility ForceCustomFontExtended = null;
    public static String DefaultArticleFont = "'Times New Roman'";

    public static boolean SingleStore = false;
    public static boolean FirstPublicationFullWidthSingleStore = false;
    public static boolean showSearchAsDialog = false;
    /**
     * A single shared mutable list for the whole process. Anything added here stays until it is
     * removed.
     */
    public static List<ExtraButton> extraHeaderButtons = new ArrayList<>();

    public static boolean ShowTopMenu = false;
    public static boolean ShowTitle = true;
    public static boolean ShowCategoryMenu = false;
    public static boolean ShowLeftMenu = true;
    public static boolean LeftMenuDisableLogin = false;
    public static boolean LeftMenuDisableSettings = false;
    public static boolean LeftMenuDisableMyFavourites  = false;
    public static boolean LeftMenuDisableDownloads = false;

    public static boolean isBaseSecondry = false;
    public static boolean DetailViewHasLogin = true;
    public static boolean appLogoCenterd = false;
    public static boolean AppLoginRequired = false;
    public static boolean startLoginPrompt = false;
    public static boolean HideFavouriteButton = false;
    public static boolean DisableArticles = false;
    public static boolean HideBottomMenuName = false;
    public static boolean DisableMagazine = false;
    public static boolean isShowLatestClub = false;
    public static boolean isShowRelatedArticle = false;

    public static String pushAppID = "0000";
    public static boolean BannerLoadArtcileDetailFragment = true;
    public static boolean isDyanamicArticlesList = false;
    public static boolean HidePaidMagazines = false;
    /**
     * Holds a color resource ID, not a color value, so it must be resolved through Resources
     * before use.
     */
    public static int defaulteWebBgColor = R.color.webview_bg_color;

    public static boolean HideMagazinePreviewButton = false;
    public static boolean HideMagazineShareButton = false;
    public static boolean EnableMagazineAbboButton = false;
    public static boolean backFinishApp = false;
    public static boolean AlternateLogin = false;

    public static boolean LogoutSetup = false;

    public enum ArticleImageScaleType {
        Fill,
        Fit,
        Scalefill,
        Center
    };
    public static ArticleImageScaleType ArticleImageContentMode = ArticleImageScaleType.Center;



    /**
     * Each constant carries an int code: NONE is -1, MAIN is 0 and SUB is 1. getValue() exposes
     * that code.
     */
    public enum ArticleType {
        NONE(-1),
        MAIN(0),
        SUB(1);

        private final int value;

        ArticleType(int val)
        {
            this.value = val;
        }

        public int getValue()
        {
            return value;
        }
    };

    public static ArticleType UseArticleType = ArticleType.SUB;
    /**
     * Fixed at load to MAIN's code 0. It does not follow UseArticleType, which defaults to SUB.
     */
    public static int articleFeedType = ArticleType.MAIN.getValue();

    public static boolean MagazinesPageCoversEnabled = false;
    public static boolean TopMenuEnableRadio = false;
    public static boolean SetPriceNotAvailable = false;
    public static String RadioUrl = "";
    public static String TVUrl = "";
    public static String[] External_Links = new String[0];
    public static boolean deepLink = false;
    public static boolean deeplink_second = true;
    public static String deepLine_article_name = "";
    public static int dynamic_page_editionid = 1;
    public static boolean isHome = false;
    public static boolean ishome_click = false;
    public static boolean article_detail_hide_buy_button = false;
    public static boolean about_app = false;
    public static boolean Webview_login = false;
    public static boolean isShowRegion = false;
    public static boolean isShowTermsAndCondition = false;
    public static boolean isShowPrivacyUrl = false;

    public static String[] about_all_link = new String[0];
    public static boolean hideFaqInsSettingSegmentFragment = false;
    public static boolean hideInstellingenInsSettingSegmentFragment = false;
    public static boolean hideContactInSettingSegmentFragment = false;
    public static boolean showPreViewLastpageDialog = false;
    public static boolean disableSettingsNotificationsSection = false;

    public static boolean hideDividerInArticleFragment = false;
    public static String articleTitle = "";
    public static String articleNotificationDetail = "";

    public static boolean HomeRequired = false;

    public static String defaultLanguageChangesDone = "";




    /**
     * Recomputed on every call, so it matches JALDATIX_CORE_DIRECTORY as long as the app name is
     * unchanged.
     */
    public static String getAppFolder() {
        // Ends with a separator, so callers can append names directly. It matches
        // JALDATIX_CORE_DIRECTORY only while the app name is the same as it was at class load.
        return Environment.getExternalStorageDirectory() + File.separator + "." + Core.getInstance().getCoreSetup().getCurrentAppName().hashCode() + File.separator;
    }


    /**
     * The id is appended with no trailing separator, for example id 42 gives ".../magazines/42".
     */
    public static String getMagazineFolder(long id) { return getMagazineFolder() + id; }

    public static String getMagazineFolder(String id) {
        return getMagazineFolder() + id;
    }

    /**
     * Resolved on each call, so a change to LOCAL_MAGAZINE_FOLDER takes effect at once. For
     * example, "/data/x" gives "/data/x/magazines/"; otherwise the result is the app folder plus
     * "magazines/".
     */
    public static String getMagazineFolder() {
        if (!LOCAL_MAGAZINE_FOLDER.isEmpty()) {
            return LOCAL_MAGAZINE_FOLDER + File.separator + "magazines/";
        }
        return getAppFolder() + "magazines/";
    }

    public static String[] KiwiMenu = new String[]{
            "Home",
            "Edities",
            "More"
    };

    /**
     * Acts only when the old folder named by the plain app name exists. File drops the trailing
     * separator of the target path. renameTo returns false instead of throwing when the move
     * cannot be done, for example across volumes.
     */
    public static void fixFOLDER(){
        File folder = new File(JALDATIX_CORE_DIRECTORY_OLD);
        if(folder.exists()){
            folder.renameTo(new File(getAppFolder()));
        }
    }

    /**
     * An empty ".nomedia" file tells the Android media scanner to skip this folder. createNewFile
     * returns false if the file already exists. It throws IOException if the app folder is
     * missing, and that exception is only printed, so the folder must be created first.
     */
    public static void createNOMEDIA(){

        File file = new File(getAppFolder(), ".nomedia");
        try {
            file.createNewFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns bytes. File.getFreeSpace gives 0 when the path names no partition.
     * getExternalFilesDir(null) returns null when shared storage is not available, and toString()
     * on that throws.
     */
    public static long getFreeDiskSpace(Context context){
        if(!useSDCard){
            return new File(context.getFilesDir().getAbsoluteFile().toString()).getFreeSpace();
        }else{
            return  new File(context.getExternalFilesDir(null).toString()).getFreeSpace();
        }
    }

    /**
     * Same dir choice as getFreeDiskSpace, but reports the partition's total size in bytes.
     */
    public static long getTotalDiskSpace(Context context){
        if(!useSDCard){
            return new File(context.getFilesDir().getAbsoluteFile().toString()).getTotalSpace();
        }else{
            return  new File(context.getExternalFilesDir(null).toString()).getTotalSpace();
        }
    }

    /**
     * Gives a short, locale-aware size string for a byte count, for example about "1.5 MB" for
     * 1,500,000 bytes; the exact units depend on the platform version.
     */
    public static String formatDiskSpace(Context context, long freeDiskSpace) {
        return Formatter.formatShortFileSize(context, freeDiskSpace);
    }

    public static boolean hasEnoughSpace(Context context){
        return hasEnoughSpace(context, requiredDiskSpaceCheck);
    }

    /**
     * The limit is converted to bytes and the comparison is strict. With limit 100, free space
     * must exceed 104,857,600 bytes, so exactly that many bytes returns false.
     */
    public static boolean hasEnoughSpace(Context context, long limitInMegaBytes){
        return limitInMegaBytes * 1048576 < getFreeDiskSpace(context);
    }

    public static boolean setArticleContainerToolBarToDefault = true;

    public static String DefaultArticleDescFontSize = "11px";
    public static String DefaultArticleTitleFontSize = "12px";
    public static String DefaultArticleTitleWeight = "bold";

    /**
     * Built fresh from the current base URL and store key on each call.
     */
    public static String getArticleCoverUrl() {
        return API_BASE_MAGAZINE_CONTENT + "AppAssets/" + MAIN_STOREKEY + "/overlay/articlecover.png";
    }


    /**
     * Opens the URL from the epublisher_url string resource with any app that handles ACTION_VIEW.
     * startActivity throws ActivityNotFoundException when no app handles it. From a non-Activity
     * context, Android also requires FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openEpublisherUrl(Context context){
        String url = context.getResources().getString(R.string.epublisher_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * The value is saved under the key "allowspread" in the default preferences. commit() writes
     * to disk synchronously on the calling thread. b is a boxed Boolean, so a null value fails
     * when putBoolean unboxes it.
     */
    public static void setAllowSpread(Context con, Boolean b){
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putBoolean("allowspread",b);
        edit.commit();
    }

    /**
     * Always returns true, whether or not a dialog was shown. When MultiLanguageShow is false,
     * nothing happens. The dialog cannot be cancelled by back or an outside touch, so tapping a
     * language row is the only way to close it.
     */
    public static boolean MultiLanguageShow_dialog(final Context context, final OnLanguageSelectionListner l) {
        Log.e("CoreConstant", "MultiLanguageShow_dialog: "+MultiLanguageShow );
        if (MultiLanguageShow) {
            final String[] app_language = context.getResources().getStringArray(R.array.app_language);
            final Dialog dialog = new Dialog(context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_language_layout);
            LinearLayout screenLayout;
            screenLayout = dialog.findViewById(R.id.language_show_layout);
            Window window = dialog.getWindow();
            dialog.setCanceledOnTouchOutside(false);
            // On tablets the dialog is 400dp wide; on phones it fills the width. Both wrap their
            // content in height.
            if (CommonUtility.isTablet(context)) {
                window.setLayout(CommonUtility.dpToPx(context.getResources(), 400), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // One inflated row per entry of the app_language array, added in array order.
            for (int i = 0; i < app_language.length; i++) {
                View vi = LayoutInflater.from(context).inflate(R.layout.language_item, null);

                LinearLayout linearLayout;
                TextView textview;
                View view;

                linearLayout = vi.findViewById(R.id.ll_language_text);
                textview = vi.findViewById(R.id.text_language);
                view = vi.findViewById(R.id.view_language);

                textview.setText(app_language[i]);

                // The row's tag holds its index, so the click handler can recover which language
                // was tapped.
                linearLayout.setTag(i);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int position = (int) v.getTag();
                        // Set language for App
                        SharedPreferenceManager.set_language(context, app_language[position]);


                        l.OnLanguageSelectionListner(position);
                        dialog.dismiss();
                    }
                });


                // The divider view is hidden on the last row only; with three languages, the row
                // at i = 2 has no divider below it.
                if (app_language.length - 1 == i) {
                    view.setVisibility(View.INVISIBLE);
                }
                screenLayout.addView(vi);
            }
            dialog.show();
        }
        return true;
    }

}
