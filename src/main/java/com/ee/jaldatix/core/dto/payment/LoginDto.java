package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of login, subscribe and password requests: output "1" = logged in.
 */
public class LoginDto {
    @SerializedName("Output")
    public String output;
    @SerializedName("Status")
    public boolean status;
}
