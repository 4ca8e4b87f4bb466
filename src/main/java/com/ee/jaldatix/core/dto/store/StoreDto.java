/*
 * Gson fills these fields from the server's store keys; Serializable because FileUtility caches
 * store lists by Java serialization.
 */
package com.ee.jaldatix.core.dto.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreDto implements Serializable {
    @SerializedName("StoreID")
    public String storeId;
    /**
     * The value RegionSelectionFragment returns as the chosen region.
     */
    @SerializedName("StoreKey")
    public String storeKey;
    @SerializedName("Title")
    public String storeTitle;
    @SerializedName("Thumbnail")
    public String thumbnail;
}
