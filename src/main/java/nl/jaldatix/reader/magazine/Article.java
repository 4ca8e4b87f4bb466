/*
 * Holds one article as Gson reads it: an id, a title, an edition number and an ordered list of
 * typed content fields, each mapped from a JSON key through @SerializedName. converttoArticleDTO
 * turns the article into an ArticleDTO. It narrows the Long id to an int and copies the type,
 * field name and text of each content entry in list order. Type lists numeric codes. Both the
 * article and its Content entries are Serializable.
 */
package nl.jaldatix.reader.magazine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class Article
    implements Serializable
{

    @SerializedName( "ID" )
    public Long ID;

    @SerializedName( "Title" )
    public String Title;

    @SerializedName( "content" )
    public ArrayList<Content> Content = new ArrayList<>();

    @SerializedName( "EditionID" )
    public int EditionID;


    public static class Content
        implements Serializable
    {
        @SerializedName( "isDefault" )
        public boolean isDefault;

        @SerializedName( "isType" )
        public int isType;

        @SerializedName( "FieldName" )
        public String FieldName;

        @SerializedName( "Content" )
        public String Content;

        @SerializedName( "InternalID" )
        public long InternalID;

        @SerializedName( "FeedID" )
        public int FeedID;

        @SerializedName( "ID" )
        public Long ID;
    }


    /**
     * Goes through the decimal text of ID, so ID must be non-null and within int range; 3000000000
     * throws NumberFormatException.
     */
    public Integer getIntID(){
        return Integer.parseInt(ID.toString());
    }


    public static class Type
    {
        public static final int Title = 1;
        public static final int Story = 2;
        public static final int Image = 3;
        public static final int Date = 4;
        public static final int SubTitle = 5;
        public static final int Intro = 6;
        public static final int Author = 7;
        public static final int Category = 8;
        public static final int ID = 9;
        public static final int CopyRight = 10;
        public static final int Name = 11;
        public static final int Headline = 12;
        public static final int MediaCaption = 13;

        public static final int Length = 14;
        public static final int Video = 15;

        /**
         * The codes are not contiguous: 16 to 42 and 44 to 46 have no name here.
         */
        public static final int ShareUrl = 47;

        public static final int layoutModifier = 43;
    }

    /**
     * Content entries are copied in list order, and an empty list gives an empty contentList.
     * isDefault, InternalID, FeedID and the entry ID are not carried over.
     */
    public ArticleDTO converttoArticleDTO(){
        ArticleDTO articleDTO = new ArticleDTO();
        articleDTO.articleId = getIntID();
        articleDTO.isFromReader = true;

        List<ArticleContentDTO> articleContentDTOs = new ArrayList<ArticleContentDTO>();
        for (int i = 0 ; i < this.Content.size() ; i++){
            ArticleContentDTO articleContentDTO = new ArticleContentDTO();
            articleContentDTO.isType = this.Content.get(i).isType;
            articleContentDTO.fieldName = this.Content.get(i).FieldName;
            articleContentDTO.content = this.Content.get(i).Content;
            articleContentDTOs.add(articleContentDTO);
        }

        articleDTO.contentList = articleContentDTOs;

        return articleDTO;
    }
}
