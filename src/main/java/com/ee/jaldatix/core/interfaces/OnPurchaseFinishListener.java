package com.ee.jaldatix.core.interfaces;

import com.ee.jaldatix.core.dto.payment.SubscriptionDto;

/**
 * code: 0 purchased, 1 cancelled or failed, 7 already owned.
 */
public interface OnPurchaseFinishListener {
    void onPurchaseFinished(Object item, SubscriptionDto subscription, int code, String orderId, String token);
}
