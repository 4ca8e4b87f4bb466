/*
 * Holds app-wide settings as public static fields; most are boolean switches, with a few ints, a
 * string and a string array. None is final, so a value assigned anywhere changes it for every
 * reader for the rest of the process. Each new process starts again from the initial values
 * written here. No field is volatile and none is guarded by a lock, so a change made on one thread
 * is not guaranteed to be seen by another without outside synchronization.
 */
package com.jaldatix.storyboardKIWI.constants;

import android.view.Gravity;

public class KIWIConstants {
    public static boolean isSmallHeader = false;
    public static boolean openDownloadedMagazine = true;

    /**
     * Starts as an empty array, so a loop over it does nothing until another array is assigned.
     */
    public static String[] FontsListCore = {};

    /**
     * Plain mutable ints; this class sets no unit, so the code that reads 70 and 100 decides how
     * to apply them.
     */
    public static int actionbarSize = 70;

    public static int topLogoHeight = 100;

    /**
     * Holds an android.view.Gravity int constant, so another Gravity value such as Gravity.LEFT
     * can be assigned at runtime.
     */
    public static int RegisterActivityCloseButtonGravity = Gravity.RIGHT;
    public static boolean Show_description = false;
    public static boolean Show_frequent_questions = false;

    public static boolean SubscriptionClaimShow = true;
    public static boolean memberloginShow = false;
    public static boolean createAccountShow = true;
    public static boolean forgotPasswordShow = true;

    public static boolean privacyPolicyMoreShow = true;
    public static boolean termsOfServiceMoreShow = true;

    public static boolean loginShow = false;
    public static boolean Repair_purshaseshow = false;

    public static boolean Editieshow = true;

    public static boolean Routeshow = false;
    public static boolean Serviceshow = true;
    public static boolean ChangePasswordShow = true;
    public static boolean RateShow = false;
    public static boolean showProgressDialogInHomeFragment = false;

    public static boolean Contact_detailshow = true;

    public static boolean SocialLogin = false;

    public static boolean Homeshow = true;
    public static boolean Articleshow = false;
    public static boolean Change_languageshow = false;
    public static boolean SubscribeShow = false;
    public static boolean CoverMagazineName = false;
    public static boolean SubscribeShowLogin = true;
    public static boolean WeesperHomeshow = false;
    public static boolean SubscribeMagazineShow = true;
    public static boolean SubscribeShowText = true;
    public static boolean ArticleShowInVisible = false;
    public static boolean actionBarRegionShow = false;
    public static boolean actionLogoCenter = false;
    public static boolean ActionbarShow = false;

    public static boolean SearchShow = false;

    public static boolean ActionbarSearchShow = true;
    public static boolean ActionbarFilterShow = false;

    public static boolean ActionbarDrawerShow = false;

    public static boolean showMagazineDetailPreviewButton = true;

    public static boolean HomeRequired = false;

    public static boolean getPersonalisedList = true;
    public static boolean showFullScreenSearchWithFilter = true;

    public static String ServiceHeader = "";
    public static boolean ServiceShowBottom = true;
    public static boolean ShowRegionSelectionInServiceScreen = false;

    public static boolean hideMagazineDetailDetailedDescription = false;

    public static boolean hideSuscriberInfo = false;

    public static boolean disableLoginClose = false;

    public static boolean MagazineDetailOpenSubscribeURL = false;

    public static boolean showEdititesInSearchFullScreenDialog = false;

    public static boolean showArticlesInSearchFullScreenDialog = false;

    public static boolean bottomMenuBold = false;
    public static boolean isFlowEnabled = false;


    public static boolean homeAllMagazineImageCell = true;
    public static boolean hideAllMagazine = false;

    public static boolean showDownloadedContentAtBegining = false;

    public static boolean navigationTypeIsArcticle = false;

    public static boolean dequarterArticleDefaultLoad = false;

    public static boolean inverseSearchResultCount = false;

    public static boolean FontChangeCore = false;

    public static boolean showEditiesAddInHome = false;
    public static boolean ChangeHomeImage = false;

    public static boolean homeFeedBannerList = false;
    public static boolean showOnlyFirstHorizontalListInHomeOfEdititesScreen = false;

    public static boolean showOnlyFirstHorizontalListInEdititesScreen = false;

    public static boolean topLogoMargin = false;

    public static boolean hideVoucherListDisplayInsideDialog = false;

    public static boolean showBottomMenuVertically = false;

    public static boolean homeFragmentOnlyImageCell = false;
    public static boolean EditiesFragmentOnlyImageCell = false;

    /**
     * The only flag without an initializer; as a static boolean it still starts false, like its
     * neighbours.
     */
    public static boolean service_push_filter;
    public static boolean BannerOn = false;
    public static boolean LastAddedDataShow = false;
    public static boolean LoginDialogOnLogOut = false;

    public static boolean auto_Filter = false;
    public static boolean RemoveBackgroundMagazines = false;
    public static boolean OverridePaidMagzines = false;
    public static boolean RefreshSubsShowLogin = false;


    public static boolean homeFeedVerticalList = false;

}
