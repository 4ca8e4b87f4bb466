package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the mark-as-read request.
 */
public class ArticleReadDto {
    @SerializedName("ID")
    public int id;
}
