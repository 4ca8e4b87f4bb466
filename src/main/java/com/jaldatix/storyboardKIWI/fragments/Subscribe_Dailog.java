/*
 * Shows a full-screen account dialog with the app version code, the device maker and model, the
 * logged-in user and a list of subscription offers loaded from the server. Creating the view
 * starts two loads: the user details, which are cached to file and shown, and the subscription
 * list, which becomes one row per offer. A row's button hands the purchase to the host activity,
 * with this dialog as the purchase listener. A finished purchase shows an alert, and clicking that
 * alert sends the order id and token to the subscribe endpoint, whose reply re-renders the list.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.dto.payment.utils.IabHelper;
import com.ee.jaldatix.core.dto.payment.utils.IabResult;
import com.ee.jaldatix.core.dto.payment.utils.Purchase;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click handler, as the listener for the subscription list and the subscribe call,
 * as the purchase result listener and as the alert click listener, so each server or billing
 * callback comes back into this one instance.
 */
public class Subscribe_Dailog extends DialogFragment implements View.OnClickListener, Subscription.OnSubscriptionLoadedListener,OnPurchaseFinishListener, OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener  {
    private TextView last_logged,version,device_info,x_close,login_username,tv_privacy,tv_term_of_use;
    private Context context;
    private View view;

