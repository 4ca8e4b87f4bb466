package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The logged-in user; subscription is null when the user has none.
 */
public class UserDetailDto implements Serializable {
    @SerializedName("UserID")
    public long userId;
    @SerializedName("Email")
    public String email;
    @SerializedName("Subscription")
    public SubscriptionDto subscription;
}
