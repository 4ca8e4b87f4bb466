/*
 * Callback for a subscribe alert, with the subscription and the purchase's order id and token.
 */
package com.ee.jaldatix.core.interfaces;

import com.ee.jaldatix.core.dto.payment.SubscriptionDto;

public interface OnSubscribeAlertClickListener {
    void onSubscribeAlertClicked(SubscriptionDto subscription, String orderId, String token);
}
