package nl.jaldatix.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One field of an article. isType: 1 title, 2 description HTML, 3 image URL, 4 date,
 * 5 subtitle, 6 intro HTML, 7 author, 8 category, 10 copyright, 12 first line, 29 video URL,
 * 31 is-video, 32 ticker, 33 premium, 43 layout modifier, 44 related content id,
 * 45 related title, 47 share URL.
 */
public class ArticleContentDTO implements Serializable {
    @SerializedName("Type")
    public int isType;
    @SerializedName("Content")
    public String content;
    @SerializedName("FieldName")
    public String fieldName;
}
