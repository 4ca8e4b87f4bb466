package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

public class DeviceSubscriptionDto {
    @SerializedName("SubscriptionID")
    public long subscriptionId;
}
