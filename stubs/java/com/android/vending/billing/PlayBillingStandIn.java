// Stand-in for Google Play's in-app billing service (Play is not rebuilt): every purchase ends unpaid; only test code may switch it to paid.
package com.android.vending.billing;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class PlayBillingStandIn {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    private static boolean purchasesPaid;

    private PlayBillingStandIn() {
    }

    /** For tests only: answers the purchases that follow as paid. */
    public static void setPurchasesPaid(boolean paid) {
        purchasesPaid = paid;
    }

    public static int isBillingSupported(String packageName, String itemType) {
        return RESULT_OK;
    }

    /**
     * Runs the purchase screen and returns the data it hands back: RESPONSE_CODE, and for a paid
     * item INAPP_PURCHASE_DATA, the purchase JSON with its orderId and purchaseToken, unsigned (Play's
     * signing key is not here).
     */
    public static Intent purchase(String packageName, String sku, String developerPayload) {
        Intent data = new Intent();
        if (!purchasesPaid) {
            return data.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
        }
        try {
            JSONObject purchase = new JSONObject()
                    .put("orderId", "GPA." + System.currentTimeMillis())
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", UUID.randomUUID().toString());
            return data.putExtra(RESPONSE_CODE, RESULT_OK).putExtra(INAPP_PURCHASE_DATA, purchase.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
