package com.ee.jaldatix.core.dto.magazine;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One search result; magazineSearchDto holds its child results, if any.
 */
public class MagazineSearchDto {
    @SerializedName("Title")
    public String magazineTitle;
    @SerializedName("Content")
    public String returnContent;
    @SerializedName("EditionID")
    public long editionId;
    @SerializedName("Results")
    public List<MagazineSearchDto> magazineSearchDto;
}
