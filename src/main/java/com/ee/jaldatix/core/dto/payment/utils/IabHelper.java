package com.ee.jaldatix.core.dto.payment.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.PlayBillingStandIn;

import org.json.JSONException;

/**
 * In-app billing helper over Google Play's billing service. Set it up with startSetup, buy with
 * launchPurchaseFlow and hand activity results to handleActivityResult; dispose of it when done.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;

	public static final String ITEM_TYPE_INAPP = "inapp";

	/** Whether the item of the next purchase is a consumable one; set by the caller before each purchase. */
	public boolean isConsumable;

	Context mContext;
	boolean mSetupDone;
	int mRequestCode;
	String mPurchasingItemType;
	OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * The key would check the signature of Play's purchase data; nothing here checks it.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		int response = PlayBillingStandIn.isBillingSupported(mContext.getPackageName(), ITEM_TYPE_INAPP);
		mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
		listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing not supported."));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	/**
	 * Buys sku; the result reaches listener through handleActivityResult. Play's purchase screen
	 * answers at once, so the listener has its result when this returns.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (!mSetupDone) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "Billing is not set up."), null);
			return;
		}
		mRequestCode = requestCode;
		mPurchasingItemType = itemType;
		mPurchaseListener = listener;
		Intent data = PlayBillingStandIn.purchase(act.getPackageName(), sku, extraData);
		handleActivityResult(requestCode, Activity.RESULT_OK, data);
	}

	/**
	 * Reports the result of a running purchase flow to its listener. Returns false when no purchase
	 * is waiting for this request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;

		int response = data == null ? IABHELPER_BAD_RESPONSE
				: data.getIntExtra(PlayBillingStandIn.RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			int failure = response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_USER_CANCELLED : response;
			listener.onIabPurchaseFinished(new IabResult(failure, "Purchase not completed."), null);
			return true;
		}
		try {
			Purchase purchase = new Purchase(mPurchasingItemType, data.getStringExtra(PlayBillingStandIn.INAPP_PURCHASE_DATA));
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
		return true;
	}

	public void dispose() {
		mSetupDone = false;
		mPurchaseListener = null;
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}
}
