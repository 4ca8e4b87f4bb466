/*
 * Base activity that runs a one-time core setup, optionally registers for push notifications and
 * loads side-menu items, hosts fragments in one container and drives in-app billing purchases.
 * onCreate reads the shared Core singleton's CoreSetup and calls onSetup only while setup is
 * incomplete. When onSetup returns true, it registers the push controller and loads menu items,
 * then inflates the layout and starts billing setup. Purchases start in launchPurchaseFlow or
 * launchSubscriptionFlow, which store the item and listener in fields. The billing helper reports
 * back through onActivityResult and purchaseFinishedListener, which maps the outcome to
 * MAGAZINE_PURCHASED, ERROR_CANCELLED or ERROR_ALREADY_OWNED. Options menu and drawer events are
 * handed to the Core's NavController.
 */
package com.ee.jaldatix.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.utils.IabHelper;
import com.ee.jaldatix.core.dto.payment.utils.IabResult;
import com.ee.jaldatix.core.dto.payment.utils.Inventory;
import com.ee.jaldatix.core.dto.payment.utils.Purchase;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.pushnotification.PushController;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.PermissionsUtility;
import com.example.nmcore.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

/**
 * Base activity that initialises the Core setup, push registration,
 * navigation menus and in-app billing.
 * Extend this class in the application project and
 * override onSetup function to do all initial setup and configuration.
 * Set CoreSetup for different Core properties.
 */