    private LinearLayout ll_login_subscription;
    private List<SubscriptionDto> subscriptions_list;
    /**
     * Status codes passed from purchaseFinishedListener to onPurchaseFinished; 7 is the same
     * number as the billing response code tested for an item the user already owns.
     */
    public static final int MAGAZINE_PURCHASED = 0;
    public static final int ERROR_CANCELLED = 1;
    public static final int ERROR_ALREADY_OWNED = 7;
    private IabHelper inAppBillingHelper;
    /**
     * Request code passed to launchPurchaseFlow to tag this purchase flow.
     */
    private final int RC_REQUEST = 10001;
    private Subscribe_dialog_listner mListener;
    private SubscriptionDto magazineSubscription;
    private OnPurchaseFinishListener purchaseListener;
    private ProgressDialog progressDialog;
    private MagazineDetailDto purchaseMagazineDTO;
    private boolean back = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen style before the dialog is built, which is why it is set in
        // onCreate and not later.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells the host that the dialog has closed, whether it closed through the back key, the
        // close button or a plain teardown.
        if(mListener!=null){
            mListener.OnSubscibeCloseDialog(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_subscribe_dialog, container, false);
        try {
            // The root view must be focusable and hold focus, or the key listener below never
            // receives the back key.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Removes the fragment with a transaction and returns true, so the default
                        // back handling does not also run.
                        remove_fragment_back();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        context=getActivity();
        // The host activity must implement Subscribe_dialog_listner, or this cast throws
        // ClassCastException when the view is created.
        mListener = (Subscribe_dialog_listner) getActivity();
        // Must run before the text views below are used, because it looks them up in the inflated
        // view.
        initview();

        PackageInfo pInfo = null;
        try {
            // Shows the integer versionCode, not the version name; if the package lookup fails,
            // the field keeps its layout text.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            version.setText(String.valueOf(versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        device_info.setText(manufacturer +" "+model);
        x_close.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
        tv_term_of_use.setOnClickListener(this);

        // Both loads start here, and their callbacks fill the views found by initview.
        getUserDetail();
        set_personal_offer();


        return  view;
    }

    /**
     * Creates the billing helper and starts its setup, which connects to the Google Play billing service.
     */
    public void initInAppBilling() {
        String inAppPurchaseKey = Core.getInstance().getCoreSetup().getInAppPurchaseKey();
        // A null or empty key leaves inAppBillingHelper null, and launchSubscriptionFlow
        // dereferences it, so a purchase through this dialog needs this method to have run with a
        // key.
        if((inAppPurchaseKey != null) && (!inAppPurchaseKey.isEmpty())) {
            inAppBillingHelper = new IabHelper(getActivity(), inAppPurchaseKey);
            inAppBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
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

    private void set_personal_offer(){
        // When offline, nothing is loaded and no rows are added, so ll_login_subscription keeps
        // its layout content.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            Subscription.startLoadingSubscriptions(CoreApiConstants.getSubscriptionUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity())), this);
        }
    }

    private void getUserDetail() {
        // The progress dialog is shown before the connectivity check, so each branch below has to
        // dismiss it.
        progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
        progressDialog.show();
        if (InternetUtility.isInternetAvailable(getActivity())) {
            final String getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
            Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener() {

                public void onUserLoaded(UserDetailDto userDetailDto) {
                    // Merges the new detail into the cached map, starting a fresh map when there
                    // is no cache yet.
                    HashMap<String, UserDetailDto> userDetailHashmap = FileUtility.getUserDetailHashmap(getActivity());
                    if (userDetailHashmap == null) {
                        userDetailHashmap = new HashMap<String, UserDetailDto>();
                    }
                    if(userDetailDto != null) {
                        SharedPreferenceManager.storeUserID(getActivity(), userDetailDto.userId);
                        // Keyed by the logged-in URL, the same key SubscriptionFragment builds to
                        // read this cache.
                        userDetailHashmap.put(getLoggedInUrl, userDetailDto);
                        FileUtility.addUserDetail(getActivity(), userDetailHashmap);

                        if (userDetailDto.email != null) {
                            login_username.setText(
                                    getResources().getString(R.string.logged_user, userDetailDto.email));
                        }
                        // The last-logged text comes from shared preferences and is only set when
                        // the server returned a user.
                        last_logged.setText(SharedPreferenceManager.getlast_logged(getActivity()));
                    }

                    // Dismissed whether or not a user came back.
                    progressDialog.dismiss();
                }
            });

        } else {
            progressDialog.dismiss();
        }
    }

    private void initview(){
        last_logged=(TextView) view.findViewById(R.id.last_logged);
        version  =(TextView) view.findViewById(R.id.version);
        device_info  =(TextView) view.findViewById(R.id.device_info);
        x_close  =(TextView) view.findViewById(R.id.x_close);
        login_username=(TextView) view.findViewById(R.id.login_username);
        tv_privacy =(TextView) view.findViewById(R.id.tv_privacy);
        tv_term_of_use   =(TextView) view.findViewById(R.id.tv_term_of_use);
        ll_login_subscription  =(LinearLayout) view.findViewById(R.id.ll_login_subscription);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.x_close) {
            remove_fragment_back();
        } else if (id == R.id.tv_privacy) {
            webview_call("webview",CoreConstant.Privacy_url);
        } else if (id == R.id.tv_term_of_use) {
            webview_call("webview",CoreConstant.Term_and_condition_url);
        }
    }

    private void remove_fragment_back(){
        getActivity().getSupportFragmentManager().beginTransaction().remove(
                Subscribe_Dailog.this).commit();
}
    private void webview_call(String loadWebUrl,String URl) {
        Intent intent=new Intent(context, WebActivity.class);
        intent.putExtra("loadWebUrl",loadWebUrl);
        intent.putExtra("url",URl);
        intent.putExtra("color",context.getResources().getColor(R.color.webview_bg_color));
        intent.putExtra("textcolor",context.getResources().getColor(R.color.webview_text_color));
        startActivity(intent);
    }

    /**
     * Re-renders the list kept from the last load; if nothing has loaded yet, the list is null and
     * onSubscriptionLoaded ignores it.
     */
    void reloadSubsription(){
        onSubscriptionLoaded(subscriptions_list);
    }

    @Override
    public void onSubscriptionLoaded(final List<SubscriptionDto> subscriptions) {
        // A list that arrives after the dialog has closed is dropped.
        if (subscriptions != null && getActivity() != null) {
            // Kept so that reloadSubsription and the button handlers can use the list later.
            subscriptions_list= subscriptions;
            try{
                // Clears earlier rows so a reload does not add duplicates; any exception is
                // ignored, and rows are still added.
                ll_login_subscription.removeAllViews();
            }
            catch (Exception e){

            }

            for(int i=0;subscriptions.size()>i;i++){
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.custom_subscription_layout, null);
                TextView tv_sub_title = (TextView) v.findViewById(R.id.tv_sub_title);
                TextView tv_subscription_text = (TextView) v.findViewById(R.id.tv_subscription_text);
                Button btnSubscribe = (Button) v.findViewById(R.id.btn_login_subscription);
                // For example, price 4.99 gives "Title (<currency_sign> 4.99)", while price 0
                // gives "Title (0.00)" with no currency sign.
                final float price = subscriptions.get(i).price;
                    tv_subscription_text.setMovementMethod(new ScrollingMovementMethod());
                    // A subscription in use gets the "active" label; other buttons keep their
                    // layout text.
                    if (subscriptions.get(i).isInUse) {
                        btnSubscribe.setText(getResources().getString(R.string.actief));
                    }
                if (price == 0) {
                    tv_sub_title.setText(subscriptions.get(i).subscriptionTitle + " (0.00)");
                } else {
                    tv_sub_title.setText(subscriptions.get(i).subscriptionTitle + " (" + getActivity().getString(R.string.currency_sign) + " " + price + ")");
                }
                    tv_subscription_text.setText(subscriptions.get(i).description);
                    // Stores the row index so the shared click logic can find its subscription
                    // again.
                    btnSubscribe.setTag(i);

                    btnSubscribe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The index read back from the tag picks the subscription; one that is
                            // in use opens no purchase, only an alert.
                            int position = (Integer) view.getTag();
                            Log.e("subscription", "id ==" + subscriptions.get(position).subscriptionId);
                            // Launch the subscription flow only if the subscription is not in use, otherwise show an alert
                            if (!subscriptions.get(position).isInUse) {
                                ((CoreKIWIActivity) getActivity()).launchSubscriptionFlow(subscriptions_list.get(position), Subscribe_Dailog.this, true);
                            } else {
                                CommonUtility.showAlert(Subscribe_Dailog.this.getContext(), Subscribe_Dailog.this.getString(R.string.actief_alert_title), Subscribe_Dailog.this.getString(R.string.actief_alert_msg));
                            }

                        }
                    });
                    ll_login_subscription.addView(v);
                }
            // Rows are built in every case, but the whole section is shown or hidden by the global
            // CoreConstant flag.
            if (!CoreConstant.LoginScreen_Showsection_subscriptions) {
                ll_login_subscription.setVisibility(View.GONE);
            } else {
                ll_login_subscription.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs inAppBillingHelper from initInAppBilling; it clears purchaseMagazineDTO and keeps the
     * subscription and listener for purchaseFinishedListener to report back.
     */
    public void launchSubscriptionFlow(SubscriptionDto magazineSubscription, OnPurchaseFinishListener purchaseListener, boolean isMagazineSubscription) {
        purchaseMagazineDTO = null;
        this.magazineSubscription = magazineSubscription;
        this.purchaseListener = purchaseListener;
        // The subscription-type flag is stored on the helper as isConsumable before the flow
        // starts.
        inAppBillingHelper.isConsumable = isMagazineSubscription;

        // Starts a "subs" purchase for the lowercased inAppKey; the outcome arrives in
        // purchaseFinishedListener.
        inAppBillingHelper.launchPurchaseFlow(getActivity(), magazineSubscription.inAppKey.toLowerCase(), "subs",
                RC_REQUEST, purchaseFinishedListener, "");
    }
    /**
     * Called by IabHelper when a purchase is finished. Reports the result, order id and token to the purchase listener.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Maps the billing result to a status: success with response 0 gives
            // MAGAZINE_PURCHASED, failure with 7 gives ERROR_ALREADY_OWNED, any other success or
            // failure gives ERROR_CANCELLED, and neither gives -1.
            String orderId = null, token = null;
            int status;
            if (result.isSuccess()) {
                if (result.getResponse() == 0) {
                    orderId = purchase.getOrderId();
                    token = purchase.getToken();
                    status = MAGAZINE_PURCHASED;
                } else {
                     orderId = null;
                      // Purchase may be null here; any exception is swallowed, leaving orderId and
                      // token null.
                      try{
                          orderId = purchase.getOrderId();
                          token = purchase.getToken();
                      }
                      catch (Exception ex){

                      }

                       Log.e("fail","if");
                       status = ERROR_CANCELLED;
                }
            } else if (result.isFailure()) {
                // Response 7 is the billing code for an item the user already owns.
                if (result.getResponse() == 7) {

                    orderId = null;
                    try{
                        orderId = purchase.getOrderId();
                        token = purchase.getToken();

                    }
                    catch (Exception ex){

                    }
                    status = ERROR_ALREADY_OWNED;

                } else {
                    orderId = null;
                    try{
                        orderId = purchase.getOrderId();
                        token = purchase.getToken();

                    }
                    catch (Exception ex){

                    }
                    Log.e("fail","else if");
                    status = ERROR_CANCELLED;

                }
            } else {

                // -1 matches no case in onPurchaseFinished, so no alert is shown for it.
                status = -1;
            }

            // The magazine argument is purchaseMagazineDTO, which launchSubscriptionFlow reset to
            // null.
            purchaseListener.onPurchaseFinished(purchaseMagazineDTO, magazineSubscription, status, orderId, token);

        }
    };

    @Override
    public void onPurchaseFinished(Object magazine, SubscriptionDto subscription, int status, String orderId, String token) {
        // Each alert gets this fragment as its click listener, along with the subscription, order
        // id and token, which then reach onSubscribeAlertClicked; unknown statuses fall through
        // silently.
        switch (status) {
            case MAGAZINE_PURCHASED:
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.purchase_success_title),
                        getActivity().getString(R.string.purchase_success_message), this, subscription, orderId, token);
                break;

            case ERROR_ALREADY_OWNED:
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.purchase_error_title),
                        getActivity().getString(R.string.already_owned), this, subscription, orderId, token);
                break;

            case ERROR_CANCELLED:
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.purchase_error_title),
                        getActivity().getString(R.string.try_again_message), this, subscription, orderId, token);
                break;

        }
    }

    /**
     * Called by IabHelper when a purchase is consumed. Logs the outcome of the consumption.
     */
    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // Only logs; it does not grant anything.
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

    @Override
    public void onSubscribeAlertClicked(SubscriptionDto subscription, String orderId, String token) {
        // Runs only when both order id and token are present, so a cancelled flow with no purchase
        // object ends here.
        if (orderId != null && token != null) {

            if (InternetUtility.isInternetAvailable(getActivity())) {
                Long magzineId = 0L;
                // use the first option's id if the subscription has options
                if (subscription.options != null && subscription.options.size() > 0) {
                    // For example, options whose first id is 12 give magzineId 12; with no
                    // options, the subscription's own id is used.
                    magzineId = Long.valueOf(subscription.options.get(0).id);
                } else {
                    magzineId = Long.valueOf(subscription.subscriptionId);
                }
                String url = CoreApiConstants.getMagazineSubscribeUrl(getActivity(), Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                        subscription.subscriptionId, magzineId, orderId, token);
                Log.e("Subscribe URL", "=====> " + url);
                // The server reply arrives in onMagazineSubscribed.
                Subscription.subscribeMagazine(url, this);
            } else {
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.no_internet_title),
                        getActivity().getString(R.string.no_internet_message));
            }
        }

    }

    @Override
    public void onMagazineSubscribed(LoginDto loginDto) {
        // Re-renders the list already held, without fetching it again, and does so before checking
        // the reply; the toast appears only when the reply's status is true.
        reloadSubsription();
        if (loginDto != null) {
            if (loginDto.status) {
                CommonUtility.showToast(getActivity(), "Magazine is subscribed");
            }
        }

    }
}
