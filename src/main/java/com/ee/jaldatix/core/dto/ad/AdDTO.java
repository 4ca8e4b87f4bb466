/*
 * Holds one ad record as Gson builds it from the ads JSON, with each public field bound to its
 * JSON key through @SerializedName. The ad type and the target screen arrive as plain integers,
 * and getType and getScreen turn them into enum constants by ordinal. AdManager uses the screen to
 * filter ads, the type to pick how an ad is drawn, and Position to place it in a list.
 */
package com.ee.jaldatix.core.dto.ad;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/***************************************************************************************
 * Core;
 * AD DTO
 ***************************************************************************************/

public class AdDTO implements Serializable {
    @SerializedName("ID")
    public int Id;
    @SerializedName("Link")
    public String Link;
    @SerializedName("Content")
    public String Content;
    @SerializedName("Position")
    public int Position;
    @SerializedName("Type")
    public int TypeINT;
    @SerializedName("AdSize")
    public int AdSize;
    @SerializedName("Screen")
    public int ScreenINT;
    @SerializedName("Priority")
    public int Priority;
    @SerializedName("CustomWidth")
    public int  CustomWidth;
    @SerializedName("CustomHeight")
    public int  CustomHeight;
    @SerializedName("FilterStoreID")
    public int  FilterStoreID;
    @SerializedName("MaxFrequency")
    public int  MaxFrequency;

    /**
     * Type of ad content; the ordinal matches TypeINT.
     */
    public enum Adtype
    {
        @SerializedName("0")    Image,
        @SerializedName("1")    Video,
        @SerializedName("2")    Animated,
        @SerializedName("3")    Html,
        @SerializedName("4")    Url,
        @SerializedName("5")    Google_Ad,
        @SerializedName("6")    Appnexus,
        @SerializedName("7")    Pubble
    }

    public enum AdScreen
    {
        @SerializedName("0")    Articles,
        @SerializedName("1")    Magazines,
        @SerializedName("2")    Splash,
        @SerializedName("3")    AllMagazines,
        @SerializedName("4")    ArticleMessage,
        @SerializedName("5")    KiwiHome,
        @SerializedName("6")    KiwiMagazines,
        @SerializedName("7")    ArticleDetail
    }

    public Adtype getType()
    {
        // Indexes values() by the raw integer, so TypeINT 3 gives Html; a value outside 0 to 7
        // throws ArrayIndexOutOfBoundsException.
        return Adtype.values()[this.TypeINT];
    }

    public AdScreen getScreen()
    {
        return AdScreen.values()[this.ScreenINT];
    }

}
