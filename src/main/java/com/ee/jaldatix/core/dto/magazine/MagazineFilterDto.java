/*
 * Gson fills these fields from the server's ID, Name and Enabled keys; Serializable because
 * FileUtility caches category lists by Java serialization.
 */
package com.ee.jaldatix.core.dto.magazine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A category filter.
 */
public class MagazineFilterDto implements Serializable {
    @SerializedName("ID")
    public int Id;
    @SerializedName("Name")
    public String Name;
    @SerializedName("Enabled")
    public boolean Enabled;
}
