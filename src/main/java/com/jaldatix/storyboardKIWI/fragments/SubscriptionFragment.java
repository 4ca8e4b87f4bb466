/*
 * Shows a no-title dialog listing subscriptions and then one-off products in one sectioned list,
 * each section under its own header. Once the activity exists, it starts both server loads when
 * online and reads the cached user details. onSubscriptionLoaded dismisses the progress dialog and
 * creates the list adapter, and onProductsLoaded appends to that same adapter, so the product
 * section relies on the subscription callback having run first.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.ListSectionHeaderAdapter;

import java.util.HashMap;
import java.util.List;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class SubscriptionFragment extends DialogFragment implements View.OnClickListener, Subscription.OnSubscriptionLoadedListener, Subscription.OnProductsLoadedListener {

    private ListView productLv;
    private ImageButton closeImgBtn;
    private boolean isLogin;
    private ListSectionHeaderAdapter sectionHeaderAdapter;
    private ProgressDialog progressDialog;
    private HashMap<String, UserDetailDto> userDetailHash;

    /**
     * @param isLogin whether the logged-in user's subscription is looked up when subscriptions are loaded
     */
    public SubscriptionFragment(boolean isLogin) {
        this.isLogin = isLogin;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested here, before the dialog's content view is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Taps outside the dialog do not close it; the close button is the way out.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscriptions, container, false);

        initView(view);
        setListener();
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "subscriptionsScreen", "Subscriptions");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both URLs are built from the store key and the device id.
        String subscriptionUrl = CoreApiConstants.getSubscriptionUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
        String productUrl = CoreApiConstants.getProductsUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));

        if (InternetUtility.isInternetAvailable(getActivity())) {
            // The progress dialog was created in initView, which ran during onCreateView, before
            // this callback.
            progressDialog.show();
            Log.e("subscriptionUrl", "== " + subscriptionUrl);
            Log.e("productUrl", "== " + productUrl);
            Subscription.startLoadingSubscriptions(subscriptionUrl, this);
            Subscription.startLoadingProdcts(productUrl, this);
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }

        // Reads the user-detail map cached by the account dialog, keyed by the logged-in URL.
        userDetailHash = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
    }

    private void initView(View view) {
        productLv = (ListView) view.findViewById(R.id.product_lv);
        closeImgBtn = (ImageButton) view.findViewById(R.id.close_iv);
        progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
    }


	private void setListener() {
        closeImgBtn.setOnClickListener(this);
    }

    @Override
    public void onSubscriptionLoaded(List<SubscriptionDto> subscriptionList) {
        progressDialog.dismiss();
        // Needs the login flag, a cached map and an entry for the logged-in URL, and then splits
        // the subscription title on ';'.
        if (isLogin && userDetailHash != null) {
            String getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
            if (userDetailHash.containsKey(getLoggedInUrl)) {
                UserDetailDto userDetail = userDetailHash.get(getLoggedInUrl);
                SubscriptionDto subDto = userDetail.subscription;
                if (subDto != null) {
                    String subIds[] = subDto.subscriptionTitle.split(";");
                }
            }
        }
        // Each subscription load creates a new adapter, which replaces the old list.
        sectionHeaderAdapter = new ListSectionHeaderAdapter(getActivity());
        productLv.setAdapter(sectionHeaderAdapter);

        // A null or empty list adds no header, so the subscription section is absent.
        if (subscriptionList != null && subscriptionList.size() > 0) {
            sectionHeaderAdapter.addSectionHeaderItem(getString(R.string.choose_sub));
            for (int i = 0; i < subscriptionList.size(); i++) {
                // true marks a subscription row; product rows below pass false.
                sectionHeaderAdapter.addSectionRowItem(subscriptionList.get(i), true);
            }
        }
    }

    @Override
    public void onProductsLoaded(List<SubscriptionDto> productList) {
        if (productList != null && productList.size() > 0) {
            // The product section is appended after the subscription rows in the same adapter.
            sectionHeaderAdapter.addSectionHeaderItem(getString(R.string.choose_purchase));
            for (int i = 0; i < productList.size(); i++) {
                sectionHeaderAdapter.addSectionRowItem(productList.get(i), false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_iv) {
            // Closes the whole host activity, not only this dialog, after calling the push-down
            // helper.
            CommonUtility.pushDownActivity(getActivity());
            getActivity().finish();
        }
    }
}
