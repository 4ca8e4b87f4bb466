/*
 * Gson fills vaucherIsPositive from the JSON key Valid and message from Message;
 * isVaucherIsPositive only returns the flag.
 */
package com.ee.jaldatix.core.dto.magazine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of a voucher check or claim.
 */
public class Voucher implements Serializable {
    @SerializedName("Valid")
    public boolean vaucherIsPositive;
    @SerializedName("Message")
    public String message;

    public boolean isVaucherIsPositive() {
        return vaucherIsPositive;
    }
}
