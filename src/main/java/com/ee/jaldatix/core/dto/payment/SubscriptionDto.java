/*
 * Gson fills these fields from the server's subscription keys; Serializable so the object can be
 * Java-serialized, for example inside a cached UserDetailDto.
 */
package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A subscription or product, with the options it can be bought with.
 */
public class SubscriptionDto implements Serializable {
    @SerializedName("ID")
    public long subscriptionId;
    @SerializedName("Title")
    public String subscriptionTitle;
    @SerializedName("Description")
    public String description;
    @SerializedName("Price")
    public float price;
    @SerializedName("InUse")
    public boolean isInUse;
    @SerializedName("InAppKey")
    public String inAppKey;
    @SerializedName("Options")
    public List<Option> options;

    /**
     * Must be Serializable too, or serializing a SubscriptionDto whose options list holds entries
     * fails with NotSerializableException.
     */
    public static class Option implements Serializable {
        @SerializedName("ID")
        public long id;
    }
}
