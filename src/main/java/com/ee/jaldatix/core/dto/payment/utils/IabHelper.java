package com.ee.jaldatix.core.dto.payment.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.PlayBillingStandIn;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;

/**
 * In-app billing helper over Google Play's billing service. Set it up with startSetup, buy with
 * launchPurchaseFlow and hand activity results to handleActivityResult; dispose of it when done.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;

	public static final String ITEM_TYPE_INAPP = "inapp";
	/** Play's signature of the purchase data, Base64. */
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	/** Whether the item of the next purchase is a consumable one; set by the caller before each purchase. */
	public boolean isConsumable;

	Context mContext;
	String mSignatureBase64;
	boolean mSetupDone;
	int mRequestCode;
	String mPurchasingItemType;
	OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * base64PublicKey is the store's public key (Base64, X.509), which checks the signature of
	 * each purchase's data.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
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
	 * Reports the result of a running purchase flow to its listener: purchase data whose signature
	 * is missing or does not verify with the store's key is a failure. Returns false when no
	 * purchase is waiting for this request code.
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
		String purchaseData = data.getStringExtra(PlayBillingStandIn.INAPP_PURCHASE_DATA);
		if (!verifyPurchase(mSignatureBase64, purchaseData, data.getStringExtra(INAPP_DATA_SIGNATURE))) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
			return true;
		}
		try {
			Purchase purchase = new Purchase(mPurchasingItemType, purchaseData);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
		return true;
	}

	/**
	 * Whether signature is Play's SHA1withRSA signature of signedData under the Base64 X.509
	 * public key. Missing data or signature, or a key or signature that does not decode, is false.
	 */
	private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		if (base64PublicKey == null || signedData == null || signature == null) return false;
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return false;
		}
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
