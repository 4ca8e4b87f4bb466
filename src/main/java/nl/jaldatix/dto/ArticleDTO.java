/*
 * Holds an article as read from JSON: its id, title, typed content fields and reading quota.
 * isFromReader has no SerializedName.
 */
package nl.jaldatix.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArticleDTO implements Serializable {
    @SerializedName("ID")
    public int articleId;
    @SerializedName("Title")
    public String articleTitle;
    @SerializedName("Content")
    public List<ArticleContentDTO> contentList;
    @SerializedName("RemainingTime")
    public ArticleRemainingTimeDto remainingTimeDto;
    public boolean isFromReader;
}
