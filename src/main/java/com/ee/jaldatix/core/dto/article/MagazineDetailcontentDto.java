package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a magazine's table of contents.
 */
public class MagazineDetailcontentDto implements Serializable {
    @SerializedName("PageNumber")
    public int pagenumber;
    @SerializedName("Title")
    public String title;
}
