/*
 * Gson-mapped, serializable description of one dynamic page block. Each public field is filled
 * from the JSON key in its SerializedName annotation, and a key absent from the JSON leaves its
 * field at the Java default of 0, false or null.
 */
package com.ee.jaldatix.core.dto.article;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DynamicPageDto implements Serializable {
	@SerializedName("ArticleAmount")
	public int articleAmount;
	@SerializedName("CatID")
	public int catID;
	@SerializedName("CategoryData")
	public CategoryDataDto categoryDataDto;
	@SerializedName("ID")
	public int id;
	@SerializedName("ShowDark")
	public boolean showDark;
	@SerializedName("ShowTitle")
	public boolean showTitle;
	@SerializedName("Sorting")
	public int sorting;
	@SerializedName("StartIndex")
	public int startIndex;
	@SerializedName("StoreID")
	public int storeID;
	@SerializedName("ViewType")
	public int viewType;
	@SerializedName("ViewAmountPhone")
	public int viewamountPhone;
	@SerializedName("ViewAmountTablet")
	public int viewamountTablet;
}
