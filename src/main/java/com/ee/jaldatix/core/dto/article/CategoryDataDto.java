/*
 * Holds a category name, which Gson fills from the JSON key Name.
 */
package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryDataDto implements Serializable {
    @SerializedName("Name")
    public String name;
}