public class CoreChildKIWIActivity extends CoreActivity implements AdapterView.OnItemClickListener,
        OnExpansionClickListener {

    private Core mCore;
    private CoreSetup mCoreSetup;
    /**
     * Holds the value returned by onSetup and stays false when setup was already complete before
     * onCreate, so push registration and menu loading are skipped.
     */
    private boolean isFirstSetup;
    /**
     * Static, so it is shared by every instance; written through setLastSelectedTab.
     */
    public static int lastSelectedTab;
    /**
     * Static switch read by onCreateOptionsMenu and onPrepareOptionsMenu; when false, neither
     * method shows a menu.
     */
    public static boolean loadActionbar = true;
    /**
     * Request code handed to the billing helper for both product and subscription flows.
     */
    private final int RC_REQUEST = 10001;

    /**
     * Created only when a non-empty purchase key is configured, and set back to null in onDestroy;
     * the launch methods dereference it without a check, so they need a configured key and a live
     * activity.
     */
    private IabHelper inAppBillingHelper;
    /**
     * Result codes passed to OnPurchaseFinishListener; ERROR_ALREADY_OWNED is also compared
     * directly with the billing response code in purchaseFinishedListener.
     */
    public static final int MAGAZINE_PURCHASED = 0;
    public static final int ERROR_CANCELLED = 1;
    public static final int ERROR_ALREADY_OWNED = 7;

    /**
     * State of the purchase in flight, set by the launch methods and read when the result arrives;
     * each launch overwrites it, so only one purchase is tracked at a time.
     */
    private OnPurchaseFinishListener purchaseListener;
    private SubscriptionDto magazineSubscription;
    private MagazineDetailDto purchaseMagazineDTO;

    /**
     * Logs the outcome of an inventory query; the returned inventory is not read.
     */
    IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            CommonUtility.showLog("Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                CommonUtility.showLog("Failed to query inventory: " + result);
                return;
            }

            CommonUtility.showLog("Query inventory was successful.");
        }
    };
    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            CommonUtility.showLog("Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (inAppBillingHelper == null) return;

            if (result.isSuccess()) {
                CommonUtility.showLog("Consumption successful. Provisioning.");
            } else {
                CommonUtility.showLog("Error while consuming: " + result);
            }
            CommonUtility.showLog("End consumption flow.");
        }
    };

    /**
     * Default setup for subclasses to override: while setup is incomplete, it sets the default
     * screen layout, clears the nav menu listener and marks setup complete. It returns false, so
     * with this version onCreate never treats the start as a first setup and skips push
     * registration and menu loading.
     */
    public boolean onSetup(CoreSetup setup) {

        if (!setup.isSetupCompleted()) {

            setup.setLayout(1, R.layout.default_screen, 1);

            // With a null listener, updateNav loads no menu items.
            setup.setOnLoadNavMenusListner(null);

            setup.setSetupCompleted(true);
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCore = Core.getInstance();
        mCoreSetup = mCore.getCoreSetup();

        // Once setup is marked complete, later activity creations skip onSetup and keep
        // isFirstSetup false.
        if (!mCoreSetup.isSetupCompleted()) isFirstSetup = onSetup(mCoreSetup);


        Log.d("INFO", CoreConstant.getMagazineFolder() + " isFirstSetup ? " + isFirstSetup + " isNotification ? " + Core.getInstance().getCoreSetup().isNotification());

        // An empty or single-entry category array triggers category loading.
        if (CoreConstant.categories.length <= 1)
            MagazineFilter.startLoadingCategories();

        if (isFirstSetup) {
            if (Core.getInstance().getCoreSetup().isNotification()) {
                String pushNotificationAppID = Core.getInstance().getCoreSetup().getPushNotificationAppID();
                PushController controller = new PushController(this);

                controller.setSenderID(Core.getInstance().getCoreSetup().getPushNotificationProjectID());
                // The push app ID is parsed as an int for the registration URL, so a non-numeric
                // ID makes Integer.parseInt throw NumberFormatException inside onCreate.
                controller.setServerURL(
                        CoreApiConstants.getDeviceRegistrationUrl(
                                this,
                                Integer.parseInt(pushNotificationAppID),
                                CommonUtility.getDeviceInfo()));
                controller.setAppID(pushNotificationAppID);

                controller.registerWithServer();
            }
            if (CoreConstant.ShowLeftMenu) {
                updateNav();
            }
        }

        setContentView(R.layout.activity_core_story1);

        initView();
        // Runs last in onCreate and does nothing when no purchase key is configured.
        initInAppBilling();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only PermissionsUtility's request code is handled, showing the number of returned
            // grant results; other codes fall through unhandled.
            case PermissionsUtility.PERMISSION_REQUEST_CODE: {
                Toast.makeText(this, "permissions! " + grantResults.length, Toast.LENGTH_LONG).show();
            }


        }
    }

    @Override
    public void onBackPressed() {

        // The global flag is set before any fragment is popped, so it is true even when a child
        // back stack absorbs the press.
        CoreConstant.backFinishApp = true;

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {

            //Loop through all the fragments and try to rollback.
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    FragmentManager childFM = fragment.getChildFragmentManager();
                    if (childFM.getBackStackEntryCount() > 0) {
                        childFM.popBackStack();
                        return;
                    }
                }
            }
        }

        super.onBackPressed();

    }

    private View gettabview(String title) {
        // Inflated with no parent, so the layout attributes on the tab layout's root are not
        // applied until the view is added to a container.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(title);
        ImageView iv = (ImageView) view.findViewById(R.id.imageView);
        iv.setImageResource(R.drawable.app_icon);
        return view;
    }

    /**
     * Replaces the fragment in core_container_fl and records the change on the back stack, so a
     * back press restores the previous fragment.
     */
    public void setFragmentLayout(Fragment fragment) {

        FragmentTransaction mFragmentTransation = getSupportFragmentManager().beginTransaction();
        mFragmentTransation.replace(R.id.core_container_fl, fragment);
        mFragmentTransation.addToBackStack(null);
        mFragmentTransation.commit();
    }

    public void popFragment() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, returning the container to
        // its state before the first setFragmentLayout.
        this.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    public int getContentLayout() {
        return R.id.core_container_fl;
    }

    public int getTabContentLayout() {
        return android.R.id.tabcontent;
    }

    /**
     * Passes the NavController's navigation options to the setup's menu listener; nothing loads
     * when the listener or the options are null. Needs mCore, which onCreate assigns before
     * calling this.
     */
    public void updateNav() {

        CoreSetup setup = mCore.getCoreSetup();
        if (setup != null && setup.getOnLoadNavMenusListner() != null) {

            if (mCore != null && mCore.getNavController().getNavigationOptions() != null) {

                setup.getOnLoadNavMenusListner().loadMenuItems(this, mCore.getNavController().getNavigationOptions());
            }
        }
    }

    private void initView() {

    }

    // Forces the action bar flag on the support delegate via reflection.
    private void requestFeature() {
        // Any lookup or access failure is printed and ignored, leaving the delegate unchanged.
        try {
            Field mImpl = AppCompatActivity.class.getDeclaredField("mImpl");
            mImpl.setAccessible(true);
            Object ref = mImpl.get(this);
            Field mHasActionBarField = Class.forName("android.support.v7.app.ActionBarActivityDelegate").
                    getDeclaredField("mHasActionBar");
            mHasActionBarField.setAccessible(true);
            mHasActionBarField.setBoolean(ref, true);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        if (loadActionbar) {

            getMenuInflater().inflate(R.menu.main, menu);
            return super.onCreateOptionsMenu(menu);
        }

        // Returning false means no options menu is shown while loadActionbar is off.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (loadActionbar) {

            // The NavController adjusts the menu before the superclass prepares it.
            mCore.getNavController().onPrepareOptionsMenu(menu);
            return super.onPrepareOptionsMenu(menu);
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Any non-null answer from the NavController is returned as-is; only null falls through to
        // the superclass.
        Boolean isHandledInNavClicks = mCore.getNavController().onOptionsItemSelected(item);
        if (isHandledInNavClicks != null) {

            return isHandledInNavClicks;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        // The controller is fetched first and gets the same event right after the superclass has
        // handled it.
        NavController navController = mCore.getNavController();
        super.onPostCreate(savedInstanceState);
        navController.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        NavController navController = mCore.getNavController();
        super.onConfigurationChanged(newConfig);
        navController.onConfigurationChanged(newConfig);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Base handling only closes the drawer; CoreMainKiwiActivity calls this before navigating.
        mCore.getNavController().hideDrawer();
    }

    @Override
    public void onNavClicked(HashMap<String, List<NavMenuDao>> childNavMap, String title, int groupPosition, int childPosition, NavMenuDao navMenuDao) {
        mCore.getNavController().hideDrawer();
    }

    /**
     * Builds the billing helper from the configured base64 public key and starts its asynchronous
     * setup, whose result is only logged; a null or empty key leaves billing without a helper.
     */
    public void initInAppBilling() {
        String b64publicKey = Core.getInstance().getCoreSetup().getInAppPurchaseKey();
        if (b64publicKey != null && !b64publicKey.isEmpty()) {
            inAppBillingHelper = new IabHelper(this, b64publicKey);

            inAppBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (result.isSuccess()) {
                        CommonUtility.showLog("In app setup successful...");
                    } else {
                        CommonUtility.showLog("Error while in app setup...");
                    }
                }
            });
        }
    }

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        /*
         * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 *
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 *
		 * So a good developer payload has these characteristics:
		 *
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 *
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 */

        return true;
    }

    /**
     * Starts a one-time product purchase: it stores the magazine and listener, marks the item
     * non-consumable and launches with the lowercased store identifier and an empty payload.
     */
    public void launchPurchaseFlow(MagazineDetailDto purchaseMagazineDTO, OnPurchaseFinishListener purchaseListener) {
        this.purchaseListener = purchaseListener;
        this.purchaseMagazineDTO = purchaseMagazineDTO;
        inAppBillingHelper.isConsumable = false;
        inAppBillingHelper.launchPurchaseFlow(this, purchaseMagazineDTO.storeKitIdentifier.toLowerCase(), RC_REQUEST,
                purchaseFinishedListener, "");
    }

    public void launchSubscriptionFlow(SubscriptionDto objMagazineSubscription, OnPurchaseFinishListener listener) {
        // Subscriptions launched through this overload are treated as non-consumable.
        launchSubscriptionFlow(objMagazineSubscription, listener, false);
    }

    public void launchSubscriptionFlow(SubscriptionDto magazineSubscription, OnPurchaseFinishListener purchaseListener,
                                       boolean isConsumable) {
        // Clearing the magazine makes the finish listener receive null for it, with the
        // subscription set instead.
        purchaseMagazineDTO = null;
        this.magazineSubscription = magazineSubscription;
        this.purchaseListener = purchaseListener;
        inAppBillingHelper.isConsumable = isConsumable;
        // The subs item type makes the helper run a subscription purchase rather than a product
        // purchase.
        inAppBillingHelper.launchPurchaseFlow(this, magazineSubscription.inAppKey.toLowerCase(), "subs", RC_REQUEST,
                purchaseFinishedListener, "");
    }

    /**
     * Maps the billing outcome to one code for purchaseListener. Success with response 0 gives
     * MAGAZINE_PURCHASED with order ID and token. Failure with response 7 gives
     * ERROR_ALREADY_OWNED, plus order details when available. Any other success or failure gives
     * ERROR_CANCELLED. errorCode stays -1 only if the result is neither success nor failure.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            int errorCode = -1;
            String orderId = null;
            String token = null;

            if (result.isSuccess()) {

                // Check for product purchase
                if (result.getResponse() == 0) {
                    errorCode = MAGAZINE_PURCHASED;
                    orderId = purchase.getOrderId();
                    token = purchase.getToken();
                } else {
                    Log.e("fail", "if");
                    errorCode = ERROR_CANCELLED;
                }

            } else if (result.isFailure()) {

                if (result.getResponse() == ERROR_ALREADY_OWNED) {
                    try {
                        orderId = purchase.getOrderId();
                        token = purchase.getToken();
                    } catch (Exception ex) {

                    }
                    errorCode = ERROR_ALREADY_OWNED;
                } else {
                    Log.e("fail", "else if");
                    errorCode = ERROR_CANCELLED;
                }
            }
            // purchaseListener must have been set by a launch method; the magazine or subscription
            // argument tells the listener which purchase finished.
            purchaseListener.onPurchaseFinished(purchaseMagazineDTO, magazineSubscription, errorCode, orderId, token);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (inAppBillingHelper == null || !inAppBillingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            CommonUtility.showLog("onActivityResult handled by IABUtil");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing and nulling the helper lets the consume callback detect destruction and return
        // early.
        if (inAppBillingHelper != null) {
            inAppBillingHelper.dispose();
            inAppBillingHelper = null;
        }

    }

    public void onClickActionBarItem(View v) {
        // The clicked view's tag picks the content loaded into core_container_fl, so the view must
        // carry a non-null tag.
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(this, R.id.core_container_fl, v.getTag().toString());
    }

    public void setLastSelectedTab(int mPos) {
        lastSelectedTab = mPos;
    }
}
