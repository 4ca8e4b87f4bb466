/*
 * Parses Play's purchase JSON once, in the constructor, keeping the raw text next to the order id,
 * developer payload and token; IabHelper builds one only after the signature over that raw text
 * verifies.
 */
package com.ee.jaldatix.core.dto.payment.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Play reports it in its purchase JSON.
 */
public class Purchase {
	String mItemType;
	String mOrderId;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;

	public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		// Text that isn't a JSON object throws JSONException, which IabHelper reports as a bad
		// response.
		JSONObject o = new JSONObject(mOriginalJson);
		// optString gives "" for a missing key, so these fields are never null after parsing.
		mOrderId = o.optString("orderId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
